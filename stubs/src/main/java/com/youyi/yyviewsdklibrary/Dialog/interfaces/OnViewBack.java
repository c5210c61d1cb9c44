// Stand-in for the youyi view SDK's custom-layout dialog callback (not served by any registry).
package com.youyi.yyviewsdklibrary.Dialog.interfaces;

import android.view.View;

import com.youyi.yyviewsdklibrary.Dialog.core.XDialog;

public interface OnViewBack {
    void result(XDialog xDialog, View view);
}
