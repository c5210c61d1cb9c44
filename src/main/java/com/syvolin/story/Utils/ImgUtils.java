/*
 * Saves bitmaps as PNG files and converts them to and from Base64 text. saveBitmap runs only
 * inside the permission callback. It creates the folder and file, writes the PNG, asks the media
 * scanner to index it, and then reports the outcome through OnSaveListener. bitmapToString and
 * StringToBitmap are inverse steps: PNG bytes are Base64-encoded, and Base64 is decoded back into
 * a Bitmap.
 */
package com.syvolin.story.Utils;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.util.Base64;

import com.syvolin.story.MyApp.MyApp;
import com.youyi.yypermissionlibrary.SDK.OnPerListener;
import com.youyi.yypermissionlibrary.SDK.YYPerUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class ImgUtils {

    /**
     * Writes only after the storage permission check passes; if it is refused or the write fails,
     * the listener gets false and an empty path.
     */
    public static void saveBitmap(final Bitmap bmp, final String pngName, final OnSaveListener onSaveListener) {
        // All work happens inside this callback, so the listener is called from wherever
        // YYPerUtils.sd invokes it, not necessarily before saveBitmap returns.
        YYPerUtils.sd(new OnPerListener() {
            @Override
            public void result(boolean isOk, String err) {
                if (isOk) {
                    File file = null;
                    FileOutputStream out = null;
                    try {
                        // The target folder sits directly under the external storage root and is
                        // created on the first save.
                        File sd = new File(Environment.getExternalStorageDirectory() + "/" + "趣味涂鸦");
                        if (!sd.exists()) {
                            sd.mkdirs();
                        }
                        // The file is named pngName plus ".png". An existing file with that name
                        // is truncated and rewritten by the stream below.
                        file = new File(Environment.getExternalStorageDirectory() + "/" + "趣味涂鸦", pngName + ".png");
                        if (!file.exists()) {
                            File path = new File(file.getParent());
                            path.mkdirs();
                            file.createNewFile();
                        }
                        out = new FileOutputStream(file);
                        // PNG is lossless, so the quality value of 100 has no effect on the
                        // output.
                        bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
                        out.flush();
                        Uri uri = Uri.fromFile(new File(file.getPath()));
                        // The scan broadcast lets gallery apps list the new file without waiting
                        // for a full media rescan.
                        MyApp.getContext().sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri));
                    } catch (Exception e) {
                        e.printStackTrace();
                        // A failed write reports false and an empty path, like a refused permission.
                        if (onSaveListener != null) {
                            onSaveListener.result(false, "");
                        }
                        return;
                    } finally {
                        try {
                            if (out != null) {
                                out.close();
                            }
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                    // Success is reported only after the stream is closed, with the file's
                    // absolute path.
                    if (onSaveListener != null) {
                        onSaveListener.result(true, file.getAbsolutePath());
                    }
                } else {
                    if (onSaveListener != null) {
                        onSaveListener.result(false, "");
                    }
                }
            }
        });
    }

    public static String bitmapToString(Bitmap bitmap, int bit) {

        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        // Because the format is PNG, the bit quality argument is ignored.
        bitmap.compress(Bitmap.CompressFormat.PNG, bit, bos);
        byte[] bytes = bos.toByteArray();
        // Base64.DEFAULT inserts line breaks into the output, so the text is multi-line.
        return Base64.encodeToString(bytes, Base64.DEFAULT);
    }

    public static Bitmap StringToBitmap(String string) {
        try {
            byte[] bitmapArray;
            bitmapArray = Base64.decode(string, Base64.DEFAULT);
            // A Base64 error is caught and gives null. decodeByteArray also returns null when the
            // bytes are not an image, so callers get null in both cases.
            return BitmapFactory.decodeByteArray(bitmapArray, 0, bitmapArray.length);
        } catch (Exception e) {
            return null;
        }
    }

    public interface OnSaveListener {
        void result(boolean isOk, String path);
    }

}
