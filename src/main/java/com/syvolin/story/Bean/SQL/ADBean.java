/*
 * Row of the ad table: DB.save stores its fields by name, and a null id lets SQLite assign a new
 * one.
 */
package com.syvolin.story.Bean.SQL;

/**
 * Record of a watched ad: type is the category or book, time when it was watched.
 */
public class ADBean {

    private Long id;
    private String type;
    public String time;

    public ADBean(Long id, String type, String time) {
        this.id = id;
        this.type = type;
        this.time = time;
    }
}
