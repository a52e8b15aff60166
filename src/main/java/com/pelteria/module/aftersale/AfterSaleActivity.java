/*
 * Lets the user file an after-sale request for a single order. At start it reads orderId from the
 * intent, wires the type picker, and sends two requests: one for the order detail and one for the
 * reason list. Each request reports back through its own Handler, where what == 2 means success
 * and any other value toasts the Bundle's "msg" text. The order result fills the order number,
 * contact fields and goods list, and the reason result fills the reason picker. Submitting checks
 * the contact fields, builds an AfterSaleUp from the screen and the first goods item, sends it as
 * JSON and closes the screen on success. A separate button fetches support contacts and shows them
 * in a popup that can start a call or a chat.
 */
package com.pelteria.module.aftersale;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.pelteria.R;
import com.pelteria.base.BaseActivity;
import com.pelteria.general.AppEvent;
import com.pelteria.general.General;
import com.pelteria.module.aftersale.bean.AfterSaleUp;
import com.pelteria.module.aftersale.bean.ReasonBean;
import com.pelteria.module.aftersale.connect.AfterSaleConnection;
import com.pelteria.module.aftersale.connect.ReasonConnection;
import com.pelteria.module.order.adapter.OrderDetailAdapter;
import com.pelteria.module.order.bean.order.GoodsList;
import com.pelteria.module.order.bean.order.OrderDetailBean;
import com.pelteria.module.order.bean.order.OrderList;
import com.pelteria.module.order.connect.OrderConnection;
import com.pelteria.module.product.bean.goods.HelpBean;
import com.pelteria.module.product.connection.HelpPeopleConnection;
import com.pelteria.util.Logger;
import com.pelteria.util.StartProgress;
import com.pelteria.util.ToastUtils;
import com.pelteria.util.Validate;
import com.pelteria.util.Ztl;

import java.util.ArrayList;
import java.util.List;

import okhttp3.FormBody;

/**
 *
 * 售后申请界面
 *
 */
public class AfterSaleActivity extends BaseActivity {


    /**
     * Static reference that doBusiness sets to the current instance; nothing in this class clears
     * it.
     */
    public static Activity activity;
    private ImageView back;
    private TextView tvShlx;
    private TextView tvOrdersn;
    private TextView tvSqyy;
    private TextView title;
    private EditText returnname;
    private EditText returnphone;
    private Button btnLxkf;
    private Button btnTj;
    private RecyclerView mRecyclerGoods;

    /**
     * Replaced whole by mhandler when the reason list arrives; reasons is built from it so that
     * reasons[i] holds the name of reasonlist item i.
     */
    private List<ReasonBean.ReasonList> reasonlist=new ArrayList<>();
    private String[] reasons;//原因
    /**
     * Replaced by the order's items in widgetHandle; submission reads only element 0.
     */
    private List<GoodsList> goodslist = new ArrayList<>();
    /**
     * Taken from the "orderId" intent extra; used both in the detail request and in the submitted
     * bean.
     */
    private String orderId ;
    private OrderDetailBean mOrderBean;
    private OrderList mOrderData;

    private OrderDetailAdapter mOrderListAdapter;

    private Handler mhandler;
    private Bundle mBundle;
    private StartProgress sp;

    private Handler tjHandler;
    private Handler helpHandler; // 客服联系方式

    /**
     * Shown in the contact popup unless the help response carries entries with code 28 or 29,
     * which overwrite these values.
     */
    private String kf_phone = "13800000000";
    private String  kf_qq = "10000";
    @Override
    public int initLayout() {
        return R.layout.activity_aftersale;
    }

    @Override
    public void widgetHandle(Message msg) {
        // Ends the progress that startConn started, before the message is interpreted.
        sp.stopProgress();
        mBundle = new Bundle();
        mBundle = msg.getData();
        String info = mBundle.getString("msg");

        switch (msg.what) {
            case 2:// 订单信息
                // On success the bean's data supplies the order number, the receiver name and
                // phone as editable defaults, and the goods list; a new adapter is built on each
                // call.
                mOrderBean = (OrderDetailBean) msg.obj;
                mOrderData = mOrderBean.getData();
                goodslist = mOrderData.getOrderItem().getOrderItems();

                tvOrdersn.setText(mOrderData.getOrderSn());
                returnname.setText(mOrderData.getReceiverName());
                returnphone.setText(mOrderData.getReceiverPhone());

                mOrderListAdapter = new OrderDetailAdapter(goodslist, cont);
                mRecyclerGoods.setAdapter(mOrderListAdapter);
                break;
            default:
                ToastUtils.showShort(cont, info);
        }

    }

    @Override
    public void initParms(Bundle parms) {

    }

    @Override
    public void initQtData() {

        // If the extra is absent this stays null, and startConn then sends the literal text
        // "orderId=null".
        orderId = getIntent().getStringExtra("orderId");
    }

    @Override
    public void doBusiness(final Context context) {
        // sp must exist before any request starts or any button is tapped, and initView must run
        // before the title and listeners touch the views.
        Ztl.changeZtl1(this, R.color.titleColorSelected); // 设置状态栏颜色
        sp = new StartProgress(cont);
        activity =this;
        initView();
        title.setText("售后申请");
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Handles the reason-list reply; it does not stop sp because sqyyConn never starts it.
        // With three names, reasons gets length 3 and tvSqyy shows the first; with none, the text
        // keeps its layout value and the picker opens empty.
        mhandler = new Handler(){

            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                String info =msg.getData().getString("msg");

                switch (msg.what) {
                    case 2:
                        reasonlist=(List<ReasonBean.ReasonList>) msg.obj;
                        reasons =new String[reasonlist.size()];
                        for (int i = 0; i < reasonlist.size(); i++) {
                            reasons[i]=reasonlist.get(i).getName();
                        }
                        if (reasons.length > 0) {
                            tvSqyy.setText(reasons[0]);
                        }
                        upDataSqyy(tvSqyy);
                        break;
                    default:
                        ToastUtils.showShort(cont,info);
                }

            }
        };

        // Handles the submit reply; it closes the screen only on success, so the form stays filled
        // for a retry after an error toast.
        tjHandler = new Handler() {

            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);

                sp.stopProgress();
                String info = msg.getData().getString("msg");

                switch (msg.what) {
                    case 2:// 请求数据成功
                        ToastUtils.showShort(cont, "提交成功");
                        finish();
                        break;
                    default:
                        ToastUtils.showShort(cont, info);
                }

            }
        };
        // Scans every help item; code 28 sets the phone and code 29 sets the chat number, and a
        // later duplicate overwrites an earlier one. The popup opens even when neither code is
        // present, and then it shows the defaults.
        helpHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                sp.stopProgress();
                String info = msg.getData().getString("msg");
                switch (msg.what) {
                    case 2:
                      List<HelpBean.Help_Item> helpItems = (List<HelpBean.Help_Item>) msg.obj;
                      for (int i=0;i<helpItems.size();i++){
                          if(helpItems.get(i).getDictCode()== 28){// 客服电话
                                kf_phone = helpItems.get(i).getDictValue();
                          }else if(helpItems.get(i).getDictCode()== 29){
                                kf_qq = helpItems.get(i).getDictValue();
                          }
                      }
                      showPop();
                        break;
                    default:
                        Toast.makeText(cont,info,Toast.LENGTH_SHORT).show();
                        break;
                }
            }
        };

        btnLxkf.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // helpHandler stops this progress on either branch; the request body is an empty
                // string.
                sp.startProgress();
                String action = cont.getString(R.string.getHelp);
                String data = "";
                HelpPeopleConnection connection = new HelpPeopleConnection(
                        helpHandler, data, TAG, action);
                connection.start();


            }
        });
        // Contact name and phone must be non-empty, and the order with its items loaded, before
        // anything is sent.
        btnTj.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Validate.isNull(returnname.getText().toString())){
                    ToastUtils.showShort(cont, "请输入联系人");
                }else
                if (Validate.isNull(returnphone.getText().toString())){
                    ToastUtils.showShort(cont, "请输入联系电话");
                }else
                if (mOrderData == null || goodslist == null || goodslist.isEmpty()){
                    ToastUtils.showShort(cont, "未获取到订单信息");
                }else {
                    sp.startProgress();
                    String action = getString(R.string.addApply);
                    // description takes the type picker's text and reason takes the reason
                    // picker's text, while proofPics is sent empty. All product fields come from
                    // goodslist.get(0), so an order with two items submits only the first one.
                    AfterSaleUp addbean=new AfterSaleUp();
                    addbean.setDescription(tvShlx.getText().toString());
                    addbean.setMemberUsername(General.username);
                    addbean.setMemberId(General.userId);
                    addbean.setOrderId(orderId);
                    addbean.setOrderSn(mOrderData.getOrderSn());
                    addbean.setProductAttr(goodslist.get(0).getProductAttr());
                    addbean.setProductBrand(goodslist.get(0).getProductBrand());
                    addbean.setProductCount(goodslist.get(0).getProductQuantity());
                    addbean.setProductId(goodslist.get(0).getProductId());
                    addbean.setProductName(goodslist.get(0).getProductName());
                    addbean.setProductPic(goodslist.get(0).getProductPic());
                    addbean.setProductPrice(goodslist.get(0).getProductPrice());
                    addbean.setProductRealPrice(goodslist.get(0).getRealAmount());
                    addbean.setProofPics("");
                    addbean.setReason(tvSqyy.getText().toString());
                    addbean.setReturnName(returnname.getText().toString());
                    addbean.setReturnPhone(returnphone.getText().toString());

                    // Gson serializes the bean; the connection receives it with a null third
                    // argument and the "json" marker.
                    String json=new Gson().toJson(addbean);

                    AfterSaleConnection connection=new AfterSaleConnection(tjHandler,json,null,TAG,action,"json");
                    connection.start();
                }

            }
        });
        // The type picker is wired now, while the reason picker is wired only once the reason list
        // arrives. The order and reason requests run at the same time.
        upDataShlx(tvShlx);
        startConn();
        sqyyConn();


    }

    /**
     * Must run before any view field is used; the LinearLayoutManager is needed before the goods
     * adapter can lay out rows.
     */
    private void initView() {
        back=(ImageView) findViewById(R.id.back);
        title=(TextView) findViewById(R.id.title);
        tvOrdersn=(TextView) findViewById(R.id.tv_ordersn);
        tvShlx=(TextView) findViewById(R.id.tv_shlx);
        tvSqyy=(TextView) findViewById(R.id.tv_sqyy);
        returnname=(EditText) findViewById(R.id.returnname);
        returnphone=(EditText) findViewById(R.id.returnphone);
        btnLxkf=(Button) findViewById(R.id.btn_lxkf);
        btnTj=(Button) findViewById(R.id.btn_tj);
        mRecyclerGoods = (RecyclerView) findViewById(R.id.recycler_aftersale);
        mRecyclerGoods.setLayoutManager(new LinearLayoutManager(cont));

    }

    /**
     * The result goes to the inherited handler rather than to one of the local Handlers, with
     * "detail" as the mode argument.
     */
    private void startConn() {
        sp.startProgress();
        String action = getString(R.string.getOrderById);
        String data = "orderId=" + orderId;
        OrderConnection connection = new OrderConnection(handler, data,TAG, action, "detail");
        connection.start();
    }

    /**
     * Posts memberId taken from General.userId as a form body; the reply goes to mhandler.
     */
    private void sqyyConn() {

        String action = getString(R.string.getReasonList);
        FormBody body = new FormBody.Builder()
                .add("memberId",General.userId)
                .build();
        ReasonConnection connection = new ReasonConnection(mhandler, body, TAG, action);
        connection.start();
    }

    /**
     * Offers two fixed choices, and the checked index is always 0 whatever the current text is.
     * Choosing index 0 writes "仅退款" and index 1 writes "退货退款".
     */
    private void upDataShlx(final TextView tvShlx){
        tvShlx.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new AlertDialog.Builder(cont)
                    .setTitle("请选择售后类型")
                    .setSingleChoiceItems(new String[] { "仅退款", "退货退款" }, 0, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                Logger.e(TAG, "onClick: "+which );
                                if (which==0){
                                    tvShlx.setText("仅退款");
                                }else {
                                    tvShlx.setText("退货退款");
                                }
                                dialog.dismiss();
                            }
                        }).setNegativeButton("取消", null).show();
            }
        });



    }

    /**
     * Uses the reasons array built in mhandler, with index 0 checked; the picked name goes into
     * tvSqyy and is later sent as the reason.
     */
    private void upDataSqyy(final TextView tvSqyy){
        tvSqyy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new AlertDialog.Builder(cont)
                    .setTitle("请选择售后类型")
                    .setSingleChoiceItems(reasons, 0, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                Logger.e(TAG, "onClick: "+which );
                               tvSqyy.setText(reasons[which]);
                                dialog.dismiss();
                            }
                        }).setNegativeButton("取消", null).show();
            }
        });
    }

    /**
     * Back finishes the screen, and the method returns false for every key.
     */
    @Override
    public boolean widgetOnKey(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                finish();
                break;
            default:
                break;
        }
        return false;
    }
    /**
     * Fills a focusable popup (the fourth constructor argument) from kf_phone and kf_qq as they
     * are at the time of the call. The popup is centred over btnLxkf and dims the window to 0.5
     * alpha, and the dismiss listener restores 1.0.
     */
    public void showPop(){
        View view = LayoutInflater.from(cont).inflate(R.layout.qqkf_items, null);
        LinearLayout phone  = (LinearLayout) view.findViewById(R.id.phone);
        LinearLayout qq = (LinearLayout) view.findViewById(R.id.qq);
        final TextView phone_txt  = (TextView) view.findViewById(R.id.phone_txt);
        final TextView qq_txt = (TextView) view.findViewById(R.id.qq_txt);
        phone_txt.setText(kf_phone);
        qq_txt.setText(kf_qq);

        final PopupWindow popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);

        phone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
                // The number is read back from the popup's text view; when it is empty a toast
                // replaces the confirm dialog. ACTION_CALL dials directly and needs the CALL_PHONE
                // permission.
                final String number = phone_txt.getText().toString();
                if (TextUtils.isEmpty(number)) {
                    ToastUtils.showShort(cont, "号码不能为空！");
                } else {
                    AlertDialog.Builder builder = new AlertDialog.Builder(cont);
                    builder.setTitle("确认");
                    builder.setMessage("您确定要拨打号码: " + number + " 吗？");
                    builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            Intent intent = new Intent();
                            intent.setAction(Intent.ACTION_CALL);
                            Uri data = Uri.parse("tel:" + number);
                            intent.setData(data);
                            startActivity(intent);
                        }
                    });
                    builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    });
                    builder.show();
                }
            }
        });
        qq.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 跳入qq客服聊天
                popupWindow.dismiss();
                final String qq = qq_txt.getText().toString();
                // The chat intent is started only if the client package is installed; the URI
                // carries the displayed number as uin.
                boolean value = isQQClientAvailable(cont);
                if (value) {
                    String url = "mqqwpa://im/chat?chat_type=wpa&uin=" + qq;// uin是发送过去的qq号码
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    startActivity(intent);
                } else {
                    ToastUtils.showShort(cont, "请先安装QQ软件");
                }
            }
        });
        popupWindow.setTouchable(true);
        // Returning false lets every touch reach the popup's own views.
        popupWindow.setTouchInterceptor(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                return false;
            }
        });
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
                backgroundAlpha(1.f);
            }
        });
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.showAtLocation(btnLxkf, Gravity.CENTER, 0, 0);
        backgroundAlpha(0.5f);

    }
    /**
     * Changes the alpha of the whole activity window: 0.5 while the popup is shown and 1.0 after
     * it is dismissed.
     */
    public void backgroundAlpha(float bgAlpha) {
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = bgAlpha;
        getWindow().setAttributes(lp);
    }
    /**
     * Scans the list of installed packages linearly and returns true on the first exact
     * package-name match; a null list or no match gives false.
     */
    public boolean isQQClientAvailable(Context context) {
        PackageManager packageManager = context.getPackageManager();
        List<PackageInfo> pinfo = packageManager
                .getInstalledPackages(0);
        if (pinfo != null) {
            for (int i = 0; i < pinfo.size(); i++) {
                String pn = pinfo.get(i).packageName;
                if (pn.equals("com.tencent.mobileqq")) {
                    return true;
                }
            }
        }
        return false;
    }
    @Override
    public void _onEventMainThread(AppEvent event) {

    }
}
