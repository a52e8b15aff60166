/*
 * Lists the signed-in member's addresses and opens AddaddressActivity to create one. starConn
 * shows a progress indicator and starts an AddressListConnection with "MemberId=<userId>".
 * widgetHandle then stops the indicator. For code 2 it takes an Address_Bean from msg.obj,
 * switches between the list and the empty-state view, and builds a new AddressAdapter. The fetch
 * runs once during setup and again on every onRestart, so the list reloads after returning from
 * the add or edit screen.
 */
package com.pelteria.module.address;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelteria.R;
import com.pelteria.base.BaseActivity;
import com.pelteria.general.AppEvent;
import com.pelteria.general.General;
import com.pelteria.module.address.adapter.AddressAdapter;
import com.pelteria.module.address.bean.Address_Bean;
import com.pelteria.module.address.bean.Address_item;
import com.pelteria.module.address.connection.AddressListConnection;
import com.pelteria.util.Logger;
import com.pelteria.util.StartProgress;
import com.pelteria.util.ToastUtils;
import com.pelteria.util.Ztl;

import java.util.ArrayList;
import java.util.List;

public class AddressActivity extends BaseActivity {
    private ImageView back;
    private TextView title;
    /**
     * Static reference to the most recently set-up instance, assigned in doBusiness.
     */
    public static Activity activity;
    private StartProgress sp;
    private Bundle bundle;
    private RecyclerView shdzgl_recyclerview;
    private List<Address_item> list = new ArrayList<>();
    private AddressAdapter adapter;
    private String json;
    private Address_Bean shdzBean;
    private Button btn;
    private RelativeLayout noAddress;
    private Button shdzBtnNew;

    @Override
    public int initLayout() {
        return R.layout.activity_address;
    }

    @Override
    public void widgetHandle(Message msg) {
        sp.stopProgress();
        bundle = msg.getData();
        String info = bundle.getString("msg");
        // Code 3 has no break: it toasts and falls into code 1, so both log the text, while code 1
        // only logs.
        switch (msg.what) {
            case 3:
                ToastUtils.showShort(cont, info);
                // 提示后继续记录日志
            case 1:
                Logger.d(TAG, info);
                break;
            case 2:
                shdzBean = (Address_Bean) msg.obj;
                list = shdzBean.getData();
                Logger.e(TAG, "list长度:======++++++++++ " + list.size());
                // Example: an empty data list hides the RecyclerView and the add button and shows
                // the empty-state view, whose own button opens the same add screen.
                if (list.size() > 0) {
                    noAddress.setVisibility(View.GONE);
                    shdzgl_recyclerview.setVisibility(View.VISIBLE);
                    btn.setVisibility(View.VISIBLE);
                } else {
                    noAddress.setVisibility(View.VISIBLE);
                    shdzgl_recyclerview.setVisibility(View.GONE);
                    btn.setVisibility(View.GONE);
                }
                // The adapter is rebuilt on each successful reply, even when the list is empty.
                adapter = new AddressAdapter(list, cont);
                shdzgl_recyclerview.setAdapter(adapter);
                break;
            default:
                break;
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
        activity = this;
        sp = new StartProgress(mContext);
        back = (ImageView) findViewById(R.id.back);
        btn = (Button) findViewById(R.id.shdz_btn);
        title = (TextView) findViewById(R.id.title);
        noAddress = (RelativeLayout) findViewById(R.id.no_address);
        shdzBtnNew = (Button) findViewById(R.id.shdz_btn_new);
        Ztl.changeZtl(this);
        title.setText("地址管理");
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        shdzgl_recyclerview = (RecyclerView) findViewById(R.id.shdz_rv);
        shdzgl_recyclerview.setLayoutManager(new LinearLayoutManager(cont));
        // Neither add button passes extras, so AddaddressActivity opens in new-address mode.
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(AddressActivity.this, AddaddressActivity.class);
                startActivity(intent);
            }
        });

        shdzBtnNew.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(AddressActivity.this, AddaddressActivity.class);
                startActivity(intent);
            }
        });

        starConn();

    }


    private void starConn() {
        sp.startProgress();
        String urlStr = getString(R.string.getaddress);
        String param = "MemberId=" + General.userId;
        AddressListConnection conn = new AddressListConnection(handler, param, TAG, urlStr);
        conn.start();
    }


    /**
     * Fetches again whenever the activity returns from being stopped, for example after the add
     * screen finishes.
     */
    @Override
    protected void onRestart() {
        super.onRestart();
        starConn();
    }

    /**
     * Back finishes the screen, and false is returned for every key.
     */
    @Override
    public boolean widgetOnKey(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
        }
        return false;
    }

    @Override
    public void _onEventMainThread(AppEvent event) {

    }

}
