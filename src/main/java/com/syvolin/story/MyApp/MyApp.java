/*
 * Keeps the running Application in a static field so DB and other code can reach a Context without
 * being passed one; getContext and getInstance work only after onCreate has run. Setup happens in
 * two steps: onCreate readies what the consent dialog uses, and init later builds the HTTP client
 * with a 10 s connect and 20 s read timeout.
 */
package com.syvolin.story.MyApp;

import android.app.Application;
import android.content.Context;

import com.youyi.yypermissionlibrary.SDK.YYPerUtils;
import com.youyi.yyviewsdklibrary.YYSDK;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

public class MyApp extends Application {

    private static MyApp mMyApp;

    public static Context getContext() {
        return mMyApp.getApplicationContext();
    }

    public static MyApp getInstance() {
        return mMyApp;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        mMyApp = this;
        // Needed before consent: the consent dialog toasts and checks permissions.
        YYSDK.getInstance().init(this);
        YYPerUtils.init(this);
    }

    /**
     * Called once by SplashActivity after consent.
     */
    public void init() {
        OkHttpUtils.initClient(new OkHttpClient.Builder()
                .connectTimeout(10, TimeUnit.SECONDS)
                .readTimeout(20, TimeUnit.SECONDS)
                .build());
    }
}
