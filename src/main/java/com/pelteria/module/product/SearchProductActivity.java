/*
 * Searches products by keyword and, when General.userId is set, shows and edits search history
 * next to a list of hot keywords. A search from the box or from a history or hot chip resets to
 * page one, requests products and posts the keyword to history. Replies are split over three
 * handlers: the inherited one feeds widgetHandle with product pages, creathandler takes history
 * additions, and mhandler takes history loads and deletions, where a delete reply triggers a
 * reload and a code-4 reply rebuilds both chip lists. The hot list's visibility is toggled by its
 * icon and stored under the key isHotShow.
 */
package com.pelteria.module.product;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
import com.pelteria.module.product.adapter.SearchAdapter;
import com.pelteria.module.product.bean.search.SearchM;
import com.pelteria.module.product.connection.SearchConnection;
import com.pelteria.util.Logger;
import com.pelteria.util.StartProgress;
import com.pelteria.util.ToastUtils;
import com.pelteria.util.ToolUtil;
import com.pelteria.util.Validate;
import com.pelteria.util.dialog.AlertDialog;
import com.pelteria.view.FlowLayoutManager;

import java.util.ArrayList;
import java.util.List;

import okhttp3.FormBody;

public class SearchProductActivity extends BaseActivity {
    ImageView back;
    TextView title;
    private TextView tvSearch; //搜索
    private EditText tvKeyword; //搜索关键字

    StartProgress sp;
    private LinearLayout ll_history, ll_search;
    private ImageView im_search_delete, im_search_hot;
    private SearchAdapter searchAdapter;

    /**
     * Both handlers are created in doBusiness, so no connection that passes them may start before
     * that.
     */
    private Handler creathandler, mhandler;
    private TwinklingRefreshLayout mRefresh;
    RecyclerView mRecyclerView;
    Bundle bundle;
    private Bundle mBundle;
    private TextView noinfo;
    /**
     * Copied from the box only when a search starts; load-more pages and the history post keep
     * using it even if the box is edited later.
     */
    private String keyword;
    private int width;
    /**
     * Whether the hot keyword list is shown; read from and written back to the stored isHotShow
     * flag.
     */
    private boolean isHotShow = true;

    private MasonryAdapter adapter;

    int index = 1;
    private List<Home_Recommend.Recommend_M> list = new ArrayList<>();
    private List<Home_Recommend.Recommend_M> morelist = new ArrayList<>();
    private Home_Recommend mRecommendBean = new Home_Recommend();

    private SearchM searchM;
    /**
     * Replaced on every code-4 reply; the chip listeners read these fields at click time, so
     * positions match the latest lists.
     */
    private List<SearchM.keywordM> keywordList = new ArrayList<>();
    private List<SearchM.keywordM> hotList = new ArrayList<>();
    private RecyclerView historyRecyclerView;
    private RecyclerView hotRecyclerView;

    /**
     * True until the first successful product reply, which is handled on its own path.
     */
    private boolean isfirst = true;

    @Override
    public int initLayout() {
        return R.layout.activity_search_product;
    }

    /**
     * Product replies follow the same codes as the category list: 2 carries a Home_Recommend, 1
     * and others show the msg text. A success also hides ll_search so the results take the place
     * of the history and hot panel, and an empty page one shows noinfo both on the first reply and
     * on later searches.
     */
    @Override
    public void widgetHandle(Message msg) {
        // Header and footer are both stopped for every code so neither keeps spinning.
        if (mRefresh != null) {
            mRefresh.finishRefreshing();
            mRefresh.finishLoadmore();
        }
        sp.stopProgress();
        bundle = new Bundle();
        bundle = msg.getData();
        String info = bundle.getString("msg");
        // A failed load-more gives its page back, so the next pull asks for it again.
        if (msg.what != 2 && index > 1) {
            index--;
        }
        if (msg.what == 2) {//成功的回调
            //获取返回结果
            ll_search.setVisibility(View.GONE);
            mRecommendBean = (Home_Recommend) msg.obj;
            if (isfirst) {
                // A null data field counts as an empty page.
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
                    // Empties the list object the old adapter still holds before the fresh page
                    // replaces it.
                    list.clear();
                    list = mRecommendBean.getData() != null ? mRecommendBean.getData() : new ArrayList<Home_Recommend.Recommend_M>();
                    if (list != null && list.size() > 0) {
                        adapter = new MasonryAdapter(list, cont, width);
                        mRecyclerView.setAdapter(adapter);
                    } else {
                        noinfo.setVisibility(View.VISIBLE);
                    }
                } else {
                    morelist.clear();
                    morelist = mRecommendBean.getData() != null ? mRecommendBean.getData() : new ArrayList<Home_Recommend.Recommend_M>();
                    if (morelist.size() > 0) {
                        // list is the object given to the current adapter, so appending and
                        // notifying shows the longer list.
                        list.addAll(morelist);
                        // After an empty first page there is no adapter yet, so one is made.
                        if (adapter == null) {
                            adapter = new MasonryAdapter(list, cont, width);
                            mRecyclerView.setAdapter(adapter);
                            noinfo.setVisibility(View.GONE);
                        }
                        adapter.notifyDataSetChanged();
                    } else {
                        ToastUtils.showShort(cont, "暂无更多商品");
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

    }

    @Override
    public void initQtData() {

    }

    /**
     * Finds the views, sets up the delete, hot toggle and search listeners, creates both handlers,
     * then wires refresh and loads history when a user id is set; showHistoryConn passes mhandler,
     * so that call must stay after mhandler is created.
     */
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

        title.setText("搜索");
        tvKeyword = (EditText) findViewById(R.id.tv_keyword);
        tvSearch = (TextView) findViewById(R.id.tv_search);
        im_search_delete = (ImageView) findViewById(R.id.im_search_delete);
        im_search_hot = (ImageView) findViewById(R.id.im_search_hot);
        ll_search = (LinearLayout) findViewById(R.id.ll_search);
        ll_history = (LinearLayout) findViewById(R.id.ll_history);
        mRefresh = (TwinklingRefreshLayout) findViewById(R.id.refresh);
        mRecyclerView = (RecyclerView) findViewById(R.id.recycler_product);

        // LinearLayoutManager shows the results in one vertical column.
        mRecyclerView.setLayoutManager(new LinearLayoutManager(cont));

        historyRecyclerView = (RecyclerView) findViewById(R.id.historyRecyclerView);
        historyRecyclerView.setNestedScrollingEnabled(false);
        FlowLayoutManager layoutManager = new FlowLayoutManager(cont, true);
        historyRecyclerView.setLayoutManager(layoutManager);

        hotRecyclerView = (RecyclerView) findViewById(R.id.hotRecyclerView);
        hotRecyclerView.setNestedScrollingEnabled(false);
        FlowLayoutManager hotlayoutManager = new FlowLayoutManager(cont, true);
        hotRecyclerView.setLayoutManager(hotlayoutManager);

        DisplayMetrics dm = getResources().getDisplayMetrics();
        width = dm.widthPixels;

        im_search_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Deleting all history needs confirmation, and the positive button sends
                // deleteSearchConn only when General.userId passes Validate.noNull; its code-2
                // reply reloads the chips.
                AlertDialog alertDialog = new AlertDialog(cont).builder();
                alertDialog.setMsg("确定删除吗？");
                alertDialog.setTitle("提示");
                alertDialog.setPositiveButton("确定", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (Validate.noNull(General.userId)) {
                            deleteSearchConn();

                        }
                    }
                });
                alertDialog.setNegativeButton("取消", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                    }
                });
                alertDialog.show();

            }
        });
        // Restores the hot list's visibility and icon from the stored flag; the toggle below keeps
        // the two in step.
        isHotShow = ToolUtil.isFirst(cont, "isHotShow");
        if (isHotShow) {
            hotRecyclerView.setVisibility(View.VISIBLE);
            im_search_hot.setImageDrawable(getResources().getDrawable(R.drawable.search_hot));
        } else {
            hotRecyclerView.setVisibility(View.GONE);
            im_search_hot.setImageDrawable(getResources().getDrawable(R.drawable.search_hot_no));
        }
        im_search_hot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isHotShow) {
                    hotRecyclerView.setVisibility(View.GONE);
                    im_search_hot.setImageDrawable(getResources().getDrawable(R.drawable.search_hot_no));
                } else {
                    hotRecyclerView.setVisibility(View.VISIBLE);
                    im_search_hot.setImageDrawable(getResources().getDrawable(R.drawable.search_hot));

                }
                // Flips the flag after switching the views, then stores the new value so the next
                // start shows the same state.
                isHotShow = isHotShow ? false : true;
                ToolUtil.setFirst(isHotShow, cont, "isHotShow");
            }
        });

        tvSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When Validate.isNull rejects the box text, only a toast is shown and nothing is
                // sent.
                if (Validate.isNull(tvKeyword.getText().toString())) {
                    ToastUtils.showShort(cont, "请输入关键字");
                } else {
                    // The text is copied into keyword first because starConn and
                    // creatSearchHistoryConn both read that field; old results are cleared and
                    // index reset to 1 so the reply replaces the list.
                    keyword = tvKeyword.getText().toString();
                    list.clear();
                    if (adapter != null) {
                        adapter.notifyDataSetChanged();
                    }
                    mRecyclerView.removeAllViews();
                    index = 1;
                    starConn();
                    if (Validate.noNull(General.userId)) {
                        creatSearchHistoryConn();
                    }
                    // The result area is shown and noinfo hidden as soon as the request goes out,
                    // before any reply.
                    mRefresh.setVisibility(View.VISIBLE);
                    noinfo.setVisibility(View.GONE);
                }
            }
        });
        // Only stops the progress and logs a success; the chips are not reloaded after an
        // addition.
        creathandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                sp.stopProgress();
                msg.getData().getString("msg");
                if (msg.what == 2) {
                    Logger.e(TAG, "搜索记录添加成功");
                }
            }
        };

        // Codes 1 and 3 are only logged; code 2 reloads the history, which is how both delete
        // calls refresh the chips; code 4 carries the SearchM with the history and hot lists.
        mhandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                sp.stopProgress();
                mBundle = new Bundle();
                mBundle = msg.getData();
                String info = mBundle.getString("msg");
                switch (msg.what) {
                    case 1:
                        Logger.e(TAG, "info=" + info);
                        break;
                    case 2:
                        Logger.e(TAG, info);
                        showHistoryConn();
                        break;

                    case 3:
                        Logger.e(TAG, "info=" + info);
                        break;


                    case 4:
                        ll_search.setVisibility(View.VISIBLE);
                        searchM = (SearchM) msg.obj;
                        keywordList = searchM.getMemberSearchHistoryList();
                        hotList = searchM.getKeywordHeatList();
                        // With no history entries the history block is hidden, but the hot list
                        // below is still rebuilt.
                        if (keywordList.size() > 0) {
                            ll_history.setVisibility(View.VISIBLE);
                            // searchAdapter is reused for both lists: once the hot adapter is
                            // assigned below, the field no longer points at the history adapter,
                            // whose listeners stay on that instance.
                            searchAdapter = new SearchAdapter(keywordList, cont);
                            historyRecyclerView.setAdapter(searchAdapter);
                            searchAdapter.setOnItemClickListener(new SearchAdapter.MyItemClickListener() {
                                @Override
                                public void onItemClick(View view, int postion) {
                                    // Same steps as the search button with the chip's keyword:
                                    // fill the box, copy it to keyword, clear results, reset
                                    // index, request page one and post history when a user id is
                                    // set.
                                    tvKeyword.setText(keywordList.get(postion).getKeyWord());
                                    keyword = tvKeyword.getText().toString();
                                    list.clear();
                                    if (adapter != null) {
                                        adapter.notifyDataSetChanged();
                                    }
                                    mRecyclerView.removeAllViews();
                                    index = 1;
                                    starConn();
                                    if (Validate.noNull(General.userId)) {
                                        creatSearchHistoryConn();
                                    }
                                    mRefresh.setVisibility(View.VISIBLE);
                                    noinfo.setVisibility(View.GONE);
                                }
                            });
                            searchAdapter.setOnitemLongClick(new SearchAdapter.OnitemLongClick() {
                                @Override
                                public void lonitemclick(final int postion) {
                                    // Long press asks before deleting one entry; the keyword is
                                    // looked up only when confirmed, and the code-2 reply reloads
                                    // the chips.
                                    AlertDialog alertDialog = new AlertDialog(cont).builder();
                                    alertDialog.setMsg("确定删除吗？");
                                    alertDialog.setTitle("提示");
                                    alertDialog.setPositiveButton("确定", new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            if (Validate.noNull(General.userId)) {
                                                deleteByKeyWord(keywordList.get(postion).getKeyWord());

                                            }
                                        }
                                    });
                                    alertDialog.setNegativeButton("取消", new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {

                                        }
                                    });
                                    alertDialog.show();
                                }
                            });

                        } else {
                            ll_history.setVisibility(View.GONE);

                        }
                        // Hot chips search the same way as history chips but get no long-press
                        // delete.
                        searchAdapter = new SearchAdapter(hotList, cont);
                        hotRecyclerView.setAdapter(searchAdapter);
                        searchAdapter.setOnItemClickListener(new SearchAdapter.MyItemClickListener() {
                            @Override
                            public void onItemClick(View view, int postion) {
                                tvKeyword.setText(hotList.get(postion).getKeyWord());
                                keyword = tvKeyword.getText().toString();
                                list.clear();
                                if (adapter != null) {
                                    adapter.notifyDataSetChanged();
                                }
                                mRecyclerView.removeAllViews();
                                index = 1;
                                starConn();
                                if (Validate.noNull(General.userId)) {
                                    creatSearchHistoryConn();
                                }
                                mRefresh.setVisibility(View.VISIBLE);
                                noinfo.setVisibility(View.GONE);
                            }
                        });

                        break;

                }
            }
        };

        // keyword stays null until a search, so a pull before one sends it concatenated as the
        // text null.
        refresh();
        // Without a user id no history request goes out, so no code-4 reply ever fills the panel.
        if (Validate.noNull(General.userId)) {
            showHistoryConn();
        }
    }

    private void starConn() {
        sp.startProgress();
        String url = cont.getString(R.string.searchProduct);
        // E.g. keyword shoes on page 2 gives pageSize=N&pageNum=2&keyWord=shoes with N from
        // General.pageSize.
        String data = "pageSize=" + General.pageSize +
                "&pageNum=" + index +
                "&keyWord=" + keyword;

        // Uses the inherited handler, unlike the history calls, so product replies reach
        // widgetHandle.
        HomeConnection connection = new HomeConnection(handler, data, TAG, url);
        connection.start();
    }


    // 获取搜索热词和搜索记录
    private void showHistoryConn() {
        // A GET with memberId in the query and no form body; mhandler reads the reply.
        String url = cont.getString(R.string.showHistory);
        String data = "memberId=" + General.userId;
        FormBody formBody = null;
        SearchConnection connection = new SearchConnection(mhandler, data, formBody, TAG, url, "get");
        connection.start();

    }

    // 添加搜索记录
    private void creatSearchHistoryConn() {
        String url = cont.getString(R.string.creatSearchHistory);
        // POSTs memberId and keyword as a form with empty query data; every caller sets keyword
        // before calling this.
        FormBody formBody = new FormBody.Builder().add("memberId", General.userId)
                .add("keyWord", keyword).build();
        SearchConnection connection = new SearchConnection(creathandler, "", formBody, TAG, url, "post");
        connection.start();

    }

    //删除所有搜索记录
    private void deleteSearchConn() {
        String url = cont.getString(R.string.deleteSearchHistory);
        // POST with only memberId; mhandler's code 2 then reloads the chips.
        FormBody formBody = new FormBody.Builder().add("memberId", General.userId)
                .build();
        SearchConnection connection = new SearchConnection(mhandler, "", formBody, TAG, url, "post");
        connection.start();

    }

    // 删除某一条搜索记录
    private void deleteByKeyWord(String key) {
        String url = cont.getString(R.string.deleteByKeyWord);
        // POST with the chosen keyword and memberId, answered the same way as the full delete.
        FormBody formBody = new FormBody.Builder().add("keyWord", key)
                .add("memberId", General.userId)
                .build();
        SearchConnection connection = new SearchConnection(mhandler, "", formBody, TAG, url, "post");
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
                // A pull re-runs the last keyword from page one, clearing the shown items first.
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
                // index rises first since starConn reads it into pageNum.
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
