// Part of the OCR stand-ins (HIAIOCRSDK, com.baidu.ocr.sdk.OCR): hands a picture to Debian's tesseract (chi_sim).
package ocr;

import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

/**
 * Runs the tesseract command with the chi_sim model on a background thread. It hands the trimmed
 * UTF-8 stdout, or the exception's text, to the callback on the main thread.
 */
public final class Tesseract {
    /** Receives the text read from a picture, or the reason none was read (text null), on the main thread. */
    public interface Result {
        void done(String text, String failure);
    }

    /** Runs tesseract on image on a background thread and answers on the main thread. */
    public static void read(final File image, final Result result) {
        final Handler main = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                String text = null, failure = null;
                try {
                    text = read(image);
                } catch (Exception e) {
                    failure = e.toString();
                }
                final String t = text, f = failure;
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        result.done(t, f);
                    }
                });
            }
        }).start();
    }

    private static String read(File image) throws IOException, InterruptedException {
        Process p = new ProcessBuilder("tesseract", image.getPath(), "stdout", "-l", "chi_sim",
                "-c", "preserve_interword_spaces=1").redirectError(ProcessBuilder.Redirect.DISCARD).start();
        byte[] out = p.getInputStream().readAllBytes();
        if (p.waitFor() != 0) {
            throw new IOException("tesseract failed on " + image);
        }
        return new String(out, StandardCharsets.UTF_8).trim();
    }
}
