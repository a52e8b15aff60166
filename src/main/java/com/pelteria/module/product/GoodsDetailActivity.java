/*
 * Shows one product's detail page, whose product id arrives as the "spbh" intent extra, in one of
 * three bottom-bar modes chosen by the "type" extra: limited, exchange or normal purchase.
 * doBusiness builds the views and one Handler per network call, then requests the product data
 * and, for a logged-in user, the collect status. Each reply lands in its handler, which stores
 * results in fields. A later cart or buy tap requests the spec list, and initJsonData merges it
 * with the stored product attributes into a Data object for the spec selection dialog. Collect
 * toggling, the customer-service popup and the points exchange are further click-driven requests.
 */
package com.pelteria.module.product;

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
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.pelteria.R;
import com.pelteria.base.BaseActivity;
import com.pelteria.general.AppEvent;
import com.pelteria.general.General;
import com.pelteria.login.LoginActivity;
import com.pelteria.mian.Bean;
import com.pelteria.module.product.adapter.ViewPagerGoodsFragmentAdapter;
import com.pelteria.module.product.bean.collect.CollectItem;
import com.pelteria.module.product.bean.goods.GoodsItem;
import com.pelteria.module.product.bean.goods.GoodsM;
import com.pelteria.module.product.bean.goods.HelpBean;
import com.pelteria.module.product.bean.spec.Data;
import com.pelteria.module.product.bean.spec.SpecBean;
import com.pelteria.module.product.connection.FindCollectConnection;
import com.pelteria.module.product.connection.GoodsConnection;
import com.pelteria.module.product.connection.HelpPeopleConnection;
import com.pelteria.module.product.connection.SaveCollectConnection;
import com.pelteria.module.product.connection.SpecConnection;
import com.pelteria.module.product.fragment.GoodsDetailFragment;
import com.pelteria.module.product.fragment.GoodsFragment;
import com.pelteria.module.signin.connect.IntegralShopConnection;
import com.pelteria.util.Logger;
import com.pelteria.util.StartProgress;
import com.pelteria.util.ToastUtils;
import com.pelteria.util.Validate;
import com.pelteria.util.Ztl;
import com.pelteria.view.home.SelectMoreDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import okhttp3.FormBody;

/**
 * Description: 商品详情activity
 */
public class GoodsDetailActivity extends BaseActivity {

    /**
     * Public, unlike the other views, so code outside this class can reach the tab strip and
     * pager.
     */
    public  TabLayout mTabGoods;
    public  ViewPager mViewPager;
    /**
     * Static reference to the most recently created instance, assigned in doBusiness; each new
     * detail page overwrites it.
     */
    public static Activity sActivity;
    private ImageView mIvBack;
    private ImageView mIvStore;
    private TextView mTvStore;
    private TextView mTvAddToShopCar;
    private TextView mTvBuyNow;
    private RelativeLayout iv_rl, qqkf;
    private List<Fragment> listFragments;
    private List<String> listTitles;
    private ViewPagerGoodsFragmentAdapter fragmentPagerAdapter;
    private GoodsFragment mGoodsFragment;
    private GoodsDetailFragment mGoodsDetailFragment;
    /**
     * Product id from the intent; static, so a second detail page replaces the value seen through
     * this field for every instance.
     */
    public static String spbh;
    /**
     * Local collect state; it starts false and is set by widgetHandle from the server text and
     * flipped by collectGoods.
     */
    private boolean mIsStore;
    private Handler mHandler;
    private Handler collectHandler;
    private Handler mSpecHandler;
    private Bundle mBundle;
    private Bean mBean;
    private GoodsItem mGoods_Item;
    /**
     * Detail HTML of the last loaded product, kept static and overwritten on every successful
     * product response.
     */
    public static String detailHtml;
    private String name;
    private String pic;
    private String price;
    private String subtitle;
    /**
     * Receives the points-exchange reply; distinct from mHandler, which handles the product
     * request.
     */
    private Handler mhandler;
    private Handler helpHandler;
    private String kf_phone, kf_qq;
    /**
     * Passed through unchanged to SelectMoreDialog.
     */
    private String cartid;
    private StartProgress sp;
    private LinearLayout ll_bottom;
    private LinearLayout llExchange;
    private TextView tvIntegral;
    private TextView tvExchange;
    private String integration;
    /**
     * Bottom-bar mode: "limited", "exchange" or any other value for normal purchase; the cart and
     * buy clicks reassign it before the spec request.
     */
    private String type;
    /**
     * For limited mode, "0" switches the buy button text and makes initJsonData use the regular
     * price instead of the spike price.
     */
    private String productstatus;



    @Override
    public int initLayout() {
        return R.layout.activity_goods_detail;
    }

    @Override
    public void initParms(Bundle parms) {

    }

    @Override
    public void initQtData() {
        // All extras may be absent and then stay null; every comparison below is written as
        // "literal".equals(field), so null is treated as no match.
        spbh = getIntent().getStringExtra("spbh");
        cartid = getIntent().getStringExtra("cartid");
        integration = getIntent().getStringExtra("integration");
        type = getIntent().getStringExtra("type");
        productstatus = getIntent().getStringExtra("productstatus");
    }

    @Override
    public void doBusiness(Context mContext) {
        Ztl.changeZtl1(this, R.color.titleColorSelected);
        sp = new StartProgress(cont);
        // Views must exist before the mode branch below touches ll_bottom and llExchange.
        sActivity = this;

        initView();

        // Limited hides add-to-cart, exchange swaps the whole purchase bar for the points bar, and
        // any other type (including null) shows the normal bar.
        if ("limited".equals(type)) {
            ll_bottom.setVisibility(View.VISIBLE);
            llExchange.setVisibility(View.GONE);
            mTvAddToShopCar.setVisibility(View.GONE);
            if ("0".equals(productstatus)){
                mTvBuyNow.setText("原价购买");
            }
        } else if ("exchange".equals(type)) {
            ll_bottom.setVisibility(View.GONE);
            llExchange.setVisibility(View.VISIBLE);
            tvIntegral.setText("所需积分："+integration);
            tvExchange.setText("立即兑换");

        } else {
            ll_bottom.setVisibility(View.VISIBLE);
            llExchange.setVisibility(View.GONE);
        }
        // Handlers built with the no-argument constructor attach to the looper of the creating
        // thread, so their callbacks run there and may touch views.
        mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // Every reply, successful or not, ends the progress shown by startGoodsConn.
                sp.stopProgress();
                mBundle = new Bundle();
                mBundle = msg.getData();
                String info = mBundle.getString("msg");

                switch (msg.what) {
                    case 1:
                        Logger.e(TAG, "info=" + info);
                        break;
                    case 2:
                        // A successful reply carries a GoodsItem; its name, pic, price and
                        // subtitle are later used by collectGoods, and pic and goodspec by
                        // initJsonData.
                        mGoods_Item = (GoodsItem) msg.obj;
                        name = mGoods_Item.getName();
                        pic = mGoods_Item.getPic();
                        price = mGoods_Item.getPrice();
                        subtitle = mGoods_Item.getSubTitle();
                        goodspec = mGoods_Item.getProductAttribute();
                        detailHtml = mGoods_Item.getDetailHtml();

                        break;
                    case 3:
                        Logger.e(TAG, "info=" + info);
                        break;
                    default:
                        break;
                }
            }
        };
        // Replies to add or delete collect requests are only logged; the icon and mIsStore have
        // already been changed by collectGoods.
        collectHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);

                String info = (String) msg.obj;
                if (msg.what == 2) {
                    Logger.d(TAG, "收藏info=" + info);
                }
            }
        };
        // On success stores the spec list and immediately builds and shows the spec dialog; any
        // other what shows the server message.
        mSpecHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                sp.stopProgress();
                mBundle = new Bundle();
                mBundle = msg.getData();
                String info = mBundle.getString("msg");

                if (msg.what == 2) {
                    mSpecsBean = (SpecBean) msg.obj;
                    initJsonData();
                } else {
                    ToastUtils.showShort(cont, info);
                }
            }
        };
        // Success shows the string in msg.obj, failure the "msg" bundle entry; either way the
        // progress started by the exchange click stops.
        mhandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                sp.stopProgress();
                Bundle bundle = msg.getData();
                String info = bundle.getString("msg");

                if (msg.what == 2) {
                    String meg = (String) msg.obj;
                    Toast.makeText(cont, meg, Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(cont, info, Toast.LENGTH_SHORT).show();
                }
            }
        };
        // 客服信息：dictCode 28 为客服电话，29 为客服QQ；成功后弹出客服选择框
        helpHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                sp.stopProgress();
                if (msg.what == 2) {
                    List<HelpBean.Help_Item> helpItems = (List<HelpBean.Help_Item>) msg.obj;
                    // Scans all items; if a code appears twice the later value wins, and a missing
                    // code leaves the previous field value (null on first use) shown in the popup.
                    for (int i = 0; i < helpItems.size(); i++) {
                        if (helpItems.get(i).getDictCode() == 28) {
                            kf_phone = helpItems.get(i).getDictValue();
                        } else if (helpItems.get(i).getDictCode() == 29) {
                            kf_qq = helpItems.get(i).getDictValue();
                        }
                    }
                    showPop();
                } else {
                    ToastUtils.showShort(cont, msg.getData().getString("msg"));
                }
            }
        };
        // The collect query needs a member id, so a logged-out user keeps the default uncollected
        // state.
        if (Validate.noNull(General.userId)) {
            startCollectConn();//发送查看是否收藏请求

        }
        startGoodsConn();//发送商品信息请求
    }

    /**
     * Starts empty so initJsonData yields no spec keys, rather than failing, if the spec reply
     * arrives before the product reply.
     */
    private List<GoodsM> goodspec = new ArrayList<>();
    private Data specData = new Data();
    private SpecBean mSpecsBean;
    private List<Data.SpecKeyBean> specKey;
    private List<Data.SpecsGroupBean> specsGroup;
    private List<SpecBean.Spec_Item> mSpecsList;

    /**
     * 转化json数据
     */

    private void initJsonData() {

        // Fresh lists each time, so repeated taps build a new dialog from scratch instead of
        // appending to the previous one.
        specKey = new ArrayList<Data.SpecKeyBean>();
        specsGroup = new ArrayList<Data.SpecsGroupBean>();
        mSpecsList = new ArrayList<SpecBean.Spec_Item>();

        // The list created just above is replaced by the response data.
        mSpecsList = mSpecsBean.getData();

        specData = new Data();
        specData.setId(spbh);
        specData.setImg(pic);
    // One SpecKeyBean per product attribute: an attribute named Colour with input list "Red,Blue"
    // becomes spec_name Colour, spec_key ["Red","Blue"].
    for (int i = 0; i < goodspec.size(); i++) {

        Data.SpecKeyBean keyBean = new Data.SpecKeyBean();
        keyBean.setId(goodspec.get(i).getId());
        keyBean.setSpec_name(goodspec.get(i).getName());

        // Arrays.asList returns a fixed-size list backed by the split array, so spec_key cannot be
        // grown later.
        String[] strArray = goodspec.get(i).getInputList().split(",");
        List<String> speckey = Arrays.asList(strArray);
        keyBean.setSpec_key(speckey);
        specKey.add(keyBean);
    }

    // One SpecsGroupBean per SKU row, carrying its id, code, price, stock and the chosen value of
    // each attribute.
    for (int i = 0; i < mSpecsList.size(); i++) {

        Data.SpecsGroupBean groupBean = new Data.SpecsGroupBean();
        groupBean.setId(mSpecsList.get(i).getId());
        groupBean.setSkuCode(mSpecsList.get(i).getSkuCode());
        // The spike price applies only to a limited page whose productstatus is not "0"; after an
        // add-to-cart tap type is "addcar", so that path always uses the regular price.
        if ("limited".equals(type) && !"0".equals(productstatus)) {
            groupBean.setPrice(mSpecsList.get(i).getSpikePrice());
        } else {
            groupBean.setPrice(mSpecsList.get(i).getPrice());

        }
        groupBean.setRepertory(mSpecsList.get(i).getStock());
        List<String> speclist = new ArrayList<String>();
        // Empty sp fields are skipped and order is kept: sp1 "Red", sp2 empty, sp3 "L" gives
        // ["Red","L"].
        if (Validate.noNull(mSpecsList.get(i).getSp1())) {
            speclist.add(mSpecsList.get(i).getSp1());
        }
        if (Validate.noNull(mSpecsList.get(i).getSp2())) {
            speclist.add(mSpecsList.get(i).getSp2());
        }
        if (Validate.noNull(mSpecsList.get(i).getSp3())) {
            speclist.add(mSpecsList.get(i).getSp3());
        }
        groupBean.setGoods_spec(speclist);
        specsGroup.add(groupBean);
    }

    specData.setSpecKey(specKey);
    specData.setSpecsGroup(specsGroup);

    Logger.e(TAG, "specData==" + specData);

    // The dialog receives the current type, which tells it whether the user came from add-to-cart,
    // buy-now or a limited page.
    SelectMoreDialog selectMoreDialog = new SelectMoreDialog(cont, specData, mGoods_Item, type, cartid,"","");
    selectMoreDialog.show();


}

    /**
     * 初始化控件
     */
    private void initView() {
        mIvBack = (ImageView) findViewById(R.id.back);
        mIvStore = (ImageView) findViewById(R.id.iv_store);
        mTabGoods = (TabLayout) findViewById(R.id.tab_goods);
        mViewPager = (ViewPager) findViewById(R.id.view_pager);
        ll_bottom = (LinearLayout) findViewById(R.id.ll_bottom);
        iv_rl = (RelativeLayout) findViewById(R.id.iv_rl);
        qqkf = (RelativeLayout) findViewById(R.id.qqkf);
        mTvStore = (TextView) findViewById(R.id.tv_store);
        mTvAddToShopCar = (TextView) findViewById(R.id.tv_add_to_shop_car);
        mTvBuyNow = (TextView) findViewById(R.id.tv_buy_now);
        llExchange = (LinearLayout) findViewById(R.id.ll_exchange);
        tvIntegral = (TextView) findViewById(R.id.tv_integral);
        tvExchange = (TextView) findViewById(R.id.tv_exchange);
        tvExchange.setOnClickListener(mOnClickListener);
        mIvBack.setOnClickListener(mOnClickListener);

        iv_rl.setOnClickListener(mOnClickListener);
        mTvAddToShopCar.setOnClickListener(mOnClickListener);
        mTvBuyNow.setOnClickListener(mOnClickListener);
        mIvBack.setOnClickListener(mOnClickListener);
        qqkf.setOnClickListener(mOnClickListener);

        // Only one page exists, so the tab strip shows a single "商品" tab.
        mGoodsFragment = new GoodsFragment();
        listFragments = new ArrayList<>();
        listFragments.add(mGoodsFragment);
        listTitles = new ArrayList<>();
        listTitles.add("商品");

        for (String tab : listTitles) {
            mTabGoods.addTab(mTabGoods.newTab().setText(tab));
        }
        fragmentPagerAdapter = new ViewPagerGoodsFragmentAdapter(getSupportFragmentManager(), listFragments, listTitles);
        mViewPager.setAdapter(fragmentPagerAdapter);
        mTabGoods.setupWithViewPager(mViewPager);
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Refreshes the adapter whenever a page is selected.
                fragmentPagerAdapter.notifyDataSetChanged();

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    /**
     * Sends the member and product ids as form fields through the inherited handler rather than a
     * handler created here.
     */
    private void startCollectConn() {
        String action = getString(R.string.findcollect);
        FormBody body = new FormBody.Builder()
                .add("memberId", General.userId)
                .add("productId", spbh)
                .build();
        FindCollectConnection connection = new FindCollectConnection(handler, body, TAG, action);
        connection.start();
    }


    private void startGoodsConn() {
        sp.startProgress();
        // The product id travels as a path segment appended to the configured action.
        String action = cont.getString(R.string.getproduct) + "/" + spbh;
        GoodsConnection connection = new GoodsConnection(mHandler, null, TAG, action);
        connection.start();

    }

    private void startGoodsSpecConn() {
        sp.startProgress();
        String action = cont.getString(R.string.getspecs);
        // The spec request sends the product id as a URL-encoded style string, not a FormBody.
        String data = "productId=" + spbh;
        SpecConnection connection = new SpecConnection(mSpecHandler, data, TAG, action);
        connection.start();

    }

    /**
     * description 点击事件监听事件
     */
    View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {

                case R.id.back:
                    finish();
                    break;

                case R.id.iv_rl:
                    // Collecting requires login; otherwise the login screen opens and the page
                    // stays behind it.
                    if (Validate.noNull(General.userId)) {
                        collectGoods();
                    } else {
                        Intent intent = new Intent(cont, LoginActivity.class);
                        startActivity(intent);
                    }

                    break;
                case R.id.qqkf:
                    // Progress is stopped by helpHandler, which also opens the popup once the
                    // service contacts arrive.
                    sp.startProgress();
                    new HelpPeopleConnection(helpHandler, "", TAG, cont.getString(R.string.getHelp)).start();
                    break;
                case R.id.tv_add_to_shop_car://加入购物车
                    if (Validate.noNull(General.userId)) {
                        // Marks the spec dialog as an add-to-cart flow before requesting specs.
                        type = "addcar";
                        startGoodsSpecConn();
                    } else {
                        Intent intent = new Intent(cont, LoginActivity.class);
                        startActivity(intent);
                    }
                    break;
                case R.id.tv_buy_now://立即购买
                    if (Validate.noNull(General.userId)) {
                    // The mode the page was started with; add-to-cart may have changed it.
                    type = getIntent().getStringExtra("type");
                    if (Validate.isNull(type)) {
                        type = "buynow";
                    }
                    startGoodsSpecConn();
                    } else {
                        Intent intent = new Intent(cont, LoginActivity.class);
                        startActivity(intent);
                    }
                    break;
                case R.id.tv_exchange://兑换
                    // Exchange needs no login check here; the member id is sent as whatever
                    // General.userId currently holds.
                    sp.startProgress();
                    String action = cont.getString(R.string.integralExchange);
                    // Form-style body with a fixed type of 1 and the points value received through
                    // the intent.
                    String datas = "type=1&pmsProductId=" + spbh + "&integration=" + integration + "&MemberId=" + General.userId;
                    IntegralShopConnection connection = new IntegralShopConnection(mhandler, datas, TAG, action,"bean");
                    connection.start();

                    break;
                default:
                    break;
            }
        }
    };

    /**
     * 商品详情收藏或取消收藏
     */
    private void collectGoods() {
        // Flips icon, label and mIsStore before sending the request, so a second tap issues the
        // opposite request without waiting for a reply.
        if (mIsStore) {
            mIvStore.setImageResource(R.mipmap.collect_no);
            mTvStore.setText("收藏");
            mIsStore = false;
            String action = getString(R.string.deletecollect);
            FormBody body = new FormBody.Builder()
                    .add("memberId", General.userId)
                    .add("productId", spbh)
                    .build();

            // Delete sends a FormBody with an empty JSON string, whereas add sends JSON with a
            // null body; the last argument tells the connection which request it is.
            SaveCollectConnection connection = new SaveCollectConnection(collectHandler, "", body, TAG, action, "delete");
            connection.start();

        } else {
            mIvStore.setImageResource(R.mipmap.collect_yes);
            mTvStore.setText("已收藏");
            mIsStore = true;
            String action = getString(R.string.addcollect);
            CollectItem addbean = new CollectItem();
            addbean.setMemberId(General.userId);
            addbean.setProductId(spbh);
            addbean.setProductName(name);
            addbean.setProductPic(pic);
            addbean.setProductPrice(price);
            addbean.setProductSubTitle(subtitle);
            // The add request serialises the product fields stored from the goods reply; before
            // that reply they are null.
            String json = new Gson().toJson(addbean);
            new SaveCollectConnection(collectHandler, json, null, TAG, action, "add").start();

        }
    }

    /**
     * description 物理键点击事件监听
     */
    @Override
    public boolean widgetOnKey(int keyCode, KeyEvent event) {
        // Back finishes the page; returning false still reports the key as not consumed.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
        }
        return false;
    }


    @Override
    public void _onEventMainThread(AppEvent event) {
    }

    /**
     * description 事件分发写法
     */
    @Override
    public void widgetHandle(Message msg) {
        // Only what == 2 is handled; other messages are ignored.
        mBundle = new Bundle();
        mBundle = msg.getData();
        if (msg.what == 2) {
            // 获得数据，处理数据
            mBean = (Bean) msg.obj;
            // The server returns the collect status as display text, shown as-is; only the two
            // exact strings below change mIsStore, so other text leaves the earlier state.
            String sfsc = mBean.getData();
            mTvStore.setText(sfsc);
            if ("未收藏".equals(sfsc)) {
                mIsStore = false;
                mIvStore.setImageResource(R.mipmap.collect_no);
            } else if ("已收藏".equals(sfsc)) {
                mIsStore = true;
                mIvStore.setImageResource(R.mipmap.collect_yes);
            }
        }
    }

    /**
     * Shows the customer-service popup centred over qqkf with the two contacts stored by
     * helpHandler.
     */
    public void showPop() {
        View contentView = LayoutInflater.from(cont).inflate(
                R.layout.qqkf_items, null);
        LinearLayout phone = (LinearLayout) contentView
                .findViewById(R.id.phone);
        LinearLayout qq = (LinearLayout) contentView
                .findViewById(R.id.qq);
        final TextView phone_txt = (TextView) contentView.findViewById(R.id.phone_txt);
        final TextView qq_txt = (TextView) contentView.findViewById(R.id.qq_txt);
        // A contact missing from the reply leaves its text empty, which the phone listener
        // rejects.
        phone_txt.setText(kf_phone);
        qq_txt.setText(kf_qq);
        // 设置按钮的点击事件
        final PopupWindow popupWindow = new PopupWindow(contentView,
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);
        // ACTION_CALL dials without user confirmation and needs the call permission, so a
        // confirmation dialog is shown first.
        phone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
                final String number = phone_txt.getText().toString();
                if (TextUtils.isEmpty(number)) {
                    ToastUtils.showShort(cont, "号码不能为空！");
                } else {

                    AlertDialog.Builder dialog = new AlertDialog.Builder(cont);
                    dialog.setTitle("确认");
                    dialog.setMessage("您确定要拨打号码: " + number + " 吗？");
                    dialog.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            Intent intent = new Intent();
                            intent.setAction(Intent.ACTION_CALL);
                            Uri data = Uri.parse("tel:" + number);
                            intent.setData(data);
                            startActivity(intent);
                        }
                    });
                    dialog.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                        }
                    });
                    dialog.show();

                }
            }
        });
        qq.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
                // Reads the shown contact and opens a chat through the mqqwpa scheme only when the
                // matching client package is installed.
                String qq = qq_txt.getText().toString();
                if (isQQClientAvailable(cont)) {
                    String url = "mqqwpa://im/chat?chat_type=wpa&uin=" + qq;
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                } else {
                    ToastUtils.showShort(cont, "请先安装QQ软件");
                }

            }
        });
        // 设置好参数之后再show
        popupWindow.setTouchable(true); // 设置popupwindow可点击
        // Returning false lets touches reach the popup's own views instead of consuming them here.
        popupWindow.setTouchInterceptor(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                return false;
                // 这里如果返回true的话，touch事件将被拦截
            }
        });
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
                // popupWindow隐藏时恢复屏幕正常透明度
                backgroundAlpha(1.0f);
            }
        });
        popupWindow.setBackgroundDrawable(new BitmapDrawable()); // 要为popupWindow设置一个背景才有效
        // Anchoring to qqkf only supplies a window token; Gravity.CENTER with zero offsets places
        // the popup in the screen centre.
        popupWindow.showAtLocation(qqkf, Gravity.CENTER, 0, 0);// 设置popupWindow显示的位置，参照一个父容器

        // 设置屏幕透明度
        backgroundAlpha(0.5f);

    }

    // 设置屏幕透明度
    public void backgroundAlpha(float bgAlpha) {
        // Dims the whole activity window; showPop sets 0.5 and the dismiss listener restores 1.0.
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = bgAlpha; // 1.0 完全不透明 0.0完全透明
        getWindow().setAttributes(lp);
    }


    /**
     * 判断qq是否可用
     *
     * @param context
     * @return
     */
    public boolean isQQClientAvailable(Context context) {
        // Flag 0 requests basic package info; a null list or no package name equal to the compared
        // string returns false.
        final PackageManager packageManager = context.getPackageManager();
        List<PackageInfo> pinfo = packageManager.getInstalledPackages(0);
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
}
