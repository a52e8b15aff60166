/*
 * Holds app-wide settings and session values as mutable statics that any class reads and writes
 * directly: server roots, the network/offline switch, the page size and the current member's
 * details.
 */
package com.pelteria.general;

/**
 * 全局变量
 */
public class General {
    /** 服务器地址（以 "/" 结尾），每个接口名接在其后 */
    public static String path_home = "http://127.0.0.1:8080/";
    /** 微信登录接口地址（以 "/" 结尾） */
    public static String path_weixin = "https://api.weixin.qq.com/";
    /** 头像上传地址 */
    public static String path_upload = "https://admin.example/common/upload";
    /** true：访问网络；false：使用离线示例数据 */
    public static boolean IsContectNet = true;
    /** 是否第一次进入（检查更新） */
    public static boolean isfirst = true;
    /** 今天是否已签到 */
    public static boolean isSign = false;
    /** 每页条数 */
    public static int pageSize = 10;

    /**
     * All four start null, which means no member values are stored yet.
     */
    public static String userId = null;
    public static String username = null;
    public static String userphone = null;
    public static String usericon = null;
}
