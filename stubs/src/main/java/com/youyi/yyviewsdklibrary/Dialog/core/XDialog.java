// Stand-in for the youyi view SDK's dialog class (not served by any registry): a plain Android dialog.
package com.youyi.yyviewsdklibrary.Dialog.core;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;

public class XDialog extends Dialog {
    public XDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
    }
}
