/*
 * Runs the book flow of screens A and B under Robolectric against a local HTTP server that serves
 * the stubs/oss files. download opens the poetry tab, fetches the pack on the first tile tap and
 * returns the intent from the second tap. chapters replays that intent into a fresh BookActivity,
 * and read works through the opened chapter. The long-chapter test stores its own book and an ad
 * record directly and then checks how reading aloud splits text. Time on the main looper only
 * advances through explicit idle calls.
 */
package com.syvolin.story;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.design.widget.BottomNavigationView;
import android.text.Selection;
import android.text.Spannable;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;
import com.syvolin.story.Bean.SQL.ADBean;
import com.syvolin.story.Bean.SQL.ADBeanSqlUtil;
import com.syvolin.story.Bean.SQL.BookStoreBean;
import com.syvolin.story.Bean.SQL.BookStoreBeanSqlUtil;
import com.syvolin.story.Utils.ArrayGson;
import com.syvolin.story.Utils.TimeUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowTextToSpeech;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static android.os.Looper.getMainLooper;
import static com.syvolin.story.TestSupport.bar;
import static com.syvolin.story.TestSupport.grantStorage;
import static com.syvolin.story.TestSupport.idleUntil;
import static com.syvolin.story.TestSupport.lastToast;
import static com.syvolin.story.TestSupport.pack;
import static com.syvolin.story.TestSupport.said;
import static com.syvolin.story.TestSupport.startOss;
import static com.syvolin.story.TestSupport.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Novels in the poetry tab, the "bookStore" pack and BookActivity. */
@RunWith(RobolectricTestRunner.class)
public class BookTest {

    /** A: download on first tap; a chapter opens behind the daily ad gate, and the same day directly. */
    @Test
    public void versionA() throws Exception {
        // The returned intent is reused below, so both opens carry the same bookName extra.
        Intent open = download(com.syvolin.story.Activity.MainActivity.class, com.syvolin.story.Activity.BookActivity.class);
        Activity book = chapters(com.syvolin.story.Activity.BookActivity.class, open);
        row(book, 0).performClick();
        // Confirming the dialog only starts the ad; the detail pane stays hidden until the ad's
        // callback runs on the looper.
        tap(ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE));
        assertEquals("广告后马上回来！", lastToast());
        assertEquals(View.GONE, book.findViewById(R.id.id_show_detail).getVisibility());
        // One second of looper time runs that callback, which shows the chapter and stores an ad
        // record under the book name; the second open below depends on that record.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(1000));
        assertNotNull(ADBeanSqlUtil.getInstance().searchOne("《西游记》"));
        read(book);

        // Clearing the shadow's last dialog lets the null check below prove the second click
        // raised no dialog, rather than only finding the first one gone.
        ShadowAlertDialog.reset();
        Activity again = chapters(com.syvolin.story.Activity.BookActivity.class, open);
        // With the same-day record, row 1 opens at once: its title is checked without any looper
        // time passing.
        row(again, 1).performClick();
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        assertEquals(View.VISIBLE, again.findViewById(R.id.id_show_detail).getVisibility());
        assertEquals("第二回 拜师学艺", title(again).getText().toString());
    }

    /** B: the same download; a chapter opens (after at most the 1 s random ad). */
    @Test
    public void versionB() throws Exception {
        Intent open = download(com.syvolin.story.HomeActivity.MainActivity.class, com.syvolin.story.Book.BookActivity.class);
        Activity book = chapters(com.syvolin.story.Book.BookActivity.class, open);
        row(book, 0).performClick();
        // B's ad takes at most one second, so idling that long makes the chapter visible before
        // read checks it.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(1000));
        read(book);
    }

    private static Intent download(Class<? extends Activity> main, Class<? extends Activity> book) throws Exception {
        // Serves stubs/oss over loopback so the pack download goes through real HTTP; storage is
        // granted first, since DownloadTest shows a refused permission fails the download.
        HttpServer oss = startOss("stubs/oss");
        grantStorage();
        Activity act = Robolectric.setupActivity(main);
        ((BottomNavigationView) act.findViewById(R.id.navigation)).setSelectedItemId(R.id.id_menu_poetry);
        shadowOf(getMainLooper()).idle();
        GridView grid = act.findViewById(R.id.id_gridview);
        grid.getChildAt(0).performClick();
        // With the book store empty, the first tap starts no activity and asks through a dialog
        // instead.
        assertNull(shadowOf(act).getNextStartedActivity());
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // n is the number of chapters in the served pack, so waiting for that count means the
        // whole pack was stored before the toast is checked.
        int n = pack("stubs/oss/bookStore/books.json", BookStoreBean.class).size();
        idleUntil(() -> BookStoreBeanSqlUtil.getInstance().searchAll().size() == n);
        assertEquals("电子书下载成功！", lastToast());
        // Stopping the server before the second tap shows the book opens from the stored rows
        // alone.
        oss.stop(0);
        grid.getChildAt(0).performClick();
        Intent open = shadowOf(act).getNextStartedActivity();
        assertEquals(book.getName(), open.getComponent().getClassName());
        assertEquals("《西游记》", open.getStringExtra("bookName"));
        return open;
    }

    /** Opens BookActivity and checks it lists only that book's chapters, in stored order. */
    private static Activity chapters(Class<? extends Activity> c, Intent open) {
        Activity book = Robolectric.buildActivity(c, open).setup().get();
        ListView list = book.findViewById(R.id.id_listview);
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            titles.add(((TextView) list.getChildAt(i).findViewById(R.id.id_title)).getText().toString());
        }
        assertEquals(Arrays.asList("第一回 石猴出世", "第二回 拜师学艺"), titles);
        return book;
    }

    private static View row(Activity book, int i) {
        return ((ListView) book.findViewById(R.id.id_listview)).getChildAt(i);
    }

    private static TextView title(Activity book) {
        return book.findViewById(R.id.id_show_detail).findViewById(R.id.id_title);
    }

    /** The first chapter's text, reading aloud, pinyin (a tap selecting none shows nothing), music icon, back to the list (ending the reading) and back out. */
    private static void read(Activity book) throws Exception {
        // The first stored chapter is the first entry of books.json, because the store returns
        // rows in insertion order.
        BookStoreBean first = pack("stubs/oss/bookStore/books.json", BookStoreBean.class).get(0);
        assertEquals(View.VISIBLE, book.findViewById(R.id.id_show_detail).getVisibility());
        assertEquals(first.getTitle(), title(book).getText().toString());
        TextView detail = book.findViewById(R.id.id_detail);
        assertEquals(first.getDetail(), detail.getText().toString());

        TextView tts = book.findViewById(R.id.id_tts);
        tap(tts);
        assertEquals("停止朗读", tts.getText().toString());
        // Reading aloud speaks the title, a full stop and the detail as one text.
        assertEquals(first.getTitle() + "。" + first.getDetail(), said());
        tap(tts);
        assertEquals("开始朗读", tts.getText().toString());
        assertTrue(shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance()).isStopped());

        // Recording the last toast lets the next check show that a click with no selection adds no
        // toast.
        String toast = lastToast();
        detail.performClick();
        assertEquals(toast, lastToast());
        // Selecting only the first character turns the click into a toast of that character with
        // its pinyin.
        Selection.setSelection((Spannable) detail.getText(), 0, 1);
        detail.performClick();
        assertEquals("东：dōng", lastToast());

        // The view bar returns for index 3 is the music toggle; two clicks switch its drawable to
        // music and back to music1.
        ImageView music = (ImageView) bar(book, 3);
        assertEquals(R.drawable.music1, shadowOf(music.getDrawable()).getCreatedFromResId());
        music.performClick();
        assertEquals(R.drawable.music, shadowOf(music.getDrawable()).getCreatedFromResId());
        music.performClick();
        assertEquals(R.drawable.music1, shadowOf(music.getDrawable()).getCreatedFromResId());

        // Reading starts again so the back click below can be seen to stop it.
        tap(tts);
        // Back from a chapter returns to the list and keeps the activity; only a back from the
        // list finishes it.
        bar(book, 1).performClick();
        assertEquals(View.VISIBLE, book.findViewById(R.id.id_listview).getVisibility());
        assertEquals(View.GONE, book.findViewById(R.id.id_show_detail).getVisibility());
        assertEquals("开始朗读", tts.getText().toString());
        assertTrue(shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance()).isStopped());
        assertFalse(book.isFinishing());
        bar(book, 1).performClick();
        assertTrue(book.isFinishing());
    }

    /** Long chapters (A and B): 3900 to 7989 chars are read in two halves, longer ones as 3995 + 3995 + rest; stop and leaving cancel the parts not yet queued. */
    @Test
    public void longChaptersAreReadInPartsThatStopCancels() throws Exception {
        // The sizes sit around the split rule: 3920 fits in two parts, 7989 is the longest text
        // that still does, and 9000 needs three.
        int[] sizes = {3920, 7989, 9000};
        StringBuilder json = new StringBuilder("[");
        for (int size : sizes) {
            // Builds a JSON array for one book with a chapter for each size, titled by its length;
            // the comma is added only once the array holds an element.
            json.append(json.length() > 1 ? "," : "").append("{\"bookName\":\"长篇\",\"title\":\"第").append(size)
                    .append("字\",\"detail\":\"").append(TestSupport.chars(size)).append("\"}");
        }
        BookStoreBeanSqlUtil.getInstance().addList(new ArrayGson().fromJsonList(json.append("]").toString(), BookStoreBean.class));
        // The ad record for this book lets A open chapters directly, since this loop never answers
        // a dialog.
        ADBeanSqlUtil.getInstance().add(new ADBean(null, "长篇", TimeUtils.getTimeThree()));
        Intent open = new Intent().putExtra("bookName", "长篇");
        for (Class<? extends Activity> c : Arrays.asList(com.syvolin.story.Activity.BookActivity.class, com.syvolin.story.Book.BookActivity.class)) {
            for (int i = 0; i < sizes.length; i++) {
                ActivityController<? extends Activity> screen = Robolectric.buildActivity(c, open).setup();
                Activity book = screen.get();
                row(book, i).performClick();
                // One second covers B's ad before reading starts.
                shadowOf(getMainLooper()).idleFor(Duration.ofMillis(1000));
                TextView tts = book.findViewById(R.id.id_tts);
                tap(tts);
                said();
                ShadowTextToSpeech engine = shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance());
                // Two seconds let every remaining part be handed to the engine before the part
                // lengths are compared.
                shadowOf(getMainLooper()).idleFor(Duration.ofMillis(2000));
                // Worked out: 3920 gives 1960 + 1960, 7989 gives 3994 + 3995, and 9000, which is
                // at or above 7990, gives 3995 + 3995 + 1010.
                assertEquals(c + " " + sizes[i], sizes[i] < 7990 ? Arrays.asList(sizes[i] / 2, sizes[i] - sizes[i] / 2)
                        : Arrays.asList(3995, 3995, sizes[i] - 7990), TestSupport.partLengths(engine));
                // Joined together, the parts must equal the whole text, so no character is dropped
                // or repeated at a split.
                assertEquals(TestSupport.chars(sizes[i]), String.join("", engine.getSpokenTextList()));

                // Stop, start again, then stop right after the first part: in the next two seconds
                // no further part may arrive, so the latest engine holds one entry.
                tap(tts);
                tap(tts);
                said();
                tap(tts);
                shadowOf(getMainLooper()).idleFor(Duration.ofMillis(2000));
                assertEquals(1, shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance()).getSpokenTextList().size());

                tap(tts);
                said();
                // Leaving the screen through pause, stop and destroy must likewise cancel the
                // later parts and stop the engine.
                screen.pause().stop().destroy();
                shadowOf(getMainLooper()).idleFor(Duration.ofMillis(2000));
                assertEquals(1, shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance()).getSpokenTextList().size());
                assertTrue(shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance()).isStopped());
            }
        }
    }
}
