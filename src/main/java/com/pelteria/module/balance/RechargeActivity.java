/*
 * Lets the user pick a balance top-up amount and a payment channel, then runs a three-step flow.
 * Tapping pay posts the amount to a recharge endpoint. widgetHandle receives the created record,
 * keeps its serial and calls payOrder, which hands the amount to the Alipay or WeChat helper with
 * payHandler as the callback. payHandler turns a successful result into sendPayState, which
 * reports the payment to the server, and rHandler closes the screen when that report succeeds. The
 * fields payType, moneynum, isOther, rechargeSn and rechargeM carry state between these steps, so
 * payOrder must not run before a recharge record has arrived.
 */
package com.pelteria.module.balance;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.pelteria.R;
import com.pelteria.base.BaseActivity;
import com.pelteria.general.AppEvent;
import com.pelteria.general.General;
import com.pelteria.module.balance.bean.RechargeBean;
import com.pelteria.module.balance.connect.RechargeConnection;
import com.pelteria.module.order.connect.PayConnection;
import com.pelteria.module.pay.alipay.AliPay;
import com.pelteria.module.pay.alipay.AliPayResult;
import com.pelteria.module.pay.alipay.PayResult;
import com.pelteria.module.pay.wxpay.WxPay;
import com.pelteria.util.ButtonUtils;
import com.pelteria.util.CashierInputFilter;
import com.pelteria.util.Logger;
import com.pelteria.util.StartProgress;
import com.pelteria.util.ToastUtils;
import com.pelteria.util.Validate;

import java.lang.reflect.Type;
import java.util.Map;

import okhttp3.FormBody;

public class RechargeActivity extends BaseActivity {

    @BindView(R.id.title)
    TextView title;
    @BindView(R.id.back)
    ImageView back;
    @BindView(R.id.btn_money_50)
    TextView btn_money_50;
    @BindView(R.id.btn_money_100)
    TextView btn_money_100;
    @BindView(R.id.btn_money_150)
    TextView btn_money_150;
    @BindView(R.id.btn_money_200)
    TextView btn_money_200;
    @BindView(R.id.btn_money_300)
    TextView btn_money_300;
    @BindView(R.id.btn_money_other)
    EditText btn_money_other;
    @BindView(R.id.layout_alipay)
    LinearLayout layout_alipay;
    @BindView(R.id.layout_wxpay)
    LinearLayout layout_wxpay;
    @BindView(R.id.alipay_checked)
    ImageView alipay_checked;
    @BindView(R.id.wxpay_checked)
    ImageView wxpay_checked;
    @BindView(R.id.btn_pay)
    Button btn_pay;

    @BindView(R.id.btn_pay_idcard)
    Button btn_pay_idcard;


    /**
     * Sent unchanged as the payType form field in sendPayState and tested in payOrder; any value
     * other than "2" takes the Alipay branch.
     */
    private String payType = "1";//1:支付宝,2:微信

    /**
     * Starts at 50, so tapping pay without touching a preset requests 50. Each preset tap
     * overwrites it, and in custom mode the parsed field text replaces it just before the request.
     */
    private double moneynum = 50;//充值金额
    /**
     * When true, the pay button reads the amount from btn_money_other instead of trusting
     * moneynum; only the custom field's click sets it, and every preset click clears it.
     */
    private boolean isOther = false;//其他金额

    /**
     * Started before each recharge request and stopped at the top of widgetHandle, whatever the
     * message code.
     */
    private StartProgress sp;

    /**
     * Callback passed to both payment helpers; its SDK_PAY_FLAG and WxPay.WechatPayMessageFlag
     * cases must match the what codes those helpers post.
     */
    private Handler payHandler;
    private static final int SDK_PAY_FLAG = 1;
    /**
     * Receives the reply to the payment report sent by PayConnection in sendPayState.
     */
    private Handler rHandler;

    /**
     * Serial of the current recharge record, set in widgetHandle and reused by payOrder, by the
     * WeChat success path and as orderSn in sendPayState.
     */
    private String rechargeSn;
    /**
     * Record returned by the recharge request; payOrder charges its amount, not moneynum.
     */
    private RechargeBean.RechargeM rechargeM;

    @Override
    public int initLayout() {
        return R.layout.activity_recharge;
    }

    @Override
    public void initParms(Bundle parms) {

    }

    /**
     * Handles replies for the inherited handler that is passed to RechargeConnection. The progress
     * dialog is stopped first in every case. Code 2 expects a RechargeBean.RechargeM in obj and
     * starts payment at once; other codes just show the msg string from the message data.
     */
    @Override
    public void widgetHandle(Message msg) {
        sp.stopProgress();
        String info = msg.getData().getString("msg");
        switch (msg.what) {
            case 1:
                ToastUtils.showShort(cont, info);
                break;
            case 2:// 获取充值信息
                // Both fields must be stored before payOrder, which reads the amount and serial
                // from them.
                rechargeM = (RechargeBean.RechargeM) msg.obj;
                rechargeSn = rechargeM.getRechargeSn();
                payOrder();
                break;

            default:
                ToastUtils.showShort(cont, info);
                break;
        }
    }

    @Override
    public void doBusiness(Context mContext) {
        title.setText("余额充值");
        // Must exist before any listener is attached, since pay taps call startProgress and every
        // widgetHandle call stops it.
        sp = new StartProgress(cont);

        back.setOnClickListener(new View.OnClickListener() {// 返回
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // 金额输入过滤
        InputFilter[] filters = new InputFilter[]{new CashierInputFilter()};
        // The custom amount field is filtered while typing; its text is still parsed and checked
        // for a positive value when pay is tapped.
        btn_money_other.setFilters(filters);

        // 支付结果
        payHandler = new Handler() {
            @SuppressWarnings("unused")
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                    case SDK_PAY_FLAG: {// 支付宝支付返回
                        @SuppressWarnings("unchecked")
                        PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                        String resultInfo = payResult.getResult();//返回信息
                        String resultStatus = payResult.getResultStatus();//返回状态
                        String resultMemo = payResult.getMemo();
                        // 判断resultStatus 为9000则代表支付成功
                        if (TextUtils.equals(resultStatus, "9000")) {
                            // 支付成功
                            Logger.e(TAG, "支付成功：" + payResult);
                            //解析数据
                            Type listType = new TypeToken<AliPayResult>() {
                            }.getType();
                            Gson gson = new Gson();
                            // On success the result text is parsed as JSON into AliPayResult, and
                            // the trade number inside it becomes the tradeNo reported to the
                            // server.
                            AliPayResult ar = gson.fromJson(resultInfo, listType);
                            String tradeNo = ar.getAlipay_trade_app_pay_response().getTrade_no();//交易号
                            sendPayState(tradeNo);
                        } else {
                            Logger.e(TAG, "支付失败：" + payResult);
                            //支付失败
                            ToastUtils.showShort(cont, resultMemo);
                        }
                        break;
                    }
                    case WxPay.WechatPayMessageFlag: {// 微信支付返回
                        // WeChat results arrive as a code string. Only ERR_OK reports the payment,
                        // and since no trade number is available on this path, rechargeSn is sent
                        // in the tradeNo field.
                        String resultStr = msg.obj.toString();
                        switch (resultStr) {
                            case "ERR_OK":// 支付成功
                                ToastUtils.showShort(cont, "微信支付成功");
                                sendPayState(rechargeSn);
                                break;
                            case "ERR_USER_CANCEL":
                                ToastUtils.showShort(cont, "微信支付取消");
                                break;
                            default:
                                ToastUtils.showShort(cont, "微信支付错误码：" + resultStr);
                                break;
                        }
                        break;
                    }
                }
            }
        };

        //本地返回信息
        rHandler = new Handler() {
            // Code 2 means the server accepted the payment report, so the screen shows success and
            // closes. Any other code only shows the msg string and leaves the screen open.
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                String info = msg.getData().getString("msg");
                switch (msg.what) {
                    case 2:// 充值成功
                        ToastUtils.showShort(cont, "充值成功");
                        finish();
                        break;
                    default:
                        ToastUtils.showShort(cont, info);
                        break;
                }
            }
        };

        // Listeners are attached last, after sp and both handlers exist, so every path a tap can
        // start finds them set.
        setOnclick();
    }

    /**
     * 充值支付
     */
    private void payOrder() {
        // Only "2" selects WeChat. payType starts as "1", so Alipay is used unless the WeChat row
        // was tapped.
        if ("2".equals(payType)) {// 微信支付

            WxPay wxPay = new WxPay(payHandler, cont);
            // Example: an amount of 0.29 becomes 28.999999999999996 after the multiplication, and
            // Math.round turns that into 29; an amount of 50 becomes 5000.
            double wxamount = rechargeM.getAmount() * 100;//微信上传的是以分为单位的数额
            String action = getString(R.string.rechargeVxPay);
            String amount = Math.round(wxamount) + "";//四舍五入到分，避免浮点误差
            wxPay.vxPay(action, rechargeSn, amount);

        } else {// 支付宝支付
            AliPay aliPay = new AliPay(payHandler, cont);
            String action = getString(R.string.getRechargeSign);
            // Example: 50 is formatted as "50.00" and 12.5 as "12.50".
            String amount = String.format("%.2f",rechargeM.getAmount());//支付宝金额为保留2位小数
            aliPay.payV2(action, rechargeSn, amount);
        }
    }

    /**
     * 支付成功返回
     *
     * @param tradeNo 第三方交易ID
     */
    private void sendPayState(String tradeNo) {
        // Called from both payment success paths. It sends the third-party trade id, the recharge
        // serial and the channel code.
        String action = getString(R.string.rechargepay);

        FormBody body = new FormBody.Builder()
                .add("tradeNo", tradeNo)
                .add("orderSn", rechargeSn)
                .add("payType", payType)//支付方式
                .build();

        // The reply goes to rHandler, whose code-2 case closes the screen.
        PayConnection connection = new PayConnection(rHandler, null, body, TAG, action, "bean");
        connection.start();
    }

    /**
     * 设置监听
     */
    private void setOnclick() {

        // Each channel row swaps the two check icons and sets payType. The choice is read only
        // when payOrder runs, after the recharge record returns, so switching channels before
        // tapping pay takes effect.
        layout_alipay.setOnClickListener(new View.OnClickListener() {//支付宝
            @Override
            public void onClick(View view) {
                alipay_checked.setImageResource(R.drawable.icon_shop_checked);
                wxpay_checked.setImageResource(R.drawable.icon_shop_unchecked);
                payType = "1";
            }
        });

        layout_wxpay.setOnClickListener(new View.OnClickListener() {//微信
            @Override
            public void onClick(View view) {
                wxpay_checked.setImageResource(R.drawable.icon_shop_checked);
                alipay_checked.setImageResource(R.drawable.icon_shop_unchecked);
                payType = "2";
            }
        });

        // Each preset listener sets moneynum, clears isOther, highlights its own view and resets
        // the other five, including the custom field, so only one amount looks selected.
        btn_money_50.setOnClickListener(new View.OnClickListener() {//50
            @Override
            public void onClick(View v) {
                moneynum = 50;
                isOther = false;

                btn_money_50.setBackgroundResource(R.drawable.shape_recharge_yes);
                btn_money_50.setTextColor(getResources().getColor(R.color.white));

                btn_money_100.setBackgroundResource(R.drawable.shape_recharge_no);
                btn_money_100.setTextColor(getResources().getColor(R.color.text_gray));

                btn_money_150.setBackgroundResource(R.drawable.shape_recharge_no);
                btn_money_150.setTextColor(getResources().getColor(R.color.text_gray));

                btn_money_200.setBackgroundResource(R.drawable.shape_recharge_no);
                btn_money_200.setTextColor(getResources().getColor(R.color.text_gray));

                btn_money_300.setBackgroundResource(R.drawable.shape_recharge_no);
                btn_money_300.setTextColor(getResources().getColor(R.color.text_gray));

                btn_money_other.setBackgroundResource(R.drawable.shape_recharge_no);
                btn_money_other.setTextColor(getResources().getColor(R.color.text_gray));
            }
        });

        // Same pattern as the 50 preset, selecting 100.
        btn_money_100.setOnClickListener(new View.OnClickListener() {//100
            @Override
            public void onClick(View v) {
                moneynum = 100;
                isOther = false;

                btn_money_50.setBackgroundResource(R.drawable.shape_recharge_no);
                btn_money_50.setTextColor(getResources().getColor(R.color.text_gray));

                btn_money_100.setBackgroundResource(R.drawable.shape_recharge_yes);
                btn_money_100.setTextColor(getResources().getColor(R.color.white));

                btn_money_150.setBackgroundResource(R.drawable.shape_recharge_no);
                btn_money_150.setTextColor(getResources().getColor(R.color.text_gray));

                btn_money_200.setBackgroundResource(R.drawable.shape_recharge_no);
                btn_money_200.setTextColor(getResources().getColor(R.color.text_gray));

                btn_money_300.setBackgroundResource(R.drawable.shape_recharge_no);
                btn_money_300.setTextColor(getResources().getColor(R.color.text_gray));

                btn_money_other.setBackgroundResource(R.drawable.shape_recharge_no);
                btn_money_other.setTextColor(getResources().getColor(R.color.text_gray));
            }
        });

        // Same pattern, selecting 150.
        btn_money_150.setOnClickListener(new View.OnClickListener() {//150
            @Override
            public void onClick(View v) {
                moneynum = 150;
                isOther = false;

                btn_money_50.setBackgroundResource(R.drawable.shape_recharge_no);
                btn_money_50.setTextColor(getResources().getColor(R.color.text_gray));

                btn_money_100.setBackgroundResource(R.drawable.shape_recharge_no);
                btn_money_100.setTextColor(getResources().getColor(R.color.text_gray));

                btn_money_150.setBackgroundResource(R.drawable.shape_recharge_yes);
                btn_money_150.setTextColor(getResources().getColor(R.color.white));

                btn_money_200.setBackgroundResource(R.drawable.shape_recharge_no);
                btn_money_200.setTextColor(getResources().getColor(R.color.text_gray));

                btn_money_300.setBackgroundResource(R.drawable.shape_recharge_no);
                btn_money_300.setTextColor(getResources().getColor(R.color.text_gray));

                btn_money_other.setBackgroundResource(R.drawable.shape_recharge_no);
                btn_money_other.setTextColor(getResources().getColor(R.color.text_gray));
            }
        });

        // Same pattern, selecting 200.
        btn_money_200.setOnClickListener(new View.OnClickListener() {//200
            @Override
            public void onClick(View v) {
                moneynum = 200;
                isOther = false;

                btn_money_50.setBackgroundResource(R.drawable.shape_recharge_no);
                btn_money_50.setTextColor(getResources().getColor(R.color.text_gray));

                btn_money_100.setBackgroundResource(R.drawable.shape_recharge_no);
                btn_money_100.setTextColor(getResources().getColor(R.color.text_gray));

                btn_money_150.setBackgroundResource(R.drawable.shape_recharge_no);
                btn_money_150.setTextColor(getResources().getColor(R.color.text_gray));

                btn_money_200.setBackgroundResource(R.drawable.shape_recharge_yes);
                btn_money_200.setTextColor(getResources().getColor(R.color.white));

                btn_money_300.setBackgroundResource(R.drawable.shape_recharge_no);
                btn_money_300.setTextColor(getResources().getColor(R.color.text_gray));

                btn_money_other.setBackgroundResource(R.drawable.shape_recharge_no);
                btn_money_other.setTextColor(getResources().getColor(R.color.text_gray));
            }
        });

        // Same pattern, selecting 300.
        btn_money_300.setOnClickListener(new View.OnClickListener() {//300
            @Override
            public void onClick(View v) {
                moneynum = 300;
                isOther = false;

                btn_money_50.setBackgroundResource(R.drawable.shape_recharge_no);
                btn_money_50.setTextColor(getResources().getColor(R.color.text_gray));

                btn_money_100.setBackgroundResource(R.drawable.shape_recharge_no);
                btn_money_100.setTextColor(getResources().getColor(R.color.text_gray));

                btn_money_150.setBackgroundResource(R.drawable.shape_recharge_no);
                btn_money_150.setTextColor(getResources().getColor(R.color.text_gray));

                btn_money_200.setBackgroundResource(R.drawable.shape_recharge_no);
                btn_money_200.setTextColor(getResources().getColor(R.color.text_gray));

                btn_money_300.setBackgroundResource(R.drawable.shape_recharge_yes);
                btn_money_300.setTextColor(getResources().getColor(R.color.white));

                btn_money_other.setBackgroundResource(R.drawable.shape_recharge_no);
                btn_money_other.setTextColor(getResources().getColor(R.color.text_gray));
            }
        });

        // Choosing a custom amount leaves moneynum unchanged. It sets isOther so the pay button
        // parses the field text at tap time. Focus is forced and the soft keyboard requested so
        // the user can type at once.
        btn_money_other.setOnClickListener(new View.OnClickListener() {//金额输入
            @Override
            public void onClick(View v) {
                isOther = true;
                btn_money_other.setFocusable(true);
                btn_money_other.setFocusableInTouchMode(true);
                btn_money_other.requestFocus();
                btn_money_other.requestFocusFromTouch();

                //弹出键盘
                InputMethodManager inputManager = (InputMethodManager)
                        btn_money_other.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                inputManager.showSoftInput(btn_money_other, 0);

                btn_money_50.setBackgroundResource(R.drawable.shape_recharge_no);
                btn_money_50.setTextColor(getResources().getColor(R.color.text_gray));

                btn_money_100.setBackgroundResource(R.drawable.shape_recharge_no);
                btn_money_100.setTextColor(getResources().getColor(R.color.text_gray));

                btn_money_150.setBackgroundResource(R.drawable.shape_recharge_no);
                btn_money_150.setTextColor(getResources().getColor(R.color.text_gray));

                btn_money_200.setBackgroundResource(R.drawable.shape_recharge_no);
                btn_money_200.setTextColor(getResources().getColor(R.color.text_gray));

                btn_money_300.setBackgroundResource(R.drawable.shape_recharge_no);
                btn_money_300.setTextColor(getResources().getColor(R.color.text_gray));

                btn_money_other.setBackgroundResource(R.drawable.shape_recharge_yes);
                btn_money_other.setTextColor(getResources().getColor(R.color.white));
            }
        });

        btn_pay.setOnClickListener(new View.OnClickListener() {//立即支付
            @Override
            public void onClick(View v) {
                // Returns early when ButtonUtils reports a repeated tap on this button id, so one
                // press does not start two recharge requests.
                if (ButtonUtils.isFastDoubleClick(R.id.btn_pay)) {
                    return;
                }

                if (isOther) {//获取其他金额
                    // Empty input shows a prompt and sends nothing.
                    if (Validate.noNull(btn_money_other.getText().toString())) {
                        // The parsed text replaces moneynum. Zero or negative values fail the next
                        // check and only show an error toast, with no progress dialog started.
                        moneynum = Double.parseDouble(btn_money_other.getText().toString());
                        if (moneynum > 0.0) {//充值
                            sp.startProgress();
                            String action = getString(R.string.generateConfirmRecharge);

                            // amount is sent as Java's text form of a double: a typed 50 becomes
                            // "50.0" and 12.5 stays "12.5".
                            FormBody body = new FormBody.Builder()
                                    .add("memberId", General.userId)
                                    .add("userName", General.username)
                                    .add("amount", moneynum + "")
                                    .build();

                            // handler is inherited, not declared in this class; widgetHandle's
                            // code-2 case expects the record created by this request.
                            RechargeConnection connection = new RechargeConnection(handler, body, TAG, action);
                            connection.start();
                        } else {
                            ToastUtils.showShort(cont, "您输入的金额有误!");
                        }
                    } else {
                        ToastUtils.showShort(cont, "您输入充值金额!");
                    }
                } else {//非其他金额
                    // No validation is needed here because, with isOther false, moneynum can only
                    // be 50 (the initial value) or a value set by a preset tap.
                    sp.startProgress();
                    String action = getString(R.string.generateConfirmRecharge);

                    FormBody body = new FormBody.Builder()
                            .add("memberId", General.userId)
                            .add("userName", General.username)
                            .add("amount", moneynum + "")
                            .build();

                    RechargeConnection connection = new RechargeConnection(handler, body, TAG, action);
                    connection.start();
                }
            }
        });

        btn_pay_idcard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Opens CardActivity with no extras; the recharge state on this screen is left as
                // it is.
                Intent intent =new Intent(cont,CardActivity.class);
                startActivity(intent);
            }
        });


    }

    @Override
    public void _onEventMainThread(AppEvent event) {
    }

    @Override
    public void initQtData() {

    }

    @Override
    public boolean widgetOnKey(int keyCode, KeyEvent event) {
        // Back closes the screen directly, and the method returns false for every key.
        if (keyCode == KeyEvent.KEYCODE_BACK) {// 返回
            finish();
        }
        return false;
    }
}
