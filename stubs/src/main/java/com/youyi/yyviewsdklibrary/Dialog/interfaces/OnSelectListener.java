// Stand-in for the youyi view SDK's list dialog callback (not served by any registry).
package com.youyi.yyviewsdklibrary.Dialog.interfaces;

public interface OnSelectListener {
    void onSelect(int position, String text);
}
