/*
 * Connects the Alipay binding screen's name field, account field and confirm button to
 * BindAlipayActivity fields, and releases them in unbind().
 */
package com.pelteria.module.balance;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.pelteria.R;

public class BindAlipayActivity_ViewBinding<T extends BindAlipayActivity> implements Unbinder {
  protected T target;

  @UiThread
  public BindAlipayActivity_ViewBinding(T target, View source) {
    this.target = target;

    // A missing id or wrong view type throws here, during construction, instead of later as a null
    // field.
    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
    target.back = Utils.findRequiredViewAsType(source, R.id.back, "field 'back'", ImageView.class);
    target.et_truename = Utils.findRequiredViewAsType(source, R.id.et_truename, "field 'et_truename'", EditText.class);
    target.et_aliPayAccount = Utils.findRequiredViewAsType(source, R.id.et_aliPayAccount, "field 'et_aliPayAccount'", EditText.class);
    target.btn_ok = Utils.findRequiredViewAsType(source, R.id.btn_ok, "field 'btn_ok'", Button.class);
  }

  /**
   * Clears the same fields the constructor set. A field added to one list must be added to the
   * other.
   */
  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // target doubles as the bound flag: null means unbind() already ran.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.title = null;
    target.back = null;
    target.et_truename = null;
    target.et_aliPayAccount = null;
    target.btn_ok = null;

    this.target = null;
  }
}
