/*
 * Read-only contest entry: every field has a getter and none has a setter, so values are only
 * filled when a reply is parsed.
 */
package com.mitevel.intensify.model.gift;

/**
 * A contest (gift) the user can apply for.
 */
public class Contest {
    private String contest_id;
    private String title;
    private String description;
    private String image;
    private String end_date;
    /**
     * is_applied is an int, not a boolean, and reads 0 when it is never filled.
     */
    private int is_applied;

    public String getContest_id() {
        return contest_id;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public String getImage() {
        return image;
    }

    public String getEnd_date() {
        return end_date;
    }

    public int getIs_applied() {
        return is_applied;
    }
}
