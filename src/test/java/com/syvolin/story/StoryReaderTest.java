/*
 * Covers the reader activity in both versions. The reader shows a title and detail, reads them
 * aloud through TextToSpeech, toggles reading with two buttons, and shows pinyin for a tapped
 * character. Robolectric has no speech engine, so said completes the newest engine's init and
 * returns the text that engine was given. The split test runs long texts through the reader and
 * checks how they are cut into parts and queued on one engine over time.
 */
package com.syvolin.story;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.speech.tts.TextToSpeech;
import android.text.Selection;
import android.text.Spannable;
import android.view.View;
import android.widget.TextView;

import com.syvolin.story.Activity.StoryModelActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Arrays;

import static com.syvolin.story.TestSupport.bar;
import static com.syvolin.story.TestSupport.lastToast;
import static com.syvolin.story.TestSupport.said;
import static com.syvolin.story.TestSupport.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The story reader and its reading-aloud split rule. */
@RunWith(RobolectricTestRunner.class)
public class StoryReaderTest {

    /**
     * Title and detail for the basic reading tests. PINYIN is the toast expected for the first
     * character of D.
     */
    private static final String T = "小熊";
    private static final String D = "小熊找蜂蜜。";
    private static final String PINYIN = "小：xiǎo";

    private static Activity open(Class<? extends Activity> c, String title, String detail) {
        Activity a = Robolectric.buildActivity(c, new Intent().putExtra("title", title).putExtra("detail", detail)).setup().get();
        // Idling lets work posted during setup run before the test looks at the screen.
        shadowOf(Looper.getMainLooper()).idle();
        return a;
    }

    private static TextToSpeech tts() {
        return ShadowTextToSpeech.getLastTextToSpeechInstance();
    }


    private static void tapChar(Activity a, int i) {
        TextView tv = a.findViewById(R.id.id_text);
        // Selecting exactly the one character at i and then clicking imitates a touch on that
        // character.
        Selection.setSelection((Spannable) tv.getText(), i, i + 1);
        tv.performClick();
    }

    private static Activity readsAndToggles(Class<? extends Activity> c) {
        Activity a = open(c, T, D);
        assertEquals(T, ((TextView) bar(a, 0)).getText().toString());
        assertEquals(D, ((TextView) a.findViewById(R.id.id_text)).getText().toString());
        // The reader speaks a full stop, the title, another full stop, then the detail, all as one
        // string.
        assertEquals("。" + T + "。" + D, said());
        View star = a.findViewById(R.id.id_voice_star);
        View stop = a.findViewById(R.id.id_voice_stop);
        // Kept so the test can tell whether restarting creates a new engine.
        TextToSpeech first = tts();
        tap(stop);
        // Stop hides itself, shows the start button, and stops the current engine.
        assertEquals(Arrays.asList(View.VISIBLE, View.GONE), Arrays.asList(star.getVisibility(), stop.getVisibility()));
        assertTrue(shadowOf(first).isStopped());
        tap(star);
        assertEquals(Arrays.asList(View.GONE, View.VISIBLE), Arrays.asList(star.getVisibility(), stop.getVisibility()));
        // Restarting builds a new TextToSpeech instead of reusing the stopped one, and speaks the
        // same text again from the start.
        assertNotSame(first, tts());
        assertEquals("。" + T + "。" + D, said());
        return a;
    }

    /** Version A: reads, stops and restarts; a tapped character toasts its pinyin, a tap selecting none nothing; the menu shows the tip; "num" opens a stored story. */
    @Test
    public void readerAReadsTogglesShowsPinyinAndTip() throws Exception {
        Activity a = readsAndToggles(StoryModelActivity.class);
        a.findViewById(R.id.id_text).performClick();
        tapChar(a, 0);
        assertEquals(PINYIN, lastToast());
        // Part 3 of the title bar is the menu icon, and in version A it opens a tip dialog.
        bar(a, 3).performClick();
        AlertDialog tip = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(tip.isShowing());
        assertEquals("点击文字，可以查看拼音哦！", shadowOf(tip).getMessage().toString());

        TestSupport.loadStories();
        // Given num instead of title and detail, version A loads a story from the store. The
        // sample pack's entry for that number has the title checked below.
        Activity stored = Robolectric.buildActivity(StoryModelActivity.class, new Intent().putExtra("num", "12")).setup().get();
        assertEquals("月亮船", ((TextView) bar(stored, 0)).getText().toString());
    }

    /** Version B: reads, stops and restarts; pinyin stays locked until the menu's ad unlocks it. */
    @Test
    public void readerBUnlocksPinyinThroughTheMenuAd() {
        Activity a = readsAndToggles(com.syvolin.story.HomeActivity.StoryModelActivity.class);
        // Counting toasts shows that a plain click before unlocking shows none.
        int toasts = ShadowToast.shownToastCount();
        a.findViewById(R.id.id_text).performClick();
        assertEquals(toasts, ShadowToast.shownToastCount());
        bar(a, 3).performClick();
        // Accepting the menu's dialog unlocks pinyin. Afterwards a plain click leaves the unlock
        // message as the latest toast, and only a one-character tap shows pinyin.
        tap(ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE));
        assertEquals("拼音查询功能已解锁！", lastToast());
        a.findViewById(R.id.id_text).performClick();
        assertEquals("拼音查询功能已解锁！", lastToast());
        tapChar(a, 0);
        assertEquals(PINYIN, lastToast());
    }

    /** Split rule (A and B): up to 3995 chars in one call, ~5000 as 3995 + rest 1 s later, ~9000 as 3995 + 3995 + rest, queued on the reading engine; buttons hidden then; leaving cancels the parts not yet queued. */
    @Test
    public void longTextIsSpokenInPartsOneSecondApart() {
        for (Class<? extends Activity> c : Arrays.asList(StoryModelActivity.class, com.syvolin.story.HomeActivity.StoryModelActivity.class)) {
            // Each total includes the three characters of the "。长。" prefix, so the detail gets
            // total - 3 characters.
            for (int total : new int[]{3992, 5000, 9000}) {
                String d = TestSupport.chars(total - 3);
                Activity a = open(c, "长", d);
                // Completes init so speaking starts, which queues the first part now.
                said();
                ShadowTextToSpeech engine = shadowOf(tts());
                // Two seconds covers the one-second gaps between parts for up to three parts.
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
                // All parts go to the same engine; no new TextToSpeech is made between them.
                assertSame(engine, shadowOf(tts()));
                assertEquals(c + " " + total, total == 3992 ? Arrays.asList(3992)
                        : total == 5000 ? Arrays.asList(3995, 1005) : Arrays.asList(3995, 3995, 1010), TestSupport.partLengths(engine));
                // Joined together, the parts give back the whole spoken text, with nothing lost or
                // repeated.
                assertEquals("。长。" + d, String.join("", engine.getSpokenTextList()));
                // The start and stop buttons are hidden only when the text is split.
                int buttons = total > 3995 ? View.GONE : View.VISIBLE;
                assertEquals(buttons, a.findViewById(R.id.id_voice_star).getVisibility());
                assertEquals(buttons, a.findViewById(R.id.id_voice_stop).getVisibility());
            }
            ActivityController<? extends Activity> left = Robolectric.buildActivity(c,
                    new Intent().putExtra("title", "长").putExtra("detail", TestSupport.chars(8997))).setup();
            said();
            // Destroying the reader before the clock moves cancels the remaining parts. Only the
            // first part, queued at init, is spoken, and the engine ends up stopped.
            left.pause().stop().destroy();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
            assertEquals(1, shadowOf(tts()).getSpokenTextList().size());
            assertTrue(shadowOf(tts()).isStopped());
        }
    }
}
