/*
 * Row of the history table: id is null for a new story, and the id read back from the store marks
 * the row that a later save replaces.
 */
package com.syvolin.story.Bean.SQL;

/**
 * A story the user wrote.
 */
public class HistoryStoryBean {

    private Long id;
    public String title;
    public String detail;

    public HistoryStoryBean(Long id, String title, String detail) {
        this.id = id;
        this.title = title;
        this.detail = detail;
    }

    public Long getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getDetail() {
        return detail;
    }
}
