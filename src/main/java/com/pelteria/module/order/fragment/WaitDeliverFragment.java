/*
 * Shows the orders that the list query returns for status 1 and the current General.userId, in a
 * pull-to-refresh list. doBusiness binds the views, builds the handler and the refresh header,
 * then marks the fragment prepared. A load starts from lazyLoad once the fragment is both prepared
 * and visible, or from a pull-down; either way startConn sends the query through OrderConnection
 * with the static handler. handleMessage stops both spinners, then shows either the returned
 * orders or the empty-state text, and tapping a row opens OrderDetailActivity for that order.
 */
package com.pelteria.module.order.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;
import com.lcodecore.tkrefreshlayout.header.SinaRefreshView;
import com.pelteria.R;
import com.pelteria.base.LazyFragment;
import com.pelteria.general.General;
import com.pelteria.module.order.OrderDetailActivity;
import com.pelteria.module.order.adapter.AllOrderAdapter;
import com.pelteria.module.order.bean.order.OrderBean;
import com.pelteria.module.order.bean.order.OrderList;
import com.pelteria.module.order.connect.OrderConnection;
import com.pelteria.util.StartProgress;

import java.util.ArrayList;
import java.util.List;

public class WaitDeliverFragment extends LazyFragment {

    public RecyclerView recyclerView;

    public AllOrderAdapter mAllOrderAdapter;

    /**
     * These are static so the static startConn can reach them. Each doBusiness call overwrites
     * them, so the most recently built instance receives every result; onDestroyView clears them.
     */
    public static Handler handler;

    public static Context cont;

    private TwinklingRefreshLayout mRefresh;

    private TextView zwsp;

    /**
     * Rows the adapter shows; each result with code 2 replaces this reference, and the click
     * listener reads it at click time, so a position always indexes into the latest result.
     */
    private List<OrderList> list = new ArrayList<>();

    private OrderBean mOrderBean;

    private Bundle bundle;

    public static StartProgress sp;

    private boolean isPrepared;

    @Override
    public int initLayout() {
        return R.layout.fragment_order;
    }

    @Override
    public void doBusiness(Context mContext, View view) {
        sp = new StartProgress(mContext);
        cont = getActivity();
        recyclerView = (RecyclerView) view.findViewById(R.id.dingdanliebiao_rv);
        mRefresh = (TwinklingRefreshLayout) view.findViewById(R.id.refresh);
        zwsp = (TextView) view.findViewById(R.id.zwsp);
        // Puts the no_order image above the empty-state text.
        zwsp.setCompoundDrawablesWithIntrinsicBounds(0, R.mipmap.no_order, 0, 0);
        LinearLayoutManager layoutManager = new LinearLayoutManager(mContext);//默认
        recyclerView.setLayoutManager(layoutManager);
        // A Handler built with no Looper argument uses the looper of the thread running
        // doBusiness, so handleMessage runs there and can touch the views; results passed to
        // OrderConnection arrive here.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // Every result, whatever its code, ends the pull-down animation and the progress
                // dialog that startConn opened.
                if (mRefresh != null) {
                    mRefresh.finishRefreshing();
                }
                sp.stopProgress();
                bundle = msg.getData();
                switch (msg.what) {
                    // Codes 1 and 3 are handled alike: the list is emptied, a new adapter over the
                    // empty list replaces the old one, and the empty-state text is shown.
                    case 1:
                    case 3:
                        if (list != null) {
                            list.clear();
                            mAllOrderAdapter = new AllOrderAdapter(list, getActivity(), 2,TAG);
                            recyclerView.setAdapter(mAllOrderAdapter);
                        }
                        zwsp.setVisibility(View.VISIBLE);
                        break;
                    // Code 2 carries an OrderBean in msg.obj, and its data list becomes the field
                    // list. A non-empty list hides the empty-state text and shows the rows; a null
                    // or empty list hides the RecyclerView and shows the empty-state text.
                    case 2:
                        mOrderBean = new OrderBean();
                        mOrderBean = (OrderBean) msg.obj;
                        if (list != null) {
                            list.clear();
                        }
                        list = mOrderBean.getData();
                        if (list != null && (list.size() > 0)) {
                            zwsp.setVisibility(View.GONE);
                            recyclerView.setVisibility(View.VISIBLE);

                            // A new adapter is built for each result, so the click listener has to
                            // be set again on it below.
                            mAllOrderAdapter = new AllOrderAdapter(list, getActivity(), 2,TAG);
                            recyclerView.setAdapter(mAllOrderAdapter);
                            mAllOrderAdapter.setOnItemClickListener(new AllOrderAdapter.MyItemClickListener() {
                                @Override
                                public void onItemClick(View view, int position) {
                                    // Reads the field list when the row is tapped, not when the
                                    // listener was made, and passes that order's serial and status
                                    // as extras.
                                    Intent intent = new Intent(getActivity(), OrderDetailActivity.class);
                                    intent.putExtra("orderSn", list.get(position).getOrderSn());
                                    intent.putExtra("orderStatus", list.get(position).getStatus());
                                    startActivity(intent);
                                }
                            });
                        } else {
                            recyclerView.setVisibility(View.GONE);
                            zwsp.setVisibility(View.VISIBLE);
                        }
                        break;
                }
            }
        };
        // isPrepared is set only after the views, handler and refresh listener exist, so lazyLoad
        // cannot send a request that has nowhere to report. The call here loads at once if the
        // fragment is already visible.
        refresh();
        isPrepared = true;
        lazyLoad();
    }

    /**
     * 获取待发货订单列表
     */
    public static void startConn() {
        // sp, cont and handler are set in doBusiness and cleared in onDestroyView; with no view
        // there is nothing to reload.
        if (sp == null)
            return;
        sp.startProgress();
        String url = cont.getString(R.string.orderlist);
        // The query always asks for status=1, page 1 with pageSize=0, for the id in
        // General.userId.
        String par = "pageSize=0&pageNum=1&status=1&memberId=" + General.userId;
        //handler，参数，类名，接口，请求字段
        OrderConnection conn = new OrderConnection(handler, par, "WaitDeliverFragment", url, "list");
        conn.start();
    }

    private void refresh() {
        // Uses the static cont, which doBusiness sets before it calls refresh.
        SinaRefreshView headerView = new SinaRefreshView(cont);
        mRefresh.setHeaderView(headerView);
        // Load-more is off, so only a pull-down calls startConn, and onLoadMore stays empty.
        mRefresh.setEnableLoadmore(false);
        mRefresh.setPureScrollModeOn(false);
        mRefresh.setOnRefreshListener(new TwinklingRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh(TwinklingRefreshLayout refreshLayout) {
                startConn();
            }

            @Override
            public void onLoadMore(TwinklingRefreshLayout refreshLayout) {

            }
        });
    }

    @Override
    public boolean $onKey(View view, int keyCode, KeyEvent keyEvent) {
        // No key is handled here; every call returns false.
        return false;
    }

    @Override
    protected void lazyLoad() {
        // isVisible comes from LazyFragment. Both flags must be true, so a call made while the
        // fragment is hidden, or before doBusiness, does nothing.
        if (!isVisible || !isPrepared) {
            return;
        }
        startConn();
    }

    /**
     * Lets go of the activity, the handler (which holds the views) and the progress dialog, so the
     * static fields keep nothing alive after the view is gone; doBusiness sets them again.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        cont = null;
        handler = null;
        sp = null;
    }
}
