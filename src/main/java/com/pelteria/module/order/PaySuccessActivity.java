/*
 * Confirmation screen shown after payment. The back arrow and back key close it. One button opens
 * MainActivity and closes this screen. The other opens OrderDetailActivity for the order serial
 * number this screen received, leaving this screen open beneath it.
 */
package com.pelteria.module.order;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.pelteria.R;
import com.pelteria.base.BaseActivity;
import com.pelteria.general.AppEvent;
import com.pelteria.mian.MainActivity;

public class PaySuccessActivity extends BaseActivity {

    @BindView(R.id.back)
    ImageView back;
    @BindView(R.id.title)
    TextView title;
    @BindView(R.id.btn_go_home)
    Button btn_go_home;
    @BindView(R.id.btn_go_order)
    Button btn_go_order;
    private String orderSn;

    @Override
    public int initLayout() {
        return R.layout.activity_paysuccess;
    }

    @Override
    public void initQtData() {

    }

    @Override
    public void initParms(Bundle bundle) {
        // The serial number comes from the launching intent and is passed on unchanged by the
        // go-to-order button.
        orderSn = getIntent().getStringExtra("orderSn");
    }

    @Override
    public void doBusiness(Context mContext) {

        title.setText("支付完成");

        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        // Finishing after starting MainActivity removes this screen from the back stack.
        btn_go_home.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(cont, MainActivity.class);
                startActivity(intent);
                finish();
            }
        });

        // Since this screen is not finished here, pressing back on the order detail returns to it.
        btn_go_order.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(cont, OrderDetailActivity.class);
                intent.putExtra("orderSn",orderSn);
                intent.putExtra("orderStatus","1");
                startActivity(intent);
            }
        });

    }

    @Override
    public void widgetHandle(Message msg) {

    }

    @Override
    public boolean widgetOnKey(int keyCode, KeyEvent keyEvent) {
        // Back finishes the screen. Returning false leaves the key unconsumed.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
        }
        return false;
    }

    @Override
    public void _onEventMainThread(AppEvent appEvent) {

    }
}
