/*
 * Shows the signed-in user's saved items in a vertical RecyclerView, or a no-data text when there
 * are none. doBusiness binds the views and calls starConn, which shows a progress indicator and
 * starts CollectListConnection with the inherited handler. widgetHandle then stops the progress
 * and reads the reply. onRestart repeats the request, so the list is reloaded each time the
 * activity comes back.
 */
package com.pelteria.module.product;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelteria.R;
import com.pelteria.base.BaseActivity;
import com.pelteria.general.AppEvent;
import com.pelteria.general.General;
import com.pelteria.module.product.adapter.CollectAdapter;
import com.pelteria.module.product.bean.collect.CollectBean;
import com.pelteria.module.product.bean.collect.CollectItem;
import com.pelteria.module.product.connection.CollectListConnection;
import com.pelteria.util.StartProgress;
import com.pelteria.util.ToastUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 收藏列表
 */
public class CollectListActivity extends BaseActivity {
    RecyclerView mRecyclerView;
    ImageView back;
    Bundle bundle;
    TextView title;
    StartProgress sp;
    int index =1;
    private CollectAdapter adapter;
    private List<CollectItem> list = new ArrayList<>();
    private List<CollectItem> morelist = new ArrayList<>();
    private CollectBean mCollectBean = new CollectBean();
    private TextView noinfo;
    @Override
    public int initLayout() {
        return R.layout.activity_collect_list;
    }

    @Override
    public void widgetHandle(Message msg) {
        sp.stopProgress();
        bundle = new Bundle();
        bundle = msg.getData();
        String info = bundle.getString("msg");
        // Code 2 carries a CollectBean. Code 1 only shows the message and leaves both views as
        // they were, while any other code shows the message and also hides the no-data text.
        if (msg.what == 2) {
            mCollectBean = (CollectBean) msg.obj;
            list = mCollectBean.getData();
            // A null or empty data list counts as no items, which hides the RecyclerView and shows
            // the no-data text.
            if(list != null && list.size()>0) {
                mRecyclerView.setVisibility(View.VISIBLE);
                noinfo.setVisibility(View.GONE);
                // A new adapter is built on every successful reply, so a reload from onRestart
                // replaces the old list instead of adding to it.
                adapter = new CollectAdapter(list, cont);
                mRecyclerView.setAdapter(adapter);
            }else{
                mRecyclerView.setVisibility(View.GONE);
                noinfo.setVisibility(View.VISIBLE);
            }
        }else if(msg.what == 1){
            ToastUtils.showShort(cont,info);
        }else{
            ToastUtils.showShort(cont, info);
            noinfo.setVisibility(View.GONE);
        }
    }

    @Override
    public void initParms(Bundle bundle) {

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
            public void onClick(View view) {
                finish();
            }
        });
        noinfo = (TextView) findViewById(R.id.noinfo);
        title = (TextView) findViewById(R.id.title);
        title.setText("我的收藏");
        mRecyclerView = (RecyclerView) findViewById(R.id.recycler_you_hui_quan);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(cont));
        starConn();
    }

    private void starConn(){
        sp.startProgress();
        // With userId 42, the path is the collectlist string resource followed by /42.
        String action = cont.getString(R.string.collectlist) + "/" + General.userId;
        CollectListConnection connection = new CollectListConnection(handler, null,TAG,action);
        connection.start();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        starConn();
    }

    @Override
    public void _onEventMainThread(AppEvent event) {

    }

    @Override
    public boolean widgetOnKey(int keyCode, KeyEvent event) {
        if(keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
        }
        // Back finishes the activity here; false is returned for every key.
        return false;
    }

}
