/*
 * Reads and writes the book table through DB: addList saves all chapters in one transaction. Both
 * searches order by id, so chapters come back in the order they were stored, and searchBookList
 * keeps only rows whose bookName matches exactly.
 */
package com.syvolin.story.Bean.SQL;

import java.util.List;

public class BookStoreBeanSqlUtil {

    private static final BookStoreBeanSqlUtil mInstance = new BookStoreBeanSqlUtil();

    public static BookStoreBeanSqlUtil getInstance() {
        return mInstance;
    }

    public void addList(List<BookStoreBean> list) {
        DB.save("book", list);
    }

    public List<BookStoreBean> searchAll() {
        return DB.list(BookStoreBean.class, "book", null, null, "id", null);
    }

    public List<BookStoreBean> searchBookList(String bookName) {
        return DB.list(BookStoreBean.class, "book", "bookName = ?", new String[]{bookName}, "id", null);
    }
}
