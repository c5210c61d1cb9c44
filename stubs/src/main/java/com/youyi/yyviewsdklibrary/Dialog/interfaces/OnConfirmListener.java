// Stand-in for the youyi view SDK's dialog confirm callback (not served by any registry).
package com.youyi.yyviewsdklibrary.Dialog.interfaces;

public interface OnConfirmListener {
    void onConfirm();
}
