/*
 * Runs HTTP calls asynchronously on one shared OkHttp client and reports each outcome to the
 * caller's Handler as a Message. The Message's what code marks success or failure, and its obj is
 * a String. Each public method builds a Request and hands it to enqueue with its own pair of
 * codes. The OkHttp callback then turns the reply into a message through send. Callers never get a
 * return value: results arrive only through the Handler.
 */
package com.pelteria.util.http;

import android.os.Handler;
import android.os.Message;

import com.pelteria.util.Logger;

import java.io.File;
import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * 网络请求：结果发给调用方的 Handler。
 * getConn / postConn：成功 what=2，obj 为返回的文字；失败 what=1，obj 为错误说明。
 * upload_one_file：成功 what=1，obj 为返回的文字；失败 what=0，obj 为错误说明。
 */
public class OkHttpHelper {
    private static final String TAG = "OkHttpHelper";
    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
    /**
     * Created on the first getInstance call; the synchronized method stops two threads from
     * building separate clients.
     */
    private static OkHttpHelper instance;
    private final OkHttpClient client;

    private OkHttpHelper() {
        client = new OkHttpClient.Builder()
                .connectTimeout(15, TimeUnit.SECONDS)
                .readTimeout(30, TimeUnit.SECONDS)
                .writeTimeout(30, TimeUnit.SECONDS)
                .build();
    }

    public static synchronized OkHttpHelper getInstance() {
        if (instance == null) {
            instance = new OkHttpHelper();
        }
        return instance;
    }

    OkHttpClient client() {
        return client;
    }

    /** GET 请求，url 含参数 */
    public void getConn(String url, Handler handler, String type) {
        Logger.e(TAG, "get " + url);
        enqueue(new Request.Builder().url(url).get().build(), handler, 2, 1);
    }

    /** 表单 POST */
    public void postConn(String path, String action, FormBody body, Handler handler, String type) {
        Logger.e(TAG, "post " + path + action);
        enqueue(new Request.Builder().url(path + action).post(body).build(), handler, 2, 1);
    }

    /** JSON POST */
    public void postConn(String path, String action, String json, Handler handler, String type, String tag) {
        Logger.e(TAG, "post " + path + action + " " + json);
        enqueue(new Request.Builder().url(path + action).tag(tag).post(RequestBody.create(JSON, json)).build(), handler, 2, 1);
    }

    /** 上传一个文件（表单字段 file） */
    public void upload_one_file(String url, File file, Handler handler) {
        RequestBody body = new MultipartBody.Builder().setType(MultipartBody.FORM)
                .addFormDataPart("file", file.getName(), RequestBody.create(MediaType.parse("application/octet-stream"), file))
                .build();
        // Upload uses what=1 for success and 0 for failure, while the GET and POST methods use 2
        // and 1, so what=1 means opposite things depending on which call was made.
        enqueue(new Request.Builder().url(url).post(body).build(), handler, 1, 0);
    }

    private void enqueue(Request request, final Handler handler, final int okWhat, final int failWhat) {
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Logger.w(TAG, e);
                send(handler, failWhat, "网络连接失败：" + e.getMessage());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // string() reads the whole body into memory and closes it; a missing body becomes
                // an empty string.
                String body = response.body() == null ? "" : response.body().string();
                if (response.isSuccessful()) {
                    send(handler, okWhat, body);
                } else {
                    // Non-2xx replies report only the status code, for example 服务器错误：404, and drop
                    // the body text read above.
                    send(handler, failWhat, "服务器错误：" + response.code());
                }
            }
        });
    }

    /**
     * Called on OkHttp's worker thread; sendMessage queues the message on the Handler's looper, so
     * handleMessage runs on the Handler's own thread.
     */
    private static void send(Handler handler, int what, String obj) {
        Message message = Message.obtain();
        message.what = what;
        message.obj = obj;
        handler.sendMessage(message);
    }
}
