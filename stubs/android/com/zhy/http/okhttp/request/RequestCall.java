// Stand-in for com.zhy.http.okhttp.request.RequestCall (okhttputils, not served by any registry):
// execute(Callback) runs the request on OkHttp's own threads; a reply that is not 2xx, a failure
// or a parse error goes to onError, a parsed body to onResponse, both on the main thread.
package com.zhy.http.okhttp.request;

import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.Callback;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Has no cancel or timeout settings, unlike the library's RequestCall.
 */
public class RequestCall {
    private final Request request;
    public RequestCall(Request request) {
        this.request = request;
    }

    @SuppressWarnings("unchecked")
    public void execute(final Callback callback) {
        final OkHttpUtils utils = OkHttpUtils.getInstance();
        // Always 0 here; the library passes the id set on the builder.
        final int id = 0;
        utils.getOkHttpClient().newCall(request).enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(final Call call, final IOException e) {
                fail(utils, callback, call, e, id);
            }

            @Override
            public void onResponse(final Call call, Response response) {
                try {
                    if (call.isCanceled()) {
                        fail(utils, callback, call, new IOException("Canceled!"), id);
                        return;
                    }
                    if (!response.isSuccessful()) {
                        fail(utils, callback, call,
                                new IOException("request failed , reponse's code is : " + response.code()), id);
                        return;
                    }
                    final Object o = callback.parseNetworkResponse(response, id);
                    utils.deliver(new Runnable() {
                        @Override
                        public void run() {
                            callback.onResponse(o, id);
                        }
                    });
                } catch (Exception e) {
                    fail(utils, callback, call, e, id);
                } finally {
                    if (response.body() != null) response.body().close();
                }
            }
        });
    }

    private static void fail(OkHttpUtils utils, final Callback callback, final Call call, final Exception e, final int id) {
        utils.deliver(new Runnable() {
            @Override
            public void run() {
                callback.onError(call, e, id);
            }
        });
    }
}
