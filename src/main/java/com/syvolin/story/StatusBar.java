/*
 * Switches the activity window's light-status-bar flag on or off and leaves the other system-UI
 * flags as they were.
 */
package com.syvolin.story;

import android.app.Activity;
import android.os.Build;
import android.view.View;

public class StatusBar {

    private Activity mActivity;

    public StatusBar(Activity activity) {
        mActivity = activity;
    }

    /**
     * true: dark status-bar text (API 23+), false: light text.
     */
    public void setTextColor(boolean dark) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            View decor = mActivity.getWindow().getDecorView();
            int flags = decor.getSystemUiVisibility();
            // OR sets only this bit and AND-NOT clears only this bit; below API 23 the method does
            // nothing.
            decor.setSystemUiVisibility(dark ? flags | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
                    : flags & ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
    }
}
