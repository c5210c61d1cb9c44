// Stand-in for the HiAI on-device OCR SDK (not served by any registry): recognises nothing.
package com.example.hiaidevocrlibrary;

import android.graphics.Bitmap;

import java.util.ArrayList;
import java.util.List;

public class HIAIOCRSDK {
    public interface OnOCRResultListener {
        void result(boolean success, String text, List<HwOCRBean> list);
    }

    private static final HIAIOCRSDK INSTANCE = new HIAIOCRSDK();

    public static HIAIOCRSDK getInstance() {
        return INSTANCE;
    }

    public void OCRBitmap(Bitmap bitmap, OnOCRResultListener listener) {
        listener.result(false, "", new ArrayList<HwOCRBean>());
    }
}
