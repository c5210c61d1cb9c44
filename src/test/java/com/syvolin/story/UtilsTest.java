/*
 * Exercises the app's utility helpers and the activity's text formatter directly on Robolectric's
 * simulated Android, with each test standing alone. Images go through Base64 and out to disk, JSON
 * becomes beans, timers run on the paused main looper that the test advances by hand, and
 * text-to-speech engines are Robolectric shadows whose spoken text and shutdown state the test
 * reads back. Every save and timer check is asserted straight after the call or the clock step, so
 * the behaviour under test must complete synchronously on the test thread or by the time the
 * looper is idled.
 */
package com.syvolin.story;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Looper;
import android.speech.tts.TextToSpeech;

import com.syvolin.story.Activity.StoryModelActivity;
import com.syvolin.story.Bean.SQL.StoryBean;
import com.syvolin.story.Utils.ArrayGson;
import com.syvolin.story.Utils.HandlerUtil;
import com.syvolin.story.Utils.ImgUtils;
import com.syvolin.story.Utils.TTSUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowTextToSpeech;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The Utils calls and the punctuation rule. */
@RunWith(RobolectricTestRunner.class)
public class UtilsTest {

    /** ImgUtils Base64 round trip keeps the size; text that is not Base64 gives null. */
    @Test
    public void base64RoundTrip() {
        // The 7×5 size differs in each dimension, so a swapped width and height would fail the two
        // checks below; quality 100 is passed through to the compression.
        Bitmap back = ImgUtils.StringToBitmap(ImgUtils.bitmapToString(Bitmap.createBitmap(7, 5, Bitmap.Config.ARGB_8888), 100));
        assertEquals(7, back.getWidth());
        assertEquals(5, back.getHeight());
        // "abcde" is expected to give null rather than an exception, so StringToBitmap must absorb
        // input it cannot turn into an image.
        assertNull(ImgUtils.StringToBitmap("abcde"));
    }

    /** ImgUtils.saveBitmap: refused permission gives (false, ""), granted writes the PNG, a failed write gives (false, ""). */
    @Test
    public void saveBitmapAfterPermissionCheck() {
        // A one-slot-per-value array lets the anonymous listener hand back its arguments. The
        // asserts run right after each saveBitmap call, so the listener must be called before
        // saveBitmap returns.
        final Object[] got = new Object[2];
        ImgUtils.OnSaveListener listener = new ImgUtils.OnSaveListener() {
            @Override
            public void result(boolean isOk, String path) {
                got[0] = isOk;
                got[1] = path;
            }
        };
        Bitmap bmp = Bitmap.createBitmap(7, 5, Bitmap.Config.ARGB_8888);
        // Nothing has granted storage yet, so this first save is expected to be refused.
        ImgUtils.saveBitmap(bmp, "pic", listener);
        // Arrays.asList(got) views the two recorded values as a list, so both the flag and the
        // empty path are compared in one assert.
        assertEquals(Arrays.asList(false, ""), Arrays.asList(got));
        TestSupport.grantStorage();
        ImgUtils.saveBitmap(bmp, "pic", listener);
        assertEquals(true, got[0]);
        File file = new File((String) got[1]);
        // The returned path ends with the folder and the given name plus ".png".
        assertTrue(file.getPath().endsWith("趣味涂鸦/pic.png"));
        // Decoding the written file back and reading width 7 shows a real image was stored, not
        // just an empty file.
        assertEquals(7, BitmapFactory.decodeFile(file.getPath()).getWidth());
        // A directory occupying the target name taken.png makes the next write fail; mkdir returns
        // true only when it actually created it.
        assertTrue(new File(file.getParentFile(), "taken.png").mkdir());
        ImgUtils.saveBitmap(bmp, "taken", listener);
        // The earlier (true, path) values must be overwritten, so a failed save reports through
        // the listener too.
        assertEquals(Arrays.asList(false, ""), Arrays.asList(got));
    }

    /** ArrayGson.fromJsonList: an array gives the beans, bad JSON or a non-array gives null. */
    @Test
    public void fromJsonList() {
        ArrayGson gson = new ArrayGson();
        // Only titles are given; the other bean fields stay unset.
        List<StoryBean> list = gson.fromJsonList("[{\"title\":\"孔融让梨\"},{\"title\":\"司马光\"}]", StoryBean.class);
        assertEquals("司马光", list.get(1).getTitle());
        assertEquals(2, list.size());
        // Truncated JSON and, on the next line, a single object instead of an array both give null
        // rather than throwing.
        assertNull(gson.fromJsonList("[{\"title\":", StoryBean.class));
        assertNull(gson.fromJsonList("{\"title\":\"x\"}", StoryBean.class));
    }

    /** HandlerUtil: only the latest timer fires; stop cancels. */
    @Test
    public void onlyLatestTimerFiresAndStopCancels() {
        List<String> fired = new ArrayList<>();
        // Both timers use the same 1000 ms delay. Only "second" fires, so a new start replaces the
        // one still pending.
        HandlerUtil.start(1000, record(fired, "first"));
        HandlerUtil.start(1000, record(fired, "second"));
        // idleFor advances the paused main looper's clock by 1000 ms and runs every task due by
        // then.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        assertEquals(Arrays.asList("second"), fired);
        HandlerUtil.start(1000, record(fired, "third"));
        // stop comes before any time passes, so "third" must never be added.
        HandlerUtil.stop();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        assertEquals(Arrays.asList("second"), fired);
    }

    /** format() strips punctuation, spaces and line breaks before reading aloud. */
    @Test
    public void formatStripsPunctuation() {
        // Worked example: from "好！，。“你”？\nb c" the full-width marks, the quotes, the line break
        // and the space go, leaving 好, 你, b and c, giving "好你bc". Latin letters are kept.
        assertEquals("好你bc", StoryModelActivity.format("好！，。“你”？\nb c"));
        // Square and round full-width brackets, the ellipsis and the dash pair are all removed.
        assertEquals("小猫钓鱼", StoryModelActivity.format("【小猫】（钓鱼）……——"));
    }

    /** TTSUtil: startNormal and startSlow shut the previous engine down; startLianXu queues on the engine that is reading. */
    @Test
    public void startsShutThePreviousEngineDownAndLianXuQueues() {
        TTSUtil.startSlow(RuntimeEnvironment.getApplication(), "一");
        // getLastTextToSpeechInstance gives the most recently constructed engine, so each start
        // call's engine can be captured right after it.
        TextToSpeech first = ShadowTextToSpeech.getLastTextToSpeechInstance();
        TTSUtil.startSlow(RuntimeEnvironment.getApplication(), "二");
        assertTrue(shadowOf(first).isShutdown());
        TextToSpeech second = ShadowTextToSpeech.getLastTextToSpeechInstance();
        TTSUtil.startNormal(RuntimeEnvironment.getApplication(), "三");
        assertTrue(shadowOf(second).isShutdown());
        ShadowTextToSpeech third = shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance());
        // The test fires onInit with SUCCESS itself. The spoken list afterwards holds 三, so
        // startNormal's text reaches the engine once it reports ready.
        third.getOnInitListener().onInit(TextToSpeech.SUCCESS);
        TTSUtil.startLianXu(RuntimeEnvironment.getApplication(), "四");
        // The latest instance is still the third one, so startLianXu made no new engine.
        assertEquals(third, shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance()));
        assertEquals(Arrays.asList("三", "四"), third.getSpokenTextList());
        // The queue mode of the last speak call is QUEUE_ADD, so 四 is appended behind 三 instead of
        // replacing it.
        assertEquals(TextToSpeech.QUEUE_ADD, third.getQueueMode());
    }

    /**
     * Builds a timer callback that appends name to fired each time it runs and ignores isOk.
     */
    private static HandlerUtil.OnTimeResult record(final List<String> fired, final String name) {
        return new HandlerUtil.OnTimeResult() {
            @Override
            public void result(boolean isOk) {
                fired.add(name);
            }
        };
    }
}
