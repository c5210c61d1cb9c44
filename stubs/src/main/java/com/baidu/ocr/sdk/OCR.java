// Stand-in for the Baidu cloud OCR client (not served by any registry): hands the picture on to Debian's tesseract.
package com.baidu.ocr.sdk;

import android.content.Context;

import com.baidu.ocr.sdk.exception.OCRError;
import com.baidu.ocr.sdk.model.GeneralBasicParams;
import com.baidu.ocr.sdk.model.GeneralResult;
import com.baidu.ocr.sdk.model.WordSimple;

import ocr.Tesseract;

public class OCR {
    private static final OCR INSTANCE = new OCR();

    public static OCR getInstance(Context context) {
        return INSTANCE;
    }

    /** Answers on the main thread: one word entry per non-empty line read, or an error. */
    public void recognizeGeneralBasic(GeneralBasicParams params, final OnResultListener<GeneralResult> listener) {
        Tesseract.read(params.getImageFile(), new Tesseract.Result() {
            @Override
            public void done(String text, String failure) {
                if (text == null) {
                    listener.onError(new OCRError(failure));
                    return;
                }
                GeneralResult result = new GeneralResult();
                for (String line : text.split("\n")) {
                    if (!line.trim().isEmpty()) {
                        result.getWordList().add(new WordSimple(line.trim()));
                    }
                }
                listener.onResult(result);
            }
        });
    }
}
