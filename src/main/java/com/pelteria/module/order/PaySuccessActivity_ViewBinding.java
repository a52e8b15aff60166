/*
 * Wires PaySuccessActivity's back, title and two navigation buttons, and releases them in
 * unbind().
 */
package com.pelteria.module.order;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.pelteria.R;

/**
 * Binds PaySuccessActivity's title bar and its two buttons. The layout must contain every id used
 * here, because findRequiredView throws when an id is missing.
 */
public class PaySuccessActivity_ViewBinding<T extends PaySuccessActivity> implements Unbinder {
  protected T target;

  /**
   * Must run on the UI thread. Lookups happen in order, so the first missing id stops the rest
   * from being assigned.
   */
  @UiThread
  public PaySuccessActivity_ViewBinding(T target, View source) {
    this.target = target;

    target.back = Utils.findRequiredViewAsType(source, R.id.back, "field 'back'", ImageView.class);
    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
    target.btn_go_home = Utils.findRequiredViewAsType(source, R.id.btn_go_home, "field 'btn_go_home'", Button.class);
    target.btn_go_order = Utils.findRequiredViewAsType(source, R.id.btn_go_order, "field 'btn_go_order'", Button.class);
  }

  /**
   * Nulls the four fields, then target, so this binder no longer keeps the activity reachable.
   */
  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second call throws because the first one cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.back = null;
    target.title = null;
    target.btn_go_home = null;
    target.btn_go_order = null;

    this.target = null;
  }
}
