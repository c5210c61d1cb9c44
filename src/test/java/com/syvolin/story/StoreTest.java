/*
 * Pins down how the Bean.SQL helpers order, pick and replace records, since the screen tests rely
 * on these rules. The first test seeds each store and checks lookups by type, by book and by
 * title. It also checks that the newest ad record per type wins, and that history records are
 * updated by id and deleted by title. The second test checks that a story saved through the
 * editor's save button shows up when a freshly recreated list screen reads the store.
 */
package com.syvolin.story;

import android.widget.EditText;
import android.widget.ListView;

import com.syvolin.story.Bean.SQL.ADBean;
import com.syvolin.story.Bean.SQL.ADBeanSqlUtil;
import com.syvolin.story.Bean.SQL.BookStoreBean;
import com.syvolin.story.Bean.SQL.BookStoreBeanSqlUtil;
import com.syvolin.story.Bean.SQL.HistoryStoryBean;
import com.syvolin.story.Bean.SQL.HistoryStoryBeanSqlUtil;
import com.syvolin.story.Bean.SQL.StoryBean;
import com.syvolin.story.Bean.SQL.StoryBeanSqlUtil;
import com.syvolin.story.HomeActivity.EditActivity;
import com.syvolin.story.HomeActivity.MakeStoryActivity;
import com.syvolin.story.Utils.ArrayGson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static com.syvolin.story.TestSupport.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

/** Rules of the store (Bean.SQL) that the other tests rest on. */
@RunWith(RobolectricTestRunner.class)
public class StoreTest {

    /** Lookups by type, title and book; the newest ad record; modify and delete of saved stories. */
    @Test
    public void lookupsModifyAndDelete() throws Exception {
        TestSupport.loadStories();
        List<String> titles = new ArrayList<>();
        // Only the two sample-pack stories of this type come back, in the pack's order.
        for (StoryBean s : StoryBeanSqlUtil.getInstance().searchList("成语故事")) {
            titles.add(s.getTitle());
        }
        assertEquals(Arrays.asList("守株待兔", "亡羊补牢"), titles);
        // A title that is not stored gives null.
        assertNull(StoryBeanSqlUtil.getInstance().searchOne("没有这个故事"));

        BookStoreBeanSqlUtil.getInstance().addList(new ArrayGson().fromJsonList(
                "[{bookName:'甲',title:'二'},{bookName:'乙',title:'三'},{bookName:'甲',title:'一'}]", BookStoreBean.class));
        titles.clear();
        for (BookStoreBean b : BookStoreBeanSqlUtil.getInstance().searchBookList("甲")) {
            titles.add(b.getTitle());
        }
        assertEquals(Arrays.asList("二", "一"), titles);

        ADBeanSqlUtil ads = ADBeanSqlUtil.getInstance();
        assertNull(ads.searchOne("经典故事"));
        ads.add(new ADBean(null, "经典故事", "1日"));
        ads.add(new ADBean(null, "成语故事", "2日"));
        ads.add(new ADBean(null, "经典故事", "3日"));
        // searchOne returns the last added record of the given type. The 2日 record is of another
        // type and does not count.
        assertEquals("3日", ads.searchOne("经典故事").time);

        HistoryStoryBeanSqlUtil history = HistoryStoryBeanSqlUtil.getInstance();
        history.add(new HistoryStoryBean(null, "小兔", "一"));
        history.add(new HistoryStoryBean(null, "小熊", "二"));
        Long id = history.searchOne("小兔").getId();
        // Adding with an existing id replaces that record instead of adding a row. The count
        // therefore stays 2 and the id is unchanged.
        history.add(new HistoryStoryBean(id, "小兔", "改"));
        assertEquals(2, history.searchAll().size());
        assertEquals("改", history.searchOne("小兔").detail);
        assertEquals(id, history.searchOne("小兔").getId());
        // Deleting by title removes only that title's record, and the other record remains.
        history.delByTitle("小兔");
        assertNull(history.searchOne("小兔"));
        assertEquals(1, history.searchAll().size());
    }

    /** A story saved in the editor is still listed after the list screen is recreated. */
    @Test
    public void savedStorySurvivesRecreate() {
        MakeStoryActivity editor = Robolectric.setupActivity(MakeStoryActivity.class);
        ((EditText) editor.findViewById(R.id.id_title)).setText("小兔");
        tap(editor.findViewById(R.id.id_save));
        // recreate destroys and rebuilds the list activity, so the count must come from the store
        // rather than from the first instance.
        ActivityController<EditActivity> list = Robolectric.buildActivity(EditActivity.class).setup().recreate();
        assertEquals(1, ((ListView) list.get().findViewById(R.id.id_listview)).getAdapter().getCount());
    }
}
