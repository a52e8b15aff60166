/*
 * Wires BalanceActivity's views into its fields at construction and clears them again in unbind().
 * The activity's fields are assigned from this class, so they cannot be private.
 */
package com.pelteria.module.balance;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.pelteria.R;

public class BalanceActivity_ViewBinding<T extends BalanceActivity> implements Unbinder {
  protected T target;

  /**
   * Each lookup throws if the id is missing or the view has another type. The quoted text names
   * the field in that error.
   */
  @UiThread
  public BalanceActivity_ViewBinding(T target, View source) {
    this.target = target;

    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
    target.back = Utils.findRequiredViewAsType(source, R.id.back, "field 'back'", ImageView.class);
    target.tv_balance = Utils.findRequiredViewAsType(source, R.id.tv_balance, "field 'tv_balance'", TextView.class);
    target.btn_recharge = Utils.findRequiredViewAsType(source, R.id.btn_recharge, "field 'btn_recharge'", Button.class);
    target.btn_withdraw = Utils.findRequiredViewAsType(source, R.id.btn_withdraw, "field 'btn_withdraw'", Button.class);
    // The field name differs from its id: mRecyclerView comes from R.id.balanceList.
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.balanceList, "field 'mRecyclerView'", RecyclerView.class);
  }

  /**
   * Nulls every bound field so the activity holds no views after its layout is gone.
   */
  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind() fails here, because target is cleared at the end of the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.title = null;
    target.back = null;
    target.tv_balance = null;
    target.btn_recharge = null;
    target.btn_withdraw = null;
    target.mRecyclerView = null;

    this.target = null;
  }
}
