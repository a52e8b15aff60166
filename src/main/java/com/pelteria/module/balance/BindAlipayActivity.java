/*
 * Lets the member bind an Alipay account by entering the account and a real name. On start,
 * startConn asks for a token through YzmConnection, whose reply goes to a separate tokenHandler
 * that stores it in the token field. The OK button then checks both fields, signs memberId,
 * account and token with ToolUtil.sign, and posts the form through LoginConnection with the
 * inherited handler. widgetHandle stops the progress and either shows the error text or, on
 * success, confirms and closes the screen.
 */
package com.pelteria.module.balance;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.pelteria.R;
import com.pelteria.base.BaseActivity;
import com.pelteria.general.AppEvent;
import com.pelteria.general.General;
import com.pelteria.login.connection.LoginConnection;
import com.pelteria.login.connection.YzmConnection;
import com.pelteria.mian.Bean;
import com.pelteria.util.StartProgress;
import com.pelteria.util.ToastUtils;
import com.pelteria.util.ToolUtil;
import com.pelteria.util.Validate;

import java.util.HashMap;
import java.util.Map;

import okhttp3.FormBody;

public class BindAlipayActivity extends BaseActivity {

    @BindView(R.id.title)
    TextView title;
    @BindView(R.id.back)
    ImageView back;
    @BindView(R.id.et_truename)
    EditText et_truename;
    @BindView(R.id.et_aliPayAccount)
    EditText et_aliPayAccount;
    @BindView(R.id.btn_ok)
    Button btn_ok;

    private StartProgress sp;

    /**
     * Filled only when the token reply arrives with what 2; until then it is null, and the signed
     * params use whatever value it holds at the moment OK is pressed.
     */
    private String token;

    //拉取token
    private Handler tokenHandler;

    @Override
    public int initLayout() {
        return R.layout.activity_bindalipay;
    }

    @Override
    public void initQtData() {

    }

    @Override
    public void widgetHandle(Message msg) {
        // Runs for the bind reply only, since the token reply goes to tokenHandler. what 2 means
        // the bind succeeded; any other code shows the server text from "msg".
        sp.stopProgress();
        String info = msg.getData().getString("msg");
        switch (msg.what) {
            case 1:
                ToastUtils.showShort(cont, info);
                break;
            case 2:
                ToastUtils.showShort(cont, "绑定成功");

                finish();
                break;
            default:
                ToastUtils.showShort(cont, info);
                break;
        }
    }

    @Override
    public void initParms(Bundle bundle) {

    }

    @Override
    public void doBusiness(Context mContext) {
        title.setText("绑定支付宝");
        sp=new StartProgress(cont);

        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        btn_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String aliPayAccount = et_aliPayAccount.getText().toString();
                String realName = et_truename.getText().toString();

                // The account is checked before the name, so with both empty only the account
                // prompt shows; no request is sent unless both are filled.
                if(Validate.isNull(aliPayAccount)){
                    ToastUtils.showShort(cont, "请输入支付宝账号");
                }else if(Validate.isNull(realName)){
                    ToastUtils.showShort(cont, "请输入真实姓名");
                }else{
                    sp.startProgress();
                    String action=getString(R.string.bindalipay);

                    // The signature covers memberId, aliPayAccount and token; realName is sent in
                    // the body but is not in the signed map, and the token itself is not added to
                    // the body.
                    Map<String,String> params=new HashMap<>();
                    params.put("memberId", General.userId);
                    params.put("aliPayAccount", aliPayAccount);
                    params.put("token", token);

                    String sign= ToolUtil.sign(params);

                    FormBody body = new FormBody.Builder()
                            .add("memberId", General.userId)
                            .add("realName", realName)
                            .add("aliPayAccount", aliPayAccount)
                            .add("sign", sign)
                            .build();

                    LoginConnection connection=new LoginConnection(handler,body,TAG,action);
                    connection.start();
                }
            }
        });

        // Kept apart from the inherited handler so the token reply does not run widgetHandle,
        // which would stop the progress and show a message. what 1 and other codes are ignored and
        // leave token unchanged.
        tokenHandler=new Handler(){
            @Override
            public void handleMessage(Message msg) {
                Bundle data=new Bundle();
                String info=msg.getData().getString("msg");

                switch (msg.what){
                    case 1:

                        break;

                    case 2:
                        Bean tokenBean = (Bean) msg.obj;
                        // getData supplies the token string that the OK button later puts into the
                        // signed params.
                        token = tokenBean.getData();

                        break;

                    default:

                        break;
                }
            }
        };

        // startConn must come after tokenHandler is created, because the handler is passed to the
        // connection when it is built.
        startConn();
    }

    private void startConn(){
        String action = getString(R.string.gettoken);
        // The token request sends an empty data string.
        String data = "";

        YzmConnection connection = new YzmConnection(tokenHandler, data, TAG, action);
        connection.start();
    }

    @Override
    public boolean widgetOnKey(int keyCode, KeyEvent keyEvent) {
        // Back finishes the screen; false is returned for all keys.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
        }

        return false;
    }

    @Override
    public void _onEventMainThread(AppEvent appEvent) {

    }
}
