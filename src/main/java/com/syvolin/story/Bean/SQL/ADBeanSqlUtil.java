/*
 * Wraps DB for the ad table: add saves one record in its own transaction, and searchOne relies on
 * ids rising with insertion, ordering by id DESC with limit 1.
 */
package com.syvolin.story.Bean.SQL;

import java.util.Collections;

public class ADBeanSqlUtil {

    private static final ADBeanSqlUtil mInstance = new ADBeanSqlUtil();

    public static ADBeanSqlUtil getInstance() {
        return mInstance;
    }

    public void add(ADBean bean) {
        DB.save("ad", Collections.singletonList(bean));
    }

    /**
     * The newest record of that type, null when none.
     */
    public ADBean searchOne(String type) {
        return DB.one(ADBean.class, "ad", "type = ?", new String[]{type}, "id DESC");
    }
}
