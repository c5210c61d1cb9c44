/*
 * Checks the bottom navigation of both MainActivity versions through the fragment held in
 * id_main_framelayout. Each row of a versions table starts with the main activity, followed by the
 * fragment classes in the same order as the tab ids. The first test selects tabs and idles the
 * main looper before reading which fragment is shown. The second preloads the stories, war and
 * history stores, then attaches each fragment created by class name through its no-argument
 * constructor. It checks that each such fragment still attaches, opens the story screen and shows
 * the version text.
 */
package com.syvolin.story;

import android.os.Looper;
import android.support.design.widget.BottomNavigationView;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.widget.TextView;

import com.syvolin.story.Bean.SQL.HistoryStoryBean;
import com.syvolin.story.Bean.SQL.HistoryStoryBeanSqlUtil;
import com.syvolin.story.Bean.SQL.WarBean;
import com.syvolin.story.Bean.SQL.WarBeanSqlUtil;
import com.syvolin.story.Fragment.ClassicalFragment;
import com.syvolin.story.Fragment.DrawFragment;
import com.syvolin.story.Fragment.EditFragment;
import com.syvolin.story.Fragment.MyFragment;
import com.syvolin.story.Fragment.PoetryFragment;
import com.syvolin.story.Fragment.WarFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The main screen's bottom navigation, in both versions. */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

    /** Home tab at start; each of the five tabs shows its fragment. */
    @Test
    public void homeAtStartAndEachTabShowsItsFragment() {
        // ids[i] corresponds to v[i + 1], since v[0] is the activity itself.
        int[] ids = {R.id.id_menu_home, R.id.id_menu_war, R.id.id_menu_poetry, R.id.id_menu_draw, R.id.id_menu_setting};
        Class<?>[][] versions = {
                {com.syvolin.story.Activity.MainActivity.class, ClassicalFragment.class, WarFragment.class,
                        PoetryFragment.class, DrawFragment.class, MyFragment.class},
                {com.syvolin.story.HomeActivity.MainActivity.class, com.syvolin.story.StoryFragment.ClassicalFragment.class,
                        com.syvolin.story.StoryFragment.WarFragment.class, com.syvolin.story.StoryFragment.PoetryFragment.class,
                        com.syvolin.story.StoryFragment.DrawFragment.class, com.syvolin.story.StoryFragment.MyFragment.class}};
        for (Class<?>[] v : versions) {
            @SuppressWarnings("unchecked")
            AppCompatActivity act = Robolectric.buildActivity((Class<AppCompatActivity>) v[0]).setup().get();
            // The home fragment must already be in place after setup, before any selection.
            assertEquals(v[1], shown(act));
            BottomNavigationView nav = act.findViewById(R.id.navigation);
            // Walking from last to first makes every selection differ from the one shown before
            // it, starting from the home tab and ending back on it.
            for (int i = ids.length - 1; i >= 0; i--) {
                nav.setSelectedItemId(ids[i]);
                // The tab switch runs through a fragment transaction, so the looper is idled
                // before shown reads the container.
                shadowOf(Looper.getMainLooper()).idle();
                assertEquals(v[i + 1], shown(act));
            }
        }
    }

    /** Each tab's fragment and the saved-stories list also work when the system re-creates them through the no-argument constructor (A and B). */
    @Test
    public void fragmentsRecreatedWithoutAContextStillWork() throws Exception {
        // Stories, war entries and one saved history row give the fragments data to display when
        // they are recreated.
        TestSupport.loadStories();
        WarBeanSqlUtil.getInstance().addList(TestSupport.pack("stubs/oss/war/war.json", WarBean.class));
        HistoryStoryBeanSqlUtil.getInstance().add(new HistoryStoryBean(null, "小兔", "一"));
        // Compared with the first test, each row adds EditFragment and, last, the story activity
        // that id_one must open.
        Class<?>[][] versions = {
                {com.syvolin.story.Activity.MainActivity.class, ClassicalFragment.class, WarFragment.class, PoetryFragment.class,
                        DrawFragment.class, MyFragment.class, EditFragment.class, com.syvolin.story.Activity.StoryActivity.class},
                {com.syvolin.story.HomeActivity.MainActivity.class, com.syvolin.story.StoryFragment.ClassicalFragment.class,
                        com.syvolin.story.StoryFragment.WarFragment.class, com.syvolin.story.StoryFragment.PoetryFragment.class,
                        com.syvolin.story.StoryFragment.DrawFragment.class, com.syvolin.story.StoryFragment.MyFragment.class,
                        com.syvolin.story.StoryFragment.EditFragment.class, com.syvolin.story.HomeActivity.StoryActivity.class}};
        for (Class<?>[] v : versions) {
            @SuppressWarnings("unchecked")
            AppCompatActivity act = Robolectric.buildActivity((Class<AppCompatActivity>) v[0]).setup().get();
            // Runs from v.length - 2 (EditFragment) down to 1. This skips the main activity at 0
            // and the expected activity at the end, and leaves v[1] attached when the loop
            // finishes.
            for (int i = v.length - 2; i >= 1; i--) {
                // Fragment.instantiate builds the fragment through its public no-argument
                // constructor, as the system does when restoring state.
                Fragment restored = Fragment.instantiate(act, v[i].getName());
                // commitNow attaches synchronously, and the idle then runs any work the fragment
                // posted while creating its view.
                act.getSupportFragmentManager().beginTransaction().replace(R.id.id_main_framelayout, restored).commitNow();
                shadowOf(Looper.getMainLooper()).idle();
                assertEquals(v[i], shown(act));
            }
            // id_one is clicked in the fragment left attached by the loop, v[1].
            act.findViewById(R.id.id_one).performClick();
            assertEquals(v[v.length - 1].getName(), shadowOf(act).getNextStartedActivity().getComponent().getClassName());
            // v[5] is the My fragment, whose version label must be filled when it is created
            // through the no-argument constructor too.
            Fragment my = Fragment.instantiate(act, v[5].getName());
            act.getSupportFragmentManager().beginTransaction().replace(R.id.id_main_framelayout, my).commitNow();
            assertEquals("软件当前版本为：1.0", ((TextView) act.findViewById(R.id.id_version)).getText().toString());
        }
    }

    /**
     * Returns the class of the fragment currently in the container, and throws
     * NullPointerException if none is attached.
     */
    private static Class<?> shown(AppCompatActivity act) {
        return act.getSupportFragmentManager().findFragmentById(R.id.id_main_framelayout).getClass();
    }
}
