// Stand-in for okhttputils (com.zhy, not served by any registry): GET downloads through okhttp3.
package com.zhy.http.okhttp;

import android.os.Handler;
import android.os.Looper;

import com.zhy.http.okhttp.callback.FileCallBack;

import java.io.File;
import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Builds a GET call that downloads one URL through a shared OkHttpClient, which is created on the
 * first execute if initClient was never called, and passes the body to FileCallBack.save.
 * Progress, the saved file or the failure reach the callback on the main thread.
 */
public class OkHttpUtils {
    private static OkHttpClient client;

    /** Sets the client used for all requests; a default one is made if never set. */
    public static void initClient(OkHttpClient okHttpClient) {
        client = okHttpClient;
    }

    public static RequestCall get() {
        return new RequestCall();
    }

    public static class RequestCall {
        private String url;

        public RequestCall url(String url) {
            this.url = url;
            return this;
        }

        public RequestCall build() {
            return this;
        }

        /** Downloads on okhttp's thread; the callbacks run on the main thread; a non-2xx answer is an error. */
        public void execute(final FileCallBack callback) {
            if (client == null) {
                client = new OkHttpClient();
            }
            final Handler main = new Handler(Looper.getMainLooper());
            client.newCall(new Request.Builder().url(url).build()).enqueue(new Callback() {
                @Override
                public void onFailure(final Call call, final IOException e) {
                    main.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onError(call, e);
                        }
                    });
                }

                @Override
                public void onResponse(Call call, Response response) {
                    try {
                        if (!response.isSuccessful()) {
                            throw new IOException("HTTP " + response.code());
                        }
                        final File file = callback.save(response, main);
                        main.post(new Runnable() {
                            @Override
                            public void run() {
                                callback.onResponse(file);
                            }
                        });
                    } catch (IOException e) {
                        onFailure(call, e);
                    } finally {
                        response.close();
                    }
                }
            });
        }
    }
}
