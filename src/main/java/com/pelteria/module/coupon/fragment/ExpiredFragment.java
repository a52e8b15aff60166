/*
 * Shows expired coupons in a RecyclerView with pull-to-refresh, fetching them by GET through
 * CouponListConnection with useStatus=2 and the current General.userId. doBusiness sets up the
 * views, builds the handler that receives the connection's single result Message, installs the
 * refresh listener, sets isPrepared and calls lazyLoad. lazyLoad requests data only when the
 * fragment is visible. Unlike in AllCouponFragment, the handler, progress helper and context are
 * instance fields, so each instance loads and shows its own list. Result 2 fills the list, while 1
 * and 3 empty it and show the placeholder.
 */
package com.pelteria.module.coupon.fragment;

import android.content.Context;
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
import com.pelteria.module.coupon.adapter.CouponAdapter;
import com.pelteria.module.coupon.bean.CouponBean;
import com.pelteria.module.coupon.connect.CouponListConnection;
import com.pelteria.util.StartProgress;

import java.util.ArrayList;
import java.util.List;

public class ExpiredFragment extends LazyFragment {
    /**
     * Set only in doBusiness; both paths to startConn, the refresh listener and lazyLoad's
     * isPrepared check, run after that.
     */
    private Handler handler;
    private StartProgress sp;
    private Bundle bundle;
    private Context cont;
    private RecyclerView recyclerView;
    private List<CouponBean.CouponList> list = new ArrayList<>();
    private TwinklingRefreshLayout mRefresh;
    private CouponAdapter mCouponAdapter;
    private TextView zwsp;
    private CouponBean mCouponBean;
    private boolean isPrepared;

    @Override
    public int initLayout() {
        return R.layout.fragment_order;
    }

    @Override
    public void doBusiness(Context mContext, View view) {
        //初始化控件
        sp = new StartProgress(mContext);
        cont = getActivity();

        recyclerView = view.findViewById(R.id.dingdanliebiao_rv);
        mRefresh = view.findViewById(R.id.refresh);
        zwsp= view.findViewById(R.id.zwsp);
        zwsp.setCompoundDrawablesWithIntrinsicBounds(0, R.mipmap.no_order, 0, 0);
        zwsp.setText("暂无优惠券");
        LinearLayoutManager layoutManager = new LinearLayoutManager(mContext);
        recyclerView.setLayoutManager(layoutManager);
        // Bound to the Looper of the thread running doBusiness, so view updates from the worker's
        // reply happen there.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // Stops the refresh animation for every result, including errors.
                if(mRefresh!=null){
                    //刷新完成
                    mRefresh.finishRefreshing();
                }
                bundle = msg.getData();
                switch (msg.what) {
                    case 1:
                    case 3:
                        // Codes 1 and 3 reset to an empty list with a fresh adapter, so coupons
                        // from an earlier load disappear.
                        if (list!=null){
                            list.clear();
                            mCouponAdapter = new CouponAdapter(list,getActivity(),TAG);
                            recyclerView.setAdapter(mCouponAdapter);
                        }

                        zwsp.setVisibility(View.VISIBLE);
                        break;
                    case 2:
                        mCouponBean = new CouponBean();
                        mCouponBean = (CouponBean) msg.obj;
                        if (list != null) {
                            // Clears the list the old adapter holds before the field is reassigned
                            // to the new data.
                            list.clear();
                        }
                        list = mCouponBean.getData();
                        // For example, data with one coupon gives size 1 and hides the
                        // placeholder; data that is null or [] shows it and detaches the adapter.
                        if (list != null && list.size() > 0) {
                            zwsp.setVisibility(View.GONE);
                            mCouponAdapter = new CouponAdapter(list,getActivity(),TAG);
                            recyclerView.setAdapter(mCouponAdapter);
                        } else {
                            zwsp.setVisibility(View.VISIBLE);
                            recyclerView.setAdapter(null);
                        }

                        break;
                }
            }


        };
        refresh();
        isPrepared=true;
        lazyLoad();
    }


    private void startConn() {
        String action = cont.getString(R.string.getcouponlist);

        // memberId is read at request time, so each refresh uses the current General.userId; the
        // connection puts this string after "?" exactly as it is.
        String data = "useStatus=2&memberId=" + General.userId;

        // No form body is needed: type "get" sends the connection down its GET branch, with data
        // as the query.
        CouponListConnection conn = new CouponListConnection(handler, null, data, TAG, action,"get");
        conn.start();
    }

    private void refresh() {
        SinaRefreshView headerView = new SinaRefreshView(cont);
        mRefresh.setHeaderView(headerView);
        mRefresh.setEnableLoadmore(false);//是否启用加载更多
        mRefresh.setPureScrollModeOn(false);
        //设置下拉刷新和上拉加载更多的监听
        mRefresh.setOnRefreshListener(new TwinklingRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh(TwinklingRefreshLayout refreshLayout) {
                startConn();
            }

            //上拉加载更多类似于Android的ListView的滑动滑到最下面的时候
            @Override
            public void onLoadMore(TwinklingRefreshLayout refreshLayout) {
            }
        });
    }

    /**
     * Returns false for every key event.
     */
    @Override
    public boolean $onKey(View view, int keyCode, KeyEvent keyEvent) {
        return false;
    }



    @Override
    protected void lazyLoad() {
        // The first call from doBusiness loads only if isVisible is already true; otherwise
        // nothing is requested until lazyLoad runs again while visible.
        if(!isVisible||isPrepared==false){
            return;
        }else {
            startConn();
        }
    }
}
