/*
 * Binds a phone number to an account, using a verification code sent by SMS, and then opens the
 * main screen as a logged-in user. On start it requests a token in the background, and each later
 * request signs its fields together with that token. The code button starts a signed code request
 * and hides itself. On success, a 60-second countdown shows and then reveals the resend button; on
 * failure, resend shows at once. The login button checks its input and posts a bind request.
 * widgetHandle reacts to result messages by their `what` code: on code 2 it stores the user
 * profile, closes earlier screens and starts MainActivity.
 */
package com.pelteria.login;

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
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.pelteria.R;
import com.pelteria.base.BaseActivity;
import com.pelteria.general.AppEvent;
import com.pelteria.general.General;
import com.pelteria.login.bean.LoginBean;
import com.pelteria.login.connection.LoginConnection;
import com.pelteria.login.connection.YzmConnection;
import com.pelteria.mian.Bean;
import com.pelteria.mian.MainActivity;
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

public class WxLoginActivity extends BaseActivity {
    @BindView(R.id.login_img_logbtn)
    Button loginImgLogbtn;
    @BindView(R.id.title)
    TextView title;
    @BindView(R.id.login_edt_phone)
    ClearEditText login_edt_phone;
    @BindView(R.id.login_edt_yzm)
    ClearEditText login_edt_yzm;

    @BindView(R.id.login_agree)
    CheckBox login_agree;
    @BindView(R.id.getyzm)
    TextView getyzm;
    @BindView(R.id.count_txt)
    TextView count_txt;
    @BindView(R.id.resend)
    TextView resend;
    @BindView(R.id.back)
    ImageView back;
    @BindView(R.id.tv_agreement)
    TextView tv_agreement;

    private Bundle bundle;
    private String user_phone, user_yzm;
    private Bean dataBean;
    private LoginBean loginBean;
    /**
     * Set only when the token request answers with what == 2; until then it is null and is still
     * put into the signed maps.
     */
    private String token;

    private Handler yzmHandler;// 获取验证码

    private Handler tokenHandler;

    private String phone_txt;
    private StartProgress Progress;

    /**
     * One timer of 60 s with 1 s ticks, shared by the send and resend paths; it is started only
     * through djsHandler after a successful code request.
     */
    private MyCount count = new MyCount(60000, 1000);

    private Handler djsHandler;
    /**
     * Required: BindPhone reads its id and openId, so the launching intent must carry a
     * serializable LoginItem under "LoginData".
     */
    private LoginBean.LoginItem loginData;

    public Dialog progressDialog = null;
    private static final int REQUEST_EXTERNAL_STORAGE = 1;
    /**
     * All five are requested together whenever either of the two checked permissions is missing.
     */
    private static String[] PERMISSIONS_STORAGE = {
            "android.permission.READ_PHONE_STATE",
            "android.permission.READ_EXTERNAL_STORAGE",
            "android.permission.RECORD_AUDIO",
            "android.permission.CAMERA",
            "android.permission.WRITE_EXTERNAL_STORAGE"
    };
    private static final String SETTING_INFO = "SETTING_INFO";//存储登陆和个人信息

    private static final String USER_NAME = "USER_NAME";//用户名

    private static final String USER_ICON = "USER_ICON";//用户头像
    private static final String USER_PHONE = "USER_PHONE";//用户手机号

    private static final String USER_ID = "USER_ID";//用户id

    /**
     * Opened in doBusiness; it must be set before a code-2 message reaches widgetHandle, which
     * writes through it.
     */
    private SharedPreferences sp = null;

    @Override
    public void _onEventMainThread(AppEvent evt) {
    }


    @Override
    public int initLayout() {
        return R.layout.login_wechat;
    }

    @Override
    public void initParms(Bundle parms) {
        // getExtras() must be non-null here, or starting the screen fails before any view logic
        // runs.
        loginData = (LoginBean.LoginItem) getIntent().getExtras().getSerializable("LoginData");
    }

    @Override
    public void initQtData() {
    }

    @Override
    public void widgetHandle(Message msg) {
        bundle = new Bundle();
        bundle = msg.getData();
        String info = bundle.getString("msg");
        // Any result message closes the loading dialog opened by BindPhone, whatever its code.
        if (progressDialog != null) {
            DialogUtils.closeDialog(progressDialog);
        }
        LoginBean.LoginItem data;
        switch (msg.what) {
            case 1:// 接口反馈错误信息
                ToastUtils.showShort(cont, info);
                break;
            case 2:
                loginBean = new LoginBean();
                loginBean = (LoginBean) msg.obj;
                data = loginBean.getData();
                // Profile fields go into the shared General statics first, and the same values are
                // then persisted so a later launch can read them back.
                General.userId = data.getId();//用户ID
                General.username = data.getNickname();//用户昵称
                General.userphone = data.getPhone();//用户手机号
                General.usericon = data.getIcon();//用户头像
                // apply() writes asynchronously; the in-memory General values are already set, so
                // the screen switch below does not wait on disk.
                sp.edit().putString(USER_ID, General.userId).putString(USER_NAME, General.username).putString(USER_ICON, General.usericon).putString(USER_PHONE, General.userphone).apply();
                // Earlier MainActivity and LoginActivity instances are finished through their
                // static references, so the fresh MainActivity started below is the only one left.
                if (MainActivity.activity != null) {
                    MainActivity.activity.finish();
                }
                if (LoginActivity.activity != null) {
                    LoginActivity.activity.finish();
                }
                Intent intent = new Intent();
                intent.setClass(cont, MainActivity.class);
                // Marks the new MainActivity start as coming from a login.
                intent.putExtra("lx", "login");//请求类型 login
                startActivity(intent);
                finish();
                break;
            case 3:
                ToastUtils.showShort(cont, info);
                break;
        }

    }

    @Override
    public void doBusiness(Context mContext) {
        Ztl.changeZtl(cont);
        Progress = new StartProgress(cont);

        registerEventBus(true);
        // 动态获取访问SDCard权限
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Only these two permissions are checked, although the request below asks for the
            // whole array.
            int permission = ContextCompat.checkSelfPermission(mContext,
                    "android.permission.READ_EXTERNAL_STORAGE");
            int permission1 = ContextCompat.checkSelfPermission(mContext,
                    "android.permission.RECORD_AUDIO");

            if (permission != PackageManager.PERMISSION_GRANTED||permission1 != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this, PERMISSIONS_STORAGE,
                        REQUEST_EXTERNAL_STORAGE);
            }
        }
        title.setText("安全验证");

        sp = cont.getSharedPreferences(SETTING_INFO, MODE_PRIVATE);//初始化sp


        // Other result codes are ignored, which leaves token null.
        tokenHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                bundle = new Bundle();
                bundle = msg.getData();
                bundle.getString("msg");
                if (msg.what == 2) {
                    dataBean = new Bean();
                    dataBean = (Bean) msg.obj;
                    token = dataBean.getData();
                }
            }
        };

        yzmHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                Progress.stopProgress();
                bundle = new Bundle();
                bundle = msg.getData();
                bundle.getString("msg");
                if (msg.what == 2) {
                    ToastUtils.showShort(cont, "验证码发送成功,请注意查收！");
                    djsHandler.sendEmptyMessage(0);
                } else {
                    ToastUtils.showShort(cont, "验证码发送失败！");
                    // The buttons were hidden on the tap: show resend as at the end of a countdown.
                    count.onFinish();
                }
            }
        };

        // Sent from yzmHandler only after a successful send; it starts the visible countdown.
        djsHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                count.start();
            }
        };

        // The token request carries empty parameters and reports to tokenHandler rather than to
        // the code handler.
        String url = getString(R.string.gettoken);

        String params = "";

        YzmConnection mThread = new YzmConnection(tokenHandler, params, TAG,
                url);
        mThread.start();

    }

    @OnClick({R.id.tv_agreement, R.id.back, R.id.resend, R.id.getyzm, R.id.login_img_logbtn})
    public void onClick(View v) {
        Intent intent = new Intent();
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.getyzm:
                phone_txt = login_edt_phone.getText().toString();
                // Checks in order: empty input gives "cannot be empty", then a length other than
                // 11 gives the digit-count message, then a failed isMobile gives "enter a correct
                // number". For example, "1380013" is non-empty with length 7, so the digit-count
                // message shows.
                if (Validate.noNull(phone_txt) && phone_txt.length() == 11) {
                    if (ToolUtil.isMobile(phone_txt)) {
                        Progress.startProgress();
                        String url = getString(R.string.getyzm);
                        Map<String, String> listParams = new HashMap<String, String>();
                        listParams.put("telephone", phone_txt);
                        // The token is part of the signed map but is not sent itself; only
                        // telephone and sign go into the request body.
                        listParams.put("token", token);
                        String sign = ToolUtil.sign(listParams);
                        String params = "telephone=" + phone_txt + "&sign="
                                + sign;
                        YzmConnection mThread = new YzmConnection(yzmHandler,
                                params, TAG, url);
                        mThread.start();
                        // The countdown label shows right away and the send button hides before
                        // the reply; yzmHandler then either starts the timer or calls onFinish to
                        // show resend.
                        count_txt.setVisibility(View.VISIBLE);
                        getyzm.setVisibility(View.GONE);
                    } else {
                        ToastUtils.showShort(cont, "请填写正确的手机号");
                    }
                } else if (Validate.noNull(phone_txt)) {
                    ToastUtils.showShort(cont, "手机号码位数不对");
                } else {
                    ToastUtils.showShort(cont, "手机号码不能为空");
                }
                break;
            case R.id.resend:
                // Same flow as the send button, except that it hides the resend button; onFinish
                // shows it again after the next countdown.
                phone_txt = login_edt_phone.getText().toString();
                if (Validate.noNull(phone_txt) && phone_txt.length() == 11) {
                    if (ToolUtil.isMobile(phone_txt)) {
                        Progress.startProgress();
                        String url = getString(R.string.getyzm);
                        Map<String, String> listParams = new HashMap<String, String>();
                        listParams.put("telephone", phone_txt);
                        listParams.put("token", token);
                        String sign = ToolUtil.sign(listParams);
                        String params = "telephone=" + phone_txt + "&sign="
                                + sign;
                        YzmConnection mThread = new YzmConnection(yzmHandler,
                                params, TAG, url);
                        mThread.start();
                        count_txt.setVisibility(View.VISIBLE);
                        resend.setVisibility(View.GONE);
                    } else {
                        ToastUtils.showShort(cont, "请填写正确的手机号");
                    }

                } else if (Validate.noNull(phone_txt)) {
                    ToastUtils.showShort(cont, "手机号码位数不对");
                } else {
                    ToastUtils.showShort(cont, "手机号码不能为空");
                }
                break;
            case R.id.login_img_logbtn:
                user_phone = login_edt_phone.getText().toString();
                user_yzm = login_edt_yzm.getText().toString();
                // Empty fields are reported first, then an unchecked agreement box, then a bad
                // length or number; only when all pass does BindPhone run.
                if (Validate.isNull(user_phone) || Validate.isNull(user_yzm)) {
                    ToastUtils.showShort(cont, "手机号或验证码不能为空");
                } else {
                    if (login_agree.isChecked()) {
                        if (user_phone.length() != 11) {
                            ToastUtils.showShort(cont, "请填写正确的手机号");
                        } else {
                            if (ToolUtil.isMobile(user_phone)) {
                                BindPhone();
                            } else {
                                ToastUtils.showShort(cont, "请填写正确的手机号");
                            }
                        }
                    } else {
                        ToastUtils.showShort(cont, "请阅读并同意协议");
                    }
                }

                break;
            case R.id.tv_agreement:
                intent.setClass(cont,
                        ProgressWebViewActivity.class);
                intent.putExtra("title", "用户协议");
                intent.putExtra("url", "http://www.app.example/wapUser/toUserAgreement1");
                startActivity(intent);
                break;
        }
    }


    /**
     * Reads user_phone and user_yzm, which onClick sets just before calling this, and loginData
     * from the launch intent.
     */
    private void BindPhone() {
        progressDialog = DialogUtils.createLoadingDialog(
                cont, "正在登录...");

        String url = getString(R.string.bindPhone);
        Map<String, String> listParams = new HashMap<String, String>();
        listParams.put("telephone", user_phone);
        listParams.put("authCode", user_yzm);
        listParams.put("memberId", loginData.getId());
        listParams.put("type", "1");
        listParams.put("openId", loginData.getWeChatLid());
        listParams.put("token", token);
        FormBody.Builder builder = new FormBody.Builder();
        // The sign covers all six map entries including token, while the form sends the five
        // fields plus sign and leaves out token.
        String sign = ToolUtil.sign(listParams);
        FormBody.Builder builders = builder.add("telephone", user_phone).add("authCode", user_yzm)
                .add("memberId", loginData.getId()).add("type", "1")
                .add("openId", loginData.getWeChatLid())
                .add("sign", sign);
        // Uses the inherited handler field rather than the three handlers created in doBusiness.
        LoginConnection mThread = new LoginConnection(handler, builders.build(),
                TAG, url);
        mThread.start();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean widgetOnKey(int keyCode, KeyEvent event) {
        // Back finishes the screen; the method returns true for every key code, not only for back.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
        }
        return true;
    }

    class MyCount extends CountDownTimer {
        // 参数millisInFuture总计时长，countDownInterval时间间隔(一般为1000ms)
        public MyCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        // 计时过程显示
        @Override
        public void onTick(long millisUntilFinished) {

            // Converts remaining milliseconds to whole seconds within a minute. For example, 8500
            // ms gives 8, padded to "08秒"; 59999 ms gives 59, shown as "59秒".
            int sec = (int) (millisUntilFinished / 1000 % 60);
            String sectime = String.valueOf(sec);
            if (sec < 10) {
                sectime = "0" + sectime;
            }
            count_txt.setText(sectime + "秒");
        }

        // 计时完毕时触发
        @Override
        public void onFinish() {
            // Also called directly from yzmHandler when sending fails, so resend shows without
            // waiting for the countdown.
            count_txt.setVisibility(View.GONE);
            resend.setVisibility(View.VISIBLE);
        }

    }
}
