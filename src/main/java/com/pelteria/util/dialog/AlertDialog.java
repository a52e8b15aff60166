/*
 * Fluent wrapper around a Dialog built from view_alertdialog. builder() must run first: it
 * inflates the layout, hides every optional part and creates the Dialog. The setters then only
 * reveal and fill parts. Both buttons dismiss after running their listener, and show() decides
 * whether the negative button appears.
 */
package com.pelteria.util.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.pelteria.R;

/**
 * 提示对话框：标题、内容，可带输入框（setEdt）或支付方式选择（setPay），确定与取消按钮
 */
public class AlertDialog {
    /** 当前对话框的确定按钮 */
    public static Button btn_pos;
    /** 当前对话框的输入框（setEdt 后显示） */
    public static EditText txt_edite;
    /** 选择的支付方式：1 支付宝，2 微信，3 余额 */
    public String payType = "1";

    private final Context context;
    private Dialog dialog;
    private TextView txt_title;
    private TextView txt_msg;
    private Button btn_neg;
    private RadioGroup rg_pay;
    /**
     * Set only by setNegativeButton and read only in show(), so the negative button stays hidden
     * unless it was requested before show.
     */
    private boolean showNeg = false;

    public AlertDialog(Context context) {
        this.context = context;
    }

    public AlertDialog builder() {
        View view = LayoutInflater.from(context).inflate(R.layout.view_alertdialog, null);
        LinearLayout lLayout_bg = view.findViewById(R.id.lLayout_bg);
        txt_title = view.findViewById(R.id.txt_title);
        txt_msg = view.findViewById(R.id.txt_msg);
        // txt_edite and btn_pos are static, so each builder() call repoints them to the views of
        // the newest dialog.
        txt_edite = view.findViewById(R.id.txt_edite);
        rg_pay = view.findViewById(R.id.rg_pay);
        btn_neg = view.findViewById(R.id.btn_neg);
        btn_pos = view.findViewById(R.id.btn_pos);
        txt_title.setVisibility(View.GONE);
        txt_msg.setVisibility(View.GONE);
        txt_edite.setVisibility(View.GONE);
        rg_pay.setVisibility(View.GONE);
        btn_neg.setVisibility(View.GONE);
        // payType follows the checked radio button. An id other than these three leaves it
        // unchanged.
        rg_pay.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (checkedId == R.id.rb_alipay) {
                    payType = "1";
                } else if (checkedId == R.id.rb_wxpay) {
                    payType = "2";
                } else if (checkedId == R.id.rb_balance) {
                    payType = "3";
                }
            }
        });
        dialog = new Dialog(context, R.style.BaseDialog);
        dialog.setContentView(view);
        // The minimum width is 80% of the screen width, for example 864 px on a 1080 px screen.
        lLayout_bg.setMinimumWidth((int) (context.getResources().getDisplayMetrics().widthPixels * 0.8));
        return this;
    }

    public AlertDialog setTitle(String title) {
        txt_title.setVisibility(View.VISIBLE);
        txt_title.setText(title);
        return this;
    }

    public AlertDialog setMsg(String msg) {
        txt_msg.setVisibility(View.VISIBLE);
        txt_msg.setText(msg);
        return this;
    }

    /** 显示输入框 */
    public AlertDialog setEdt() {
        txt_edite.setVisibility(View.VISIBLE);
        return this;
    }

    /** 显示支付方式选择 */
    public AlertDialog setPay() {
        rg_pay.setVisibility(View.VISIBLE);
        // Checking the first option goes through the listener above, so payType reads 1 after
        // setPay.
        rg_pay.check(R.id.rb_alipay);
        return this;
    }

    public AlertDialog setPositiveButton(String text, final View.OnClickListener listener) {
        btn_pos.setText(text);
        btn_pos.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener runs before dismiss. With a null listener the button just closes
                // the dialog.
                if (listener != null) listener.onClick(v);
                dialog.dismiss();
            }
        });
        return this;
    }

    public AlertDialog setNegativeButton(String text, final View.OnClickListener listener) {
        showNeg = true;
        btn_neg.setText(text);
        btn_neg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) listener.onClick(v);
                dialog.dismiss();
            }
        });
        return this;
    }

    public void show() {
        // Visibility is settled only here, from showNeg.
        btn_neg.setVisibility(showNeg ? View.VISIBLE : View.GONE);
        dialog.show();
    }
}
