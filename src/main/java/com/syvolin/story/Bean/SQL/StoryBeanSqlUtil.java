/*
 * Reads and writes the story table through DB. addList saves the whole pack in one transaction;
 * searchList filters by exact type, and searchOne returns the lowest-id story with that title, or
 * null.
 */
package com.syvolin.story.Bean.SQL;

import java.util.List;

public class StoryBeanSqlUtil {

    private static final StoryBeanSqlUtil mInstance = new StoryBeanSqlUtil();

    public static StoryBeanSqlUtil getInstance() {
        return mInstance;
    }

    public void addList(List<StoryBean> list) {
        DB.save("story", list);
    }

    public List<StoryBean> searchAll() {
        return DB.list(StoryBean.class, "story", null, null, "id", null);
    }

    public List<StoryBean> searchList(String type) {
        return DB.list(StoryBean.class, "story", "type = ?", new String[]{type}, "id", null);
    }

    public StoryBean searchOne(String title) {
        return DB.one(StoryBean.class, "story", "title = ?", new String[]{title}, "id");
    }
}
