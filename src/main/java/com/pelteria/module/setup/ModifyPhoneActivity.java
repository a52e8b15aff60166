/*
 * Lets a signed-in user replace the bound phone number with one confirmed by an SMS code. When the
 * screen opens it asks the server for a token through tokenHandler, and that token is folded into
 * the signatures of both the code request and the bind request. A code request reports to
 * yzmHandler, which on success wakes djsHandler to start the 60-second MyCount countdown. The
 * countdown swaps the code button for a seconds label and, at the end, for the resend link.
 * Submitting posts the bind request through the inherited handler, and widgetHandle treats result
 * code 2 as success: it stores the new number and closes the screen.
 */
package com.pelteria.module.setup;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.pelteria.R;
import com.pelteria.base.BaseActivity;
import com.pelteria.general.AppEvent;
import com.pelteria.general.General;
import com.pelteria.login.connection.LoginConnection;
import com.pelteria.login.connection.YzmConnection;
import com.pelteria.mian.Bean;
import com.pelteria.util.Logger;
import com.pelteria.util.StartProgress;
import com.pelteria.util.ToastUtils;
import com.pelteria.util.ToolUtil;
import com.pelteria.util.Validate;
import com.pelteria.util.Ztl;
import com.pelteria.util.dialog.DialogUtils;
import com.pelteria.view.ClearEditText;

import java.util.HashMap;
import java.util.Map;

import okhttp3.FormBody;

 /**
 * 修改手机号
 */
public class ModifyPhoneActivity extends BaseActivity {

    @BindView(R.id.back)
    ImageView back;
    @BindView(R.id.title)
    TextView title;
    @BindView(R.id.getyzm)
    TextView getyzm;
    @BindView(R.id.login_img_logbtn)
    Button loginImgLogbtn;
    /**
     * Shown in place of getyzm or resend while a code request is pending or the countdown runs.
     */
    @BindView(R.id.count_txt)
    TextView count_txt;
    @BindView(R.id.resend)
    TextView resend;
    @BindView(R.id.login_edt_phone)
    ClearEditText login_edt_phone;
    @BindView(R.id.login_edt_yzm)
    ClearEditText login_edt_yzm;

    private Bundle bundle;
    private Bean dataBean;
    /**
     * Server token from the gettoken request; it stays null until tokenHandler gets a success
     * message, and every signed request uses whatever value it holds at tap time.
     */
    private String token;
    /**
     * user_phone is what widgetHandle saves on success, so it holds the number from the submit
     * tap, not whatever the field shows later.
     */
    private String user_phone, user_yzm, phone_txt;
    private StartProgress Progress;

    /**
     * SETTING_INFO names the preference file; only USER_PHONE is written to it in this screen.
     */
    private static final String SETTING_INFO = "SETTING_INFO", USER_ID = "USER_ID", USER_PHONE = "USER_PHONE", USER_ICON = "USER_ICON", USER_NAME = "USER_NAME";
    /**
     * All three are created in doBusiness and are null before it runs.
     */
    private Handler tokenHandler, yzmHandler, djsHandler;

    /**
     * One countdown is shared by the code button and the resend link: 60,000 ms in total with a
     * tick every 1,000 ms, giving about sixty onTick calls before onFinish.
     */
    private MyCount count = new MyCount(60 * 1000, 1000);
    /**
     * Loading dialog of the bind request; widgetHandle closes it when any result arrives.
     */
    public Dialog progressDialog = null;
    /**
     * Opened in doBusiness, so the success branch of widgetHandle depends on doBusiness having run
     * first.
     */
    private SharedPreferences sp = null;
    private static final int REQUEST_EXTERNAL_STORAGE = 1;
    private static String[] PERMISSIONS_STORAGE = new String[] {"android.permission.READ_PHONE_STATE", "android.permission.READ_EXTERNAL_STORAGE",
            "android.permission.RECORD_AUDIO", "android.permission.CAMERA", "android.permission.WRITE_EXTERNAL_STORAGE"};

    @Override
    public int initLayout() {
        return R.layout.activity_phone;
    }

    @Override
    public void widgetHandle(Message msg) {
        // The toast text is read from the "msg" key of the message's own data; the new Bundle is
        // replaced at once.
        bundle = new Bundle();
        bundle = msg.getData();
        String info = bundle.getString("msg");
        // The dialog is closed before the switch, so a failed, other or unknown result also ends
        // the loading state.
        if (progressDialog != null) {
            DialogUtils.closeDialog(progressDialog);
        }
        // Codes other than 1, 2 and 3 only close the dialog and show nothing.
        switch (msg.what) {
            case 2:// 成功
                // Code 2 keeps the new number both in the process-wide General.userphone and in
                // SETTING_INFO under USER_PHONE, then closes the screen.
                General.userphone = user_phone;
                sp.edit().putString(USER_PHONE, General.userphone).apply();
                ToastUtils.showShort(cont, info);
                finish();
                break;
            case 1:// 失败
                ToastUtils.showShort(cont, info);
                break;
            case 3:// 其他
                ToastUtils.showShort(cont, info);
                break;
        }
    }

    @Override
    public void initParms(Bundle parms) {

    }

    @Override
    public void initQtData() {

    }

    @SuppressLint("HandlerLeak")
    @Override
    public void doBusiness(Context mContext) {
        Ztl.changeZtl(cont);
        Progress = new StartProgress(cont);
        registerEventBus(true);

        // 6.0动态权限适配--开始
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            int permission1 = ContextCompat.checkSelfPermission(mContext, Manifest.permission.READ_EXTERNAL_STORAGE);
            int permission2 = ContextCompat.checkSelfPermission(mContext, Manifest.permission.RECORD_AUDIO);
            // If either storage read or audio recording is not granted, all five permissions in
            // PERMISSIONS_STORAGE are requested together under request code 1.
            if (permission1 != PackageManager.PERMISSION_GRANTED || permission2 != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this, PERMISSIONS_STORAGE, REQUEST_EXTERNAL_STORAGE);
            }
        }


        title.setText("修改手机号");
        sp = cont.getSharedPreferences(SETTING_INFO, MODE_PRIVATE);

        // Only what=2 matters: the Bean in msg.obj carries the token string in getData, and any
        // other code leaves token unchanged.
        tokenHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                bundle = new Bundle();
                bundle = msg.getData();
                String info = bundle.getString("msg");
                switch (msg.what) {
                    case 2:// 成功
                        dataBean = new Bean();
                        dataBean = (Bean) msg.obj;
                        token = dataBean.getData();
                        break;
                    default:
                        break;
                }
            }

        };
        yzmHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                // Every reply, success or failure, ends the progress indicator started by the tap.
                Progress.stopProgress();
                bundle = new Bundle();
                bundle = msg.getData();
                String info = bundle.getString("msg");

                switch (msg.what) {
                    case 2:// 成功
                        ToastUtils.showShort(cont, "验证码发送成功,请注意查收！");
                        // Goes through djsHandler, whose only job is count.start(), so the
                        // countdown begins only after the server confirms the code was sent.
                        djsHandler.sendEmptyMessage(0);
                        break;
                    default:
                        ToastUtils.showShort(cont, "验证码发送失败！");
                        // The buttons were hidden on the tap: show resend as at the end of a countdown.
                        count.onFinish();
                        break;
                }
            }
        };

        djsHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                count.start();
            }
        };

        // 获取验证码所需要的token
        String action = getString(R.string.gettoken);
        // The token request sends an empty body.
        String data = "";
        YzmConnection yzmConnection = new YzmConnection(tokenHandler, data, TAG, action);
        yzmConnection.start();

    }

    @Override
    public void _onEventMainThread(AppEvent appEvent) {

    }

    @OnClick({R.id.login_img_logbtn, R.id.getyzm, R.id.resend, R.id.back})
    public void onClick(View view) {
        Intent intent = new Intent();
        switch (view.getId()) {
            case R.id.getyzm:
                phone_txt = login_edt_phone.getText().toString();
                // Worked cases: empty input gives 手机号码不能为空; "1380013800" (10 digits) gives
                // 手机号码位数不对; 11 characters that fail ToolUtil.isMobile give 请填写正确的手机号.
                if (Validate.noNull(phone_txt) && phone_txt.length() == 11) {// 验证手机号不为空，位数正确
                    if (ToolUtil.isMobile(phone_txt)) {
                        Progress.startProgress();
                        String action = getString(R.string.getyzm);
                        Map<String, String> parames = new HashMap<>();
                        parames.put("telephone", phone_txt);
                        // The token goes only into the signature input; the posted data carries
                        // the phone number and the resulting sign.
                        parames.put("token", token);

                        String sign = ToolUtil.sign(parames);
                        String data = "telephone=" + phone_txt + "&sign=" + sign;
                        Logger.e(TAG, "data===" + data);

                        YzmConnection yzmConnection = new YzmConnection(yzmHandler, data, TAG, action);
                        yzmConnection.start();

                        // The button is hidden as soon as the request starts, before any reply;
                        // after a failure, yzmHandler calls count.onFinish() to bring the resend
                        // link back.
                        count_txt.setVisibility(View.VISIBLE);
                        getyzm.setVisibility(View.GONE);
                    } else {
                        ToastUtils.showShort(cont, "请填写正确的手机号");
                    }
                } else {
                    if (Validate.noNull(phone_txt)) {
                        ToastUtils.showShort(cont, "手机号码位数不对");
                    } else {
                        ToastUtils.showShort(cont, "手机号码不能为空");
                    }
                }
                break;


            case R.id.login_img_logbtn:
                // Both values are saved to fields because BindPhone reads them, and widgetHandle
                // also reads user_phone on success.
                user_phone = login_edt_phone.getText().toString();
                user_yzm = login_edt_yzm.getText().toString();
                if (Validate.isNull(user_phone) || Validate.isNull(user_yzm)) {
                    ToastUtils.showShort(cont, "手机号或验证码不能为空");
                } else {
                    // Here a wrong length and a number rejected by isMobile give the same message,
                    // unlike the code request.
                    if (user_phone.length() == 11) {
                        if (ToolUtil.isMobile(user_phone)) {
                            BindPhone();
                        } else {
                            ToastUtils.showShort(cont, "请填写正确的手机号");
                        }
                    } else {
                        ToastUtils.showShort(cont, "请填写正确的手机号");
                    }
                }
                break;
            // Same request as getyzm; the only difference is that resend is hidden instead of
            // getyzm.
            case R.id.resend:
                phone_txt = login_edt_phone.getText().toString();
                if (Validate.noNull(phone_txt) && phone_txt.length() == 11) {// 验证手机号不为空，位数正确
                    if (ToolUtil.isMobile(phone_txt)) {
                        Progress.startProgress();
                        String action = getString(R.string.getyzm);
                        Map<String, String> parames = new HashMap<>();
                        parames.put("telephone", phone_txt);
                        parames.put("token", token);

                        String sign = ToolUtil.sign(parames);
                        String data = "telephone=" + phone_txt + "&sign=" + sign;
                        Logger.e(TAG, "data===" + data);

                        YzmConnection yzmConnection = new YzmConnection(yzmHandler, data, TAG, action);
                        yzmConnection.start();

                        count_txt.setVisibility(View.VISIBLE);
                        resend.setVisibility(View.GONE);
                    } else {
                        ToastUtils.showShort(cont, "请填写正确的手机号");
                    }
                } else {
                    if (Validate.noNull(phone_txt)) {
                        ToastUtils.showShort(cont, "手机号码位数不对");
                    } else {
                        ToastUtils.showShort(cont, "手机号码不能为空");
                    }
                }
                break;
            case R.id.back:
                finish();
                break;
        }

    }

    /**
     * 绑定手机号
     */
    private void BindPhone() {
        // Signs telephone, authCode, memberId, type "0", an empty openId and token, then posts
        // every one of these except token, plus the sign; the dialog stays up until widgetHandle
        // closes it.
        progressDialog = DialogUtils.createLoadingDialog(cont, "正在登录...");
        String action = getString(R.string.bindPhone);
        Map<String, String> parames = new HashMap<>();
        parames.put("telephone", user_phone);
        parames.put("authCode", user_yzm);
        parames.put("memberId", General.userId);
        parames.put("type", "0");
        parames.put("openId", "");
        parames.put("token", token);

        String sign = ToolUtil.sign(parames);
        FormBody body = new FormBody.Builder().add("telephone", user_phone).add("authCode", user_yzm).add("memberId", General.userId).add("type", "0")
                .add("openId", "").add("sign", sign).build();

        // Replies go to the inherited handler field, not to yzmHandler or tokenHandler.
        LoginConnection bindConnection = new LoginConnection(handler, body, TAG, action);
        bindConnection.start();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }


    /* 定义一个倒计时的内部类 */
    class MyCount extends CountDownTimer {
        public MyCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            count_txt.setVisibility(View.GONE);
            resend.setVisibility(View.VISIBLE);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Examples: 42,300 ms left gives 42 and "42秒"; 7,900 ms left gives 7 and "07秒". The %
            // 60 keeps the value below sixty.
            int second = (int) ((millisUntilFinished / 1000) % 60);//60进制
            String sectime = String.valueOf(second);
            if (second < 10) {
                sectime = "0" + sectime;//0:20这样显示而不是0:2
            }
            count_txt.setText(sectime + "秒");
        }

    }


    /**
     * 自定义退出方法
     *
     * @param keyCode 事件码
     * @param event   点击
     * @return 始终为true
     */
    @Override
    public boolean widgetOnKey(int keyCode, KeyEvent event) {
        //如果用户按下的是返回键，退出
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
        }

        // Back closes the screen; every other key is also reported as handled, with no action.
        return true;
    }


}
