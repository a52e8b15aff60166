package com.pelteria.general;

/**
 * EventBus 事件：由 BaseActivity 的 _onEventMainThread 在主线程接收
 */
public class AppEvent {
}
