/*
 * Row of the book table, filled by Gson from its columns; bookName groups chapters and id keeps
 * their order.
 */
package com.syvolin.story.Bean.SQL;

/**
 * A chapter of a book of the book pack.
 */
public class BookStoreBean {

    private Long id;
    private String bookName;
    private String title;
    private String detail;

    public String getTitle() {
        return title;
    }

    public String getDetail() {
        return detail;
    }
}
