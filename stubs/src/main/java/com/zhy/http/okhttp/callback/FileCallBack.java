// Stand-in for okhttputils' file download callback (com.zhy, not served by any registry).
package com.zhy.http.okhttp.callback;

import android.os.Handler;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import okhttp3.Call;
import okhttp3.Response;

/**
 * Streams a response body to destDir/destName in 8 KB chunks and posts progress. Unlike
 * okhttputils, it never creates a missing destDir, so such a download fails into onError.
 */
public abstract class FileCallBack {
    private final String destDir, destName;

    public FileCallBack(String destDir, String destName) {
        this.destDir = destDir;
        this.destName = destName;
    }

    public abstract void inProgress(float progress, long total);

    public abstract void onError(Call call, Exception e);

    public abstract void onResponse(File response);

    /** Writes the body to destDir/destName, posting progress to the given handler. */
    public File save(Response response, Handler main) throws IOException {
        final long total = response.body().contentLength();
        File file = new File(destDir, destName);
        InputStream in = response.body().byteStream();
        FileOutputStream out = new FileOutputStream(file);
        try {
            byte[] buf = new byte[8192];
            long sum = 0;
            for (int n; (n = in.read(buf)) != -1; ) {
                out.write(buf, 0, n);
                sum += n;
                final float progress = total > 0 ? sum * 1f / total : 0;
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        inProgress(progress, total);
                    }
                });
            }
        } finally {
            out.close();
            in.close();
        }
        return file;
    }
}
