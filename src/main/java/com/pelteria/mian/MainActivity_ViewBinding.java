/*
 * Wires a MainActivity to its tab-bar views. The constructor finds each required view under source
 * and stores it in the activity's fields. It also gives the three tab layouts click listeners that
 * forward to target.onClick. Those three layouts are also held here, so unbind can detach their
 * listeners, null every bound field and then drop the target. Construct on the UI thread; unbind
 * may run only once per binding.
 */
package com.pelteria.mian;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.pelteria.R;

public class MainActivity_ViewBinding<T extends MainActivity> implements Unbinder {
  /**
   * Set to null by unbind; a null value is how a second unbind call is detected.
   */
  protected T target;

  /**
   * Kept apart from the activity's field so unbind can still reach the view to clear its listener
   * after that field is nulled.
   */
  private View lyTabMenuHomeView;

  private View lyTabMenuBuycarView;

  private View lyTabMenuMineView;

  @UiThread
  public MainActivity_ViewBinding(final T target, View source) {
    this.target = target;

    target.tabMenuHome = Utils.findRequiredViewAsType(source, R.id.tab_menu_home, "field 'tabMenuHome'", TextView.class);
    target.tabMenuHomeNum = Utils.findRequiredViewAsType(source, R.id.tab_menu_home_num, "field 'tabMenuHomeNum'", TextView.class);
    // One lookup serves both the field and the listener; Utils puts the description string in the
    // exception it throws when the id is missing.
    View view = Utils.findRequiredView(source, R.id.ly_tab_menu_home, "field 'lyTabMenuHome' and method 'onClick'");
    target.lyTabMenuHome = Utils.castView(view, R.id.ly_tab_menu_home, "field 'lyTabMenuHome'", LinearLayout.class);
    lyTabMenuHomeView = view;
    // ButterKnife's debouncing listener ignores further clicks until a re-enable step it posts to
    // the main thread has run, so a quick double tap reaches onClick once. All three tabs share
    // target.onClick, which must tell them apart by the view it receives.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.tabMenuBuycar = Utils.findRequiredViewAsType(source, R.id.tab_menu_buycar, "field 'tabMenuBuycar'", TextView.class);
    target.tabMenuBuycarNum = Utils.findRequiredViewAsType(source, R.id.tab_menu_buycar_num, "field 'tabMenuBuycarNum'", TextView.class);
    view = Utils.findRequiredView(source, R.id.ly_tab_menu_buycar, "field 'lyTabMenuBuycar' and method 'onClick'");
    target.lyTabMenuBuycar = Utils.castView(view, R.id.ly_tab_menu_buycar, "field 'lyTabMenuBuycar'", LinearLayout.class);
    lyTabMenuBuycarView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.tabMenuMine = Utils.findRequiredViewAsType(source, R.id.tab_menu_mine, "field 'tabMenuMine'", TextView.class);
    view = Utils.findRequiredView(source, R.id.ly_tab_menu_mine, "field 'lyTabMenuMine' and method 'onClick'");
    target.lyTabMenuMine = Utils.castView(view, R.id.ly_tab_menu_mine, "field 'lyTabMenuMine'", LinearLayout.class);
    lyTabMenuMineView = view;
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
    // A second unbind throws here, before touching the view references that the first call already
    // nulled.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.tabMenuHome = null;
    target.tabMenuHomeNum = null;
    target.lyTabMenuHome = null;
    target.tabMenuBuycar = null;
    target.tabMenuBuycarNum = null;
    target.lyTabMenuBuycar = null;
    target.tabMenuMine = null;
    target.lyTabMenuMine = null;

    // Clearing the listener drops the anonymous class that captures target, so the view no longer
    // keeps the activity reachable.
    lyTabMenuHomeView.setOnClickListener(null);
    lyTabMenuHomeView = null;
    lyTabMenuBuycarView.setOnClickListener(null);
    lyTabMenuBuycarView = null;
    lyTabMenuMineView.setOnClickListener(null);
    lyTabMenuMineView = null;

    this.target = null;
  }
}
