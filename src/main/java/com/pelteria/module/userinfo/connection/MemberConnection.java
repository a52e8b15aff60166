/*
 * Fetches member information with a GET request on a worker thread that has its own Looper, parses
 * the JSON reply into MemberBean and reports the outcome to the caller's Handler. run prepares the
 * Looper, builds mhandler on it, starts the request and then loops; mhandler takes the helper's
 * reply, quits the Looper and either forwards a failure or hands the body to process. The caller
 * gets at most one Message: what 1 for a failed request or a non-200 code, what 2 with the MemberM
 * payload in obj, or what 3 for a parse error, each with text under "msg". Start it with start();
 * calling run() on a thread that already has a Looper throws.
 */
package com.pelteria.module.userinfo.connection;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.pelteria.general.General;
import com.pelteria.module.userinfo.bean.MemberBean;
import com.pelteria.util.Logger;
import com.pelteria.util.Validate;
import com.pelteria.util.http.OkHttpHelper;

import java.lang.reflect.Type;

public class MemberConnection extends Thread {
    /**
     * Caller's Handler; it receives the single result Message built up in message and bundle.
     */
    Handler handler;
    private String data;
    private String action;
    /**
     * Created inside run so it binds to this thread's Looper; replies posted to it are handled on
     * this thread, not on the caller's.
     */
    private Handler mhandler = null;
    private String _rev = null;
    private String tag;
    private int flag;
    private String msg = null;
    private MemberBean info;
    /**
     * bundle and message are created once per run, filled either in handleMessage or in process,
     * then sent once, so each thread reports at most one result.
     */
    Bundle bundle;
    Message message;

    public MemberConnection(Handler handler, String data, String tag, String action) {
        this.handler = handler;
        this.data = data;
        this.tag = tag;
        this.action = action;
    }

    @Override
    public void run() {
        // Must come before new Handler() below, because the no-argument Handler constructor takes
        // the current thread's Looper and throws if there is none.
        Looper.prepare();
        message = new Message();
        bundle = new Bundle();
        mhandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                getLooper().quit(); // one reply per thread: loop() returns once it is handled
                // what 1 is treated as a failed connection whose obj, if any, is the error text,
                // and what 2 as a response body to parse; any other value sends nothing to the
                // caller.
                switch (msg.what) {
                    case 1:
                        _rev = "" + msg.obj;
                        message.what = 1;
                        // The check sees the string form of obj, so a null obj arrives as the text
                        // "null" rather than as null.
                        if (Validate.noNull("" + msg.obj)) {
                            _rev = msg.obj.toString();
                            bundle.putString("msg", _rev);
                        } else {
                            bundle.putString("msg", "建立连接失败！");
                        }
                        message.setData(bundle);
                        handler.sendMessage(message);
                        break;
                    case 2:
                        if (Validate.noNull("" + msg.obj)) {
                            Logger.i(tag, "handleMessage: " + _rev);
                            _rev = msg.obj.toString();
                            process(_rev);
                        } else {
                            message.what = 1;
                            bundle.putString("msg", "服务器传参异常！");
                            message.setData(bundle);
                            handler.sendMessage(message);
                        }
                        break;
                }
            }
        };
        // Chooses between a live request and a fixed JSON reply; both reach the caller through the
        // same mhandler path.
        if (General.IsContectNet) {
            // The URL is path_home + action + "?" + data with data appended unchanged, so action
            // "a" with data "id=1" requests path_home + "a?id=1"; data must already be an encoded
            // query string.
            Logger.e(tag, "path=" + General.path_home + action + "?" + data);
            OkHttpHelper.getInstance().getConn(General.path_home + action + "?" + data, mhandler, "String");
        } else {
            // Fixed reply shaped like MemberBean with code 200. Its level table is contiguous,
            // with each growthPoint one above the previous growthPointMax (1314, then 1315), and
            // the member's growth of 9999 falls in the 3943 to 11826 range.
            _rev = "{\n" +
                    "    \"code\": 200,\n" +
                    "    \"message\": \"获取成功\",\n" +
                    "    \"data\": {\n" +
                    "        \"levelList\": [\n" +
                    "            {\n" +
                    "                \"id\": 1,\n" +
                    "                \"name\": \"青铜会员\",\n" +
                    "                \"growthPoint\": 0,\n" +
                    "                \"growthPointMax\": 1314,\n" +
                    "                \"priviledgeBirthday\": 0\n" +
                    "            },\n" +
                    "            {\n" +
                    "                \"id\": 2,\n" +
                    "                \"name\": \"白银会员\",\n" +
                    "                \"growthPoint\": 1315,\n" +
                    "                \"growthPointMax\": 3942,\n" +
                    "                \"priviledgeBirthday\": 1\n" +
                    "            },\n" +
                    "            {\n" +
                    "                \"id\": 3,\n" +
                    "                \"name\": \"黄金会员\",\n" +
                    "                \"growthPoint\": 3943,\n" +
                    "                \"growthPointMax\": 11826,\n" +
                    "                \"priviledgeBirthday\": 1\n" +
                    "            },\n" +
                    "            {\n" +
                    "                \"id\": 4,\n" +
                    "                \"name\": \"白金会员\",\n" +
                    "                \"growthPoint\": 11827,\n" +
                    "                \"growthPointMax\": 35478,\n" +
                    "                \"priviledgeBirthday\": 1\n" +
                    "            },\n" +
                    "            {\n" +
                    "                \"id\": 5,\n" +
                    "                \"name\": \"钻石会员\",\n" +
                    "                \"growthPoint\": 35479,\n" +
                    "                \"growthPointMax\": 106434,\n" +
                    "                \"priviledgeBirthday\": 0\n" +
                    "            },\n" +
                    "            {\n" +
                    "                \"id\": 6,\n" +
                    "                \"name\": \"王者会员\",\n" +
                    "                \"growthPoint\": 106435,\n" +
                    "                \"growthPointMax\": 999999,\n" +
                    "                \"priviledgeBirthday\": 0\n" +
                    "            }\n" +
                    "        ],\n" +
                    "        \"member\": {\n" +
                    "            \"id\": 142,\n" +
                    "            \"memberLevelId\": 4,\n" +
                    "            \"username\": \"示例用户\",\n" +
                    "            \"password\": \"d4703f297aedf447c7dd85db46a3d075\",\n" +
                    "            \"phone\": \"13800000002\",\n" +
                    "            \"status\": 1,\n" +
                    "            \"createTime\": 1560268800000,\n" +
                    "            \"icon\": \"http://admin.example/profile/upload/2019/06/28/af1123376f449f9237324a81d0e9df09.jpg\",\n" +
                    "            \"gender\": 1,\n" +
                    "            \"birthday\": \"1995-11-07\",\n" +
                    "            \"integration\": 44,\n" +
                    "            \"growth\": 9999,\n" +
                    "            \"checkInNumber\": 1,\n" +
                    "            \"basicInformation\": 0,\n" +
                    "            \"grade\": \"黄金会员\",\n" +
                    "            \"weChatLid\": \"WECHAT_OPENID_PLACEHOLDER\"\n" +
                    "        },\n" +
                    "        \"taskList\": [\n" +
                    "            {\n" +
                    "                \"id\": 35,\n" +
                    "                \"name\": \"签到获得积分和成长值3\",\n" +
                    "                \"growth\": 3,\n" +
                    "                \"intergration\": 3,\n" +
                    "                \"type\": 2,\n" +
                    "                \"createTime\": 1565151067000\n" +
                    "            },\n" +
                    "            {\n" +
                    "                \"id\": 72,\n" +
                    "                \"name\": \"签到获得积分和成长值3\",\n" +
                    "                \"growth\": 3,\n" +
                    "                \"intergration\": 3,\n" +
                    "                \"type\": 2,\n" +
                    "                \"createTime\": 1567476278000\n" +
                    "            }\n" +
                    "        ]\n" +
                    "    }\n" +
                    "}";

            // Posted rather than passed to process directly, so it is handled inside Looper.loop,
            // and the quit in handleMessage then ends the thread; calling process here would leave
            // loop() waiting forever.
            Message resultMessage = new Message();
            resultMessage.what = 2;
            resultMessage.obj = _rev;
            mhandler.sendMessage(resultMessage);
        }
        // Blocks until handleMessage calls quit; if nothing is ever posted to mhandler, this
        // thread never ends.
        Looper.loop();
    }

    /**
     * Parses the body and fills the shared message: code 200 gives what 2 with getData() in obj,
     * any other code gives what 1, and any exception gives what 3 with a fixed parse-error text.
     * An empty body makes Gson return null, so getCode throws and that case also ends in what 3.
     */
    public void process(String _rev) {
        Logger.e(tag, "_rev==" + _rev);
        try {
            info = new MemberBean();
            // The TypeToken yields plain MemberBean here, since the type has no generic
            // parameters.
            Type listType = new TypeToken<MemberBean>() {
            }.getType();
            Gson gson = new Gson();
            info = gson.fromJson(_rev, listType);
            flag = info.getCode();
            msg = info.getMessage();
            if (flag == 200) {
                message.what = 2;
                message.obj = info.getData();
            } else {
                message.what = 1;
            }
        } catch (Exception e) {
            message.what = 3;
            msg = "json解析异常！";
            e.printStackTrace();
        }
        // Runs for every outcome, so the caller always finds "msg": the server's message (null if
        // absent) for what 1 and 2, or the parse-error text for what 3.
        bundle.putString("msg", msg);
        message.setData(bundle);
        handler.sendMessage(message);
    }
}
