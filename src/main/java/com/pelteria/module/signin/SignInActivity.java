/*
 * Shows the member's check-ins for the current month on a calendar and lets the member check in
 * for today. doBusiness stores the activity, spinner and mhandler in static fields, configures the
 * picker and calls the static startConn, whose list reply on mhandler sets the streak count, marks
 * each check-in date through DPCManager and sets the button state. The check-in button sends its
 * request with the inherited handler; widgetHandle on code 2 sets General.isSign and reloads the
 * month. startConn depends on the static fields, so it only works after doBusiness has run.
 */
package com.pelteria.module.signin;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.pelteria.R;
import com.pelteria.base.BaseActivity;
import com.pelteria.general.AppEvent;
import com.pelteria.general.General;
import com.pelteria.module.signin.bean.Sign_M;
import com.pelteria.module.signin.connect.SignInConnection;
import com.pelteria.util.StartProgress;
import com.pelteria.util.ToastUtils;
import com.pelteria.util.ToolUtil;
import com.pelteria.util.Validate;
import com.pelteria.util.Ztl;
import com.pelteria.view.signin.DPCManager;
import com.pelteria.view.signin.DPMode;
import com.pelteria.view.signin.DatePickerNew;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * 签到
 */

public class SignInActivity extends BaseActivity {
    private ImageView back;
    private TextView title, tv_sign, tv_lxqd;
    private Button qiandao_btn;

    /**
     * Static so the static startConn can reach them; each new instance overwrites the values left
     * by the previous one.
     */
    public static Activity cont;
    public static StartProgress sp;

    public static Handler mhandler;
    private Sign_M sign_m;
    /**
     * Replaced by each list reply's check-in list.
     */
    List<Sign_M.SignList> signnList = new ArrayList<>();

    /**
     * Check-in days as yyyy-MM-dd strings, handed to DPCManager for marking.
     */
    List<String> signDates = new ArrayList<>();
    DatePickerNew picker;
    /**
     * Cleared on the first list reply, so the reply path resets the picker's month only once.
     */
    private boolean isFirst = true;

    @Override
    public int initLayout() {
        return R.layout.activity_signin;
    }

    @Override
    public void initParms(Bundle bundle) {
    }

    @Override
    public void widgetHandle(Message msg) {
        sp.stopProgress();
        switch (msg.what) {
            case 1:
                // Code 1 is a failure whose text is stored under "msg".
                ToastUtils.showShort(cont, msg.getData().getString("msg"));
                break;
            case 2:
                ToastUtils.showShort(cont, msg.obj.toString());
                // Sets the app-wide flag that ShopActivity reads for its labels, then reloads the
                // current month so the new check-in is marked and the button turns to 已签到.
                General.isSign = true;
                // yyyy-MM gives the four-digit year and two-digit month, the format startConn
                // sends as startTime.
                SimpleDateFormat df = new SimpleDateFormat("yyyy-MM");
                String startTime = df.format(new Date());
                startConn(startTime);
                break;

            default:
                break;
        }
    }


    @Override
    public void doBusiness(Context mContext) {
        cont = this;
        Ztl.changeZtl1(cont, R.color.titleColorSelected);
        sp = new StartProgress(cont);
        back = (ImageView) findViewById(R.id.back);
        title = (TextView) findViewById(R.id.title);
        tv_sign = (TextView) findViewById(R.id.tv_sign);
        tv_lxqd = (TextView) findViewById(R.id.tv_lxqd);
        qiandao_btn = (Button) findViewById(R.id.qiandao_btn);
        picker = (DatePickerNew) findViewById(R.id.main_dp);

        title.setText("签到");
        mhandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                sp.stopProgress();
                String info = msg.getData().getString("msg");
                switch (msg.what) {
                    case 2:
                        sign_m = (Sign_M) msg.obj;
                        // The streak gets a 天 suffix, e.g. 5 shows as 5天; an empty value clears
                        // the text.
                        if (Validate.noNull(sign_m.getCheckInNumber())) {
                            tv_lxqd.setText(sign_m.getCheckInNumber() + "天");
                        } else {
                            tv_lxqd.setText("");
                        }
                        signnList = sign_m.getChecklist();

                        // signDates is reused across replies and is cleared first, so dates from an
                        // earlier reply stay unmarked.
                        if (signDates != null) {
                            signDates.clear();
                        }
                        for (int i = 0; i < signnList.size(); i++) {
                            // Each createTime is formatted to its day, so several check-ins on one
                            // day add repeated entries.
                            signDates.add(ToolUtil.getUnixTransferTime(signnList.get(i).getCreateTime(), "yyyy-MM-dd"));
                        }
                        // The full list goes to the DPCManager singleton on every reply, before
                        // setDate below on the first one.
                        DPCManager.getInstance().setDecorBG(signDates);
                        if (isFirst) {
                            isFirst = false;
                            Calendar c = Calendar.getInstance();
                            int mYear = c.get(Calendar.YEAR);//获取年份
                            // Calendar.MONTH counts from 0, so 1 is added: January gives 0 and
                            // becomes 1.
                            int mMonth = c.get(Calendar.MONTH) + 1;//获取月份
                            picker.setDate(mYear, mMonth);
                        }
                        // The button text doubles as state: the click handler compares it with 已签到
                        // to refuse a second check-in without contacting the server.
                        if (sign_m.isSign()) {
                            tv_sign.setText("今日已签到");
                            qiandao_btn.setText("已签到");
                            qiandao_btn.setBackgroundResource(R.drawable.shapes_new_no);
                        } else {
                            tv_sign.setText("今日未签到");
                            qiandao_btn.setText("我要签到");
                            qiandao_btn.setBackgroundResource(R.drawable.shapes_new);
                        }
                        break;
                    default:
                        Toast.makeText(cont, info, Toast.LENGTH_SHORT).show();
                        break;
                }
            }
        };
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        qiandao_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Until the first list reply sets it, the button keeps whatever text the layout
                // gives it.
                if ("已签到".equals(qiandao_btn.getText().toString())) {
                    Toast.makeText(cont, "您今日已签到！", Toast.LENGTH_SHORT).show();
                } else {
                    sp.startProgress();
                    String actionName = cont.getString(R.string.checkIn);
                    // The body starts with &, leaving an empty first field before memberId.
                    String data = "&memberId=" + General.userId;

                    // Sent with the inherited handler, not mhandler, so the reply never goes
                    // through the list parsing.
                    SignInConnection conn = new SignInConnection(handler, data, TAG, actionName, "sign");
                    conn.start();
                }
            }
        });

        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM");
        String startTime = df.format(new Date());
        // mhandler was created on this thread, so no reply can be handled until doBusiness
        // returns; myCalendar below therefore always runs before the first reply's setDate.
        startConn(startTime);
        myCalendar();
    }

    /**
     * Static and reads the static cont, sp and mhandler, so doBusiness must have run first; the
     * tag is a literal because no instance TAG is at hand.
     */
    public static void startConn(String yearmonth) {
        sp.startProgress();
        String actionName = cont.getString(R.string.checkInList);
        String data = "startTime=" + yearmonth + "&memberId=" + General.userId;

        SignInConnection conn = new SignInConnection(mhandler, data, "SignInActivity", actionName, "list");
        conn.start();
    }

    /**
     * Sets the picker to single-day selection with only today highlighted and scrolling off, then
     * shows the current month.
     */
    private void myCalendar() {
        picker.setFestivalDisplay(false);
        picker.setHolidayDisplay(false);
        picker.setDeferredDisplay(false);
        picker.setTodayDisplay(true);
        picker.setMode(DPMode.SINGLE);
        picker.setIsScroll(false);
        Calendar c = Calendar.getInstance();
        int mYear = c.get(Calendar.YEAR);//获取年份
        int mMonth = c.get(Calendar.MONTH) + 1;//获取月份
        picker.setDate(mYear, mMonth);
    }

    @Override
    public boolean widgetOnKey(int keyCode, KeyEvent event) {
        // The back key closes the screen; false is returned either way.
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                finish();
                break;
        }
        return false;
    }


    @Override
    public void initQtData() {

    }

    @Override
    public void _onEventMainThread(AppEvent event) {

    }
}
