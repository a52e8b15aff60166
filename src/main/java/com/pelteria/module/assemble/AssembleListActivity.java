/*
 * Shows the group-buy product list and reloads it when the user pulls down. doBusiness finds the
 * views, records the screen width, sets up the pull-to-refresh header in refresh() and then calls
 * starConn(), which shows a progress dialog and starts an AssembleConnection. widgetHandle takes
 * the reply as a Message: what 2 carries an AssembleBean whose data fills or extends the list, and
 * any other value shows the "msg" text from the message bundle. The fields index, isfirst and list
 * are shared by the refresh listener and widgetHandle, and together they decide whether a reply
 * replaces the list or is appended to it.
 */
package com.pelteria.module.assemble;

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
import com.pelteria.module.assemble.adapter.AssembleAdapter;
import com.pelteria.module.assemble.bean.AssembleBean;
import com.pelteria.module.assemble.connect.AssembleConnection;
import com.pelteria.util.StartProgress;
import com.pelteria.util.ToastUtils;

import java.util.ArrayList;
import java.util.List;

/*
 * 拼团-列表
 */
public class AssembleListActivity extends BaseActivity {

    @Override
    public int initLayout() {
        return R.layout.activity_product_list;
    }

    ImageView back;

    TextView title;

    Bundle bundle;

    StartProgress sp;

    /**
     * Page counter: 1 means the next reply replaces the list, and a higher value means it is
     * appended. onRefresh resets it to 1 and onLoadMore increments it.
     */
    int index = 1;

    RecyclerView mRecyclerView;
    private TwinklingRefreshLayout mRefresh;

    private AssembleAdapter adapter;

    private int width;

    private TextView noinfo;

    /**
     * Rows shown by the adapter. Appending works only because this same list object was given to
     * the adapter when it was built.
     */
    private List<AssembleBean.Assemble_M> list = new ArrayList<>();
    private List<AssembleBean.Assemble_M> morelist = new ArrayList<>();
    private AssembleBean mRecommendBean = new AssembleBean();
    /**
     * True until the first what-2 reply. That first reply is the only one that shows the
     * empty-state view when no rows come back.
     */
    private boolean isfirst = true;

    @Override
    public void widgetHandle(Message msg) {
        // Ends the pull-down animation and the progress dialog for every reply, whether it
        // succeeded or not, so neither stays on screen after a failure.
        if (null != mRefresh) {
            mRefresh.finishRefreshing();
        }
        sp.stopProgress();
        bundle = new Bundle();
        bundle = msg.getData();
        String info = bundle.getString("msg");

        // A what-2 reply carries an AssembleBean; its data is null or empty when there is nothing
        // to show.
        if (msg.what == 2) {
            mRecommendBean = (AssembleBean) msg.obj;
            if (isfirst) {
                list = mRecommendBean.getData();

                if (list != null && list.size() > 0) {
                    adapter = new AssembleAdapter(list, cont, width);
                    mRecyclerView.setAdapter(adapter);
                } else {
                    noinfo.setVisibility(View.VISIBLE);
                }
                isfirst = false;
            } else {
                // A refresh, or any reply after the first with index 1, replaces the rows and
                // builds a new adapter. An empty result keeps the old adapter in place.
                if (index == 1) {
                    if (list != null)
                        list.clear();
                    list = mRecommendBean.getData();

                    if (list != null && list.size() > 0) {
                        adapter = new AssembleAdapter(list, cont, width);
                        mRecyclerView.setAdapter(adapter);
                    }
                } else {
                    // For a later page, the new rows are added to list and the adapter is told to
                    // redraw; an empty page only shows a "no more products" toast.
                    morelist.clear();
                    morelist = mRecommendBean.getData();
                    if (morelist.size() > 0) {
                        list.addAll(morelist);
                        adapter.notifyDataSetChanged();
                    } else {
                        ToastUtils.showShort(cont, "暂无更多商品！");
                    }
                }
            }
        } else if (msg.what == 1) {
            ToastUtils.showShort(cont, info);
        } else {
            ToastUtils.showShort(cont, info);
            // Any reply other than what 1 or what 2 shows its message and also hides the
            // empty-state text.
            noinfo.setVisibility(View.GONE);
        }
    }

    @Override
    public void initParms(Bundle parms) {

    }

    @Override
    public void initQtData() {

    }

    @Override
    public void doBusiness(final Context mContext) {

        sp = new StartProgress(mContext);

        back = (ImageView) findViewById(R.id.back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AssembleListActivity.this.finish();
            }
        });
        noinfo = (TextView) findViewById(R.id.noinfo);

        title = (TextView) findViewById(R.id.title);
        title.setText("拼团");

        mRefresh = (TwinklingRefreshLayout) findViewById(R.id.refresh);

        mRecyclerView = (RecyclerView) findViewById(R.id.recycler_you_hui_quan);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(cont));

        // The screen width in pixels is stored before the first request because widgetHandle
        // passes it to every AssembleAdapter it creates.
        DisplayMetrics dm = getResources().getDisplayMetrics();
        width = dm.widthPixels;

        // refresh() must run after mRefresh has been found, because it sets that layout's header
        // and listener.
        refresh();

        starConn();

    }

    private void starConn() {

        sp.startProgress();

        String conn = cont.getString(R.string.groupProduct);
        // The request is sent with an empty parameter string, so index is never passed to the
        // server here.
        String pa = "";

        AssembleConnection connection = new AssembleConnection(handler, pa, TAG, conn, "list");
        connection.start();
    }

    private void refresh() {
        SinaRefreshView headerView = new SinaRefreshView(cont);
        mRefresh.setHeaderView(headerView);
        // Load-more is switched off, so only pull-down refresh is enabled from this screen.
        mRefresh.setEnableLoadmore(false);
        mRefresh.setPureScrollModeOn(false);
        mRefresh.setOnRefreshListener(new TwinklingRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh(TwinklingRefreshLayout refreshLayout) {
                // Clears the old rows and views before reloading, so the list is empty while the
                // request is in flight.
                if (list != null)
                    list.clear();
                mRecyclerView.removeAllViews();
                index = 1;
                starConn();
            }

            @Override
            public void onLoadMore(TwinklingRefreshLayout refreshLayout) {
                index++;
                starConn();
            }
        });
    }

    @Override
    public void _onEventMainThread(AppEvent appEvent) {

    }

    @Override
    public boolean widgetOnKey(int keyCode, KeyEvent event) {
        // The back key closes the screen; returning false does not mark the event as consumed.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            AssembleListActivity.this.finish();
        }
        return false;
    }
}
