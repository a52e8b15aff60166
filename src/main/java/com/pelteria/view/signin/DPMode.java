package com.pelteria.view.signin;

/**
 * Calendar mode.
 */
public enum DPMode {
    /**
     * 单选模式
     */
    SINGLE,
    /**
     * 多选模式
     */
    MULTIPLE,
    /**
     * 不选择日期
     */
    NONE;
}
