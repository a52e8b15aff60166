/*
 * Shows a confirmation screen after a withdrawal request succeeds, with the time the screen was
 * opened. doBusiness sets the title and stamps tv_time with the device's current time. The back
 * arrow and the OK button both just finish the screen, which leads back to the withdrawal page,
 * and that page's onRestart reloads the user record.
 */
package com.pelteria.module.balance;

import android.content.Context;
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
import com.pelteria.util.StartProgress;

import java.text.SimpleDateFormat;
import java.util.Date;

public class WithdrawSuccessActivity extends BaseActivity {
    @BindView(R.id.back)
    ImageView back;
    @BindView(R.id.title)
    TextView title;
    @BindView(R.id.btn_ok)
    Button btn_ok;
    @BindView(R.id.tv_time)
    TextView tv_time;

    private StartProgress sp;

    @Override
    public int initLayout() {
        return (R.layout.activity_withdraw_success);
    }

    @Override
    public void initParms(Bundle parms) {

    }

    @Override
    public void doBusiness(Context mContext) {
        title.setText("提现");
        sp = new StartProgress(cont);
        // The timestamp comes from the device clock when the screen is shown, in the yyyy-MM-dd
        // HH:mm:ss pattern with 24-hour hours; none of it comes from the request reply.
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        tv_time.setText(df.format(new Date()));
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        btn_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

    }

    @Override
    public void initQtData() {

    }

    @Override
    public void widgetHandle(Message msg) {

    }

    /**
     * The hardware back key also finishes the screen; false is returned for every key.
     */
    @Override
    public boolean widgetOnKey(int keyCode, KeyEvent event) {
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
