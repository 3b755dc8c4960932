package com.mitevel.intensify.model.repertoire;

import com.mitevel.intensify.model.BaseResponse;

import java.util.List;

/**
 * Reply of the event dates call: the events of a show, with their dates.
 */
public class EventDatesResponse extends BaseResponse {
    private List<Event> events;

    public List<Event> getEvents() {
        return events;
    }
}
