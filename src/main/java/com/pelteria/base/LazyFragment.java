/*
 * Builds a fragment's view from initLayout, sends its key events to $onKey and runs doBusiness on
 * the new view before returning it. Separately, setUserVisibleHint keeps isVisible in step with
 * visibility and calls lazyLoad each time the fragment becomes visible, so loading waits until the
 * user sees the page.
 */
package com.pelteria.base;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * 懒加载 Fragment 基类：isVisible 跟随 setUserVisibleHint，可见时调用 lazyLoad
 */
public abstract class LazyFragment extends Fragment {
    protected String TAG = getClass().getSimpleName();
    /** Fragment 当前是否对用户可见 */
    protected boolean isVisible;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the container adds the view itself.
        View view = inflater.inflate(initLayout(), container, false);
        // Focus in touch mode lets the root view hold focus, which its OnKeyListener needs in
        // order to receive keys.
        view.setFocusableInTouchMode(true);
        view.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                return $onKey(v, keyCode, event);
            }
        });
        doBusiness(getActivity(), view);
        return view;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        isVisible = isVisibleToUser;
        if (isVisibleToUser) {
            // Runs on every change to visible, not only the first, so lazyLoad must cope with
            // being called again.
            lazyLoad();
        }
    }

    /** 布局 id */
    public abstract int initLayout();

    /** 初始化视图与业务 */
    public abstract void doBusiness(Context mContext, View view);

    /** 可见时加载数据 */
    protected abstract void lazyLoad();

    /** 按键事件 */
    public abstract boolean $onKey(View v, int keyCode, KeyEvent event);
}
