/*
 * Receives the WeChat sign-in result and turns it into an app login through a chain of
 * asynchronous steps. onResp trades the authorization code for an access token and openid, and
 * parseJSONWithGSON uses them to fetch the user profile. parseJSONUser saves openId, userName, sex
 * and pic into fields and starts a YzmConnection whose reply reaches tokenHandler, which stores
 * token and calls startLoginConn. The login reply reaches loginHandler, which either saves the
 * user and opens MainActivity or hands the result to WxLoginActivity. Each step reads fields set
 * by the one before, so the order cannot be changed.
 */
package com.pelteria.wxapi;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.alibaba.fastjson.JSON;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.pelteria.R;
import com.pelteria.general.Contact;
import com.pelteria.general.General;
import com.pelteria.login.LoginActivity;
import com.pelteria.login.WxLoginActivity;
import com.pelteria.login.bean.LoginBean;
import com.pelteria.login.connection.LoginConnection;
import com.pelteria.login.connection.YzmConnection;
import com.pelteria.mian.Bean;
import com.pelteria.mian.MainActivity;
import com.pelteria.util.Logger;
import com.pelteria.util.ToastUtils;
import com.pelteria.util.ToolUtil;
import com.pelteria.util.Validate;
import com.pelteria.util.dialog.DialogUtils;
import com.pelteria.util.http.NetUtils;

import java.io.IOException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentSkipListMap;

import okhttp3.Call;
import okhttp3.FormBody;
import okhttp3.Response;

/**
 * 微信回调页面
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

    private final String TAG = "WXEntryActivity";

    // IWXAPI 是第三方app和微信通信的openapi接口
    private IWXAPI api;

    /**
     * URL templates whose upper-case words are placeholders, replaced with URL-encoded values by
     * getCodeRequest and getUserInfo.
     */
    private String GetCodeRequest = General.path_weixin + "sns/oauth2/access_token?appid=APPID&secret=SECRET&code=CODE&grant_type=authorization_code";
    private String GetUserInfo = General.path_weixin + "sns/userinfo?access_token=ACCESS_TOKEN&openid=OPENID";

    /**
     * token is set by tokenHandler, and openId, userName, sex and pic are set by parseJSONUser;
     * startLoginConn reads all of them together.
     */
    private String token;
    private Bundle bundle;
    private Bean dataBean;
    private String openId;
    private String userName;
    private String sex;
    private String pic;
    private LoginBean loginBean;
    /**
     * Both handlers are built in onCreate on the main thread, so handleMessage runs there and may
     * show toasts and start activities whatever thread the connections reply from.
     */
    private Handler tokenHandler;
    private Handler loginHandler;
    /**
     * Created in startLoginConn and closed at the start of every loginHandler message.
     */
    public Dialog progressDialog = null;
    /**
     * SharedPreferences file and keys under which loginHandler saves the logged-in user.
     */
    private static final String SETTING_INFO = "SETTING_INFO";
    private static final String USER_ID = "USER_ID";//用户的ID
    private static final String USER_NAME = "USER_NAME";//用户的昵称
    private static final String USER_ICON = "USER_ICON";//用户的头像
    private static final String USER_PHONE = "USER_PHONE";//用户的电话号码
    private SharedPreferences sp = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The API must exist before handleIntent, which parses the callback intent and calls onReq
        // or onResp on this activity.
        api = WXAPIFactory.createWXAPI(this, Contact.APP_ID_WX);

        // If parsing the intent throws, the trace is printed and the activity stays open.
        try {
            Intent intent = getIntent();
            api.handleIntent(intent, this);
        } catch (Exception e) {
            e.printStackTrace();
        }
        sp = getSharedPreferences(SETTING_INFO, Context.MODE_PRIVATE);
        // Only what 2 is acted on: the Bean's data becomes token and the login request starts. All
        // other codes are ignored.
        tokenHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                bundle = new Bundle();
                bundle = msg.getData();
                String info = bundle.getString("msg");
                switch (msg.what) {
                    case 2:
                        dataBean = new Bean();
                        dataBean = (Bean) msg.obj;
                        token = dataBean.getData();
                        startLoginConn();
                        break;
                    default:
                        break;
                }
            }
        };
        loginHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                // The dialog is closed before the switch, so it goes away whatever the outcome.
                if (progressDialog != null) {
                    DialogUtils.closeDialog(progressDialog);
                }
                bundle = new Bundle();
                bundle = msg.getData();
                String info = bundle.getString("msg");
                Intent intent;
                switch (msg.what) {
                    // Codes 1 and 3 only show the message carried in the bundle under "msg".
                    case 1:
                        ToastUtils.showShort(WXEntryActivity.this, info);
                        break;
                    case 2:
                        loginBean = new LoginBean();
                        loginBean = (LoginBean) msg.obj;
                        LoginBean.LoginItem resultBean = loginBean.getData();
                        // Whether the account has a phone number decides the branch. With one, the
                        // user is logged in directly; without one, WxLoginActivity receives the
                        // LoginItem as the serializable extra LoginData.
                        if (Validate.noNull(resultBean.getPhone())) {
                            General.userId = resultBean.getId();
                            General.username = resultBean.getNickname();
                            General.userphone = resultBean.getPhone();
                            General.usericon = resultBean.getIcon();
                            // The values are also kept in General for the running app; apply
                            // writes to disk in the background.
                            sp.edit()
                                    .putString(USER_ID, General.userId)
                                    .putString(USER_NAME, General.username)
                                    .putString(USER_ICON, General.usericon)
                                    .putString(USER_PHONE, General.userphone)
                                    .apply();
                            // Existing MainActivity and LoginActivity instances are finished, so
                            // the fresh MainActivity started with lx=login is what remains after
                            // login.
                            if (MainActivity.activity != null) {
                                MainActivity.activity.finish();
                            }
                            if (LoginActivity.activity != null) {
                                LoginActivity.activity.finish();
                            }
                            intent = new Intent();
                            intent.setClass(WXEntryActivity.this, MainActivity.class);
                            intent.putExtra("lx", "login");
                            startActivity(intent);
                            WXEntryActivity.this.finish();
                        } else {
                            intent = new Intent();
                            intent.setClass(WXEntryActivity.this, WxLoginActivity.class);
                            bundle = new Bundle();
                            bundle.putSerializable("LoginData", resultBean);
                            intent.putExtras(bundle);
                            startActivity(intent);
                            WXEntryActivity.this.finish();
                        }
                        break;
                    case 3:
                        ToastUtils.showShort(WXEntryActivity.this, info);
                        break;
                    default:
                        break;
                }
            }
        };
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent keeps getIntent returning the newest callback when this activity is reused
        // instead of recreated.
        setIntent(intent);
        api.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq req) {

    }

    @Override
    public void onResp(BaseResp baseResp) {
        String result = "";
        Logger.e("WXEntryActivity", "baseResp:" + JSON.toJSONString(baseResp));
        Logger.e("WXEntryActivity", "baseResp:" + baseResp.errStr + "," + baseResp.openId + "," + baseResp.transaction + "," + baseResp.errCode);

        // Only sign-in responses are processed; a message-sending response or any other type just
        // closes the activity.
        if (baseResp.getType() == ConstantsAPI.COMMAND_SENDAUTH) {
            switch (baseResp.errCode) {
                // Denial and cancel each show a message and close. Unlisted error codes close
                // silently at default.
                case BaseResp.ErrCode.ERR_AUTH_DENIED:
                    result = "用户拒绝授权";
                    ToastUtils.showShort(this, result);
                    finish();
                    break;
                case BaseResp.ErrCode.ERR_USER_CANCEL:
                    result = "用户取消登录";
                    ToastUtils.showShort(this, result);
                    finish();
                    break;
                case BaseResp.ErrCode.ERR_OK:
                    result = "用户同意";
                    ToastUtils.showShort(this, result);
                    // On success the response is a SendAuth.Resp, whose one-time code is exchanged
                    // for an access token.
                    SendAuth.Resp resp = (SendAuth.Resp) baseResp;
                    String code = resp.code;
                    String get_access_token = getCodeRequest(code);
                    // The body map is empty because every parameter travels in the query string
                    // built by getCodeRequest.
                    Map<String, String> req = new ConcurrentSkipListMap<>();
                    NetUtils netUtils = NetUtils.getInstance();

                    //请求微信服务器获取token和openId
                    netUtils.postDataAsynToNet(get_access_token, req, new NetUtils.MyNetCall() {
                        @Override
                        public void success(Call call, Response response) throws IOException {
                            String str = response.body().string();
                            parseJSONWithGSON(str);
                        }

                        @Override
                        public void failed(Call call, IOException e) {

                        }
                    });

                    break;
                default:
                    finish();
                    break;
            }
        } else if (baseResp.getType() == ConstantsAPI.COMMAND_SENDMESSAGE_TO_WX) {
            finish();
        } else {
            finish();
        }
    }

    /**
     * Substitutes URL-encoded values for APPID, SECRET and CODE, in that order, and stores the
     * result back into GetCodeRequest before returning it.
     */
    private String getCodeRequest(String code) {
        GetCodeRequest = GetCodeRequest.replace("APPID", urlEnodeUTF8(Contact.APP_ID_WX));
        GetCodeRequest = GetCodeRequest.replace("SECRET", urlEnodeUTF8(Contact.APP_SECRET_WX));
        GetCodeRequest = GetCodeRequest.replace("CODE", urlEnodeUTF8(code));
        return GetCodeRequest;
    }

    /**
     * Fills ACCESS_TOKEN and OPENID the same way and stores the result back into GetUserInfo.
     */
    private String getUserInfo(String access_token, String openid) {
        GetUserInfo = GetUserInfo.replace("ACCESS_TOKEN", urlEnodeUTF8(access_token));
        GetUserInfo = GetUserInfo.replace("OPENID", urlEnodeUTF8(openid));
        return GetUserInfo;
    }

    /**
     * Posts an empty form to the profile URL and passes the reply body to parseJSONUser.
     */
    private void getUserInfoUrl(String user_info_url) {
        Map<String, String> req = new ConcurrentSkipListMap<>();
        NetUtils netUtils = NetUtils.getInstance();
        netUtils.postDataAsynToNet(user_info_url, req, new NetUtils.MyNetCall() {
            @Override
            public void success(Call call, Response response) throws IOException {
                String str = response.body().string();
                parseJSONUser(str);
            }

            @Override
            public void failed(Call call, IOException e) {

            }
        });
    }

    /**
     * Encodes with URLEncoder in UTF-8; for example, "a b&c" becomes "a+b%26c". If encoding
     * throws, the input is returned as it was.
     */
    private String urlEnodeUTF8(String str) {
        String result = str;
        try {
            result = URLEncoder.encode(str, "UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Maps the token reply onto a WeixinBean. A non-null access token and its openid are built
     * into the profile URL, which is requested next.
     */
    private void parseJSONWithGSON(String jsonData) {
        Gson gson = new Gson();
        WeixinBean weixinBean = gson.fromJson(jsonData, new TypeToken<WeixinBean>() {
        }.getType());
        // An error reply (e.g. an expired or reused code) carries no token: say so and close.
        if (weixinBean.getAccess_token() == null) {
            // runOnUiThread keeps the toast and finish on the main thread, whichever thread
            // delivers the reply.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ToastUtils.showShort(WXEntryActivity.this, "微信登录失败");
                    finish();
                }
            });
            return;
        }
        String userInfoUrl = getUserInfo(weixinBean.getAccess_token(), weixinBean.getOpenid());
        getUserInfoUrl(userInfoUrl);
    }

    /**
     * Saves the profile fields that startLoginConn sends later, then starts a YzmConnection
     * against the gettoken URL, whose reply comes back through tokenHandler.
     */
    private void parseJSONUser(String jsonData) {
        Gson gson = new Gson();
        WeixinBean weixinBean = gson.fromJson(jsonData, new TypeToken<WeixinBean>() {
        }.getType());
        Logger.e(TAG, jsonData);
        openId = weixinBean.getOpenid();
        userName = weixinBean.getNickname();
        // WeChat's sex and the shop's gender use the same codes: 1 male, 2 female, 0 unknown.
        if ("1".equals(weixinBean.getSex()) || "2".equals(weixinBean.getSex())) {
            sex = weixinBean.getSex();
        } else {
            sex = "0";
        }
        pic = weixinBean.getHeadimgurl();
        String url = getString(R.string.gettoken);
        String info = "";
        YzmConnection yzmConnection = new YzmConnection(tokenHandler, info, TAG, url);
        yzmConnection.start();
    }

    /**
     * Builds and sends the signed login form. The signature covers openId, pic, sex and token,
     * while the form carries openId, userName, pic, sex and sign. As a result, token reaches the
     * server only through sign, and userName is not part of the signature.
     */
    private void startLoginConn() {
        // The loading dialog stays up until loginHandler receives a reply.
        progressDialog = DialogUtils.createLoadingDialog(this, "正在登录...");
        String Url = getString(R.string.wxlogin);
        String sign;
        Map<String, String> params = new HashMap<>();
        params.put("openId", openId);
        params.put("pic", pic);
        params.put("sex", sex);
        params.put("token", token);
        sign = ToolUtil.sign(params);
        FormBody body = new FormBody.Builder()
                .add("openId", openId)
                .add("userName", userName)
                .add("pic", pic)
                .add("sex", sex)
                .add("sign", sign)
                .build();
        LoginConnection loginConnection = new LoginConnection(loginHandler, body, TAG, Url);
        loginConnection.start();
    }
}
