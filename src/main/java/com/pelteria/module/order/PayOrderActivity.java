/*
 * Runs the checkout screen. Order data comes either from the server, for cart checkout, or from a
 * serialized PayOrder_Bean in the launching intent. The screen picks a delivery address, shows the
 * goods, the coupon count and the totals, and opens a bottom dialog where the user chooses how to
 * pay. The first payment posts the order as JSON to create it, and the reply's orderSn drives
 * payOrder, which hands off to AliPay, to WxPay or to a balance confirmation. SDK results come
 * back through payHandler, and sendPayState reports success to the server; that reply opens
 * PaySuccessActivity. isFirstPay, orderSn and payType are shared across all these handlers, so the
 * order is created once and later taps only retry payment.
 */
package com.pelteria.module.order;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.pelteria.R;
import com.pelteria.base.BaseActivity;
import com.pelteria.general.AppEvent;
import com.pelteria.general.General;
import com.pelteria.mian.buycar.connect.UpdateGoodsConnection;
import com.pelteria.module.address.ChooseAddressActivity;
import com.pelteria.module.address.bean.Address_item;
import com.pelteria.module.coupon.ChooseCouponActivity;
import com.pelteria.module.order.adapter.OrderListAdapter;
import com.pelteria.module.order.bean.pay.Coupon_item;
import com.pelteria.module.order.bean.pay.Goods_Order;
import com.pelteria.module.order.bean.pay.PayOrder_Bean;
import com.pelteria.module.order.bean.pay.PayOrder_Item;
import com.pelteria.module.order.bean.pay.PayOrder_Up;
import com.pelteria.module.order.bean.pay.Pay_Bean;
import com.pelteria.module.order.bean.pay.Pay_Item;
import com.pelteria.module.order.connect.PayConnection;
import com.pelteria.module.order.connect.PayOrderConnection;
import com.pelteria.module.pay.alipay.AliPay;
import com.pelteria.module.pay.alipay.AliPayResult;
import com.pelteria.module.pay.alipay.PayResult;
import com.pelteria.module.pay.wxpay.WxPay;
import com.pelteria.util.ButtonUtils;
import com.pelteria.util.Logger;
import com.pelteria.util.StartProgress;
import com.pelteria.util.ToastUtils;
import com.pelteria.util.Validate;
import com.pelteria.util.Ztl;
import com.pelteria.util.dialog.AlertDialog;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import okhttp3.FormBody;

/**
 * 订单填写_结算中心
 */

public class PayOrderActivity extends BaseActivity {
    private ImageView back;
    private TextView title;
    /**
     * Data payload of the loaded order bean; besides filling the screen, it supplies the group id
     * and group-purchase values when the order is created.
     */
    private PayOrder_Item mOrderItem;
    private PayOrder_Bean mOrderBean = new PayOrder_Bean();
    private List<Goods_Order> goodslist = new ArrayList<>();
    private List<Address_item> addresslist = new ArrayList<>();
    private List<Coupon_item> couponlist = new ArrayList<>();
    /**
     * Discount of the chosen coupon, kept as text exactly as the coupon bean gives it and parsed
     * as a float only when the total is recomputed.
     */
    private String amount = "0.00";
    private Bundle mBundle;
    /**
     * Both stay null until a coupon is picked in ChooseCouponActivity, and they are sent as they
     * are in the create-order body.
     */
    private String couponId, couponStatus;
    private Pay_Bean mPayBean;
    private Pay_Item mPayItem;
    /**
     * orderSn is filled from the create-order reply; it is the trade number reported for WxPay and
     * balance payments and is passed on to the success screen. aid is the chosen address id, and
     * while it is null the submit button only shows a toast.
     */
    private String orderSn, aid;
    /**
     * Payment method code: "1" selects AliPay, "2" selects WxPay, and any other value, here "3",
     * is the balance path in payOrder.
     */
    private String payType = "1";
    private Handler mHandler, payHandler, rHandler, modifyHandler;
    /**
     * Message what value that payHandler treats as an AliPay result.
     */
    private static final int SDK_PAY_FLAG = 1;
    private StartProgress sp;
    /**
     * Order amount before any discount, as the server calculated it; jieSuanTotal holds the amount
     * after the coupon.
     */
    private double totalPrice;
    /**
     * Checkout kind from the intent; a value containing "car" means cart checkout, and the exact
     * value also picks the create-order query type in show().
     */
    private String type;
    /**
     * Cart item ids from the intent, sent back as cartItemId when the cart status is reset on
     * leaving.
     */
    private String cartids;
    /**
     * True until an order has been created; after that the address and coupon can no longer
     * change, and Pay only calls payOrder again for the same orderSn.
     */
    boolean isFirstPay = true;
    private double balance;
    /**
     * Set to this in doBusiness, so it holds the most recently started instance of this screen.
     */
    public static Activity activity;
    /**
     * Extra deduction subtracted together with the coupon; this class never assigns it, so it
     * stays 0.0.
     */
    private double dyjf = 0.0;
    private OrderListAdapter mOrderListAdapter;
    private TextView shr_name;
    private TextView shr_phone;
    private TextView shr_address;
    private String shrName, shrPhone, shrAddress;
    private LinearLayout address, mLlAddress, mLlYouhuiquan;
    private RecyclerView mRecyclerGoods;
    private TextView mTvSubmit, mTvJine, mTvTotalMoney, mTvYouhuiquan, mTvSub;
    private String isUseJifen;
    private double jieSuanTotal;
    private TextView zwdz;

    @Override
    public int initLayout() {
        return R.layout.activity_payorder;
    }

    /**
     * Handles the reply to the order request sent by startConn. When what is 2 it fills the screen
     * the same way getOrderData does; any other value shows the server message and closes the
     * screen.
     */
    @Override
    public void widgetHandle(Message msg) {
        // Stops the progress indicator that startConn started, whichever way the reply went.
        sp.stopProgress();
        mBundle = new Bundle();
        mBundle = msg.getData();
        String info = mBundle.getString("msg");
        if (msg.what == 2) {
            mOrderBean = (PayOrder_Bean) msg.obj;
            mOrderItem = mOrderBean.getData();
            addresslist = mOrderItem.getMemberReceiveAddressList();
            couponlist = mOrderItem.getCouponHistoryDetailList();
            goodslist = mOrderItem.getCartPromotionItemList();
            balance = mOrderItem.getBalance();
            // The first address is taken as a fallback, so an address is chosen even when none is
            // marked as default.
            if (addresslist.size() > 0) {
                aid = addresslist.get(0).getId();
                shrName = addresslist.get(0).getName();
                shrPhone = addresslist.get(0).getPhoneNumber();
                shrAddress = addresslist.get(0).getProvince() + " " + addresslist.get(0).getCity() + " "
                        + addresslist.get(0).getRegion() + " " + addresslist.get(0).getDetailAddress();
            }
            // Every address with defaultStatus 1 overwrites the choice, so the last such entry
            // wins; for A(0), B(1), C(1) the screen shows C.
            for (int i = 0; i < addresslist.size(); i++) {
                if (addresslist.get(i).getDefaultStatus() == 1) {
                    aid = addresslist.get(i).getId();
                    shrName = addresslist.get(i).getName();
                    shrPhone = addresslist.get(i).getPhoneNumber();
                    shrAddress = addresslist.get(i).getProvince() + " " + addresslist.get(i).getCity() + " "
                            + addresslist.get(i).getRegion() + " " + addresslist.get(i).getDetailAddress();
                }
            }
            // An empty address list leaves aid unset, which shows the "no address" view instead of
            // the address card.
            if (!Validate.isNull(aid)) {
                address.setVisibility(View.VISIBLE);
                zwdz.setVisibility(View.GONE);
                shr_name.setText("收货人:" + shrName);
                shr_phone.setText(shrPhone);
                shr_address.setText(shrAddress);
            } else {
                address.setVisibility(View.GONE);
                zwdz.setVisibility(View.VISIBLE);
            }
            mTvYouhuiquan.setText(couponlist.size() + "张可用");
            mTvSub.setText("-¥0.00");
            // Until a coupon is applied, the payable total equals the server total, so both labels
            // show the same value with two decimals.
            totalPrice = mOrderItem.getCalcAmount().getTotalAmount();
            jieSuanTotal = totalPrice;
            mTvJine.setText(String.format("%.2f", totalPrice));
            mTvTotalMoney.setText(String.format("%.2f", jieSuanTotal));
            // The adapter is only set when there are goods, which leaves the RecyclerView empty
            // for a null or empty list.
            if (goodslist != null && goodslist.size() > 0) {
                mOrderListAdapter = new OrderListAdapter(goodslist, cont);//订单条目
                mRecyclerGoods.setAdapter(mOrderListAdapter);
            }
        } else {
            ToastUtils.showShort(cont, info);
            finish();
        }
    }

    @Override
    public void initParms(Bundle parms) {

    }

    @Override
    public void initQtData() {
        cartids = getIntent().getStringExtra("cartids");
        type = getIntent().getStringExtra("type");

    }

    /**
     * Initial setup. It must call initView before any label is used, builds all the handlers that
     * the network and payment callbacks depend on, wires the clicks, and finally loads data by one
     * of two paths depending on type.
     */
    @Override
    public void doBusiness(Context mContext) {
        //执行业务
        Ztl.changeZtl1(this, R.color.titleColorSelected);
        sp = new StartProgress(cont);
        activity = this;
        initView();
        title.setText("结算中心");
        // These single-item checkout kinds hide the coupon row; show() also sends only
        // goodslist.get(0) for them.
        if ("assemble".equals(type)||"addassemble".equals(type)||"limited".equals(type)) {
            mLlYouhuiquan.setVisibility(View.GONE);
        }
        /**
         * 下单后传回的数据
         */
        mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                String info = msg.getData().getString("msg");
                // A what value of 2 means the order was created. The reply's data gives the
                // orderSn, and payment starts at once with the payType already chosen.
                if (msg.what == 2) {
                    Logger.d(TAG, "info==" + info);
                    // Cleared before paying, so a failed or cancelled payment is retried with this
                    // same order rather than by creating a new one.
                    isFirstPay = false;
                    mPayBean = (Pay_Bean) msg.obj;
                    mPayItem = mPayBean.getData();
                    orderSn = mPayItem.getOrderSn();
                    payOrder();
                } else {
                    ToastUtils.showShort(cont, info);
                }
            }
        };
        payHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                    // The message object is the result map from the AliPay SDK, wrapped in
                    // PayResult to read the status, the result text and the memo.
                    case SDK_PAY_FLAG: {//支付宝
                        PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                        String resultInfo = payResult.getResult();// 同步返回需要验证的信息
                        String resultStatus = payResult.getResultStatus();
                        String resultMemo = payResult.getMemo();
                        // 判断resultStatus 为9000则代表支付成功
                        if (TextUtils.equals(resultStatus, "9000")) {
                            Logger.e(TAG, "支付成功：" + payResult);
                            // On success the result text is parsed with Gson into AliPayResult, to
                            // pull out the trade number the server is told about.
                            Type listType = new TypeToken<AliPayResult>() {
                            }.getType();
                            Gson gson = new Gson();
                            AliPayResult aliPayResult = gson.fromJson(resultInfo, listType);
                            String tradeNo = aliPayResult.getAlipay_trade_app_pay_response().getTrade_no();
                            sendPayState(tradeNo);//传回服务器证明
                        } else {
                            Logger.e(TAG, "支付失败：" + payResult);
                            ToastUtils.showShort(cont, resultMemo);
                        }
                        break;
                    }
                    case WxPay.WechatPayMessageFlag: {//微信支付
                        // WxPay posts its error code as the message object; only "ERR_OK" counts
                        // as success.
                        String errorCode = msg.obj.toString();
                        if (errorCode.equals("ERR_OK")) {
                            ToastUtils.showShort(cont, "微信支付成功");
                            // For WxPay the orderSn doubles as the trade number, because this code
                            // reads no separate trade number here.
                            sendPayState(orderSn);//传回服务器证明
                        } else if (errorCode.equals("ERR_USER_CANCEL")) {
                            ToastUtils.showShort(cont, "微信支付取消");
                        } else {
                            ToastUtils.showShort(cont, "微信支付错误码：" + errorCode);
                        }
                        break;
                    }
                }
            }
        };
        /**
         * 传回服务器后获得的数据
         */
        rHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // Ends the progress shown for the balance payment; for the SDK paths no progress
                // was started here.
                sp.stopProgress();
                String info = msg.getData().getString("msg");
                // The server accepted the payment report, so the success screen opens with the
                // orderSn and checkout closes so it cannot be paid again by going back.
                if (msg.what == 2) {
                    Intent intent = new Intent(cont, PaySuccessActivity.class);
                    intent.putExtra("orderSn", orderSn);
                    startActivity(intent);
                    finish();
                } else {
                    ToastUtils.showShort(cont, info);
                }
            }
        };
        /**
         * 删除后重置状态
         */
        modifyHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                msg.getData().getString("msg");
                // The screen closes only when the cart status was reset; on failure the user stays
                // on checkout.
                if (msg.what == 2) {
                    Logger.e(TAG, "重置状态成功");
                    finish();
                }
            }
        };
        /**
         * 返回
         */
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlertDialog builder = new AlertDialog(cont).builder();
                builder.setMsg("确定离开此页面吗？");
                builder.setTitle("提示");
                builder.setPositiveButton("确定", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // type must be non-null here because contains is called on it. Cart
                        // checkouts first reset the status of the cart items, and modifyHandler
                        // closes the screen after that succeeds.
                        if (type.contains("car")) {
                            deleteStatus();
                        } else {
                            finish();
                        }
                    }
                });
                builder.setNegativeButton("取消", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                    }
                });
                builder.show();

            }
        });
        /**
         * 提交订单
         */
        mTvSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // aid is null when the order data had no address and none has been picked, so the
                // payment dialog is not offered.
                if (Validate.isNull(aid)) {
                    ToastUtils.showShort(cont, "您还没有收货地址,请添加收货地址");
                } else {
                    show();
                }
            }
        });
        /**
         * 收货地址
         */
        mLlAddress.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Address changes are allowed only before the order exists, because the order
                // already carries the address id it was created with.
                if (isFirstPay) {
                    Intent intent = new Intent(cont, ChooseAddressActivity.class);
                    intent.putExtra("aid", aid);
                    startActivityForResult(intent, 100);
                } else {
                    ToastUtils.showShort(cont, "订单已生成，无法修改地址信息");
                }
            }
        });
        /**
         * 优惠券
         */
        mLlYouhuiquan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isFirstPay) {
                    // With no coupons there is nothing to pick, so the chooser is not opened; the
                    // list is passed on whole as Serializable.
                    if (couponlist.size() == 0) {
                        ToastUtils.showShort(cont, "暂无优惠券可使用");
                    } else {
                        Intent intent = new Intent(cont, ChooseCouponActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("couponlist", (Serializable) couponlist);
                        intent.putExtras(bundle);
                        startActivityForResult(intent, 1000);
                    }
                } else {
                    ToastUtils.showShort(cont, "订单已生成，无法修改优惠券");
                }
            }
        });
        // Cart checkout fetches the order summary from the server; every other kind expects a
        // ready PayOrder_Bean in the intent extras.
        if (type.contains("car")) {
            startConn();
        } else {
            getOrderData();
        }
    }

    /**
     * Binds all the views used later; setText on any of these fields before this runs would fail
     * on a null view.
     */
    private void initView() {
        back = (ImageView) findViewById(R.id.back);
        address = (LinearLayout) findViewById(R.id.address);
        title = (TextView) findViewById(R.id.title);
        zwdz = (TextView) findViewById(R.id.zwdz);
        mLlAddress = (LinearLayout) findViewById(R.id.ll_address_choose);//收货地址
        mLlYouhuiquan = (LinearLayout) findViewById(R.id.ll_you_hui_quan);//优惠券跳转
        shr_name = (TextView) findViewById(R.id.tv_address_name);//收货人信息
        shr_phone = (TextView) findViewById(R.id.tv_address_phone);//收货人信息
        shr_address = (TextView) findViewById(R.id.tv_address);//收货人信息
        mRecyclerGoods = (RecyclerView) findViewById(R.id.recycler_tian_xie_ding_dan_goods);//商品列表
        mTvYouhuiquan = (TextView) findViewById(R.id.tv_you_hui_quan_num);//优惠券张数
        mTvSub = (TextView) findViewById(R.id.tv_you_hui_money);//优惠券价格
        mTvJine = (TextView) findViewById(R.id.tv_goods_money);//订单金额
        mTvTotalMoney = (TextView) findViewById(R.id.tv_total_money);//订单最终金额
        mTvSubmit = (TextView) findViewById(R.id.tv_ti_jiao_ding_dan);//提交订单
        mRecyclerGoods.setLayoutManager(new LinearLayoutManager(cont));
    }

    /**
     * Requests the checkout summary for the current member as a plain form string; widgetHandle
     * reads a PayOrder_Bean reply with what equal to 2.
     */
    private void startConn() {
        sp.startProgress();
        String action = getString(R.string.getorder);
        String data = "MemberId=" + General.userId;
        PayOrderConnection connection = new PayOrderConnection(handler, data, TAG, action);
        connection.start();
    }

    /**
     * Synchronous form of widgetHandle's success branch. The intent extras must hold a
     * "mOrderBean" PayOrder_Bean, and the address choice works the same way: the first entry is
     * the fallback and the last default entry wins.
     */
    private void getOrderData() {
        mOrderBean = (PayOrder_Bean) getIntent().getExtras().getSerializable("mOrderBean");
        mOrderItem = mOrderBean.getData();
        addresslist = mOrderItem.getMemberReceiveAddressList();
        couponlist = mOrderItem.getCouponHistoryDetailList();
        goodslist = mOrderItem.getCartPromotionItemList();
        balance = mOrderItem.getBalance();
        if (addresslist.size() > 0) {
            aid = addresslist.get(0).getId();
            shrName = addresslist.get(0).getName();
            shrPhone = addresslist.get(0).getPhoneNumber();
            shrAddress = addresslist.get(0).getProvince() + " " + addresslist.get(0).getCity() + " "
                    + addresslist.get(0).getRegion() + " " + addresslist.get(0).getDetailAddress();
        }
        for (int i = 0; i < addresslist.size(); i++) {
            if (addresslist.get(i).getDefaultStatus() == 1) {
                aid = addresslist.get(i).getId();
                shrName = addresslist.get(i).getName();
                shrPhone = addresslist.get(i).getPhoneNumber();
                shrAddress = addresslist.get(i).getProvince() + " " + addresslist.get(i).getCity() + " "
                        + addresslist.get(i).getRegion() + " " + addresslist.get(i).getDetailAddress();
            }
        }
        if (!Validate.isNull(aid)) {
            address.setVisibility(View.VISIBLE);
            zwdz.setVisibility(View.GONE);
            shr_name.setText("收货人:" + shrName);
            shr_phone.setText(shrPhone);
            shr_address.setText(shrAddress);
        } else {
            address.setVisibility(View.GONE);
            zwdz.setVisibility(View.VISIBLE);
        }
        mTvYouhuiquan.setText(couponlist.size() + "张可用");
        mTvSub.setText("-¥0.00");
        totalPrice = mOrderItem.getCalcAmount().getTotalAmount();
        jieSuanTotal = totalPrice;
        mTvJine.setText(String.format("%.2f", totalPrice));
        mTvTotalMoney.setText(String.format("%.2f", jieSuanTotal));
        if (goodslist != null && goodslist.size() > 0) {
            mOrderListAdapter = new OrderListAdapter(goodslist, cont);//订单条目
            mRecyclerGoods.setAdapter(mOrderListAdapter);
        }
    }

    @Override
    public void _onEventMainThread(AppEvent event) {
    }

    /**
     * Reports a finished payment to the server. For AliPay tradeNo is the SDK trade number, and
     * for WxPay and balance it is the orderSn. payType tells the server which method was used, and
     * rHandler handles the reply.
     */
    private void sendPayState(String tradeNo) {
        String action = getString(R.string.paysuccess);
        FormBody formBody = new FormBody.Builder()
                .add("memberId", General.userId)
                .add("tradeNo", tradeNo)
                .add("OrderSn", orderSn)
                .add("payType", payType)
                .build();
        PayConnection connection = new PayConnection(rHandler, null, formBody, TAG, action, "bean");
        connection.start();
    }

    /**
     * 删除成功后重置数据status
     */
    private void deleteStatus() {
        // Resets the status of the cart items in cartids to "0" when the user leaves a cart
        // checkout; modifyHandler handles the reply.
        String action = getString(R.string.cartStatus);
        FormBody formBody = new FormBody.Builder()
                .add("memberId", General.userId)
                .add("cartItemId", cartids)
                .add("status", "0")
                .build();
        UpdateGoodsConnection connection = new UpdateGoodsConnection(modifyHandler, formBody, null, TAG, action, "deletestatus");
        connection.start();
    }

    /**
     * Starts payment for the already created order, choosing the method from payType and taking
     * the amount from mPayItem rather than from the totals shown on screen.
     */
    private void payOrder() {
        if ("1".equals(payType)) {//支付宝相应
            AliPay aliPay = new AliPay(payHandler, cont);
            String action = getString(R.string.getSign);
            // AliPay gets the amount as a two-decimal string; 12.5 becomes "12.50".
            aliPay.payV2(action, orderSn, String.format("%.2f", mPayItem.getOrderCountAmount()));
        } else if ("2".equals(payType)) {//微信相应
            WxPay wxPay = new WxPay(payHandler, cont);
            double wxamount = mPayItem.getOrderCountAmount();
            // Converts yuan to fen. For example 12.34 * 100 gives about 1233.9999999, and
            // Math.round turns that into 1234.
            wxamount = wxamount * 100;
            String action = getString(R.string.getvxPay);
            // 金额以分为单位，四舍五入避免浮点误差
            wxPay.vxPay(action, orderSn, Math.round(wxamount) + "");
        } else {//余额相应
            // The balance path has no SDK step; once the user confirms, the server is told
            // directly, with orderSn as the trade number.
            AlertDialog builder = new AlertDialog(cont).builder();
            builder.setMsg("确定支付吗？");
            builder.setTitle("提示");
            builder.setPositiveButton("确定", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    sp.startProgress();
                    sendPayState(orderSn);
                }
            });
            builder.setNegativeButton("取消", new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                }
            });
            builder.show();
        }
    }

    /**
     * Builds the bottom payment dialog. It shows the payable total and the balance, lets the user
     * pick a method, and on Pay either creates the order or, when one already exists, pays it
     * again.
     */
    private void show() {
        final Dialog bottomDialog = new Dialog(cont, R.style.BottomDialog);
        View contentView = LayoutInflater.from(cont).inflate(R.layout.dialog_choose_pay, null);
        bottomDialog.setContentView(contentView);
        ViewGroup.LayoutParams layoutParams = contentView.getLayoutParams();
        // The content view is stretched to the full screen width so the dialog fills the bottom
        // edge.
        layoutParams.width = cont.getResources().getDisplayMetrics().widthPixels;
        contentView.setLayoutParams(layoutParams);
        bottomDialog.getWindow().setGravity(Gravity.BOTTOM);
        bottomDialog.getWindow().setWindowAnimations(R.style.BottomDialog_Animation);
        final ImageView alipay_checked = (ImageView) contentView.findViewById(R.id.alipay_checked);
        final ImageView wxpay_checked = (ImageView) contentView.findViewById(R.id.wxpay_checked);
        final ImageView balance_checked = (ImageView) contentView.findViewById(R.id.balancepay_checked);
        LinearLayout layout_alipay = (LinearLayout) contentView.findViewById(R.id.layout_alipay);
        LinearLayout layout_wxpay = (LinearLayout) contentView.findViewById(R.id.layout_wxpay);
        LinearLayout layout_balancepay = (LinearLayout) contentView.findViewById(R.id.layout_balancepay);
        TextView tv_pay_money = (TextView) contentView.findViewById(R.id.tv_pay_money);
        TextView tv_pay_balance = (TextView) contentView.findViewById(R.id.tv_pay_balance);
        TextView close_dialog = (TextView) contentView.findViewById(R.id.close_dialog);
        Button btn_pay = (Button) contentView.findViewById(R.id.btn_pay);
        tv_pay_money.setText(String.format("%.2f", jieSuanTotal));
        tv_pay_balance.setText("(" + String.format("%.2f", balance) + ")");
        // Every opening of the dialog starts again from AliPay, whatever was picked last time.
        payType = "1";
        layout_alipay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alipay_checked.setImageResource(R.drawable.icon_shop_checked);
                wxpay_checked.setImageResource(R.drawable.icon_shop_unchecked);
                balance_checked.setImageResource(R.drawable.icon_shop_unchecked);
                payType = "1";
            }
        });
        layout_wxpay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alipay_checked.setImageResource(R.drawable.icon_shop_unchecked);
                wxpay_checked.setImageResource(R.drawable.icon_shop_checked);
                balance_checked.setImageResource(R.drawable.icon_shop_unchecked);
                payType = "2";
            }
        });
        layout_balancepay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                wxpay_checked.setImageResource(R.drawable.icon_shop_unchecked);
                alipay_checked.setImageResource(R.drawable.icon_shop_unchecked);
                balance_checked.setImageResource(R.drawable.icon_shop_checked);
                payType = "3";
            }
        });
        btn_pay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps on Pay that come too quickly one after another are ignored, so one tap
                // cannot create two orders.
                if (!ButtonUtils.isFastDoubleClick(R.id.btn_pay)) {
                    bottomDialog.dismiss();
                    if (isFirstPay) {
                        Gson gson = new Gson();
                        PayOrder_Up addbean = new PayOrder_Up();
                        String action;
                        // The checkout kind maps to the query type: buynow is 4, assemble is 2,
                        // addassemble is 5, limited is 1, and anything else, including cart
                        // checkout, is 0. Only the single-item kinds attach the first goods entry.
                        if ("buynow".equals(type)) {
                            action = getString(R.string.creatorder) + "?type=4";
                            addbean.setCartItem(goodslist.get(0));
                        } else if ("assemble".equals(type)) {
                            action = getString(R.string.creatorder) + "?type=2";
                            addbean.setCartItem(goodslist.get(0));
                        } else if ("addassemble".equals(type)) {
                            action = getString(R.string.creatorder) + "?type=5";
                            addbean.setCartItem(goodslist.get(0));
                        } else if ("limited".equals(type)) {//限时购订单
                            action = getString(R.string.creatorder) + "?type=1";
                            addbean.setCartItem(goodslist.get(0));
                        } else {
                            // For cart checkouts no cart item is set on the body, and only the
                            // member, coupon, address and payment fields are sent.
                            action = getString(R.string.creatorder) + "?type=0";
                        }
                        addbean.setMemberId(General.userId);
                        addbean.setCouponId(couponId);
                        addbean.setCouponStatus(couponStatus);
                        addbean.setMemberReceiveAddressId(aid);
                        addbean.setPayType(payType);
                        addbean.setGroupId(mOrderItem.getGroupId());
                        addbean.setGroupPurchase(mOrderItem.getGroupPurchase());
                        // The order is always created with "0" for use of integration points.
                        addbean.setUseIntegration("0");
                        String json = gson.toJson(addbean);
                        PayConnection connection = new PayConnection(mHandler, json, null, TAG, action, "pay");
                        connection.start();
                    } else {
                        // The order already exists, so only payment is retried with the newly
                        // chosen payType.
                        payOrder();
                    }
                }
            }
        });
        close_dialog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bottomDialog.dismiss();
            }
        });
        bottomDialog.show();
    }

    /**
     * 获取返回的数据
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 100 returns an address from ChooseAddressActivity, and 1000 returns a
        // coupon from ChooseCouponActivity; with RESULT_OK the result intent is expected to carry
        // a "bean" extra.
        super.onActivityResult(requestCode, resultCode, data);
        // Picking an address replaces both the card and aid, so the next order creation uses the
        // new address id.
        if (requestCode == 100 && resultCode == Activity.RESULT_OK) {//收货地址
            Address_item bean = (Address_item) data.getExtras().getSerializable("bean");
            if (bean != null) {
                zwdz.setVisibility(View.GONE);
                address.setVisibility(View.VISIBLE);
                shrName = bean.getName();
                shrPhone = bean.getPhoneNumber();
                shrAddress = bean.getProvince() + " " + bean.getCity() + " "
                        + bean.getRegion() + " " + bean.getDetailAddress();
                shr_name.setText("收货人:" + shrName);
                shr_phone.setText(shrPhone);
                shr_address.setText(shrAddress);
                aid = bean.getId();
            }
        }
        // A chosen coupon replaces any earlier one, and the total is always recomputed from
        // totalPrice, so discounts never add up across picks.
        if (requestCode == 1000 && resultCode == Activity.RESULT_OK) {//优惠券
            Coupon_item bean = (Coupon_item) data.getExtras().getSerializable("bean");
            if (bean != null) {
                amount = bean.getCoupon().getAmount();
                couponId = bean.getCouponId();
                couponStatus = bean.getUseStatus();
                mTvSub.setText("-¥" + amount);
                // For example, with totalPrice 100 and amount "15.5" the payable total becomes
                // 84.50; with amount "120" the result is below zero and the label shows ¥0.00.
                float jian = Float.parseFloat(amount);
                jieSuanTotal = totalPrice - jian - dyjf;
                if (jieSuanTotal < 0) {
                    mTvTotalMoney.setText("¥0.00");
                } else {
                    mTvTotalMoney.setText(String.format("%.2f", jieSuanTotal));
                }
            }
        }

    }

    /**
     * 点击返回
     */
    @Override
    public boolean widgetOnKey(int keyCode, KeyEvent event) {
        // The back key shows the same leave confirmation as the back icon, including the cart
        // status reset for cart checkouts.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            AlertDialog builder = new AlertDialog(cont).builder();
            builder.setMsg("确定离开此页面吗？");
            builder.setTitle("提示");
            builder.setPositiveButton("确定", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (type.contains("car")) {
                        deleteStatus();
                    } else {
                        finish();
                    }
                }
            });
            builder.setNegativeButton("取消", new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                }
            });
            builder.show();
        }
        // Returns false for every key, whether or not the dialog was shown.
        return false;
    }
}
