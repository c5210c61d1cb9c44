/*
 * Wraps a single static MediaPlayer: start plays a raw resource, startURL streams a URL, and
 * pause, resume and stop act on whichever player is current. Every start first releases the
 * previous player. A setup failure is logged and the player released again, which leaves the field
 * null so later calls do nothing.
 */
package com.syvolin.story.Utils;

import android.content.Context;
import android.media.MediaPlayer;
import android.util.Log;

/**
 * One looping MediaPlayer for the whole app; a new sound replaces the one playing.
 */
public class MediaUtils {

    private static final String TAG = "MediaUtils";
    private static MediaPlayer mMediaPlayer;

    public static void start(Context context, int rawId) {
        stop();
        try {
            // MediaPlayer.create returns null when the resource cannot be prepared, and the
            // NullPointerException that follows lands in the catch.
            mMediaPlayer = MediaPlayer.create(context, rawId);
            mMediaPlayer.setLooping(true);
            mMediaPlayer.start();
        } catch (Exception e) {
            Log.e(TAG, "raw " + rawId, e);
            stop();
        }
    }

    public static void startURL(Context context, String url) {
        stop();
        try {
            mMediaPlayer = new MediaPlayer();
            mMediaPlayer.setDataSource(url);
            mMediaPlayer.setLooping(true);
            mMediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    mp.start();
                }
            });
            // prepareAsync returns at once, and the listener above starts playback when
            // preparation ends.
            mMediaPlayer.prepareAsync();
        } catch (Exception e) {
            Log.e(TAG, url, e);
            stop();
        }
    }

    public static void pause() {
        if (mMediaPlayer != null && mMediaPlayer.isPlaying()) {
            mMediaPlayer.pause();
        }
    }

    public static void resume() {
        if (mMediaPlayer != null && !mMediaPlayer.isPlaying()) {
            mMediaPlayer.start();
        }
    }

    public static void stop() {
        if (mMediaPlayer != null) {
            mMediaPlayer.release();
            mMediaPlayer = null;
        }
    }
}
