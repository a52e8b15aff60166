package com.pelteria.general;

/**
 * 第三方平台参数
 */
public class Contact {
    /** 微信开放平台 AppID */
    public static String APP_ID_WX = "wx0000000000000000";
    /** 微信开放平台 AppSecret */
    public static String APP_SECRET_WX = "00000000000000000000000000000000";
}
