/*
 * Connects WxLoginActivity's fields to the views of a given layout and wires up click handling.
 * The constructor looks up each id, casts the view to the field's type and stores it on target.
 * For the clickable views it installs a debounced listener that forwards to target.onClick. unbind
 * reverses all of it, and a second call throws.
 */
package com.pelteria.login;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.pelteria.R;
import com.pelteria.view.ClearEditText;

/**
 * Binds WxLoginActivity's views and sends the clicks of the button, get-code, resend, back and
 * agreement views to target.onClick. The layout must contain every id used here, because
 * findRequiredView throws when an id is missing.
 */
public class WxLoginActivity_ViewBinding<T extends WxLoginActivity> implements Unbinder {
  /**
   * A null target means unbind has already run, and unbind checks for that first.
   */
  protected T target;

  /**
   * The clickable views are kept here so unbind can remove their listeners even after target's
   * fields are cleared.
   */
  private View loginImgLogbtnView;

  private View getyzmView;

  private View resendView;

  private View backView;

  private View tvAgreementView;

  @UiThread
  public WxLoginActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // When the id is absent, findRequiredView throws, and the description text names the field and
    // method.
    view = Utils.findRequiredView(source, R.id.login_img_logbtn, "field 'loginImgLogbtn' and method 'onClick'");
    // castView fails if the view found is not a Button, so the view types in the layout must match
    // the field types.
    target.loginImgLogbtn = Utils.castView(view, R.id.login_img_logbtn, "field 'loginImgLogbtn'", Button.class);
    loginImgLogbtnView = view;
    // The debouncing listener drops clicks that arrive before clicks are re-enabled on the next
    // main-thread pass, so a fast double tap reaches onClick only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // Views without click handling are found and cast in one step, and no view reference is kept
    // for them.
    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
    target.login_edt_phone = Utils.findRequiredViewAsType(source, R.id.login_edt_phone, "field 'login_edt_phone'", ClearEditText.class);
    target.login_edt_yzm = Utils.findRequiredViewAsType(source, R.id.login_edt_yzm, "field 'login_edt_yzm'", ClearEditText.class);
    target.login_agree = Utils.findRequiredViewAsType(source, R.id.login_agree, "field 'login_agree'", CheckBox.class);
    view = Utils.findRequiredView(source, R.id.getyzm, "field 'getyzm' and method 'onClick'");
    target.getyzm = Utils.castView(view, R.id.getyzm, "field 'getyzm'", TextView.class);
    getyzmView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.count_txt = Utils.findRequiredViewAsType(source, R.id.count_txt, "field 'count_txt'", TextView.class);
    view = Utils.findRequiredView(source, R.id.resend, "field 'resend' and method 'onClick'");
    target.resend = Utils.castView(view, R.id.resend, "field 'resend'", TextView.class);
    resendView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.back, "field 'back' and method 'onClick'");
    target.back = Utils.castView(view, R.id.back, "field 'back'", ImageView.class);
    backView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_agreement, "field 'tv_agreement' and method 'onClick'");
    target.tv_agreement = Utils.castView(view, R.id.tv_agreement, "field 'tv_agreement'", TextView.class);
    tvAgreementView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // Calling unbind a second time throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // Nulling the fields stops the activity from holding on to the views after unbind.
    target.loginImgLogbtn = null;
    target.title = null;
    target.login_edt_phone = null;
    target.login_edt_yzm = null;
    target.login_agree = null;
    target.getyzm = null;
    target.count_txt = null;
    target.resend = null;
    target.back = null;
    target.tv_agreement = null;

    // The listeners capture target, so removing them drops the views' reference back to it.
    loginImgLogbtnView.setOnClickListener(null);
    loginImgLogbtnView = null;
    getyzmView.setOnClickListener(null);
    getyzmView = null;
    resendView.setOnClickListener(null);
    resendView = null;
    backView.setOnClickListener(null);
    backView = null;
    tvAgreementView.setOnClickListener(null);
    tvAgreementView = null;

    // Cleared last, so a later unbind call sees null and throws.
    this.target = null;
  }
}
