/*
 * Sends asynchronous GET and form POST requests through the client from OkHttpHelper and passes
 * each outcome to a MyNetCall. The lazily created singleton holds no state of its own. Callbacks
 * run off the main thread, so UI work inside them has to be posted back to it.
 */
package com.pelteria.util.http;

import java.io.IOException;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 异步网络请求：回调在 OkHttp 的工作线程上执行
 */
public class NetUtils {
    private static NetUtils instance;

    public interface MyNetCall {
        /**
         * The response is handed over unread and unclosed.
         */
        void success(Call call, Response response) throws IOException;

        void failed(Call call, IOException e);
    }

    public static synchronized NetUtils getInstance() {
        if (instance == null) {
            instance = new NetUtils();
        }
        return instance;
    }

    public void getDataAsynFromNet(String url, MyNetCall myNetCall) {
        enqueue(new Request.Builder().url(url).get().build(), myNetCall);
    }

    public void postDataAsynToNet(String url, Map<String, String> params, MyNetCall myNetCall) {
        FormBody.Builder builder = new FormBody.Builder();
        for (Map.Entry<String, String> e : params.entrySet()) {
            // A null value is sent as an empty field rather than dropped.
            builder.add(e.getKey(), e.getValue() == null ? "" : e.getValue());
        }
        enqueue(new Request.Builder().url(url).post(builder.build()).build(), myNetCall);
    }

    private void enqueue(Request request, final MyNetCall myNetCall) {
        OkHttpHelper.getInstance().client().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // Connection errors, timeouts and cancellation end up here. HTTP error statuses
                // still arrive in success.
                myNetCall.failed(call, e);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                myNetCall.success(call, response);
            }
        });
    }
}
