/*
 * Drives the battles tab end to end against a local HTTP server started from the stubs/oss folder.
 * Both MainActivity classes run the same scenario through battles, which differs only in whether a
 * confirmation dialog comes before the download. That scenario covers the empty-database toast,
 * the download that fills the grid and the database, the detail view with read-aloud and pinyin
 * lookup, and the return to the grid. It then adds two long rows to check how long text is spoken.
 * A second test checks that a download finishing after the tab's view is gone still lands in the
 * database.
 */
package com.syvolin.story;

import android.app.Activity;
import android.content.DialogInterface;
import android.support.design.widget.BottomNavigationView;
import android.text.Selection;
import android.text.Spannable;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;
import com.syvolin.story.Bean.SQL.WarBean;
import com.syvolin.story.Bean.SQL.WarBeanSqlUtil;
import com.syvolin.story.Utils.ArrayGson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowTextToSpeech;

import java.time.Duration;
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
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Battles tab: download mode when empty, grid, detail with read aloud and pinyin, back. */
@RunWith(RobolectricTestRunner.class)
public class WarTest {

    /** A: the back icon downloads the "war" pack straight away. */
    @Test
    public void versionA() throws Exception {
        // false: this screen downloads without asking, so no dialog is expected.
        battles(com.syvolin.story.Activity.MainActivity.class, false);
    }

    /** B: the back icon asks first, then downloads. */
    @Test
    public void versionB() throws Exception {
        battles(com.syvolin.story.HomeActivity.MainActivity.class, true);
    }

    private static void battles(Class<? extends Activity> c, boolean asks) throws Exception {
        HttpServer oss = startOss("stubs/oss");
        grantStorage();
        Activity main = Robolectric.setupActivity(c);
        ((BottomNavigationView) main.findViewById(R.id.navigation)).setSelectedItemId(R.id.id_menu_war);
        // Runs the main-looper work queued by the tab switch, including the toast checked next.
        shadowOf(getMainLooper()).idle();
        assertEquals("请先下载资源包！", lastToast());
        GridView grid = main.findViewById(R.id.id_gridview);
        assertNull(grid.getAdapter());
        // While the tab is empty, this control starts the download, after a confirmation when asks
        // is true.
        bar(main, 1).performClick();
        if (asks) {
            // With a confirmation, the click alone must not fill the grid; only the positive
            // button goes on.
            assertNull(grid.getAdapter());
            ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        }
        List<WarBean> wars = pack("stubs/oss/war/war.json", WarBean.class);
        // Waits for the download to finish. The adapter must hold as many rows as the pack and
        // have children laid out, because getChildAt(0) is used further down.
        idleUntil(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == wars.size() && grid.getChildCount() > 0);
        // Clears the recorded dialog so the check below only sees a dialog raised by the second
        // click.
        ShadowAlertDialog.reset();
        bar(main, 1).performClick();
        // 50 rounds of 20 ms of real time with the looper idled between them give any background
        // work about a second to post results before the next checks.
        for (int i = 0; i < 50; i++) {
            Thread.sleep(20);
            shadowOf(getMainLooper()).idle();
        }
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        // The database still holds exactly the pack's rows, so the second click neither downloaded
        // again nor added duplicates.
        assertEquals(wars.size(), WarBeanSqlUtil.getInstance().searchAll().size());
        // Everything after this runs from the database with the server down.
        oss.stop(0);

        WarBean war = wars.get(0);
        grid.getChildAt(0).performClick();
        // Lets delayed main-looper work from opening the detail view run.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(1000));
        assertEquals(View.VISIBLE, main.findViewById(R.id.id_show_detail).getVisibility());
        assertEquals(war.getTitle(), ((TextView) bar(main, 0)).getText().toString());
        TextView detail = main.findViewById(R.id.id_detail);
        assertEquals(war.getDetail(), detail.getText().toString());

        TextView star = main.findViewById(R.id.id_star);
        tap(star);
        assertEquals("停止朗读", star.getText().toString());
        // The spoken text is a full stop, the title, another full stop and the detail, so title
        // and body are read as separate sentences.
        assertEquals("。" + war.getTitle() + "。" + war.getDetail(), said());
        tap(star);
        assertEquals("开始朗读", star.getText().toString());
        // The second tap restores the button label and stops the engine that was reading.
        assertTrue(shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance()).isStopped());

        detail.performClick();
        // Selecting the range [0, 1) covers the first character of the detail. The click after it
        // raises a toast with that character and its pinyin.
        Selection.setSelection((Spannable) detail.getText(), 0, 1);
        detail.performClick();
        assertEquals("东：dōng", lastToast());

        // The same control that downloaded now leaves the detail view, bringing back the grid and
        // the tab title.
        bar(main, 1).performClick();
        assertEquals(View.GONE, main.findViewById(R.id.id_show_detail).getVisibility());
        assertEquals(View.VISIBLE, grid.getVisibility());
        assertEquals("著名战役", ((TextView) bar(main, 0)).getText().toString());

        // Long stories: up to 3995 chars (with the title) in one call; stopping cancels the parts not yet queued.
        WarBeanSqlUtil.getInstance().addList(new ArrayGson().fromJsonList("[{\"type\":\"我国古代\",\"title\":\"长\",\"detail\":\""
                + TestSupport.chars(3989) + "\"},{\"type\":\"我国古代\",\"title\":\"更长\",\"detail\":\"" + TestSupport.chars(8995) + "\"}]", WarBean.class));
        BottomNavigationView nav = main.findViewById(R.id.navigation);
        // Leaving the tab and coming back rebuilds the grid from the database, so it picks up the
        // two rows just added.
        nav.setSelectedItemId(R.id.id_menu_home);
        shadowOf(getMainLooper()).idle();
        nav.setSelectedItemId(R.id.id_menu_war);
        shadowOf(getMainLooper()).idle();
        GridView all = main.findViewById(R.id.id_gridview);
        for (int i = 0; i < 2; i++) {
            // The added rows are expected to sit right after the pack's rows, at positions
            // wars.size() and wars.size() + 1.
            all.getChildAt(wars.size() + i).performClick();
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(1000));
            TextView read = main.findViewById(R.id.id_star);
            tap(read);
            // said() is called here only between the two taps; its result is not checked.
            said();
            tap(read);
            // Two seconds of looper time let any delayed follow-up parts run, so the single spoken
            // entry shows the stop cancelled them.
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(2000));
            List<String> spoken = shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance()).getSpokenTextList();
            assertEquals(1, spoken.size());
            // Worked numbers: the first row speaks "。" + "长" + "。" + 3989 chars = 3992, all in one
            // call. The second would be "。" + "更长" + "。" + 8995 = 8999 chars, and only its first
            // 3995 were sent before the stop.
            assertEquals(i == 0 ? 3992 : 3995, spoken.get(0).length());
            // Returns to the grid so the next round can click the next row.
            bar(main, 1).performClick();
        }
    }

    /** A: a download that ends after the tab's view is gone is still stored, and the tab shows it on return. */
    @Test
    public void downloadEndingAfterTheTabIsLeftIsStored() throws Exception {
        HttpServer oss = startOss("stubs/oss");
        grantStorage();
        com.syvolin.story.Activity.MainActivity main = Robolectric.setupActivity(com.syvolin.story.Activity.MainActivity.class);
        BottomNavigationView nav = main.findViewById(R.id.navigation);
        nav.setSelectedItemId(R.id.id_menu_war);
        shadowOf(getMainLooper()).idle();
        bar(main, 1).performClick();
        // Leaves the tab while the download started just above is still running.
        nav.setSelectedItemId(R.id.id_menu_home);
        // Runs the fragment transaction now, so the tab's view is really gone before the download
        // can finish.
        main.getSupportFragmentManager().executePendingTransactions();
        List<WarBean> wars = pack("stubs/oss/war/war.json", WarBean.class);
        // Waits on the database rather than the UI, since no grid exists while another tab is
        // shown.
        idleUntil(() -> WarBeanSqlUtil.getInstance().searchAll().size() == wars.size());
        oss.stop(0);
        nav.setSelectedItemId(R.id.id_menu_war);
        shadowOf(getMainLooper()).idle();
        // The grid rebuilt on return shows every stored row.
        assertEquals(wars.size(), ((GridView) main.findViewById(R.id.id_gridview)).getAdapter().getCount());
    }
}
