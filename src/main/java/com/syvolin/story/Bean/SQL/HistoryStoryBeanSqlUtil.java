/*
 * Stores user stories in the history table through DB. searchAll returns them oldest first by id.
 * searchOne and delByTitle match the title exactly, so when titles repeat, searchOne returns the
 * oldest copy while delByTitle removes every copy.
 */
package com.syvolin.story.Bean.SQL;

import java.util.Collections;
import java.util.List;

public class HistoryStoryBeanSqlUtil {

    private static final HistoryStoryBeanSqlUtil mInstance = new HistoryStoryBeanSqlUtil();

    public static HistoryStoryBeanSqlUtil getInstance() {
        return mInstance;
    }

    /**
     * Inserts, or replaces the stored story with the same id when the id is set.
     */
    public void add(HistoryStoryBean bean) {
        DB.save("history", Collections.singletonList(bean));
    }

    public List<HistoryStoryBean> searchAll() {
        return DB.list(HistoryStoryBean.class, "history", null, null, "id", null);
    }

    public HistoryStoryBean searchOne(String title) {
        return DB.one(HistoryStoryBean.class, "history", "title = ?", new String[]{title}, "id");
    }

    /**
     * Deletes the stories with that title.
     */
    public void delByTitle(String title) {
        DB.delete("history", "title = ?", new String[]{title});
    }
}
