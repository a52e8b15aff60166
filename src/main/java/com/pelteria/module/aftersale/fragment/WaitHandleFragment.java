/*
 * Shows the after-sale requests fetched with status "0" in a pull-to-refresh list. Context,
 * handler and progress are held in static fields so that startConn can be static. doBusiness fills
 * those fields, builds handler for AfterSaleConnection replies, installs the refresh header, and
 * then sets isPrepared and calls lazyLoad. what 2 rebuilds the list from the AfterSaleBean, and
 * what 1 or 3 empties it. Tapping a row opens SaleSpeedActivity.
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
 * 待处理
 */
public class WaitHandleFragment extends LazyFragment {
    private RecyclerView recyclerView;
    private TwinklingRefreshLayout mRefresh;
    private TextView zwsp;
    /**
     * Static, so each instance's doBusiness overwrites cont, handler and sp. startConn needs
     * doBusiness to have run at least once, or sp and cont are null.
     */
    public static Context cont;
    public static Handler handler;
    private Bundle bundle;
    private boolean isPrepared;
    public static StartProgress sp;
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
        // Bound to the looper of the thread running doBusiness, so the list updates below run
        // there, not on the connection thread.
        handler = new Handler() {
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // Every reply stops the pull animation and the progress started by startConn,
                // whatever its what.
                if (mRefresh != null) {
                    mRefresh.finishRefreshing();
                }
                sp.stopProgress();
                bundle = msg.getData();
                switch (msg.what) {
                    // what 1 and 3 empty the list and swap in an adapter over it, so old rows
                    // vanish and the empty text shows.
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
                        // The cast matches type "body" in startConn, for which the connection puts
                        // an AfterSaleBean in obj.
                        mSaleBean = (AfterSaleBean) msg.obj;
                        if (list != null) {
                            // Clearing before reassignment empties the list the old adapter still
                            // holds.
                            list.clear();
                        }
                        list = mSaleBean.getData();
                        // Null or empty data hides the RecyclerView and leaves only the empty text
                        // visible.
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
                                    // Passed under "saleM" as Serializable.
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
        // lazyLoad never starts a request without a handler.
        refresh();
        isPrepared = true;
        lazyLoad();

    }


    /**
     * Static and callable without an instance, it uses the statics set by the latest doBusiness.
     * Each call starts a new connection thread posting the form; the tag argument only labels log
     * lines.
     */
    public static void startConn() {
        sp.startProgress();
        String action = cont.getString(R.string.getapplyList);
        FormBody body = new FormBody.Builder()
                .add("memberId", General.userId)
                .add("status", "0")
                .build();
        AfterSaleConnection connection = new AfterSaleConnection(handler, null, body, "ApplyListActivity", action, "body");
        connection.start();
    }

    private void refresh() {
        SinaRefreshView headerView = new SinaRefreshView(cont);
        mRefresh.setHeaderView(headerView);
        // With load-more off, onLoadMore stays empty and only a pull-down triggers startConn.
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
        // Always returns false; no key handling is done here.
        return false;
    }

    @Override
    protected void lazyLoad() {
        // Requests only once the fragment is visible and doBusiness has set isPrepared.
        if (!isVisible || !isPrepared) {
            return;
        }
        startConn();
    }
}
