/*
 * Tests the picture-book tab of both main screens and both DrawBookModelActivity classes, using
 * stories loaded by TestSupport.loadStories and listed by StoryBeanSqlUtil under DRAW. Navigation
 * actions can be delayed 1 s on an ad path that is chosen at random. The helpers therefore idle
 * the looper and advance the fake clock, and adRolled detects the ad path by an extra toast. Tests
 * that depend on that random path retry up to 200 times until it occurs. They also check that
 * leaving the tab or the screen during the wait cancels the delayed action.
 */
package com.syvolin.story;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.BottomNavigationView;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.syvolin.story.Activity.MainActivity;
import com.syvolin.story.Bean.SQL.ADBeanSqlUtil;
import com.syvolin.story.Bean.SQL.StoryBean;
import com.syvolin.story.Bean.SQL.StoryBeanSqlUtil;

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
import java.util.List;

import static com.syvolin.story.TestSupport.bar;
import static com.syvolin.story.TestSupport.lastToast;
import static com.syvolin.story.TestSupport.said;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Picture books. */
@RunWith(RobolectricTestRunner.class)
public class PictureBookTest {

    /**
     * The store type used for both the book list query and the ad record checked in version A.
     */
    private static final String DRAW = "绘本故事";

    /**
     * Clicks, runs the queued looper work, then advances 1 s of fake time so an action waiting out
     * the ad delay has completed before any assertion.
     */
    private static void step(Activity a, int id) {
        a.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
    }


    /** Opens the book screen on a book, as the draw tab does. */
    private static ActivityController<? extends Activity> open(Class<? extends Activity> c, StoryBean book) {
        // Returns a controller that has not been set up, so callers choose the lifecycle. The
        // imgPath is empty and the book is identified by its title.
        return Robolectric.buildActivity(c, new Intent().putExtra("title", book.getTitle()).putExtra("imgPath", ""));
    }

    /**
     * bar(a, 0) must be a TextView holding the book title, and id_text must hold the detail.
     */
    private static void assertShows(Activity a, StoryBean book) {
        assertEquals(book.getTitle(), ((TextView) bar(a, 0)).getText().toString());
        assertEquals(book.getDetail(), ((TextView) a.findViewById(R.id.id_text)).getText().toString());
    }

    /**
     * After the tap, the tapped view must be GONE and its partner VISIBLE.
     */
    private static void swap(Activity a, int tapped, int shown) {
        step(a, tapped);
        assertEquals(Arrays.asList(View.GONE, View.VISIBLE),
                Arrays.asList(a.findViewById(tapped).getVisibility(), a.findViewById(shown).getVisibility()));
    }

    /** The draw tab lists the picture books; a tap (A: behind the daily ad gate) opens the book screen. */
    @Test
    public void drawTabListsPictureBooksAndOpensOne() throws Exception {
        TestSupport.loadStories();
        for (Class<? extends Activity> main : Arrays.asList(MainActivity.class, com.syvolin.story.HomeActivity.MainActivity.class)) {
            Activity m = Robolectric.buildActivity(main).setup().get();
            ((BottomNavigationView) m.findViewById(R.id.navigation)).setSelectedItemId(R.id.id_menu_draw);
            shadowOf(Looper.getMainLooper()).idle();
            GridView grid = m.findViewById(R.id.id_gridview);
            // The grid must show one tile per DRAW row in the store.
            assertEquals(StoryBeanSqlUtil.getInstance().searchList(DRAW).size(), grid.getAdapter().getCount());
            String title = ((TextView) grid.getChildAt(0).findViewById(R.id.id_title)).getText().toString();
            grid.getChildAt(0).performClick();
            boolean a = main == MainActivity.class;
            // Version A asks for confirmation before opening, and accepting it records an ad row
            // for DRAW, which is checked at the end.
            if (a) {
                ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            }
            shadowOf(Looper.getMainLooper()).idle();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
            Intent book = shadowOf(m).getNextStartedActivity();
            assertEquals((a ? com.syvolin.story.Activity.DrawBookModelActivity.class : com.syvolin.story.Book.DrawBookModelActivity.class).getName(),
                    book.getComponent().getClassName());
            assertEquals(title, book.getStringExtra("title"));
            // The imgPath passed on must be the stored image of the tapped title.
            assertEquals(StoryBeanSqlUtil.getInstance().searchOne(title).getImg(), book.getStringExtra("imgPath"));
            if (a) {
                assertNotNull(ADBeanSqlUtil.getInstance().searchOne(DRAW));
            }
        }
    }

    /** The book screen's first/last messages, next, previous, list, play/stop and music swaps (A and B). */
    @Test
    public void bookScreenStepsThroughThePictureBooks() throws Exception {
        TestSupport.loadStories();
        List<StoryBean> books = StoryBeanSqlUtil.getInstance().searchList(DRAW);
        for (Class<? extends Activity> c : Arrays.asList(com.syvolin.story.Activity.DrawBookModelActivity.class, com.syvolin.story.Book.DrawBookModelActivity.class)) {
            // The messages below treat index 2 as the last book, so this test expects exactly
            // three picture books in the loaded data.
            Activity a = open(c, books.get(0)).setup().get();
            assertShows(a, books.get(0));
            step(a, R.id.id_up);
            assertEquals("这已经是第一个故事了哦", said());
            step(a, R.id.id_next);
            assertShows(a, books.get(1));
            step(a, R.id.id_next);
            assertShows(a, books.get(2));
            step(a, R.id.id_next);
            assertEquals("这已经是最后一个故事了哦", said());
            step(a, R.id.id_up);
            assertShows(a, books.get(1));

            step(a, R.id.id_list);
            ShadowAlertDialog list = shadowOf(ShadowAlertDialog.getLatestAlertDialog());
            assertEquals(books.size(), list.getItems().length);
            // Choosing item 0 shows that book after the 1 s wait and shows a toast formatted as
            // index:title, for example "0:" followed by the first title.
            list.clickOnItem(0);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
            assertShows(a, books.get(0));
            assertEquals("0:" + books.get(0).getTitle(), lastToast());

            // Stop hides itself, shows play and stops the speech. Play then speaks 。title。detail.
            swap(a, R.id.id_stop, R.id.id_paly);
            assertTrue(shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance()).isStopped());
            swap(a, R.id.id_paly, R.id.id_stop);
            assertEquals("。" + books.get(0).getTitle() + "。" + books.get(0).getDetail(), said());
            // The two music icons swap both ways.
            swap(a, R.id.id_music2, R.id.id_music1);
            swap(a, R.id.id_music1, R.id.id_music2);
        }
    }

    /** A tap that takes the one-in-four ad path waits 1 s; reports whether it did. */
    private static boolean adRolled(Activity a, int id) {
        // The looper is idled without advancing time. An action taken directly completes here,
        // while the ad path shows a toast and delays its action, so a higher toast count means the
        // ad path was taken.
        int toasts = ShadowToast.shownToastCount();
        a.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return ShadowToast.shownToastCount() > toasts;
    }

    /** The book screen starts at the opened book, so play, next and previous move from it; a next tapped during the ad wait before the last book stops there (A and B). */
    @Test
    public void bookScreenStartsAtTheOpenedBook() throws Exception {
        TestSupport.loadStories();
        List<StoryBean> books = StoryBeanSqlUtil.getInstance().searchList(DRAW);
        for (Class<? extends Activity> c : Arrays.asList(com.syvolin.story.Activity.DrawBookModelActivity.class, com.syvolin.story.Book.DrawBookModelActivity.class)) {
            // Opened at books[1]: play reads books[1], next shows books[2] and two previous taps
            // reach books[0]. This proves the position starts at the opened book rather than at 0.
            Activity a = open(c, books.get(1)).setup().get();
            step(a, R.id.id_stop);
            step(a, R.id.id_paly);
            assertEquals("。" + books.get(1).getTitle() + "。" + books.get(1).getDetail(), said());
            step(a, R.id.id_next);
            assertShows(a, books.get(2));
            step(a, R.id.id_up);
            step(a, R.id.id_up);
            assertShows(a, books.get(0));

            int last = books.size() - 1;
            boolean raced = false;
            // Starting from the second-to-last book, the run is sought where the first next takes
            // the delayed ad path and a second next moves at once. After the delay, the pending
            // move must still leave the screen on the last book, not past it.
            for (int k = 0; k < 200 && !raced; k++) {
                Activity b = open(c, books.get(last - 1)).setup().get();
                raced = adRolled(b, R.id.id_next) && !adRolled(b, R.id.id_next);
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
                assertShows(b, books.get(last));
            }
            assertTrue(raced);
        }
    }

    /** Leaving during the 1 s ad wait opens and moves nothing: the draw tab and the book screen (A and B). */
    @Test
    public void leavingDuringTheAdWaitOpensNothing() throws Exception {
        TestSupport.loadStories();
        for (Class<? extends Activity> main : Arrays.asList(MainActivity.class, com.syvolin.story.HomeActivity.MainActivity.class)) {
            Activity m = Robolectric.buildActivity(main).setup().get();
            BottomNavigationView nav = m.findViewById(R.id.navigation);
            boolean rolled = false;
            // Each pass opens the first tile and idles without time. The ad path shows a toast;
            // switching to the war tab then cancels the delayed open, so exactly one of rolled and
            // a started intent must hold. The loop retries until the ad path occurs.
            for (int k = 0; k < 200 && !rolled; k++) {
                nav.setSelectedItemId(R.id.id_menu_draw);
                shadowOf(Looper.getMainLooper()).idle();
                int toasts = ShadowToast.shownToastCount();
                ((GridView) m.findViewById(R.id.id_gridview)).getChildAt(0).performClick();
                if (main == MainActivity.class) {
                    ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
                }
                shadowOf(Looper.getMainLooper()).idle();
                rolled = ShadowToast.shownToastCount() > toasts;
                nav.setSelectedItemId(R.id.id_menu_war);
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
                // getNextStartedActivity also consumes the intent, so each pass starts with no
                // pending intent.
                assertTrue(rolled == (shadowOf(m).getNextStartedActivity() == null));
            }
            assertTrue(rolled);
        }

        List<StoryBean> books = StoryBeanSqlUtil.getInstance().searchList(DRAW);
        for (Class<? extends Activity> c : Arrays.asList(com.syvolin.story.Activity.DrawBookModelActivity.class, com.syvolin.story.Book.DrawBookModelActivity.class)) {
            boolean rolled = false;
            // The book screen is destroyed during the ad wait, and the delayed next must then run
            // without effect or exception when the clock advances.
            for (int k = 0; k < 200 && !rolled; k++) {
                ActivityController<? extends Activity> screen = open(c, books.get(0)).setup();
                rolled = adRolled(screen.get(), R.id.id_next);
                screen.pause().stop().destroy();
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
            }
            assertTrue(rolled);
        }
    }
}
