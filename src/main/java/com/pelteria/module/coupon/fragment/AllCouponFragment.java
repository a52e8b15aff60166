/*
 * Shows the list of all coupons in a RecyclerView with pull-to-refresh, loading it as a POST
 * through CouponListConnection. doBusiness wires up the views, creates the handler that receives
 * the connection's result, installs the refresh listener and marks the fragment prepared. lazyLoad
 * starts a request only once the fragment is both prepared and visible, and each pull-down starts
 * another. Results 1 and 3 show the empty placeholder, while 2 replaces the list with server data.
 * handler, sp and cont are static so that the static startConn can reach them, which means they
 * hold whatever the most recent doBusiness call set.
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
import com.pelteria.module.coupon.adapter.CouponAdapter;
import com.pelteria.module.coupon.bean.CouponBean;
import com.pelteria.module.coupon.connect.CouponListConnection;
import com.pelteria.util.StartProgress;

import java.util.ArrayList;
import java.util.List;

import okhttp3.FormBody;

public class AllCouponFragment extends LazyFragment {
    public static  Handler handler;
    public static  StartProgress sp ;
    private Bundle bundle;
    public static  Context cont;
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
        // Built on the thread running doBusiness, so handleMessage runs there even though the
        // connection sends from its worker thread.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // Ends the pull-down animation on every outcome, whether the request came from a
                // pull or from lazyLoad.
                if(mRefresh!=null){
                    //刷新完成
                    mRefresh.finishRefreshing();
                }
                // Pairs with startProgress in startConn; every result code reaches this line, so
                // the indicator closes on errors too.
                sp.stopProgress();

                bundle = msg.getData();
                switch (msg.what) {
                    case 1:
                    case 3:
                        if (list!=null){
                            list.clear();
                            // The adapter is replaced rather than notified; a fresh adapter over
                            // the now empty list clears the old rows.
                            mCouponAdapter = new CouponAdapter(list,getActivity(),TAG);
                            recyclerView.setAdapter(mCouponAdapter);
                        }
                        zwsp.setVisibility(View.VISIBLE);
                        break;
                    case 2:
                        mCouponBean = new CouponBean();
                        mCouponBean = (CouponBean) msg.obj;
                        if (list != null) {
                            // Empties the list the previous adapter still holds before the field
                            // is pointed at the new data.
                            list.clear();
                        }
                        // getData may give null or an empty list; both lead to the placeholder and
                        // no adapter.
                        list = mCouponBean.getData();
                        if (list != null && list.size() > 0) {
                            zwsp.setVisibility(View.GONE);
                            mCouponAdapter = new CouponAdapter(list,getActivity(),TAG);
                            recyclerView.setAdapter(mCouponAdapter);
                        } else {
                            zwsp.setVisibility(View.VISIBLE);
                            recyclerView.setAdapter(null);
                        }

                        break;
                    default:
                        break;
                }
            }
        };
        refresh();
        isPrepared=true;
        lazyLoad();
    }



    public static void startConn() {
        sp.startProgress();
        String action = cont.getString(R.string.allcouponList);
        // Each call asks for pageNum "1" with pageSize "0", so every refresh reloads from the
        // first page rather than appending.
        FormBody body = new FormBody.Builder()
                .add("pageSize", "0")
                .add("pageNum", "1")
                .build();
        // "CouponActivity" only labels the connection's log output; body goes out as a POST
        // because the type is "post".
        CouponListConnection conn = new CouponListConnection(handler, body, null, "CouponActivity", action,"post");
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

    @Override
    public boolean $onKey(View view, int keyCode, KeyEvent keyEvent) {
        return false;
    }



    @Override
    protected void lazyLoad() {
        // The call from doBusiness loads only if isVisible is already true; otherwise nothing is
        // requested until lazyLoad runs again while the fragment is visible.
        if(!isVisible||isPrepared==false){
            return;
        }else {
            startConn();
        }
    }
}
