// Stand-in for the youyi permission SDK's result callback (not served by any registry).
package com.youyi.yypermissionlibrary.SDK;

public interface OnPerListener {
    void result(boolean isOk, String msg);
}
