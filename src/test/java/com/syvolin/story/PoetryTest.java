/*
 * Tests the poetry tab of both main screens and the PoetryActivity screen. poemListOpensAPoem
 * holds the shared tab path: an empty store only shows a toast, and after the stories are loaded
 * the tile swaps the grid for a list whose rows open a poem behind a confirm dialog. The screen
 * test captures the MediaPlayer through Robolectric's create listener. It checks the delayed
 * reading, the speech and music toggles, a character's pinyin toast and the release of the player.
 * It also checks that leaving within 2 s creates no new TextToSpeech.
 */
package com.syvolin.story;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Looper;
import android.speech.tts.TextToSpeech;
import android.support.design.widget.BottomNavigationView;
import android.text.Selection;
import android.text.Spannable;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.syvolin.story.Activity.MainActivity;
import com.syvolin.story.Activity.PoetryActivity;
import com.syvolin.story.Bean.SQL.ADBeanSqlUtil;
import com.syvolin.story.Bean.SQL.StoryBean;
import com.syvolin.story.Bean.SQL.StoryBeanSqlUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowTextToSpeech;

import java.time.Duration;
import java.util.Arrays;

import static com.syvolin.story.TestSupport.bar;
import static com.syvolin.story.TestSupport.lastToast;
import static com.syvolin.story.TestSupport.said;
import static com.syvolin.story.TestSupport.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Poems. */
@RunWith(RobolectricTestRunner.class)
public class PoetryTest {

    private static void poemListOpensAPoem(Class<? extends Activity> main) throws Exception {
        Activity m = Robolectric.buildActivity(main).setup().get();
        ((BottomNavigationView) m.findViewById(R.id.navigation)).setSelectedItemId(R.id.id_menu_poetry);
        shadowOf(Looper.getMainLooper()).idle();
        GridView grid = m.findViewById(R.id.id_gridview);
        ListView list = m.findViewById(R.id.id_listview);
        // The fifth tile, index 4, must be the poetry tile.
        View tile = grid.getChildAt(4);
        assertEquals("诗词散文", ((TextView) tile.findViewById(R.id.id_title)).getText().toString());
        tile.performClick();
        // loadStories runs only after this click, so the store is still empty and the tile must
        // show a toast instead of a list.
        assertEquals("请先下载资源包！", lastToast());

        TestSupport.loadStories();
        tap(tile);
        assertEquals(Arrays.asList(View.GONE, View.VISIBLE), Arrays.asList(grid.getVisibility(), list.getVisibility()));
        // The list is filled from store type 诗歌散文, while the tile label 诗词散文 is the key of the ad
        // record checked below.
        assertEquals(StoryBeanSqlUtil.getInstance().searchList("诗歌散文").size(), list.getAdapter().getCount());
        TextView row = (TextView) list.getChildAt(0);
        String text = row.getText().toString();
        // A row reads "1." + title + "——" + img, so substring(2, indexOf("——")) recovers the
        // title. The img field is what the screen receives as the author extra.
        StoryBean poem = StoryBeanSqlUtil.getInstance().searchOne(text.substring(2, text.indexOf("——")));
        assertEquals("1." + poem.getTitle() + "——" + poem.getImg(), text);
        assertEquals("诗歌散文", poem.getType());

        row.performClick();
        // Accepting the confirm dialog records the ad row, and the 1 s advance lets the delayed
        // open start the activity.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        Intent open = shadowOf(m).getNextStartedActivity();
        assertEquals(PoetryActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(Arrays.asList(poem.getTitle(), poem.getImg(), poem.getDetail()),
                Arrays.asList(open.getStringExtra("title"), open.getStringExtra("author"), open.getStringExtra("detail")));
        assertNotNull(ADBeanSqlUtil.getInstance().searchOne("诗词散文"));

        // bar(m, 1) must take the tab back from the list to the grid.
        bar(m, 1).performClick();
        assertEquals(Arrays.asList(View.VISIBLE, View.GONE), Arrays.asList(grid.getVisibility(), list.getVisibility()));
    }

    /** Version A: the 诗词散文 tile toasts on an empty store, then lists the poems; a poem opens behind the ad gate; back shows the grid. */
    @Test
    public void poetryTabAListsPoemsAndOpensOne() throws Exception {
        poemListOpensAPoem(MainActivity.class);
    }

    /** The same poetry tab path in version B. */
    @Test
    public void poetryTabBListsPoemsAndOpensOne() throws Exception {
        poemListOpensAPoem(com.syvolin.story.HomeActivity.MainActivity.class);
    }


    /** PoetryActivity shows the poem, reads it after 2 s, plays looping music that the title bar pauses and resumes, toasts a tapped character's pinyin, and releases the music on leaving; leaving within the 2 s reads nothing. */
    @Test
    public void poemScreenReadsTogglesAndShowsPinyin() {
        // Default media info for any data source keeps the shadow player from failing to prepare.
        // The create listener captures the player the activity makes.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo());
        MediaPlayer[] player = new MediaPlayer[1];
        ShadowMediaPlayer.setCreateListener((mp, shadow) -> player[0] = mp);
        Intent poem = new Intent().putExtra("title", "静夜思").putExtra("author", "李白").putExtra("detail", "床前明月光");
        ActivityController<PoetryActivity> screen = Robolectric.buildActivity(PoetryActivity.class, poem).setup();
        Activity p = screen.get();
        assertTrue(player[0].isPlaying() && player[0].isLooping());
        assertEquals("静夜思", ((TextView) bar(p, 0)).getText().toString());
        assertEquals("李白", ((TextView) p.findViewById(R.id.id_author)).getText().toString());
        TextView detail = p.findViewById(R.id.id_detail);
        assertEquals("床前明月光", detail.getText().toString());
        shadowOf(Looper.getMainLooper()).idle();
        // The reading begins 2 s after setup and speaks title。author。detail.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
        assertEquals("静夜思。李白。床前明月光", said());

        TextView tts = p.findViewById(R.id.id_tts);
        // Tapping id_tts stops the speech and relabels it; tapping again speaks the whole poem
        // again.
        tap(tts);
        assertEquals("开始朗读", tts.getText().toString());
        assertTrue(shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance()).isStopped());
        tap(tts);
        assertEquals("停止朗读", tts.getText().toString());
        assertEquals("静夜思。李白。床前明月光", said());

        ImageView music = (ImageView) bar(p, 3);
        assertTrue(player[0].isPlaying());
        music.performClick();
        // The drawable resource shows the state: music while paused, music1 while playing.
        assertEquals(R.drawable.music, shadowOf(music.getDrawable()).getCreatedFromResId());
        assertFalse(player[0].isPlaying());
        music.performClick();
        assertEquals(R.drawable.music1, shadowOf(music.getDrawable()).getCreatedFromResId());
        assertTrue(player[0].isPlaying());

        detail.performClick();
        // The first click happens with no selection; after the first character is selected, a
        // click must show that character with its pinyin.
        Selection.setSelection((Spannable) detail.getText(), 0, 1);
        detail.performClick();
        assertEquals("床：chuáng", lastToast());

        screen.destroy();
        // Destroying the screen must release the player, moving it to END.
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(player[0]).getState());

        ActivityController<PoetryActivity> left = Robolectric.buildActivity(PoetryActivity.class, poem).setup();
        TextToSpeech before = ShadowTextToSpeech.getLastTextToSpeechInstance();
        left.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
        // Leaving before 2 s must start no reading, shown by no new TextToSpeech instance after
        // the clock advances.
        assertSame(before, ShadowTextToSpeech.getLastTextToSpeechInstance());
    }
}
