// Stand-in for the youyi permission SDK's request callback (not served by any registry).
package com.youyi.yypermissionlibrary.core;

import java.util.List;

public interface AcpListener {
    void onGranted();

    void onDenied(List<String> permissions);
}
