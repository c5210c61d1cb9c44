/*
 * Saves the war pack in one transaction and reads every battle back, ordered by id in the order
 * stored.
 */
package com.syvolin.story.Bean.SQL;

import java.util.List;

public class WarBeanSqlUtil {

    private static final WarBeanSqlUtil mInstance = new WarBeanSqlUtil();

    public static WarBeanSqlUtil getInstance() {
        return mInstance;
    }

    public void addList(List<WarBean> list) {
        DB.save("war", list);
    }

    public List<WarBean> searchAll() {
        return DB.list(WarBean.class, "war", null, null, "id", null);
    }
}
