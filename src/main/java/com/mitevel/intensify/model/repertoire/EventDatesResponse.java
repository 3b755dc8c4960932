package com.mitevel.intensify.model.repertoire;

import com.mitevel.intensify.model.BaseResponse;

import java.util.List;

/**
 * Reply of the event dates call: the dates a show is on and its events.
 */
public class EventDatesResponse extends BaseResponse {
    private List<String> dates;
    private List<Event> events;

    public List<String> getDates() {
        return dates;
    }

    public List<Event> getEvents() {
        return events;
    }
}
