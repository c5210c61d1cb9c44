/*
 * Runs one delayed callback on a single shared Handler. Each start clears whatever is still
 * pending, so only the latest start fires, and stop cancels it.
 */
package com.syvolin.story.Utils;

import android.os.Handler;

public class HandlerUtil {

    /**
     * A no-argument Handler binds to the looper of the thread that creates it, so this class must
     * first be loaded on a looper thread.
     */
    private static Handler handler = new Handler();

    public interface OnTimeResult {
        void result(boolean isOk);
    }

    public static void start(int time, OnTimeResult TimeResult) {
        if (handler != null) {
            // Passing null removes every pending callback and message on this handler.
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
        handler = new Handler();
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                if (TimeResult != null) {
                    TimeResult.result(true);
                }
            }
        };
        // The delay is in milliseconds, and the callback always reports true.
        handler.postDelayed(runnable, time);
    }

    public static void stop() {
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
    }
}
