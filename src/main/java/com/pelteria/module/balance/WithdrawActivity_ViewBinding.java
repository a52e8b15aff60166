/*
 * Binds WithdrawActivity's ten views (balance, amount input, pay button, Alipay row and status
 * texts) into its fields, and clears them in unbind().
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

public class WithdrawActivity_ViewBinding<T extends WithdrawActivity> implements Unbinder {
  protected T target;

  /**
   * Runs on the UI thread. Every id must exist in the inflated layout with the listed widget type,
   * or construction throws before any later field is set.
   */
  @UiThread
  public WithdrawActivity_ViewBinding(T target, View source) {
    this.target = target;

    target.back = Utils.findRequiredViewAsType(source, R.id.back, "field 'back'", ImageView.class);
    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
    // layout_alipay is bound as a LinearLayout, so the layout element with this id must be one.
    target.layout_alipay = Utils.findRequiredViewAsType(source, R.id.layout_alipay, "field 'layout_alipay'", LinearLayout.class);
    target.tv_balance = Utils.findRequiredViewAsType(source, R.id.tv_balance, "field 'tv_balance'", TextView.class);
    target.et_money = Utils.findRequiredViewAsType(source, R.id.et_money, "field 'et_money'", EditText.class);
    target.btn_pay = Utils.findRequiredViewAsType(source, R.id.btn_pay, "field 'btn_pay'", Button.class);
    target.tv_nowwithdraw_money = Utils.findRequiredViewAsType(source, R.id.tv_nowwithdraw_money, "field 'tv_nowwithdraw_money'", TextView.class);
    target.tv_state = Utils.findRequiredViewAsType(source, R.id.tv_state, "field 'tv_state'", TextView.class);
    target.tv_txt_state = Utils.findRequiredViewAsType(source, R.id.tv_txt_state, "field 'tv_txt_state'", TextView.class);
    target.tv_bind = Utils.findRequiredViewAsType(source, R.id.tv_bind, "field 'tv_bind'", TextView.class);
  }

  /**
   * Resets the same ten fields. The order of assignments does not matter, since none depends on
   * another.
   */
  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // Guards against a second call, because target is set to null at the end of the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.back = null;
    target.title = null;
    target.layout_alipay = null;
    target.tv_balance = null;
    target.et_money = null;
    target.btn_pay = null;
    target.tv_nowwithdraw_money = null;
    target.tv_state = null;
    target.tv_txt_state = null;
    target.tv_bind = null;

    // Clearing target is what makes the check above fire on a repeated call.
    this.target = null;
  }
}
