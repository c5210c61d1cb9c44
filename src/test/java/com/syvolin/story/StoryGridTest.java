/*
 * Exercises the category grid activity in both versions. It lists a type's stories, gates the
 * day's first story open behind an ad dialog in version A, and schedules background music. The
 * gate reads and writes ADBean records keyed by type; the tests expect a record from today to skip
 * the dialog and one from another day to show it. Helpers build the type intent, tap the first
 * grid cell, and advance the main looper by one second so a delayed open fires. Music is observed
 * through ShadowMediaPlayer's create listener, by counting players made while the clock is
 * advanced.
 */
package com.syvolin.story;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Looper;
import android.widget.GridView;

import com.syvolin.story.Activity.StoryActivity;
import com.syvolin.story.Activity.StoryModelActivity;
import com.syvolin.story.Bean.SQL.ADBean;
import com.syvolin.story.Bean.SQL.ADBeanSqlUtil;
import com.syvolin.story.Bean.SQL.StoryBeanSqlUtil;
import com.syvolin.story.Utils.TimeUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The story category grid and its daily ad gate. */
@RunWith(RobolectricTestRunner.class)
public class StoryGridTest {

    /**
     * The type used throughout. The sample pack holds stories of this type.
     */
    private static final String TYPE = "成语故事";
    /**
     * A record time in the getTimeThree format, on a day other than today, so the gate treats it
     * as stale.
     */
    private static final String OLD_DAY = "2000年01月01日08时00分00秒";

    private static Intent ofType(String type) {
        return new Intent().putExtra("type", type);
    }

    private static Intent tapFirst(Activity a) {
        ((GridView) a.findViewById(R.id.id_listview)).getChildAt(0).performClick();
        // Returns null when the click started no activity right away, as when the ad dialog shows
        // or the open is delayed.
        return shadowOf(a).getNextStartedActivity();
    }

    private static void idle1s() {
        shadowOf(Looper.getMainLooper()).idle();
        // idle first runs what is already due. idleFor then moves the clock one second, so work
        // posted with a delay of up to one second runs.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
    }

    private static void assertOpens(Intent started, Class<?> reader) {
        assertEquals(reader.getName(), started.getComponent().getClassName());
        // The detail extra must match the stored record with the same title, and that record must
        // be of TYPE. A wrong row or a wrong type therefore fails here.
        assertEquals(StoryBeanSqlUtil.getInstance().searchOne(started.getStringExtra("title")).getDetail(), started.getStringExtra("detail"));
        assertEquals(TYPE, StoryBeanSqlUtil.getInstance().searchOne(started.getStringExtra("title")).getType());
    }

    /** Each version lists only the type's stories; A asks for the ad once a day, B opens the story. */
    @Test
    public void gridListsTheTypeAndOpensAStoryBehindTheDailyAdGate() throws Exception {
        TestSupport.loadStories();
        int stored = StoryBeanSqlUtil.getInstance().searchList(TYPE).size();
        ActivityController<StoryActivity> ctl = Robolectric.buildActivity(StoryActivity.class, ofType(TYPE)).setup();
        StoryActivity a = ctl.get();
        assertEquals(stored, ((GridView) a.findViewById(R.id.id_listview)).getAdapter().getCount());

        // With no ad record for the type, the first tap starts nothing and shows the dialog
        // instead.
        assertNull(tapFirst(a));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Accepting does not open the story at once. The story opens only after the delay that
        // idle1s runs.
        assertNull(shadowOf(a).getNextStartedActivity());
        idle1s();
        assertOpens(shadowOf(a).getNextStartedActivity(), StoryModelActivity.class);
        // Accepting writes an ad record whose first 11 characters, the day part of getTimeThree,
        // match today.
        assertTrue(ADBeanSqlUtil.getInstance().searchOne(TYPE).time.startsWith(TimeUtils.getTimeThree().substring(0, 11)));

        // After a pause and resume, today's record lets the tap open the story directly.
        // assertSame shows that no new dialog appeared.
        ctl.pause().resume();
        assertOpens(tapFirst(a), StoryModelActivity.class);
        assertSame(dialog, ShadowAlertDialog.getLatestAlertDialog());

        Activity b = Robolectric.buildActivity(com.syvolin.story.HomeActivity.StoryActivity.class, ofType(TYPE)).setup().get();
        assertEquals(stored, ((GridView) b.findViewById(R.id.id_listview)).getAdapter().getCount());
        ((GridView) b.findViewById(R.id.id_listview)).getChildAt(0).performClick();
        idle1s();
        assertOpens(shadowOf(b).getNextStartedActivity(), com.syvolin.story.HomeActivity.StoryModelActivity.class);
    }

    /**
     * Builds a fresh grid for the type and taps the first cell. It reports whether a new dialog
     * appeared by comparing the latest dialog object before and after the tap.
     */
    private static boolean asks(String type) {
        Activity a = Robolectric.buildActivity(StoryActivity.class, ofType(type)).setup().get();
        AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
        Intent started = tapFirst(a);
        boolean asked = ShadowAlertDialog.getLatestAlertDialog() != before;
        // Asking and opening exclude each other: either the dialog shows and nothing starts, or
        // the story starts and no dialog shows.
        assertEquals(asked, started == null);
        return asked;
    }

    /** Daily ad gate rule: another day's record asks again, the newest record of the type wins, other types don't count. */
    @Test
    public void adGateAsksForAnotherDayANewerOldRecordOrAnotherType() throws Exception {
        TestSupport.loadStories();
        ADBeanSqlUtil.getInstance().add(new ADBean(null, TYPE, OLD_DAY));
        // Only an old-day record exists, so the gate asks.
        assertTrue(asks(TYPE));
        ADBeanSqlUtil.getInstance().add(new ADBean(null, TYPE, TimeUtils.getTimeThree()));
        // Today's record is now the newest and suppresses the dialog.
        assertFalse(asks(TYPE));
        // A record of TYPE does not count for another type, which has no record.
        assertTrue(asks("民间故事"));
        // An old-day record added after today's becomes the newest. The gate asks again even
        // though today's record is still stored.
        ADBeanSqlUtil.getInstance().add(new ADBean(null, TYPE, OLD_DAY));
        assertTrue(asks(TYPE));
    }

    /** Music starts 3 s after the grid resumes: leaving sooner cancels it, coming back from a story starts it again (A and B). */
    @Test
    public void gridMusicWaitsThreeSecondsAndLeavingCancelsIt() {
        // Giving every source media info lets Robolectric's player prepare and start playing.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo());
        List<MediaPlayer> players = new ArrayList<>();
        ShadowMediaPlayer.setCreateListener((mp, shadow) -> players.add(mp));
        Class<?>[][] versions = {{StoryActivity.class, StoryModelActivity.class},
                {com.syvolin.story.HomeActivity.StoryActivity.class, com.syvolin.story.HomeActivity.StoryModelActivity.class}};
        for (Class<?>[] v : versions) {
            ActivityController<? extends Activity> grid = Robolectric.buildActivity(v[0].asSubclass(Activity.class), ofType(TYPE)).setup();
            int before = players.size();
            // Pausing before three seconds have passed cancels the scheduled music, so advancing
            // 3000 ms creates no player.
            grid.pause();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3000));
            assertEquals(before, players.size());

            ActivityController<? extends Activity> story = Robolectric.buildActivity(v[1].asSubclass(Activity.class),
                    new Intent().putExtra("title", "小熊").putExtra("detail", "小熊找蜂蜜。")).setup();
            story.pause();
            grid.resume();
            story.stop().destroy();
            before = players.size();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3000));
            // Exactly one player appears after 3 s, and it is playing.
            assertEquals(before + 1, players.size());
            assertTrue(players.get(before).isPlaying());
            grid.pause();
        }
    }
}
