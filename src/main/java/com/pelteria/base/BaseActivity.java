/*
 * Sets up every screen in a fixed order and tears it down again. onCreate records the activity
 * with BaseActivityManager, passes the launch extras to initParms, inflates initLayout, binds
 * views, and then calls initQtData and doBusiness. Messages posted to handler, key presses and
 * main-thread AppEvent posts are routed to the abstract hooks. onDestroy undoes each registration.
 */
package com.pelteria.base;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.view.KeyEvent;

import com.pelteria.general.AppEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import butterknife.ButterKnife;
import butterknife.Unbinder;

/**
 * Activity 基类：依次调用 initParms、setContentView(initLayout())、绑定视图、initQtData、doBusiness
 */
public abstract class BaseActivity extends AppCompatActivity {
    protected String TAG;
    protected Activity cont;
    /** 消息交给 widgetHandle 处理 */
    protected Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            widgetHandle(msg);
        }
    };
    private Unbinder unbinder;
    private boolean eventBusRegistered;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TAG = getClass().getSimpleName();
        cont = this;
        BaseActivityManager.getAppManager().addActivity(this);
        // Extras are null when the intent carries none. This runs before setContentView, so no
        // views exist yet.
        initParms(getIntent().getExtras());
        setContentView(initLayout());
        // Binding comes after setContentView so that bound fields are ready when initQtData and
        // doBusiness run.
        unbinder = ButterKnife.bind(this);
        initQtData();
        doBusiness(this);
    }

    /** 布局 id */
    public abstract int initLayout();

    /** 启动参数（可能为 null） */
    public abstract void initParms(Bundle parms);

    /** 读取其他数据 */
    public abstract void initQtData();

    /** 业务逻辑 */
    public abstract void doBusiness(Context mContext);

    /** handler 收到的消息 */
    public abstract void widgetHandle(Message msg);

    /** 按键事件，返回 true 表示已处理 */
    public abstract boolean widgetOnKey(int keyCode, KeyEvent event);

    /** EventBus 事件（主线程） */
    public abstract void _onEventMainThread(AppEvent evt);

    /**
     * Posts reach this only after registerEventBus(true), and they arrive on the main thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(AppEvent evt) {
        _onEventMainThread(evt);
    }

    /**
     * The flag turns a repeated call with the same value into a no-op, so the activity is never
     * registered or unregistered twice.
     */
    public void registerEventBus(boolean register) {
        if (register && !eventBusRegistered) {
            EventBus.getDefault().register(this);
        } else if (!register && eventBusRegistered) {
            EventBus.getDefault().unregister(this);
        }
        eventBusRegistered = register;
    }

    /** 拨打电话，uri 形如 "tel:号码" */
    public void call(String uri) {
        // ACTION_CALL dials directly and needs the CALL_PHONE permission. Without it,
        // startActivity throws SecurityException.
        startActivity(new Intent(Intent.ACTION_CALL, Uri.parse(uri)));
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // When widgetOnKey returns true, the default handling is skipped, for example back
        // finishing the activity.
        return widgetOnKey(keyCode, event) || super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        registerEventBus(false);
        // Dropping every queued message keeps widgetHandle from running after the activity is
        // destroyed.
        handler.removeCallbacksAndMessages(null);
        if (unbinder != null) {
            unbinder.unbind();
        }
        BaseActivityManager.getAppManager().removeActivity(this);
    }
}
