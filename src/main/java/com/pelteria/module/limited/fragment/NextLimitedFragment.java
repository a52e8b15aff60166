/*
 * Shows the upcoming ("预告") limited-time goods in a pull-to-refresh RecyclerView. doBusiness binds
 * the views, builds a Handler and the refresh header, marks the fragment prepared and calls
 * lazyLoad. Both lazyLoad and each pull-down call startListConn, which shows a spinner and starts
 * a LimitedConnection that replies to that Handler. The Handler stops the spinner and the refresh
 * animation, then shows either the returned list or the empty-state text, replacing list and
 * mLimitedAdapter as it goes.
 */
package com.pelteria.module.limited.fragment;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;
import com.lcodecore.tkrefreshlayout.header.SinaRefreshView;
import com.pelteria.R;
import com.pelteria.base.LazyFragment;
import com.pelteria.module.limited.adapter.LimitedAdapter;
import com.pelteria.module.limited.bean.LimitedBean;
import com.pelteria.module.limited.connect.LimitedConnection;
import com.pelteria.util.StartProgress;

import java.util.ArrayList;
import java.util.List;

import okhttp3.FormBody;

/**
 * 限时购->预告
 */

public class NextLimitedFragment extends LazyFragment {

    private Bundle bundle;
    private Handler handler;
    private RecyclerView recyclerView;
    /**
     * Starts empty but is reassigned to msg.obj on a what-2 reply, so it can become null.
     */
    private List<LimitedBean.Limited_M> list = new ArrayList<>();
    private LimitedAdapter mLimitedAdapter;
    /**
     * Screen width in pixels, read once in doBusiness and given to every LimitedAdapter built
     * here.
     */
    private int width;
    private StartProgress sp;
    private Context cont;
    /**
     * Set only after the Handler and refresh header exist, so lazyLoad cannot start a request
     * before there is a reply target.
     */
    private boolean isPrepared;
    /**
     * Empty-state label: shown after a what 1 or 3 reply or an empty list, hidden when a non-empty
     * list arrives.
     */
    private TextView zwsp;
    private TwinklingRefreshLayout mRefresh;

    @Override
    public boolean $onKey(View v, int keyCode, KeyEvent event) {
        // Returning false leaves every key event to default handling.
        return false;
    }

    @Override
    public int initLayout() {
        return R.layout.fragment_order;
    }

    @Override
    public void doBusiness(final Context mContext, View view) {
        sp = new StartProgress(mContext);
        // cont must be set here because refresh() and startListConn() both read it.
        cont = getActivity();
        recyclerView = (RecyclerView) view.findViewById(R.id.dingdanliebiao_rv);
        mRefresh = view.findViewById(R.id.refresh);
        zwsp = (TextView) view.findViewById(R.id.zwsp);
        zwsp.setText("暂无限时商品");
        LinearLayoutManager layoutManager = new LinearLayoutManager(mContext);
        recyclerView.setLayoutManager(layoutManager);
        DisplayMetrics dm = getResources().getDisplayMetrics();
        width = dm.widthPixels;
        // Each LimitedConnection reply lands here and ends the refresh animation and spinner
        // before msg.what is checked, so both stop whether the request succeeds or fails.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                if (mRefresh != null) {
                    mRefresh.finishRefreshing();
                }
                sp.stopProgress();
                bundle = msg.getData();
                switch (msg.what) {
                    // Codes 1 and 3 empty the list and attach a fresh adapter over it, so stale
                    // rows disappear and the empty label shows.
                    case 1:
                    case 3:
                        if (list != null) {
                            list.clear();
                            mLimitedAdapter = new LimitedAdapter(list, getActivity(), width, "0");
                            recyclerView.setAdapter(mLimitedAdapter);
                        }
                        zwsp.setVisibility(View.VISIBLE);
                        break;
                    case 2:
                        if (list != null)
                            list.clear();
                        // Unchecked cast of the reply object; a null or zero-size result goes to
                        // the else branch below.
                        list = (List<LimitedBean.Limited_M>) msg.obj;
                        if (list != null && list.size() > 0) {
                            zwsp.setVisibility(View.GONE);
                            mLimitedAdapter = new LimitedAdapter(list, getActivity(), width, "0");
                            recyclerView.setAdapter(mLimitedAdapter);
                        } else {
                            // The shown adapter holds the list cleared above.
                            if (mLimitedAdapter != null)
                                mLimitedAdapter.notifyDataSetChanged();
                            zwsp.setVisibility(View.VISIBLE);
                        }
                        break;

                    default:
                        break;
                }
            }
        };
        refresh();
        // Set just before lazyLoad so this call passes the prepared half of its guard.
        isPrepared = true;
        lazyLoad();
    }

    private void startListConn() {
        sp.startProgress();
        String url = cont.getString(R.string.getLimitedList);
        // Posts the form field type=0 to the URL in the getLimitedList string resource; the
        // Handler passes the same "0" to LimitedAdapter.
        FormBody body = new FormBody.Builder()
                .add("type", "0")
                .build();
        LimitedConnection limitedConnection = new LimitedConnection(handler, body, null, TAG, url, "list");
        limitedConnection.start();
    }

    private void refresh() {
        //创建Header对象
        SinaRefreshView headerView = new SinaRefreshView(cont);
        //设置头部样式
        mRefresh.setHeaderView(headerView);
        //关闭加载监听
        mRefresh.setEnableLoadmore(false);
        //关闭纯滚动模式
        mRefresh.setPureScrollModeOn(false);
        //设置监听
        mRefresh.setOnRefreshListener(new TwinklingRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh(TwinklingRefreshLayout refreshLayout) {
                startListConn();
            }

            @Override
            public void onLoadMore(TwinklingRefreshLayout refreshLayout) {

            }
        });
    }

    @Override
    protected void lazyLoad() {
        // Both the inherited isVisible flag and isPrepared must be true; until doBusiness sets
        // isPrepared, no request can run without a Handler and bound views.
        if (!isVisible || !isPrepared) {
            return;
        }
        startListConn();
    }
}
