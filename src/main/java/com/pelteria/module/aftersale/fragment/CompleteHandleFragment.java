/*
 * Shows the after-sale requests fetched with status "1" in a pull-to-refresh list. doBusiness
 * binds the views, builds handler to receive AfterSaleConnection results and wires the refresh
 * header. It then marks the fragment prepared and calls lazyLoad. Each load, from lazyLoad or a
 * pull, starts a new connection thread. handler gets what 2 with an AfterSaleBean, or what 1 or 3
 * on failure, and rebuilds the adapter from it. Tapping a row opens SaleSpeedActivity with that
 * row.
 */
package com.pelteria.module.aftersale.fragment;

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
import com.pelteria.module.aftersale.SaleSpeedActivity;
import com.pelteria.module.aftersale.adapter.AfterSaleAdapter;
import com.pelteria.module.aftersale.bean.AfterSaleBean;
import com.pelteria.module.aftersale.bean.AfterSaleUp;
import com.pelteria.module.aftersale.connect.AfterSaleConnection;
import com.pelteria.util.StartProgress;

import java.util.ArrayList;
import java.util.List;

import okhttp3.FormBody;

/**
 * 已处理
 */
public class CompleteHandleFragment extends LazyFragment {
    private RecyclerView recyclerView;
    private TwinklingRefreshLayout mRefresh;
    private TextView zwsp;
    private Context cont;
    private Handler handler;
    private Bundle bundle;
    private boolean isPrepared;
    private StartProgress sp;
    private List<AfterSaleUp> list = new ArrayList<>();
    private AfterSaleAdapter mAfterSaleAdapter;
    private AfterSaleBean mSaleBean;

    @Override
    public int initLayout() {
        return R.layout.fragment_order;
    }

    @Override
    public void doBusiness(Context mContext, View view) {
        sp = new StartProgress(mContext);
        cont = getActivity();
        recyclerView = view.findViewById(R.id.dingdanliebiao_rv);
        mRefresh = view.findViewById(R.id.refresh);
        zwsp = view.findViewById(R.id.zwsp);
        zwsp.setText("暂无数据");
        LinearLayoutManager layoutManager = new LinearLayoutManager(mContext);
        recyclerView.setLayoutManager(layoutManager);
        // Bound to the looper of the thread running doBusiness, so the view updates below run
        // there rather than on the connection thread.
        handler = new Handler() {
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // Stops the pull animation and the progress started by startConn for every
                // outcome, before branching on what.
                if (mRefresh != null) {
                    mRefresh.finishRefreshing();
                }
                sp.stopProgress();
                bundle = msg.getData();
                switch (msg.what) {
                    // On failure or a parse error the list is emptied and an adapter over the
                    // empty list replaces the old one, so stale rows go and the empty text shows.
                    case 1:
                    case 3:
                        if (list != null) {
                            list.clear();
                            mAfterSaleAdapter = new AfterSaleAdapter(list, getActivity(), TAG);
                            recyclerView.setAdapter(mAfterSaleAdapter);
                        }
                        zwsp.setVisibility(View.VISIBLE);
                        break;
                    case 2:
                        mSaleBean = new AfterSaleBean();
                        // The cast matches startConn passing type "body", for which the connection
                        // puts an AfterSaleBean in obj.
                        mSaleBean = (AfterSaleBean) msg.obj;
                        if (list != null) {
                            // Empties the previous list, which the current adapter still holds,
                            // before list is pointed at the new data.
                            list.clear();
                        }
                        list = mSaleBean.getData();
                        // A null or empty data list hides the RecyclerView and shows only the
                        // empty text.
                        if (list != null && list.size() > 0) {
                            zwsp.setVisibility(View.GONE);
                            recyclerView.setVisibility(View.VISIBLE);
                            mAfterSaleAdapter = new AfterSaleAdapter(list, getActivity(), TAG);
                            recyclerView.setAdapter(mAfterSaleAdapter);
                            mAfterSaleAdapter.setOnItemClickListener(new AfterSaleAdapter.MyItemClickListener() {
                                @Override
                                public void onItemClick(View view, int position) {
                                    Intent intent = new Intent(cont, SaleSpeedActivity.class);
                                    Bundle bundle = new Bundle();
                                    // The element is passed under "saleM" as Serializable.
                                    bundle.putSerializable("saleM", list.get(position));
                                    intent.putExtras(bundle);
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
        // refresh reads cont, assigned above. isPrepared is set only after handler exists, so
        // lazyLoad cannot start a request with no handler to answer it.
        refresh();
        isPrepared = true;
        lazyLoad();
    }


    /**
     * Each call starts a new connection thread. Null json with type "body" makes it post this form
     * and reply with an AfterSaleBean.
     */
    private void startConn() {
        sp.startProgress();
        String action = cont.getString(R.string.getapplyList);
        FormBody body = new FormBody.Builder()
                .add("memberId", General.userId)
                .add("status", "1")
                .build();
        AfterSaleConnection connection = new AfterSaleConnection(handler, null, body, TAG, action, "body");
        connection.start();
    }

    private void refresh() {
        SinaRefreshView headerView = new SinaRefreshView(cont);
        mRefresh.setHeaderView(headerView);
        // Load-more is off, so onLoadMore below stays empty and only a pull-down calls startConn.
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
        // Always returns false; this fragment does no key handling of its own.
        return false;
    }

    @Override
    protected void lazyLoad() {
        // Loads only when the fragment is both visible and prepared. The first request therefore
        // happens from doBusiness or from a later lazyLoad call.
        if (!isVisible || !isPrepared) {
            return;
        }
        startConn();
    }

}
