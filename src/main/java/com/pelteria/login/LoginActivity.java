/*
 * Shows the login screen and starts WeChat authorization. doBusiness registers the app with the
 * WeChat SDK, and the button sends a SendAuth request whose answer the SDK delivers to another
 * activity. The static activity field lets that code close this screen. Both the back icon and the
 * back key finish the page.
 */
package com.pelteria.login;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.pelteria.R;
import com.pelteria.base.BaseActivity;
import com.pelteria.general.AppEvent;
import com.pelteria.general.Contact;

/**
 * 登录页：微信授权登录。授权结果由微信回调 WXEntryActivity，
 * 登录成功后 WXEntryActivity / WxLoginActivity 通过 activity 关闭本页
 */
public class LoginActivity extends BaseActivity {
    /**
     * Set in doBusiness and cleared in onDestroy, so it is null whenever no login screen is alive.
     */
    public static Activity activity;

    private ImageView back;
    private TextView title;
    private Button btn_wx_login;
    private IWXAPI api;

    @Override
    public int initLayout() {
        return R.layout.activity_login;
    }

    @Override
    public void initParms(Bundle parms) {

    }

    @Override
    public void initQtData() {

    }

    @Override
    public void doBusiness(Context mContext) {
        activity = this;
        back = findViewById(R.id.back);
        title = findViewById(R.id.title);
        btn_wx_login = findViewById(R.id.btn_wx_login);
        title.setText("登录");

        // 向微信注册本应用
        api = WXAPIFactory.createWXAPI(this, Contact.APP_ID_WX, true);
        // Registration happens once here, before any click can reach sendReq.
        api.registerApp(Contact.APP_ID_WX);

        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        btn_wx_login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 请求微信授权，code 回到 WXEntryActivity
                SendAuth.Req req = new SendAuth.Req();
                req.scope = "snsapi_userinfo";
                // The state value goes out with the request and comes back with the reply, so the
                // receiving side can match the two.
                req.state = "wechat_login";
                api.sendReq(req);
            }
        });
    }

    @Override
    public void widgetHandle(Message msg) {

    }

    @Override
    public boolean widgetOnKey(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
        }
        // Returns true for every key, so BaseActivity.onKeyDown never passes a key on to the
        // default handling.
        return true;
    }

    @Override
    public void _onEventMainThread(AppEvent evt) {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The identity check stops an older instance that is being destroyed from clearing the
        // field after a newer instance has set it.
        if (activity == this) {
            activity = null;
        }
    }
}
