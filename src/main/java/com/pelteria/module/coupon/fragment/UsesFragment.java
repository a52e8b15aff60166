/*
 * Lists the signed-in member's coupons fetched with useStatus=1 in a pull-to-refresh RecyclerView,
 * with placeholder text when the list is empty. Setup happens in doBusiness, which binds views,
 * creates the reply Handler and configures the refresh header. Loading starts either from
 * lazyLoad, once the fragment is both visible and prepared, or from a pull gesture. Both paths
 * call startConn, which starts a CouponListConnection that posts its outcome back to the handler.
 * The handler alone then rebuilds or clears the shared list and adapter according to msg.what.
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

public class UsesFragment extends LazyFragment {
    private TextView zwsp;
    /**
     * Initially empty so the clear calls have a list to act on; code 2 swaps in the list returned
     * by the response, which can be null.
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
     * Set only after the handler and views are ready, so lazyLoad cannot start a request that
     * would post to a null handler.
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
        // Bound to the looper of the thread that runs doBusiness, which lets handleMessage change
        // views when the connection reports back.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // The refresh animation is finished for every code, so a failed or empty reply
                // never leaves the header spinning.
                if (mRefresh != null) {
                    mRefresh.finishRefreshing();
                }
                bundle = msg.getData();
                // Codes 1 and 3 clear the list and show the placeholder, code 2 reads a CouponBean
                // from msg.obj, and other codes leave the list untouched.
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
                        // A list with at least one entry gets a fresh adapter and hides the
                        // placeholder; null or zero entries remove the adapter and show the
                        // placeholder.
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
        // Wiring the listener and setting isPrepared before lazyLoad lets the first load pass
        // lazyLoad's check when the tab is already visible.
        refresh();
        isPrepared=true;
        lazyLoad();
    }

    /**
     * Differs from the sibling list only in useStatus=1; the response is delivered asynchronously
     * to handler.
     */
    private void startConn() {
        String funUrl = cont.getString(R.string.getcouponlist);
        String parms = "useStatus=1&memberId=" + General.userId;
        CouponListConnection connection = new CouponListConnection(handler, null, parms, TAG, funUrl, "get");
        connection.start();
    }

    /**
     * Uses a SinaRefreshView header with load-more disabled, so only pull-down triggers startConn
     * and onLoadMore stays empty.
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
