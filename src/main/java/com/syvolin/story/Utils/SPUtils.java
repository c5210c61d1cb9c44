/*
 * Holds process-wide static values shared between screens. It also persists a single boolean flag
 * in a private SharedPreferences file.
 */
package com.syvolin.story.Utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;

public class SPUtils {

    /**
     * These statics live only in memory, so they reset to these values whenever the process
     * restarts.
     */
    public static   Boolean value = true;
    public static   String resultPath;
    public static   Bitmap resultBitmap = null;

    public static void setBooleanData(Context context, boolean data) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("DataUtil_1", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean("setBooleanData", data);
        // commit writes to disk synchronously, so the value is stored before the method returns.
        editor.commit();
    }

    public static boolean getBooleanData(Context context) {
        SharedPreferences sp = context.getSharedPreferences("DataUtil_1", Context.MODE_PRIVATE);
        // Returns false until setBooleanData has been called at least once.
        return sp.getBoolean("setBooleanData", false);
    }
}
