/*
 * Built through setters. The filters can be read back, but page and per_page cannot. Those two are
 * primitive ints, so they are always sent, as 0 if never set, while string filters left unset stay
 * null.
 */
package com.mitevel.intensify.model.repertoire;

/**
 * Body of the repertoire list call: title filter, location, category (repertoire or soon) and
 * page.
 */
public class SearchParams {
    private String event_title;
    private String location_id;
    /**
     * A string code, either repertoire or soon, as this body's own comment says, not a number.
     */
    private String category_id;
    private int page;
    private int per_page;

    public String getEvent_title() {
        return event_title;
    }

    public void setEvent_title(String event_title) {
        this.event_title = event_title;
    }

    public String getLocation_id() {
        return location_id;
    }

    public void setLocation_id(String location_id) {
        this.location_id = location_id;
    }

    public String getCategory_id() {
        return category_id;
    }

    public void setCategory_id(String category_id) {
        this.category_id = category_id;
    }

    public void setPage(int page) {
        this.page = page;
    }

    public void setPer_page(int per_page) {
        this.per_page = per_page;
    }
}
