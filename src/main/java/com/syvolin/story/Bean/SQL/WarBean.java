/*
 * Row of the war table; Gson fills its fields from the type, title and detail columns by name.
 */
package com.syvolin.story.Bean.SQL;

/**
 * A battle of the war pack.
 */
public class WarBean {

    private Long id;
    private String type;
    private String title;
    private String detail;

    public String getType() {
        return type;
    }

    public String getTitle() {
        return title;
    }

    public String getDetail() {
        return detail;
    }
}
