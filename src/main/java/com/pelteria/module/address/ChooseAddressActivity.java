/*
 * Shows the same address list as AddressActivity, but as a picker: tapping an entry returns it to
 * the caller. doBusiness keeps the launching Intent, binds the views and calls starConn, which
 * sends "MemberId=<userId>" through an AddressListConnection; onRestart fetches again. In
 * widgetHandle, code 2 delivers an Address_Bean whose list fills a ChooseAddressAdapter. Its item
 * listener puts the chosen Address_item into the kept Intent and ends the activity with RESULT_OK.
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
import com.pelteria.module.address.adapter.ChooseAddressAdapter;
import com.pelteria.module.address.bean.Address_Bean;
import com.pelteria.module.address.bean.Address_item;
import com.pelteria.module.address.connection.AddressListConnection;
import com.pelteria.util.Logger;
import com.pelteria.util.StartProgress;
import com.pelteria.util.ToastUtils;
import com.pelteria.util.Ztl;

import java.util.ArrayList;
import java.util.List;

public class ChooseAddressActivity extends BaseActivity {
    private ImageView back;
    private TextView title;
    public static Activity activity;
    private StartProgress sp;
    private Bundle bundle;
    private RecyclerView shdzgl_recyclerview;
    private List<Address_item> list = new ArrayList<>();
    private ChooseAddressAdapter adapter;
    private Address_Bean shdzBean;
    private Button btn;
    private RelativeLayout noAddress;
    private Button shdzBtnNew;
    /**
     * The launching Intent is reused as the result Intent, so the result also carries whatever
     * extras the caller sent.
     */
    private Intent intent;

    @Override
    public int initLayout() {
        return R.layout.activity_address;
    }

    @Override
    public void widgetHandle(Message msg) {
        sp.stopProgress();
        bundle = msg.getData();
        String info = bundle.getString("msg");
        // Code 3 falls through into code 1: it toasts, and then both log the text.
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


                // The adapter and its click listener are set only when the list has entries. For
                // an empty list only the visibility changes, and any earlier adapter stays
                // attached to the hidden view.
                if (list.size() > 0) {
                    noAddress.setVisibility(View.GONE);
                    shdzgl_recyclerview.setVisibility(View.VISIBLE);
                    btn.setVisibility(View.VISIBLE);

                    adapter = new ChooseAddressAdapter(list, cont);
                    shdzgl_recyclerview.setAdapter(adapter);

                    adapter.setOnItemClickListener(new ChooseAddressAdapter.MyItemClickListener() {
                        @Override
                        public void onItemClick(View view, int position) {
                            // 回传选中的地址
                            ImageView iv_checked= (ImageView) view.findViewById(R.id.iv_checked);
                            iv_checked.setImageResource(R.drawable.checked);

                            Address_item address_item = list.get(position);
                            Bundle bundle = new Bundle();
                            // The caller reads the chosen address under the key "bean" as a
                            // Serializable Address_item; position indexes the list from this same
                            // reply.
                            bundle.putSerializable("bean", address_item);
                            intent.putExtras(bundle);
                            setResult(RESULT_OK, intent);
                            finish();

                        }
                    });

                } else {
                    noAddress.setVisibility(View.VISIBLE);
                    shdzgl_recyclerview.setVisibility(View.GONE);
                    btn.setVisibility(View.GONE);
                }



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
        // intent must be stored here, before any reply arrives, because the item listener writes
        // the result into it.
        intent = getIntent();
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
        // The add buttons open AddaddressActivity with no extras; on return, onRestart fetches
        // again, so the new address appears in the list to choose from.
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ChooseAddressActivity.this, AddaddressActivity.class);
                startActivity(intent);
            }
        });
        shdzBtnNew.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ChooseAddressActivity.this, AddaddressActivity.class);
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


    @Override
    protected void onRestart() {
        super.onRestart();
        starConn();
    }

    /**
     * Back ends the screen without calling setResult, so the caller gets no chosen address.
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
