/*
 * Lists the products under one parent id in a pull-to-refresh list and pages through them.
 * initParms takes the title text and the parent id from the intent, and doBusiness builds the
 * views, attaches the header and footer listeners and asks for page one. Every request sends the
 * shared index as pageNum. widgetHandle then builds a MasonryAdapter over list for a page-one
 * reply and appends later pages to that same list.
 */
package com.pelteria.module.product;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;
import com.lcodecore.tkrefreshlayout.header.SinaRefreshView;
import com.pelteria.R;
import com.pelteria.base.BaseActivity;
import com.pelteria.general.AppEvent;
import com.pelteria.general.General;
import com.pelteria.mian.home.adapter.MasonryAdapter;
import com.pelteria.mian.home.bean.Home_Recommend;
import com.pelteria.mian.home.connect.HomeConnection;
import com.pelteria.util.StartProgress;
import com.pelteria.util.ToastUtils;

import java.util.ArrayList;
import java.util.List;

public class ProductListActivity extends BaseActivity {
    ImageView back;
    TextView title;
    StartProgress sp;

    private TwinklingRefreshLayout mRefresh;
    RecyclerView mRecyclerView;
    Bundle bundle;
    private TextView noinfo;
    /**
     * Screen width in pixels, set in doBusiness before the first request and handed to every
     * MasonryAdapter built here.
     */
    private int width;

    private MasonryAdapter adapter;

    /**
     * Page number sent as pageNum: starts at 1, raised by load-more, reset to 1 by refresh and
     * lowered when a later page fails; widgetHandle uses index == 1 to tell a replacing page from
     * an appended one.
     */
    int index = 1;
    private String lb, id;

    /**
     * After a page-one reply this is the very list given to the adapter, so load-more appends to
     * it in place.
     */
    private List<Home_Recommend.Recommend_M> list = new ArrayList<>();
    private List<Home_Recommend.Recommend_M> morelist = new ArrayList<>();
    private Home_Recommend mRecommendBean = new Home_Recommend();

    /**
     * True until the first successful reply; only that first page turns noinfo on when it comes
     * back empty.
     */
    private boolean isfirst = true;

    @Override
    public int initLayout() {
        return R.layout.activity_product_list;
    }

    /**
     * Reply codes: 2 is success with a Home_Recommend in obj, 1 shows the "msg" text, and anything
     * else shows it and hides noinfo. The header, the load-more footer and the progress are
     * stopped for every code, so none stays spinning after a failure, and a failed load-more
     * gives its page back so the next pull asks for it again.
     */
    @Override
    public void widgetHandle(Message msg) {
        if (mRefresh != null) {
            mRefresh.finishRefreshing();
            mRefresh.finishLoadmore();
        }
        sp.stopProgress();
        bundle = new Bundle();
        bundle = msg.getData();
        String info = bundle.getString("msg");
        // Example: load-more raises index from 2 to 3; if that reply fails, index drops back to 2
        // and the next pull asks for page 3 again, while a failed page one keeps index at 1.
        if (msg.what != 2 && index > 1) {
            index--;
        }
        if (msg.what == 2) {//成功的回调
            //获取返回结果
            mRecommendBean = (Home_Recommend) msg.obj;
            // isfirst 用来标识第一次进页面
            if (isfirst) {
                // A null data field counts as an empty page, so the size check falls through to
                // noinfo.
                list = mRecommendBean.getData() != null ? mRecommendBean.getData() : new ArrayList<Home_Recommend.Recommend_M>();
                if (list != null && list.size() > 0) {
                    adapter = new MasonryAdapter(list, cont, width);
                    mRecyclerView.setAdapter(adapter);
                } else {
                    noinfo.setVisibility(View.VISIBLE);
                }
                isfirst = false;
            } else {
                if (index == 1) {
                    // Empties the old list object, which the previous adapter still holds, before
                    // the new page takes its place.
                    list.clear();
                    list = mRecommendBean.getData() != null ? mRecommendBean.getData() : new ArrayList<Home_Recommend.Recommend_M>();
                    if (list != null && list.size() > 0) {
                        adapter = new MasonryAdapter(list, cont, width);
                        mRecyclerView.setAdapter(adapter);
                    }
                } else {
                    morelist.clear();
                    morelist = mRecommendBean.getData() != null ? mRecommendBean.getData() : new ArrayList<Home_Recommend.Recommend_M>();
                    if (morelist.size() > 0) {
                        // list is the object last handed to MasonryAdapter, so appending to it and
                        // notifying redraws the grown list. After an empty first page there is no
                        // adapter yet, so one is made for the list.
                        list.addAll(morelist);
                        if (adapter == null) {
                            adapter = new MasonryAdapter(list, cont, width);
                            mRecyclerView.setAdapter(adapter);
                            noinfo.setVisibility(View.GONE);
                        }
                        adapter.notifyDataSetChanged();
                    } else {
                        ToastUtils.showShort(cont, "暂无更多商品！");
                    }
                }

            }
        } else if (msg.what == 1) {
            ToastUtils.showShort(cont, info);
        } else {
            // 其它失败的回调
            ToastUtils.showShort(cont, info);
            noinfo.setVisibility(View.GONE);
        }
    }

    @Override
    public void initParms(Bundle parms) {
        // lb becomes the title text and id the parentId sent with every page request.
        lb = getIntent().getStringExtra("lb");
        id = getIntent().getStringExtra("id");
    }

    @Override
    public void initQtData() {

    }

    @Override
    public void doBusiness(Context mContext) {
        sp = new StartProgress(mContext);
        back = (ImageView) findViewById(R.id.back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        noinfo = (TextView) findViewById(R.id.noinfo);
        title = (TextView) findViewById(R.id.title);

        title.setText(lb);
        mRefresh = (TwinklingRefreshLayout) findViewById(R.id.refresh);
        mRecyclerView = (RecyclerView) findViewById(R.id.recycler_you_hui_quan);

        // LinearLayoutManager lays the items out in a single vertical column.
        mRecyclerView.setLayoutManager(new LinearLayoutManager(cont));

        DisplayMetrics dm = getResources().getDisplayMetrics();
        width = dm.widthPixels;
        refresh();
        starConn();
    }

    private void starConn() {
        sp.startProgress();
        String url = cont.getString(R.string.homeProductlist);
        // Plain query string, e.g. page 2 of parent 7 gives pageSize=N&pageNum=2&parentId=7 with N
        // from General.pageSize; a null id is concatenated as the text null.
        String data = "pageSize=" + General.pageSize +
                "&pageNum=" + index +
                "&parentId=" + id;

        // The progress started above is stopped in widgetHandle whatever the reply code.
        HomeConnection connection = new HomeConnection(handler, data, TAG, url);
        connection.start();
    }

    private void refresh() {
        SinaRefreshView headerView = new SinaRefreshView(cont);
        mRefresh.setHeaderView(headerView);
        mRefresh.setEnableLoadmore(true);
        mRefresh.setPureScrollModeOn(false);
        mRefresh.setOnRefreshListener(new TwinklingRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh(final TwinklingRefreshLayout refreshLayout) {
                // Clears the shown items and notifies before the request, so stale rows vanish
                // while page one loads, and resets index so the reply takes the replacing path.
                list.clear();
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
                mRecyclerView.removeAllViews();
                index = 1;
                starConn();
            }

            @Override
            public void onLoadMore(final TwinklingRefreshLayout refreshLayout) {
                // index is raised first because starConn reads it into pageNum.
                index++;
                starConn();
            }
        });
    }

    @Override
    public boolean widgetOnKey(int keyCode, KeyEvent event) {
        // Back finishes the activity; every key returns false.
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                finish();
                break;
        }
        return false;
    }

    @Override
    public void _onEventMainThread(AppEvent event) {

    }

}
