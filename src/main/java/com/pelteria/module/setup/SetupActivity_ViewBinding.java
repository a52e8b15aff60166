/*
 * Copies nine views from the source tree into SetupActivity's fields in the constructor and sets
 * them back to null in unbind. target is cleared last, so a second unbind throws.
 */
package com.pelteria.module.setup;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.pelteria.R;

/**
 * Binds SetupActivity's views. The activity sets its own click listeners, so no method is bound
 * here. The layout must contain every id used here, because findRequiredView throws when an id is
 * missing.
 */
public class SetupActivity_ViewBinding<T extends SetupActivity> implements Unbinder {
  /**
   * Refers to the activity only between construction and unbind. No views are kept here, because
   * no listeners need removing later.
   */
  protected T target;

  @UiThread
  public SetupActivity_ViewBinding(T target, View source) {
    this.target = target;

    // Each lookup both finds and casts, so a layout view of the wrong type fails at bind time, not
    // when the field is first used. For example, ll_grxx must be a RelativeLayout and btn_out must
    // be a LinearLayout.
    target.back = Utils.findRequiredViewAsType(source, R.id.back, "field 'back'", ImageView.class);
    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
    target.ll_grxx = Utils.findRequiredViewAsType(source, R.id.ll_grxx, "field 'll_grxx'", RelativeLayout.class);
    target.ll_phone = Utils.findRequiredViewAsType(source, R.id.ll_phone, "field 'll_phone'", RelativeLayout.class);
    target.iv_update_now = Utils.findRequiredViewAsType(source, R.id.iv_update_now, "field 'iv_update_now'", ImageView.class);
    target.ll_update = Utils.findRequiredViewAsType(source, R.id.ll_update, "field 'll_update'", RelativeLayout.class);
    target.ll_cache = Utils.findRequiredViewAsType(source, R.id.ll_cache, "field 'll_cache'", RelativeLayout.class);
    target.tv_cache = Utils.findRequiredViewAsType(source, R.id.tv_cache, "field 'tv_cache'", TextView.class);
    target.btn_out = Utils.findRequiredViewAsType(source, R.id.btn_out, "field 'btn_out'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // Clearing the fields lets the views be released after unbind while the activity lives on. Any
    // code that touches these fields afterwards gets null.
    target.back = null;
    target.title = null;
    target.ll_grxx = null;
    target.ll_phone = null;
    target.iv_update_now = null;
    target.ll_update = null;
    target.ll_cache = null;
    target.tv_cache = null;
    target.btn_out = null;

    this.target = null;
  }
}
