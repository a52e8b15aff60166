/*
 * Sends POST or GET requests through the OkHttpUtils wrapper and passes each response body, read
 * as a string, to the subclass's process method. When a request fails, the exception is logged.
 * Unless its text contains "Socket closed", a Message with what set to 1 and a "msg" string is
 * also sent to the caller's Handler. Subclasses supply process, and the caller supplies the
 * Handler that receives failures.
 */
package com.pelteria.util.http;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.pelteria.util.Logger;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.Callback;

import okhttp3.Call;
import okhttp3.Response;

/**
 * OkHttp网络框架接口
 */
public abstract class OkHttpUtil extends Thread {
    /**
     * Log tag used by post; get writes the same text as a literal.
     */
    private String TAG = "OkHttpUtil";
    /**
     * post访问
     *
     * @param url 访问地址
     * @param key 数据
     * @param tag tag
     */
    public void post(String url, String pathdata, final String key, Object tag, final Handler mHandler) {
        // The log line shows key as a query string, but the request sends it as a form parameter
        // named "key", not in the URL.
        Logger.e(TAG, "打印的路径===" + url + pathdata + "?key=" + key);
        // url and pathdata are joined with no separator, so the caller must supply any slash
        // between them.
        OkHttpUtils.post()//
                .url(url + pathdata)//
                .addParams("key", key)//
                .tag(tag)//
                .build()//
                .execute(new Callback() {
                    @Override
                    public Object parseNetworkResponse(Response response, int id) throws Exception {
                        // The whole body is read into one string, and that value is what
                        // onResponse receives as its Object.
                        return response.body().string();
                    }

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        Logger.w(TAG, e);
                        // A failure whose text contains "Socket closed" is only logged; the
                        // Handler hears nothing about it.
                        if (!e.toString().contains("Socket closed")) {
                            Message mesg = new Message();
                            Bundle bundle = new Bundle();
                            // Every other failure is reported the same way: what is 1 and "msg"
                            // holds the same timeout text, whatever the real cause was.
                            mesg.what = 1;
                            bundle.putString("msg", "服务器连接超时！");
                            mesg.setData(bundle);
                            mHandler.sendMessage(mesg);
                        }
                    }

                    @Override
                    public void onResponse(Object response, int id) {
                        process(response.toString());
                    }
                });
    }

    /**
     * get访问
     *
     * @param url 访问地址
     * @param tag tag
     */
    public void get(String url, Object tag, final Handler mHandler) {
        // GET sends no parameters, so url must already hold any query string.
        OkHttpUtils.get()//
                .url(url)//
                .tag(tag)//
                .build()//
                .execute(new Callback() {
                    @Override
                    public Object parseNetworkResponse(Response response, int id) throws Exception {
                        return response.body().string();
                    }

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        Logger.w("OkHttpUtil", e);
                        if (!e.toString().contains("Socket closed")) {
                            Message mesg = new Message();
                            Bundle bundle = new Bundle();
                            mesg.what = 1;
                            bundle.putString("msg", "服务器连接超时！");
                            mesg.setData(bundle);
                            mHandler.sendMessage(mesg);
                        }
                    }

                    @Override
                    public void onResponse(Object response, int id) {
                        process(response.toString());
                    }
                });
    }

    /**
     * Called only on success, with the raw response body as a string; it is not called on failure.
     */
    public abstract void process(String data);
}
