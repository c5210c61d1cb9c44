/*
 * Checks that both versions of the saved-stories screen list what the store holds and open the
 * editor, first as an activity and then as a fragment hosted in a main activity. saveTwo puts two
 * history records in the store before each test. checkList reads the list adapter, taps a row and
 * then the title bar's new-entry view, and inspects the intents Robolectric recorded. The two
 * versions live in parallel packages (Activity/Fragment and HomeActivity/StoryFragment), so each
 * test runs the same check once per package.
 */
package com.syvolin.story;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.syvolin.story.Bean.SQL.HistoryStoryBean;
import com.syvolin.story.Bean.SQL.HistoryStoryBeanSqlUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

import static com.syvolin.story.TestSupport.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** The saved stories list in EditActivity and EditFragment, A and B. */
@RunWith(RobolectricTestRunner.class)
public class SavedStoriesTest {

    /**
     * Runs before each test. The rows are numbered in insertion order, so the order of these adds
     * decides the "1." and "2." prefixes that checkList expects.
     */
    @Before
    public void saveTwo() {
        HistoryStoryBeanSqlUtil.getInstance().add(new HistoryStoryBean(null, "小兔", "一"));
        HistoryStoryBeanSqlUtil.getInstance().add(new HistoryStoryBean(null, "小熊", "二"));
    }

    @Test
    public void editActivityListsAndOpensTheEditor() {
        // Each activity version must start its own package's MakeStoryActivity, so the editor
        // class is passed in along with the host.
        checkList(Robolectric.setupActivity(com.syvolin.story.Activity.EditActivity.class), com.syvolin.story.Activity.MakeStoryActivity.class);
        checkList(Robolectric.setupActivity(com.syvolin.story.HomeActivity.EditActivity.class), com.syvolin.story.HomeActivity.MakeStoryActivity.class);
    }

    @Test
    public void editFragmentListsAndOpensTheEditor() {
        AppCompatActivity a = Robolectric.setupActivity(com.syvolin.story.Activity.MainActivity.class);
        // The fragment takes the host activity in its constructor. It is placed into the host's
        // frame layout before the list is looked up through the activity.
        host(a, new com.syvolin.story.Fragment.EditFragment(a));
        checkList(a, com.syvolin.story.Activity.MakeStoryActivity.class);
        AppCompatActivity b = Robolectric.setupActivity(com.syvolin.story.HomeActivity.MainActivity.class);
        host(b, new com.syvolin.story.StoryFragment.EditFragment(b));
        checkList(b, com.syvolin.story.HomeActivity.MakeStoryActivity.class);
    }

    private static void host(AppCompatActivity main, Fragment f) {
        // commitNow runs the transaction synchronously, so the fragment's views exist when
        // checkList calls findViewById straight after.
        main.getSupportFragmentManager().beginTransaction().replace(R.id.id_main_framelayout, f).commitNow();
    }

    private static void checkList(Activity host, Class<?> editor) {
        // This works for both fragment and activity hosts because the activity's findViewById
        // searches its whole window hierarchy.
        ListView list = host.findViewById(R.id.id_listview);
        assertEquals(2, list.getAdapter().getCount());
        // Titles show the position plus one, a dot and the stored title, so the first record gives
        // "1.小兔".
        assertEquals("1.小兔", ((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.id_title)).getText().toString());
        View row = list.getAdapter().getView(1, null, list);
        assertEquals("2.小熊", ((TextView) row.findViewById(R.id.id_title)).getText().toString());
        // tap also idles the main looper, so the click listener has run before the started intent
        // is read.
        tap(row);
        // getNextStartedActivity consumes the recorded intent, so the later read sees only the
        // intent started by the menu tap.
        Intent open = shadowOf(host).getNextStartedActivity();
        assertEquals(editor.getName(), open.getComponent().getClassName());
        assertEquals("小熊", open.getStringExtra("title"));

        ArrayList<View> menu = new ArrayList<>();
        // The new-entry control is found by its text inside the title bar rather than by id.
        // FIND_VIEWS_WITH_TEXT matches views whose text contains the string.
        host.findViewById(R.id.id_title_bar).findViewsWithText(menu, "新建", View.FIND_VIEWS_WITH_TEXT);
        tap(menu.get(0));
        Intent create = shadowOf(host).getNextStartedActivity();
        assertEquals(editor.getName(), create.getComponent().getClassName());
        // A new story opens with no title extra, which tells it apart from editing an existing
        // record.
        assertNull(create.getStringExtra("title"));
    }
}
