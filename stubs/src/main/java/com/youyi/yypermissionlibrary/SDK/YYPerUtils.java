// Stand-in for the youyi permission SDK's storage check (not served by any registry): checks, never asks.
package com.youyi.yypermissionlibrary.SDK;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.content.ContextCompat;

public class YYPerUtils {
    private static Context appContext;

    /** Hands over the application context that sd() checks with. */
    public static void init(Context context) {
        appContext = context.getApplicationContext();
    }

    public static void sd(OnPerListener listener) {
        sdThree(appContext, "需要存储权限", listener);
    }

    public static void sdThree(Context context, String tip, OnPerListener listener) {
        boolean ok = ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(context, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
        listener.result(ok, ok ? "" : tip);
    }
}
