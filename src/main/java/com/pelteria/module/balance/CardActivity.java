/*
 * Redeems a prepaid recharge card. The member enters a card number and password, and once both are
 * non-empty, startConn posts them with memberId through WithdrawConnection using the inherited
 * handler. widgetHandle stops the progress indicator for every reply and shows the "msg" text. It
 * closes the screen only when the reply code is 2, so after a failure the entered values stay for
 * another try.
 */
package com.pelteria.module.balance;

import android.content.Context;
import android.os.Bundle;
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
import com.pelteria.module.balance.connect.WithdrawConnection;
import com.pelteria.util.StartProgress;
import com.pelteria.util.ToastUtils;
import com.pelteria.util.Validate;

import okhttp3.FormBody;

public class CardActivity extends BaseActivity {

    @BindView(R.id.title)
    TextView title;
    @BindView(R.id.back)
    ImageView back;
    @BindView(R.id.et_cardid)
    EditText et_cardid;
    @BindView(R.id.et_password)
    EditText et_password;
    @BindView(R.id.btn_ok)
    Button btn_ok;

    /**
     * Created in doBusiness; the OK button is the only route to startConn here, so it exists
     * before any reply reaches widgetHandle.
     */
    private StartProgress sp;

    @Override
    public int initLayout() {
        return R.layout.activity_card;
    }

    @Override
    public void initQtData() {

    }

    @Override
    public void widgetHandle(Message msg) {
        sp.stopProgress();
        String info = msg.getData().getString("msg");
        switch (msg.what) {
            case 1:
                ToastUtils.showShort(cont, info);
                break;
            case 2:
                // On success the server's own message is shown rather than a fixed text, then the
                // screen finishes.
                ToastUtils.showShort(cont, info);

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
        title.setText("充值卡充值");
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
                String cardid = et_cardid.getText().toString();
                String password = et_password.getText().toString();

                // The card number is checked first; a request is made only when both fields are
                // non-empty.
                if(Validate.isNull(cardid)){
                    ToastUtils.showShort(cont, "请输入卡号");
                }else if(Validate.isNull(password)){
                    ToastUtils.showShort(cont, "请输入密码");
                }else{
                    startConn(cardid,password);
                }
            }
        });
    }

    private void startConn(String cardid, String password){
        sp.startProgress();
        String action=getString(R.string.receivePrepaidcard);

        // The card and password go under the keys numberCard and numberPwd, and memberId ties the
        // redemption to the signed-in member.
        FormBody body = new FormBody.Builder()
                .add("memberId", General.userId)
                .add("numberCard", cardid)
                .add("numberPwd", password)
                .build();

        WithdrawConnection connection=new WithdrawConnection(handler,body,TAG,action);
        connection.start();
    }

    @Override
    public boolean widgetOnKey(int keyCode, KeyEvent keyEvent) {
        // Back finishes the screen; false is returned for every key.
        if(keyCode == KeyEvent.KEYCODE_BACK){
            finish();
        }
        
        return false;
    }

    @Override
    public void _onEventMainThread(AppEvent appEvent) {

    }
}
