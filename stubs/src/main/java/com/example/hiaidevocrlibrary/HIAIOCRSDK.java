// Stand-in for the HiAI on-device OCR SDK (not served by any registry): hands the picture on to Debian's tesseract.
package com.example.hiaidevocrlibrary;

import android.graphics.Bitmap;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import ocr.Tesseract;

public class HIAIOCRSDK {
    public interface OnOCRResultListener {
        void result(boolean success, String text, List<HwOCRBean> list);
    }

    private static final HIAIOCRSDK INSTANCE = new HIAIOCRSDK();

    public static HIAIOCRSDK getInstance() {
        return INSTANCE;
    }

    /** Answers on the main thread: the recognised text, or (false, "", empty list) where nothing could be read. */
    public void OCRBitmap(Bitmap bitmap, final OnOCRResultListener listener) {
        final File png;
        try {
            png = File.createTempFile("ocr", ".png");
            try (FileOutputStream out = new FileOutputStream(png)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
        } catch (Exception e) {
            listener.result(false, "", new ArrayList<HwOCRBean>());
            return;
        }
        Tesseract.read(png, new Tesseract.Result() {
            @Override
            public void done(String text, String failure) {
                png.delete();
                listener.result(text != null, text != null ? text : "", new ArrayList<HwOCRBean>());
            }
        });
    }
}
