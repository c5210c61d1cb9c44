/*
 * Holds only a display name, and no table here maps to it.
 */
package com.syvolin.story.Bean.SQL;

/**
 * A tile of the poetry tab (not stored).
 */
public class BookBean {

    private String name;

    public BookBean(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
