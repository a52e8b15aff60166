/*
 * Shows the tracking history of one order. initQtData reads the order number, order time, carrier
 * code and tracking number from the launching Intent. doBusiness binds the views, fills the order
 * header and calls startConn, which starts a LogisticsConnection with the inherited handler. On a
 * what-2 reply, widgetHandle stops the spinner, shows the carrier and tracking number, and lists
 * the tracking entries in reversed order; any other reply shows the bundle's "msg" text as a
 * toast.
 */
package com.pelteria.module.order;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelteria.R;
import com.pelteria.base.BaseActivity;
import com.pelteria.general.AppEvent;
import com.pelteria.module.order.adapter.LogisticsAdapter;
import com.pelteria.module.order.bean.order.LogisticsBean;
import com.pelteria.module.order.connect.LogisticsConnection;
import com.pelteria.util.StartProgress;
import com.pelteria.util.ToastUtils;
import com.pelteria.util.Ztl;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class LogisticsActivity extends BaseActivity {
    private ImageView back;
    private TextView title, tvOrdersn, ordertime, tvLogisticsname, tvLogisticssn;
    private StartProgress sp;
    private Bundle mBundle;
    private RecyclerView mRecyclerGoods;
    private LogisticsBean mLogisticsBean;
    private LogisticsAdapter mLogisticsAdapter;
    private LogisticsBean.LogisticsItem mLogisticsItem;
    /**
     * Replaced by the list inside the reply; the adapter is created only in widgetHandle, so this
     * initial empty list is never displayed.
     */
    private List<LogisticsBean.LogisticsItem.LogisticsList> mLogisticsList = new ArrayList<>();
    /**
     * Filled from the Intent extras "orderSn", "orderTime", "com" and "no"; each is null if its
     * extra is absent.
     */
    private String orderSn, orderTime, company, no;

    @Override
    public boolean widgetOnKey(int keyCode, KeyEvent event) {
        // Back closes the screen, yet false is still returned.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
        }
        return false;
    }

    @Override
    public int initLayout() {
        return R.layout.activity_logistics;
    }

    @Override
    public void widgetHandle(Message msg) {
        // The spinner started in startConn stops on every reply, success or not.
        sp.stopProgress();
        mBundle = new Bundle();
        mBundle = msg.getData();
        // Read before the branch, but used only by the failure branch as the toast text.
        String info = mBundle.getString("msg");
        if (msg.what == 2) {
            mLogisticsBean = (LogisticsBean) msg.obj;
            mLogisticsItem = mLogisticsBean.getResult();
            mLogisticsList = mLogisticsItem.getList();
            tvLogisticsname.setText(mLogisticsItem.getCompany());
            tvLogisticssn.setText(mLogisticsItem.getNo());
            mLogisticsList = mLogisticsItem.getList();
            // Reverses the reply's list in place before binding, so entries received as A, B, C
            // are shown as C, B, A.
            Collections.reverse(mLogisticsList);
            mLogisticsAdapter = new LogisticsAdapter(mLogisticsList, cont);
            mRecyclerGoods.setAdapter(mLogisticsAdapter);

        } else {
            ToastUtils.showShort(cont, info);
        }
    }

    @Override
    public void initParms(Bundle parms) {

    }

    @Override
    public void initQtData() {
        orderSn = this.getIntent().getStringExtra("orderSn");
        orderTime = this.getIntent().getStringExtra("orderTime");
        company = this.getIntent().getStringExtra("com");
        no = this.getIntent().getStringExtra("no");
    }

    @Override
    public void doBusiness(Context mContext) {
        Ztl.changeZtl1(this, R.color.titleColorSelected);
        sp = new StartProgress(cont);
        // Views must be bound before the texts and click listener below, and before startConn,
        // whose reply writes into them.
        initView();
        title.setText("物流详情");
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // orderSn and orderTime come from initQtData, which must already have run.
        tvOrdersn.setText(orderSn);
        ordertime.setText(orderTime);
        startConn();

    }

    private void initView() {
        back = (ImageView) findViewById(R.id.back);
        title = (TextView) findViewById(R.id.title);
        tvOrdersn = (TextView) findViewById(R.id.tv_ordersn);
        tvLogisticsname = (TextView) findViewById(R.id.tv_logisticsname);
        ordertime = (TextView) findViewById(R.id.ordertime);
        tvLogisticssn = (TextView) findViewById(R.id.tv_logisticssn);
        mRecyclerGoods = (RecyclerView) findViewById(R.id.recycler_order_goods);
        mRecyclerGoods.setLayoutManager(new LinearLayoutManager(cont));
    }

    private void startConn() {
        sp.startProgress();
        String url = getString(R.string.getExpress);
        // Built by plain concatenation: com "sf" and no "123" give "com=sf&no=123"; a missing
        // extra shows up as the text "null".
        String parms = "com=" + company + "&no=" + no;
        LogisticsConnection connection = new LogisticsConnection(handler, parms, TAG, url);
        connection.start();
    }

    @Override
    public void _onEventMainThread(AppEvent event) {

    }
}
