/*
 * Lists all of the signed-in user's group-buy entries in a RecyclerView, with pull-down refresh
 * and an empty-state placeholder. doBusiness binds the views, creates a Handler and keeps it, the
 * activity and a progress dialog in static fields, then triggers the first load through lazyLoad.
 * The static startConn shows the dialog and starts a MyAssembleConnection that is given that
 * handler and a query string. handleMessage ends the refresh and the dialog, then rebuilds or
 * empties the adapter depending on msg.what. onDestroyView drops the static references again.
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

public class MyAssembleFragment extends LazyFragment{

    private RecyclerView recyclerView;
    private TwinklingRefreshLayout mRefresh;
    /**
     * Static so the static startConn can use them. They are assigned in doBusiness and cleared in
     * onDestroyView; startConn does nothing while they are unset.
     */
    public static Context cont;
    public static Handler handler;
    private List<MyAssembleList.MyAssembleList_M> list = new ArrayList<MyAssembleList.MyAssembleList_M>();
    private MyAssembleAdapter mAssembleAdapter;
    private TextView zwsp;
    public static StartProgress sp;
    private String type = "0";  //我的拼团 全部状态

    private boolean isPrepared;//标志位，标志已经初始化完成。为了不展开fragment调用初始化方法
    private Bundle bundle;

    @Override
    public int initLayout() {

        return R.layout.fragment_order;
    }

    /**
     * sp and cont are assigned first because refresh builds its header from cont, and startConn
     * does nothing while sp is null.
     */
    @Override
    public void doBusiness(final Context mContext, View view) {
        sp = new StartProgress(mContext);
        cont = getActivity(); //fragment上下文
        recyclerView = (RecyclerView) view.findViewById(R.id.dingdanliebiao_rv);//recycelview
        mRefresh = (TwinklingRefreshLayout) view.findViewById(R.id.refresh);//刷新控件
        zwsp = (TextView) view.findViewById(R.id.zwsp);//占位
        zwsp.setText("暂无拼团商品");
        zwsp.setCompoundDrawablesWithIntrinsicBounds(0, R.mipmap.no_order, 0, 0);
        LinearLayoutManager layoutManager = new LinearLayoutManager(mContext);//设置布局管理器
        recyclerView.setLayoutManager(layoutManager);
        //获取handler后更新界面
        handler = new Handler() {
            // The pull-down animation and the progress dialog are ended ahead of the switch, so
            // they close even for a msg.what that no case handles.
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                if (mRefresh != null)
                    mRefresh.finishRefreshing();
                sp.stopProgress();
                bundle = msg.getData();
                switch (msg.what) {
                    // Code 1 falls through to code 3. Either one empties the list, rebinds a fresh
                    // adapter over it and shows the placeholder.
                    case 1:
                    case 3:
                        if (list != null) {
                            list.clear();
                            mAssembleAdapter = new MyAssembleAdapter(list, getActivity(), type);
                            recyclerView.setAdapter(mAssembleAdapter);
                        }
                        zwsp.setVisibility(View.VISIBLE);
                        break;
                    case 2:
                        // The current adapter still holds this list, so clearing it also blanks
                        // the rows already on screen.
                        if (list != null)
                            list.clear();
                        // This cast is unchecked. If msg.obj is null, list becomes null, and the
                        // code 1 and code 3 block is skipped until a later code 2 supplies a list.
                        list = (List<MyAssembleList.MyAssembleList_M>) msg.obj;
                        // Two items hide the placeholder and bind a new adapter. Zero items or
                        // null leave the old, now-empty adapter in place and show the placeholder.
                        if (list != null && list.size() > 0) {
                            zwsp.setVisibility(View.GONE);
                            mAssembleAdapter = new MyAssembleAdapter(list, getActivity(), type);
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
        refresh();
        isPrepared = true;
        // This loads only if the fragment is visible at this point; otherwise it returns without a
        // request.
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
        // groupState is the only difference from the sibling fragments' queries. If General.userId
        // is 42, this gives "pageSize=0&pageNum=1&groupState=999&memberId=42".
        String param = "pageSize=0&pageNum=1&groupState=999&memberId=" + General.userId;
        MyAssembleConnection connection = new MyAssembleConnection(handler, param, method, "list");
        connection.start();

    }

    /**
     * 初始化下拉刷新插件
     */
    private void refresh() {
        // This depends on the static cont, so it must run after doBusiness has set it.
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

    /**
     * Returning false leaves every key event unconsumed.
     */
    @Override
    public boolean $onKey(View v, int keyCode, KeyEvent event) {

        return false;
    }

    @Override
    protected void lazyLoad() {
        // isPrepared becomes true only at the end of doBusiness, so earlier calls make no request.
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
