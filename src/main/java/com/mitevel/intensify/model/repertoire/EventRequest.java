package com.mitevel.intensify.model.repertoire;

/**
 * Body of the calls that name a user, a show, an event or a location: details, dates, hall,
 * history lists and logout. Fields left unset are not sent.
 */
public class EventRequest {
    private Integer app_user_id;
    private String repertoire_id;
    private Integer event_id;
    private Integer section_group_id;
    private String location_id;
    private Integer page;

    public void setApp_user_id(int app_user_id) {
        this.app_user_id = app_user_id;
    }

    public void setRepertoire_id(String repertoire_id) {
        this.repertoire_id = repertoire_id;
    }

    public void setEvent_id(int event_id) {
        this.event_id = event_id;
    }

    public void setSection_group_id(int section_group_id) {
        this.section_group_id = section_group_id;
    }

    public void setLocation_id(String location_id) {
        this.location_id = location_id;
    }

    public void setPage(int page) {
        this.page = page;
    }
}
