/*
 * Lets the signed-in user withdraw part of their balance to a bound Alipay account. doBusiness
 * sets up the views and starts two requests: a user lookup through startConn, and a token request
 * whose reply tokenHandler stores. widgetHandle takes the user record from a what-2 message,
 * caches it in userM and balance, and updates the balance and binding labels. The pay button
 * checks the cached user, the binding and the amount, then asks for confirmation before withdraw
 * sends a signed form request; txHandler handles its reply. onRestart repeats the user lookup, so
 * the labels and the cached record refresh whenever the screen comes back to the front.
 */
package com.pelteria.module.balance;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputFilter;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.pelteria.R;
import com.pelteria.base.BaseActivity;
import com.pelteria.general.AppEvent;
import com.pelteria.general.General;
import com.pelteria.login.connection.YzmConnection;
import com.pelteria.mian.Bean;
import com.pelteria.module.balance.connect.WithdrawConnection;
import com.pelteria.module.userinfo.bean.UserBean;
import com.pelteria.module.userinfo.connection.UserInfoConnection;
import com.pelteria.util.CashierInputFilter;
import com.pelteria.util.StartProgress;
import com.pelteria.util.ToastUtils;
import com.pelteria.util.ToolUtil;
import com.pelteria.util.Validate;
import com.pelteria.util.dialog.AlertDialog;

import java.util.HashMap;
import java.util.Map;

import okhttp3.FormBody;

public class WithdrawActivity extends BaseActivity {
    @BindView(R.id.back)
    ImageView back;
    @BindView(R.id.title)
    TextView title;
    @BindView(R.id.layout_alipay)
    LinearLayout layout_alipay;
    @BindView(R.id.tv_balance)
    TextView tv_balance;
    @BindView(R.id.et_money)
    EditText et_money;
    @BindView(R.id.btn_pay)
    Button btn_pay;
    @BindView(R.id.tv_nowwithdraw_money)
    TextView tv_nowwithdraw_money;
    @BindView(R.id.tv_state)
    TextView tv_state;
    @BindView(R.id.tv_txt_state)
    TextView tv_txt_state;
    @BindView(R.id.tv_bind)
    TextView tv_bind;

    /**
     * Receives the reply to the token request started in doBusiness; only its what-2 case stores
     * anything.
     */
    private Handler tokenHandler;
    /**
     * Receives the reply to the withdrawal request sent by withdraw.
     */
    private Handler txHandler;

    private StartProgress sp;
    /**
     * Filled by tokenHandler and included in the signature built by withdraw; it stays null until
     * that reply arrives.
     */
    private String token;
    /**
     * Copied from the latest user record in widgetHandle; the confirmation handler rejects amounts
     * above it.
     */
    private double balance;
    private double moneynum;
    /**
     * Latest user record; it is null until widgetHandle receives one, and the pay button checks
     * that before anything else.
     */
    private UserBean.User_M userM;

    @Override
    public int initLayout() {
        return (R.layout.activity_withdraw);
    }

    @Override
    public void initParms(Bundle parms) {

    }

    @Override
    public void doBusiness(Context mContext) {
        title.setText("提现");
        sp = new StartProgress(cont);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        InputFilter[] filters = {new CashierInputFilter()};
        et_money.setFilters(filters);

        layout_alipay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Binding happens on a separate screen; when this one returns, onRestart reloads
                // the user record so the new binding is shown.
                Intent intent = new Intent(cont, BindAlipayActivity.class);
                startActivity(intent);
            }
        });

        btn_pay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The checks run in order: no user record yet, no Alipay binding (flag 0), then an
                // empty amount field; the confirmation dialog is built only when all of them pass.
                if (userM == null) {
                    ToastUtils.showShort(cont, "未获取到用户信息");
                } else if (userM.getIsAliPayAccount() == 0) {
                    ToastUtils.showShort(cont, "您未绑定支付宝，请先绑定");
                } else {
                    if (Validate.isNull(et_money.getText().toString())) {
                        ToastUtils.showShort(cont, "请输入提现金额!");
                    } else {
                        AlertDialog builder = new AlertDialog(cont).builder();
                        builder.setMsg("确定提现到 " + userM.getAliPayAccount() + " 账户吗？");
                        builder.setTitle("提示");
                        builder.setPositiveButton("确定", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // The amount is parsed only after confirmation and checked against
                                // the cached balance; for example, with a balance of 50, amounts
                                // of 0 and 60 are rejected while 50 is passed to withdraw.
                                moneynum = Double.parseDouble(et_money.getText().toString());
                                if (moneynum <= 0) {
                                    ToastUtils.showShort(cont, "您输入的金额有误!");
                                } else if (moneynum > balance) {
                                    ToastUtils.showShort(cont, "提现金额大于账户余额!");
                                } else {
                                    withdraw(moneynum);
                                }
                            }
                        });
                        // The cancel handler is empty, so no request is made.
                        builder.setNegativeButton("取消", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {

                            }
                        });
                        builder.show();
                    }
                }
            }
        });

        tokenHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                Bundle data = new Bundle();
                String info = msg.getData().getString("msg");
                switch (msg.what) {
                    case 2:
                        Bean bean = (Bean) msg.obj;
                        // The token arrives as the data string of the reply Bean.
                        token = bean.getData();
                        break;
                }
            }
        };

        txHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                // Stops the progress indicator started by withdraw, whatever the outcome.
                sp.stopProgress();
                String info = msg.getData().getString("msg");
                switch (msg.what) {
                    case 2:
                        Intent intent = new Intent(cont, WithdrawSuccessActivity.class);
                        startActivity(intent);
                        break;
                    // Any other code shows the message text from the reply's data bundle.
                    default:
                        ToastUtils.showShort(cont, info);
                        break;
                }
            }
        };

        // The user lookup shows the progress indicator; the token request runs alongside it
        // without one.
        startConn();
        String url = getString(R.string.gettoken);
        String data = "";
        YzmConnection tokenConn = new YzmConnection(tokenHandler, data, TAG, url);
        tokenConn.start();

    }

    /**
     * Shows the progress indicator and requests the user record for General.userId through the
     * inherited handler; widgetHandle stops the indicator when a reply is handled.
     */
    private void startConn() {
        sp.startProgress();
        String url = getString(R.string.getuser);
        String data = "UserId=" + General.userId;
        UserInfoConnection userConn = new UserInfoConnection(handler, data, TAG, url);
        userConn.start();
    }

    /**
     * Signs memberId, aliPayAccount, amount and token with ToolUtil.sign, then posts a form with
     * memberId, realName, aliPayAccount, amount and that sign; the token is not a form field
     * itself. It needs userM to be set, which the pay button ensures.
     */
    private void withdraw(double money) {
        sp.startProgress();
        String url = getString(R.string.withdrawal);
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("memberId", General.userId);
        map.put("aliPayAccount", userM.getAliPayAccount());
        map.put("amount", money);
        map.put("token", token);
        String sign = ToolUtil.sign(map);
        FormBody body = new FormBody.Builder()
                .add("memberId", General.userId)
                .add("realName", userM.getUsername())
                .add("aliPayAccount", userM.getAliPayAccount())
                .add("amount", money + "")
                .add("sign", sign)
                .build();
        WithdrawConnection withdrawConnection = new WithdrawConnection(txHandler, body, TAG, url);
        withdrawConnection.start();
    }

    @Override
    public void initQtData() {

    }

    @Override
    public void widgetHandle(Message msg) {
        sp.stopProgress();
        String info = msg.getData().getString("msg");
        switch (msg.what) {
            case 2:
                // A what-2 message carries the user record; its balance drives both labels and the
                // dialog's upper limit.
                userM = (UserBean.User_M) msg.obj;
                balance = userM.getBalance();
                tv_balance.setText(String.format("%.2f", balance));
                // The withdrawable figure is the balance minus the card balance, to two decimal
                // places; a balance of 100.5 and a card balance of 20 show ¥80.50.
                tv_nowwithdraw_money.setText("当前可提现 ¥" + String.format("%.2f", (balance - userM.getCardBalance())));
                // Flag 0 means no Alipay binding, so the bind prompt is shown and the account is
                // hidden; otherwise the account is shown in parentheses.
                if (userM.getIsAliPayAccount() == 0) {
                    tv_bind.setVisibility(View.VISIBLE);
                    tv_state.setVisibility(View.INVISIBLE);
                } else {
                    tv_bind.setVisibility(View.GONE);
                    tv_state.setVisibility(View.VISIBLE);
                    tv_txt_state.setText("已绑定");
                    tv_state.setText("(" + userM.getAliPayAccount() + ")");
                }
                break;
            // A what-1 message, or any other code, shows the reply's message text.
            case 1:
            default:
                ToastUtils.showShort(cont, info);
                break;
        }
    }

    @Override
    public boolean widgetOnKey(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                finish();
                break;
        }
        // Back finishes the screen; false is returned for every key.
        return false;
    }

    @Override
    public void _onEventMainThread(AppEvent event) {

    }

    /**
     * Coming back to this screen, for example from binding or from the success page, reloads the
     * user record and balance.
     */
    @Override
    protected void onRestart() {
        super.onRestart();
        startConn();
    }
}
