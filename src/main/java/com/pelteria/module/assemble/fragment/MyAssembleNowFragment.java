/*
 * Displays one group-buy list for the current user in a RecyclerView, with pull-down refresh and a
 * placeholder when empty. doBusiness binds the views and builds a Handler. It keeps that handler,
 * the activity and a progress dialog in static fields for the static startConn, then calls
 * lazyLoad for the first fetch. startConn opens the dialog and starts a MyAssembleConnection that
 * holds the handler and a query string. handleMessage closes the refresh and the dialog, and
 * msg.what selects whether the adapter is rebuilt from msg.obj or emptied. onDestroyView nulls the
 * statics.
 */
package com.pelteria.module.assemble.fragment;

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
import com.pelteria.module.assemble.adapter.MyAssembleAdapter;
import com.pelteria.module.assemble.bean.MyAssembleList;
import com.pelteria.module.assemble.connect.MyAssembleConnection;
import com.pelteria.util.StartProgress;

import java.util.ArrayList;
import java.util.List;

public class MyAssembleNowFragment extends LazyFragment {

    private RecyclerView recyclerView;
    private TwinklingRefreshLayout mRefresh;
    /**
     * Static so the static startConn can reach them. doBusiness sets all three and onDestroyView
     * clears them; startConn does nothing while they are unset.
     */
    public static Context cont;
    public static Handler handler;
    private List<MyAssembleList.MyAssembleList_M> list = new ArrayList<MyAssembleList.MyAssembleList_M>();
    private MyAssembleAdapter mAssembleAdapter;
    private TextView zwsp;
    public static StartProgress sp;
    private String type = "1";//我的拼团  拼单中

    private boolean isPrepared;//标志位，标志已经初始化完成。为了不展开fragment调用初始化方法
    private Bundle bundle;


    @Override
    public int initLayout() {

        return R.layout.fragment_order;
    }

    /**
     * All instances share the static fields assigned here, so whichever instance ran doBusiness
     * last owns the next request's views and dialog.
     */
    @Override
    public void doBusiness(final Context mContext, View view) {
        sp = new StartProgress(mContext);
        cont = getActivity();
        recyclerView = (RecyclerView) view.findViewById(R.id.dingdanliebiao_rv);
        mRefresh = (TwinklingRefreshLayout) view.findViewById(R.id.refresh);
        zwsp = (TextView) view.findViewById(R.id.zwsp);
        zwsp.setText("暂无拼团商品");
        zwsp.setCompoundDrawablesWithIntrinsicBounds(0, R.mipmap.no_order, 0, 0);
        LinearLayoutManager layoutManager = new LinearLayoutManager(mContext);
        //设置布局管理器
        recyclerView.setLayoutManager(layoutManager);

        //获取handler后更新界面
        handler = new Handler() {
            // The refresh and the progress dialog are finished before the switch, so every message
            // closes them, even one whose code is not 1, 2 or 3.
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                if (mRefresh != null)
                    mRefresh.finishRefreshing();

                sp.stopProgress();
                bundle = msg.getData();
                switch (msg.what) {
                    // Code 1 falls through to code 3. Both clear the list, attach a new adapter
                    // over it and make the placeholder visible.
                    case 1:
                    case 3:
                        //添加网络连接超时和连接错误
                        if (list != null) {
                            list.clear();
                            mAssembleAdapter = new MyAssembleAdapter(list, getActivity(), type);
                            // 1.2设置Adapter
                            recyclerView.setAdapter(mAssembleAdapter);
                        }
                        zwsp.setVisibility(View.VISIBLE);
                        break;
                    case 2:

                        // The adapter on screen references this same list, so clearing it here
                        // also empties what that adapter shows.
                        if (list != null)
                            list.clear();
                        // The cast is unchecked. A null msg.obj leaves list null, and codes 1 and
                        // 3 then skip their rebind until code 2 brings a list again.
                        list = (List<MyAssembleList.MyAssembleList_M>) msg.obj;
                        // Four items hide the placeholder and bind a new adapter. An empty or null
                        // result only notifies the old, now-cleared adapter and shows the
                        // placeholder.
                        if (list != null && list.size() > 0) {
                            zwsp.setVisibility(View.GONE);
                            // 1.1创建适配器
                            mAssembleAdapter = new MyAssembleAdapter(list, getActivity(), type);
                            // 1.2设置Adapter
                            recyclerView.setAdapter(mAssembleAdapter);
                        } else {
                            // The shown adapter holds the list cleared above.
                            if (mAssembleAdapter != null)
                                mAssembleAdapter.notifyDataSetChanged();
                            zwsp.setVisibility(View.VISIBLE);
                        }
                        break;
                }
            }
        };
        refresh();//下拉刷新
        isPrepared = true;
        // A request starts here only if the fragment is already visible; otherwise lazyLoad
        // returns at once.
        lazyLoad();//刷新界面
    }

    /**
     * <p>
     * 刚进入应用时，或者刷新时获取最新列表
     */
    public static void startConn() {
        // Nothing to reload once onDestroyView has let the fields go.
        if (sp == null)
            return;
        sp.startProgress();
        String method = cont.getString(R.string.groupList);
        // Only groupState differs from the sibling fragments' requests. If General.userId is 9,
        // this gives "pageSize=0&pageNum=1&groupState=0&memberId=9".
        String param = "pageSize=0&pageNum=1&groupState=0&memberId=" + General.userId;
        MyAssembleConnection connection = new MyAssembleConnection(handler, param, method, "list");
        connection.start();

    }

    /**
     * 初始化下拉刷新插件
     */
    private void refresh() {
        // This needs the static cont, which doBusiness assigns before calling refresh.
        SinaRefreshView headerView = new SinaRefreshView(cont);
        mRefresh.setHeaderView(headerView);
        mRefresh.setEnableLoadmore(false);
        mRefresh.setPureScrollModeOn(false);
        mRefresh.setOnRefreshListener(new TwinklingRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh(TwinklingRefreshLayout refreshLayout) {
                startConn();
            }
            //完成跟要放到handler里，在网络连接返回结果后进行
        });
    }

    @Override
    public boolean $onKey(View v, int keyCode, KeyEvent event) {

        return false;
    }

    @Override
    protected void lazyLoad() {
        // Both flags must be true. isPrepared is set only at the end of doBusiness, so no request
        // goes out before the views are bound.
        if (!isVisible || !isPrepared) {
            return;
        }

        startConn();
    }

    /**
     * Lets go of the activity, the handler (which holds the views) and the progress dialog, so the
     * static fields keep nothing alive after the view is gone; doBusiness sets them again.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        cont = null;
        handler = null;
        sp = null;
    }
}
