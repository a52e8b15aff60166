/*
 * Lists the member's orders requested with status=3 in a pull-to-refresh RecyclerView, and shows
 * an empty-state image and text when the reply has none. doBusiness finds the views, creates the
 * Handler that receives replies, registers the pull listener, marks the page prepared, and calls
 * lazyLoad, which sends a request only if the page is also visible. startConn passes the fixed
 * query and the handler to OrderConnection; handleMessage then rebuilds the adapter or shows the
 * empty view. The static sp, cont and handler are shared by all instances and by the static
 * startConn; each doBusiness overwrites them and onDestroyView clears them.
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
import com.pelteria.util.Logger;
import com.pelteria.util.StartProgress;

import java.util.ArrayList;
import java.util.List;

public class CompleteFragment extends LazyFragment {

    public RecyclerView recyclerView;
    private TextView zwsp;
    /**
     * Static so the static startConn can use it; startConn also uses it as the test for whether a
     * live view exists.
     */
    public static StartProgress sp;
    public static Context cont;
    public static Handler handler;
    private Bundle bundle;
    public AllOrderAdapter mAllOrderAdapter;
    private OrderBean mOrderBean;
    /**
     * Replaced by each reply's list, so it can become null when a reply has no data.
     */
    private List<OrderList> list = new ArrayList<>();
    private TwinklingRefreshLayout mRefresh;
    /**
     * Set to true only after the handler and refresh listener exist; lazyLoad checks it before
     * requesting.
     */
    private boolean isPrepared;  //页面初始化完毕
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
        // Shows the no-order image above the empty-state text.
        zwsp.setCompoundDrawablesWithIntrinsicBounds(0, R.mipmap.no_order, 0, 0);
        LinearLayoutManager layoutManager = new LinearLayoutManager(mContext);
        recyclerView.setLayoutManager(layoutManager);
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                // Each reply stops the refresh animation and the progress dialog first, even for
                // unknown what codes.
                super.handleMessage(msg);
                if(mRefresh != null)
                    mRefresh.finishRefreshing();
                sp.stopProgress();
                bundle = msg.getData();
                switch (msg.what) {
                    case 2: // order list received
                        mOrderBean = new OrderBean();
                        mOrderBean = (OrderBean) msg.obj;
                        // Clears the old list in place before the field is repointed; the previous
                        // adapter shares that object and so loses its rows.
                        if(list != null)
                            list.clear();
                        list = mOrderBean.getData();
                        // A null or empty list falls to the else branch, which hides the
                        // RecyclerView and shows the empty view.
                        if (list != null && list.size() > 0) {
                            zwsp.setVisibility(View.GONE);
                            recyclerView.setVisibility(View.VISIBLE);
                            // A new adapter is built for each reply; the 4 and TAG pass straight
                            // to AllOrderAdapter, which is the same adapter the other order tabs
                            // use with their own values.
                            mAllOrderAdapter = new AllOrderAdapter(list,getActivity(),4, TAG);
                            recyclerView.setAdapter(mAllOrderAdapter);
                            mAllOrderAdapter.setOnItemClickListener(new AllOrderAdapter.MyItemClickListener() {

                                @Override
                                public void onItemClick(View view, int position) {
                                    Intent intent = new Intent(getActivity(), OrderDetailActivity.class);
                                    // Looks up the list field when the row is tapped; the field
                                    // and the adapter come from the same reply, so position
                                    // matches the tapped row.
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
                    case 1: // no orders: clear the list and show the empty view
                        // When list is null, the old adapter stays attached and only the empty
                        // view is shown.
                        if(list != null){
                            list.clear();
                            mAllOrderAdapter = new AllOrderAdapter(list,getActivity(),4, TAG);
                            recyclerView.setAdapter(mAllOrderAdapter);
                        }
                        zwsp.setVisibility(View.VISIBLE);
                        break;
                    default:
                        // Any what code other than 1 or 2 only logs; the rows from the previous
                        // reply stay on screen.
                        Logger.d(TAG,"CompleteFragment  error");
                        break;
                }
            }
        };
        // Builds the header from cont, so it must follow the cont assignment, and it must precede
        // lazyLoad so a pull can already reload.
        refresh();
        // Set before lazyLoad so this first call can load at once if the page is visible.
        isPrepared = true;
        lazyLoad();
    }


    /**
     * 连接请求
     */
    public static void startConn() {
        // Nothing to reload once onDestroyView has let the fields go.
        if (sp == null)
            return;
        sp.startProgress();
        String url = cont.getString(R.string.orderlist);
        // Fixed paging values plus status=3 and the member id; with userId 42 the body reads
        // pageSize=0&pageNum=1&status=3&memberId=42.
        String data = "pageSize="
                + "0" + "&pageNum="
                + "1" + "&status=3&memberId="
                + General.userId;

        // sp, cont and handler are static, set in doBusiness and cleared in onDestroyView.
        OrderConnection conn = new OrderConnection(handler, data, "CompleteFragment", url, "list");
        conn.start();
    }

    private void refresh() {
        SinaRefreshView headerView = new SinaRefreshView(cont);
        mRefresh.setHeaderView(headerView);
        // Only pull-down refresh is used, and onLoadMore stays empty.
        mRefresh.setEnableLoadmore(false);
        mRefresh.setPureScrollModeOn(false);
        mRefresh.setOnRefreshListener(new TwinklingRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh(TwinklingRefreshLayout refreshLayout) {
                // A pull reruns the same query as the first load.
                startConn();
            }

            @Override
            public void onLoadMore(TwinklingRefreshLayout refreshLayout) {
            }
        });
    }


    @Override
    protected void lazyLoad() {
        // isVisible comes from LazyFragment; a page prepared while hidden requests nothing until
        // lazyLoad runs again while visible.
        if (!isPrepared || !isVisible)
            return;
        else{
            startConn();
        }
    }

    @Override
    public boolean $onKey(View v, int keyCode, KeyEvent event) {
        // Returns false for every key.
        return false;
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
