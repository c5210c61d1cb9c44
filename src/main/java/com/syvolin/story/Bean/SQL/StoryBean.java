/*
 * Row of the story table, filled by Gson from its columns; type selects the category, and title is
 * what searchOne matches.
 */
package com.syvolin.story.Bean.SQL;

/**
 * A story of the story pack; for poems img holds the author.
 */
public class StoryBean {

    private Long id;
    private String type;
    private String title;
    private String detail;
    private String img;

    public String getType() {
        return type;
    }

    public String getTitle() {
        return title;
    }

    public String getDetail() {
        return detail;
    }

    public String getImg() {
        return img;
    }
}
