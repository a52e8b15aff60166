/*
 * Shows the signed-in member's coupons fetched with useStatus=0 in a pull-to-refresh list, with
 * placeholder text when there are none. doBusiness binds the views, creates a Handler and wires
 * the refresh header. Requests are then sent from lazyLoad, once the fragment is both prepared and
 * visible, or from a pull gesture. Each request starts a CouponListConnection with that handler,
 * and each reply comes back as a Message whose what code decides whether the list is rebuilt from
 * the returned CouponBean or emptied. After setup, only the handler changes list, mCouponAdapter
 * and the placeholder's visibility.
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

public class NoUsesFragment extends LazyFragment {
    private TextView zwsp;
    /**
     * Starts as an empty list so the clear calls in the handler have something to act on; case 2
     * replaces it with the response's data list, which may be null.
     */
    private List<CouponBean.CouponList> list = new ArrayList<CouponBean.CouponList>();
    private RecyclerView recyclerView;
    private TwinklingRefreshLayout mRefresh;
    private CouponAdapter mCouponAdapter;
    private Handler handler;
    private Context cont;
    private Bundle bundle;
    private StartProgress sp;
    private CouponBean mCouponBean;
    /**
     * Becomes true only near the end of doBusiness, after the handler and views exist; lazyLoad
     * checks it so no request goes out before then.
     */
    private boolean isPrepared;
    @Override
    public int initLayout() {
        return R.layout.fragment_order;
    }

    @Override
    public void doBusiness(Context mContext, View view) {
        sp=new StartProgress(mContext);
        cont = getActivity();
        recyclerView = (RecyclerView) view.findViewById(R.id.dingdanliebiao_rv);
        mRefresh = (TwinklingRefreshLayout) view.findViewById(R.id.refresh);
        zwsp = (TextView) view.findViewById(R.id.zwsp);
        zwsp.setCompoundDrawablesWithIntrinsicBounds(0, R.mipmap.no_order, 0, 0);
        zwsp.setText("暂无优惠券");
        LinearLayoutManager layoutManager = new LinearLayoutManager(mContext);
        recyclerView.setLayoutManager(layoutManager);
        // The no-argument Handler binds to the looper of the thread running doBusiness, so
        // handleMessage can update the views when the connection posts its result.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // Stopping the refresh header first, for every message code, keeps the spinner
                // from hanging whether or not data arrived.
                if (mRefresh!=null){
                    mRefresh.finishRefreshing();
                }
                bundle = msg.getData();
                // Codes 1 and 3 empty the list and show the placeholder, code 2 expects a
                // CouponBean in msg.obj, and any other code only ends the refresh.
                switch (msg.what) {
                    case 1:
                        if (list != null) {
                            list.clear();
                            mCouponAdapter = new CouponAdapter(list, getActivity(), TAG);
                            recyclerView.setAdapter(mCouponAdapter);
                        }
                        zwsp.setVisibility(View.VISIBLE);
                        break;
                    case 2:
                        mCouponBean = new CouponBean();
                        mCouponBean = (CouponBean) msg.obj;
                        if (list != null) {
                            list.clear();
                        }
                        list = mCouponBean.getData();
                        // Only a non-empty list gets a new adapter and hides the placeholder; a
                        // null or empty data list detaches the adapter so no old rows stay
                        // visible.
                        if ((list != null)&&(list.size()>0)) {
                            zwsp.setVisibility(View.GONE);
                            mCouponAdapter = new CouponAdapter(list,getActivity(),TAG);
                            recyclerView.setAdapter(mCouponAdapter);
                        }else {
                            zwsp.setVisibility(View.VISIBLE);
                            recyclerView.setAdapter(null);
                        }
                        break;
                    case 3:
                        if (list != null) {
                            list.clear();
                            mCouponAdapter = new CouponAdapter(list, getActivity(), TAG);
                            recyclerView.setAdapter(mCouponAdapter);
                        }
                        zwsp.setVisibility(View.VISIBLE);
                        break;
                    default:
                        break;
                }

            }
        };
        // The refresh listener must be wired and isPrepared set before lazyLoad runs, otherwise
        // lazyLoad's check fails and this first load is skipped.
        refresh();
        isPrepared=true;
        lazyLoad();
    }
    /**
     * Builds the query from useStatus=0 and General.userId and starts the connection; the result
     * arrives later through handler, not as a return value.
     */
    private void startConn() {
        String funUrl = cont.getString(R.string.getcouponlist);
        String parms = "useStatus=0&memberId=" + General.userId;
        CouponListConnection connection = new CouponListConnection(handler, null, parms, TAG, funUrl, "get");
        connection.start();
    }
    /**
     * Sets up the pull-down header only: load-more is turned off, onLoadMore does nothing, and
     * each pull calls startConn again.
     */
    private void refresh() {
        SinaRefreshView headerView = new SinaRefreshView(cont);
        mRefresh.setHeaderView(headerView);
        mRefresh.setEnableLoadmore(false);
        mRefresh.setPureScrollModeOn(false);
        mRefresh.setOnRefreshListener(new TwinklingRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh(final TwinklingRefreshLayout refreshLayout) {
                startConn();
            }

            @Override
            public void onLoadMore(final TwinklingRefreshLayout refreshLayout) {

            }

        });
    }
    @Override
    public boolean $onKey(View v, int keyCode, KeyEvent event) {
        return false;
    }
    @Override
    protected void lazyLoad() {
        if (isVisible&&isPrepared){
            startConn();
        }
    }
}
