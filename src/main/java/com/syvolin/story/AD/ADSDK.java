// Plain stand-in for the app's front of an ad network (no ad network here): an ad counts as
// watched at once.
package com.syvolin.story.AD;

import android.content.Context;

public class ADSDK {

    // Both stay false: with either set, the screens skip their ad gates.
    public static boolean isCheck = false;
    public static boolean mIsGDT = false;
    public static String appFlag = "story";

    /**
     * Created when the class loads, so getInstance never returns null.
     */
    private static final ADSDK mADSDK = new ADSDK();

    public static ADSDK getInstance() {
        return mADSDK;
    }

    /**
     * Ignores context and isSplash and calls result(true) at once, so the listener runs inside the
     * caller's own showAD call, before it returns.
     */
    public void showAD(Context context, boolean isSplash, OnADFinishListener listener) {
        listener.result(true);
    }

    public interface OnADFinishListener {
        void result(boolean result);
    }
}
