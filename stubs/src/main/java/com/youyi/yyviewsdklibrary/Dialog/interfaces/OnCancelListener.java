// Stand-in for the youyi view SDK's dialog cancel callback (not served by any registry).
package com.youyi.yyviewsdklibrary.Dialog.interfaces;

public interface OnCancelListener {
    void onCancel();
}
