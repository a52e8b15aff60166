/*
 * Binds the withdrawal-success screen's back button, title, confirm button and time text, and
 * clears them on unbind().
 */
package com.pelteria.module.balance;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.pelteria.R;

public class WithdrawSuccessActivity_ViewBinding<T extends WithdrawSuccessActivity> implements Unbinder {
  protected T target;

  @UiThread
  public WithdrawSuccessActivity_ViewBinding(T target, View source) {
    this.target = target;

    // A missing id or mismatched widget type throws here, with the quoted field name in the
    // message.
    target.back = Utils.findRequiredViewAsType(source, R.id.back, "field 'back'", ImageView.class);
    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
    target.btn_ok = Utils.findRequiredViewAsType(source, R.id.btn_ok, "field 'btn_ok'", Button.class);
    target.tv_time = Utils.findRequiredViewAsType(source, R.id.tv_time, "field 'tv_time'", TextView.class);
  }

  /**
   * Clears each field set in the constructor, then target itself.
   */
  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // target is null only after a previous unbind(), so a repeat call fails loudly.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.back = null;
    target.title = null;
    target.btn_ok = null;
    target.tv_time = null;

    this.target = null;
  }
}
