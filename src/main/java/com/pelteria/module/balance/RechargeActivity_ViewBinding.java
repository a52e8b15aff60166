/*
 * Binds the fourteen view fields of a RechargeActivity to views looked up by id in a source view,
 * and clears them again on unbind. The constructor must run before doBusiness touches any field.
 * Each lookup throws, naming the field, if the id is missing or the view has another type. unbind
 * nulls every field and then its own target, so a second call throws IllegalStateException.
 */
package com.pelteria.module.balance;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.pelteria.R;

public class RechargeActivity_ViewBinding<T extends RechargeActivity> implements Unbinder {
  /**
   * Activity whose fields were filled; unbind sets it to null, which is how a repeated unbind is
   * detected.
   */
  protected T target;

  @UiThread
  public RechargeActivity_ViewBinding(T target, View source) {
    this.target = target;

    // The quoted field name only labels the error raised when the view is absent or of the wrong
    // class.
    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
    target.back = Utils.findRequiredViewAsType(source, R.id.back, "field 'back'", ImageView.class);
    target.btn_money_50 = Utils.findRequiredViewAsType(source, R.id.btn_money_50, "field 'btn_money_50'", TextView.class);
    target.btn_money_100 = Utils.findRequiredViewAsType(source, R.id.btn_money_100, "field 'btn_money_100'", TextView.class);
    target.btn_money_150 = Utils.findRequiredViewAsType(source, R.id.btn_money_150, "field 'btn_money_150'", TextView.class);
    target.btn_money_200 = Utils.findRequiredViewAsType(source, R.id.btn_money_200, "field 'btn_money_200'", TextView.class);
    target.btn_money_300 = Utils.findRequiredViewAsType(source, R.id.btn_money_300, "field 'btn_money_300'", TextView.class);
    target.btn_money_other = Utils.findRequiredViewAsType(source, R.id.btn_money_other, "field 'btn_money_other'", EditText.class);
    target.layout_alipay = Utils.findRequiredViewAsType(source, R.id.layout_alipay, "field 'layout_alipay'", LinearLayout.class);
    target.layout_wxpay = Utils.findRequiredViewAsType(source, R.id.layout_wxpay, "field 'layout_wxpay'", LinearLayout.class);
    target.alipay_checked = Utils.findRequiredViewAsType(source, R.id.alipay_checked, "field 'alipay_checked'", ImageView.class);
    target.wxpay_checked = Utils.findRequiredViewAsType(source, R.id.wxpay_checked, "field 'wxpay_checked'", ImageView.class);
    target.btn_pay = Utils.findRequiredViewAsType(source, R.id.btn_pay, "field 'btn_pay'", Button.class);
    target.btn_pay_idcard = Utils.findRequiredViewAsType(source, R.id.btn_pay_idcard, "field 'btn_pay_idcard'", Button.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // Guards against unbinding twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.title = null;
    target.back = null;
    target.btn_money_50 = null;
    target.btn_money_100 = null;
    target.btn_money_150 = null;
    target.btn_money_200 = null;
    target.btn_money_300 = null;
    target.btn_money_other = null;
    target.layout_alipay = null;
    target.layout_wxpay = null;
    target.alipay_checked = null;
    target.wxpay_checked = null;
    target.btn_pay = null;
    target.btn_pay_idcard = null;

    // Dropping the reference arms the check above and keeps no hold on the activity after unbind.
    this.target = null;
  }
}
