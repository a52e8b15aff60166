/*
 * Shows one order's details. The order is fetched by serial number, or by id when no serial number
 * was passed. Once the intent extras are read, doBusiness binds the views, loads a local courier
 * table from assets and starts the order request. widgetHandle then fills the address, time,
 * payment, courier, amounts, status and goods list. For orders in delivery or completed, it also
 * starts a second tracking request whose reply goes to wlHandler and shows the latest tracking
 * line. Tapping the tracking row opens LogisticsActivity with the courier code and waybill number
 * kept from the order.
 */
package com.pelteria.module.order;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.pelteria.R;
import com.pelteria.base.BaseActivity;
import com.pelteria.general.AppEvent;
import com.pelteria.module.order.adapter.OrderDetailAdapter;
import com.pelteria.module.order.bean.order.ExpressBean;
import com.pelteria.module.order.bean.order.GoodsList;
import com.pelteria.module.order.bean.order.LogisticsBean;
import com.pelteria.module.order.bean.order.OrderDetailBean;
import com.pelteria.module.order.bean.order.OrderList;
import com.pelteria.module.order.connect.LogisticsConnection;
import com.pelteria.module.order.connect.OrderConnection;
import com.pelteria.util.StartProgress;
import com.pelteria.util.ToastUtils;
import com.pelteria.util.ToolUtil;
import com.pelteria.util.Validate;
import com.pelteria.util.Ztl;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class OrderDetailActivity extends BaseActivity {

    /**
     * Order payload from the detail reply; it stays null until widgetHandle gets a message whose
     * what is 2.
     */
    private OrderList mOrderData;
    private List<GoodsList> goodslist = new ArrayList<>();
    private TextView title, tvAddressName, tvAddressPhone, tvAddress, tvOrdersn, tvOrdertime, tvPaytype, tvMoney, tv_paymoney, tvPsfs,
            tv_Logistics, tv_status;
    private OrderDetailAdapter mOrderListAdapter;
    private RecyclerView mRecyclerGoods;
    private StartProgress sp;
    private ImageView back;
    /**
     * Static reference to the most recently created instance, set in doBusiness.
     */
    public static Activity activity;
    private OrderDetailBean mOrderBean;
    private String orderId, orderTime, orderSn;
    private Bundle mBundle;
    /**
     * Receives replies from LogisticsConnection, separate from the inherited handler used for the
     * order request.
     */
    private Handler wlHandler;
    private LinearLayout ll_logistics, ll_psfs;
    private LogisticsBean mLogisticsBean;
    private LogisticsBean.LogisticsItem mLogisticsItem;
    /**
     * Starts empty, so tapping the tracking row before any tracking reply arrives shows the
     * no-info toast.
     */
    private List<LogisticsBean.LogisticsItem.LogisticsList> mLogisticsList = new ArrayList<>();
    private ExpressBean mExpressBean;
    /**
     * Entries of the courier table from express.json, filled in widgetHandle.
     */
    private List<ExpressBean.expressList> mExpressList = new ArrayList<>();
    /**
     * Courier code and waybill number. They are set only for status 2 or 3 and passed both to the
     * tracking request and to LogisticsActivity.
     */
    private String company, no;

    @Override
    public int initLayout() {
        return R.layout.activity_orderdetail;
    }

    @Override
    public void initParms(Bundle bundle) {

    }

    @Override
    public void initQtData() {
        // The serial number takes priority over the id when startConn builds the request.
        orderId = getIntent().getStringExtra("orderId");
        orderSn = getIntent().getStringExtra("orderSn");
    }

    @Override
    public void doBusiness(Context mContext) {

        Ztl.changeZtl1(this, R.color.titleColorSelected);
        sp = new StartProgress(cont);

        activity = this;
        initView();
        title.setText("订单详情");

        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        wlHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);

                // On failure, the message bundle's "msg" text is shown as a toast.
                String info = msg.getData().getString("msg");
                if (msg.what == 2) {
                    mLogisticsBean = (LogisticsBean) msg.obj;
                    mLogisticsItem = mLogisticsBean.getResult();
                    mLogisticsList = mLogisticsItem.getList();
                    // This picks the last entry, so a list of 3 entries shows the remark at index
                    // 2. An empty list leaves the line as it is.
                    int num = mLogisticsList.size() - 1;
                    if (num >= 0) {
                        tv_Logistics.setText(mLogisticsList.get(num).getRemark());
                        tv_Logistics.setTextColor(getResources().getColor(R.color.ordergreen));
                    }
                } else {
                    ToastUtils.showShort(cont, info);
                }
            }
        };

        // The courier table is loaded before the order request starts, because widgetHandle reads
        // mExpressBean to name the delivery company.
        expressData();

        startConn();

        ll_logistics.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opening the tracking screen requires at least one tracking entry. Without it, a
                // toast reports that there is no courier information.
                if (mLogisticsList.size() > 0) {
                    Intent intent = new Intent(cont, LogisticsActivity.class);
                    intent.putExtra("com", company);
                    intent.putExtra("no", no);
                    intent.putExtra("orderSn", mOrderData.getOrderSn());
                    intent.putExtra("orderTime", orderTime);
                    startActivity(intent);
                } else
                    ToastUtils.showShort(cont, "暂无快递信息！");
            }
        });

    }

    private void initView() {
        back = (ImageView) findViewById(R.id.back);
        title = (TextView) findViewById(R.id.title);

        ll_logistics = (LinearLayout) findViewById(R.id.ll_logistics);
        ll_psfs = (LinearLayout) findViewById(R.id.ll_psfs);

        tvAddressName = (TextView) findViewById(R.id.tv_address_name);
        tvAddressPhone = (TextView) findViewById(R.id.tv_address_phone);
        tvAddress = (TextView) findViewById(R.id.tv_address);
        tvOrdersn = (TextView) findViewById(R.id.tv_ordersn);
        tvOrdertime = (TextView) findViewById(R.id.tv_ordertime);
        tvPaytype = (TextView) findViewById(R.id.tv_paytype);
        tvPsfs = (TextView) findViewById(R.id.tv_psfs);
        tvMoney = (TextView) findViewById(R.id.tv_money);
        tv_paymoney = (TextView) findViewById(R.id.tv_paymoney);
        tv_Logistics = (TextView) findViewById(R.id.tv_logistics);
        tv_status = (TextView) findViewById(R.id.tv_status);

        mRecyclerGoods = (RecyclerView) findViewById(R.id.recycler_order_goods);
        mRecyclerGoods.setLayoutManager(new LinearLayoutManager(cont));
    }

    /**
     * Reads the whole asset into one byte array sized by available(), decodes it as UTF-8 and
     * parses it with Gson. Any exception is printed and leaves mExpressBean as it was.
     */
    private void expressData() {
        InputStream is;
        try {
            is = getAssets().open("express.json");

            byte[] by = new byte[is.available()];
            is.read(by);
            String jsonString = new String(by, "utf-8");

            is.close();
            Gson gson = new Gson();
            mExpressBean = gson.fromJson(jsonString, ExpressBean.class);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private void startConn() {
        sp.startProgress();
        String action;
        String data;
        // Example: orderSn "A1" sends data "orderSn=A1" to the getOrderBySn action. A blank serial
        // falls back to "orderId=" plus the id.
        if (Validate.noNull(orderSn)) {
            action = getString(R.string.getOrderBySn);
            data = "orderSn=" + orderSn;
        } else {
            action = getString(R.string.getOrderById);
            data = "orderId=" + orderId;
        }
        OrderConnection connection = new OrderConnection(handler, data, TAG, action, "detail");
        connection.start();
    }

    /**
     * Example: company "c" and no "n" give data "com=c&no=n". The call happens only when both pass
     * Validate.noNull.
     */
    private void LogisticsConn() {

        String action = getString(R.string.getExpress);
        String data = "com=" + company + "&no=" + no;

        LogisticsConnection connection = new LogisticsConnection(wlHandler, data, TAG, action);
        connection.start();
    }

    @Override
    public void _onEventMainThread(AppEvent appEvent) {

    }

    @Override
    public boolean widgetOnKey(int keyCode, KeyEvent keyEvent) {
        // Back finishes the screen. Returning false leaves the key unconsumed.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            OrderDetailActivity.this.finish();
        }
        return false;
    }

    @Override
    public void widgetHandle(Message msg) {
        // Stops the spinner started in startConn whether the reply succeeded or failed.
        sp.stopProgress();
        mBundle = new Bundle();
        mBundle = msg.getData();
        String info = mBundle.getString("msg");
        // A what of 2 carries an OrderDetailBean in obj. Any other value only toasts the bundle's
        // "msg".
        if (msg.what == 2) {
            mOrderBean = (OrderDetailBean) msg.obj;
            mOrderData = mOrderBean.getData();
            goodslist = mOrderData.getOrderItem().getOrderItems();

            tvAddressName.setText(mOrderData.getReceiverName());
            tvAddressPhone.setText(mOrderData.getReceiverPhone());
            tvAddress.setText(mOrderData.getAddress());
            tvOrdersn.setText(mOrderData.getOrderSn());
            // The creation time is formatted as yyyy-MM-dd HH:mm:ss and kept in orderTime so the
            // tracking screen gets the same text.
            orderTime = ToolUtil.getUnixTransferTime(mOrderData.getCreateTime(), "yyyy-MM-dd HH:mm:ss");
            tvOrdertime.setText(orderTime);
            // Pay type "0" is unpaid, "1" Alipay, "2" WeChat Pay and "3" balance. Any other value
            // leaves the label unchanged.
            if ("0".equals(mOrderData.getPayType())) {
                tvPaytype.setText("未支付");
            } else if ("1".equals(mOrderData.getPayType())) {
                tvPaytype.setText("支付宝支付");
            } else if ("2".equals(mOrderData.getPayType())) {
                tvPaytype.setText("微信支付");
            } else if ("3".equals(mOrderData.getPayType())) {
                tvPaytype.setText("余额支付");
            }

            mExpressList = mExpressBean.getResult();
            String psfs = null;
            // The loop compares each table entry's no with the order's delivery company and shows
            // that entry's com. It does not stop early, so when several entries match, the last
            // one wins.
            for (int i = 0; i < mExpressList.size(); i++) {
                if (mExpressList.get(i).getNo().equals(mOrderData.getDeliveryCompany())) {
                    psfs = mExpressList.get(i).getCom();
                }
            }
            // With no match, the delivery-method row is hidden and its text set to "none
            // available".
            if (Validate.noNull(psfs)) {
                ll_psfs.setVisibility(View.VISIBLE);
                tvPsfs.setText(psfs);
            } else {
                ll_psfs.setVisibility(View.GONE);
                tvPsfs.setText("暂无");
            }

            // Concatenating with "" turns the amounts into strings for setText.
            tvMoney.setText("" + mOrderData.getTotalAmount());
            tv_paymoney.setText("" + mOrderData.getPayAmount());
            // Status "0" is awaiting payment, "1" awaiting shipment, "2" in delivery, "3"
            // completed, "4" closed and "5" invalid. Any other value leaves the status text
            // unchanged.
            switch (mOrderData.getStatus()) {
                case "0":
                    tv_status.setText("待付款");
                    break;
                case "1":
                    tv_status.setText("待发货");
                    break;
                // In-delivery and completed orders both keep the courier code and waybill number
                // and fetch tracking when both are present.
                case "2":
                    tv_status.setText("配送中...");
                    company = mOrderData.getDeliveryCompany();
                    no = mOrderData.getDeliverySn();
                    if (Validate.noNull(company) && Validate.noNull(no))
                        LogisticsConn();
                    break;
                case "3":
                    tv_status.setText("已完成");
                    company = mOrderData.getDeliveryCompany();
                    no = mOrderData.getDeliverySn();
                    if (Validate.noNull(company) && Validate.noNull(no))
                        LogisticsConn();
                    break;
                case "4":
                    tv_status.setText("已关闭");
                    break;
                case "5":
                    tv_status.setText("无效订单");
                    break;
            }

            // A new adapter is built for each successful reply from the order's item list.
            mOrderListAdapter = new OrderDetailAdapter(goodslist, cont);
            mRecyclerGoods.setAdapter(mOrderListAdapter);
        } else
            ToastUtils.showShort(cont, info);

    }

}
