package com.syvolin.story.Utils;

import android.content.Context;
import android.speech.tts.TextToSpeech;

public class TTSUtil {

    public static TextToSpeech mTextToSpeech;

    /**
     * Speech starts only after the engine finishes initialising asynchronously; if init fails,
     * nothing is spoken.
     */
    public static void startSlow(Context context, final String text) {
        // The previous engine is shut down so its speech ends and its service binding is released.
        if (mTextToSpeech != null) {
            mTextToSpeech.shutdown();
        }
        mTextToSpeech = new TextToSpeech(context, new TextToSpeech.OnInitListener() {

            @Override
            public void onInit(int status) {
                if (status == TextToSpeech.SUCCESS) {
                    // Relative to 1.0 as normal: pitch 1.2 is slightly higher and rate 0.8
                    // slightly slower.
                    mTextToSpeech.setPitch(1.2f);
                    mTextToSpeech.setSpeechRate(0.8f);
                    mTextToSpeech.speak(text, TextToSpeech.QUEUE_FLUSH, null);
                }
            }
        });
    }


    public static void startNormal(Context context, final String text) {
        // The previous engine is shut down first so its speech does not overlap the new one and its
        // service binding is released.
        if (mTextToSpeech != null) {
            mTextToSpeech.shutdown();
            mTextToSpeech = null;
        }
        mTextToSpeech = new TextToSpeech(context, new TextToSpeech.OnInitListener() {

            @Override
            public void onInit(int status) {
                if (status == TextToSpeech.SUCCESS) {
                    mTextToSpeech.setPitch(1.2f);
                    mTextToSpeech.setSpeechRate(0.8f);
                    mTextToSpeech.speak(text, TextToSpeech.QUEUE_FLUSH, null);
                }
            }
        });
    }

    public static void startLianXu(Context context, final String text) {
        // Queued on the engine that is already reading, so the text follows the speech in progress;
        // a new engine is made only when there is none or it cannot take the text.
        if (mTextToSpeech != null && mTextToSpeech.speak(text, TextToSpeech.QUEUE_ADD, null) == TextToSpeech.SUCCESS) {
            return;
        }
        mTextToSpeech = new TextToSpeech(context, new TextToSpeech.OnInitListener() {

            @Override
            public void onInit(int status) {
                if (status == TextToSpeech.SUCCESS) {
                    mTextToSpeech.setPitch(1.2f);
                    mTextToSpeech.setSpeechRate(0.8f);
                    // QUEUE_ADD appends to pending speech instead of dropping it as QUEUE_FLUSH
                    // does.
                    mTextToSpeech.speak(text, TextToSpeech.QUEUE_ADD, null);
                }
            }
        });
    }

    /**
     * Halts current speech but keeps the instance, so a later call can reuse the field.
     */
    public static void stop() {
        if (mTextToSpeech != null) {
            mTextToSpeech.stop();
        }
    }

}
