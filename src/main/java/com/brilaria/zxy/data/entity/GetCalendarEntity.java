/*
 * Pairs one CalendarEntity from the "calendar" key with its CalendarEventEntity list from
 * "event_list"; either field stays null when its key is missing from the JSON.
 */
package com.brilaria.zxy.data.entity;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class GetCalendarEntity extends BaseEntity {
    @SerializedName("calendar")
    private CalendarEntity calendar;
    @SerializedName("event_list")
    private List<CalendarEventEntity> eventList;

    public CalendarEntity getCalendar() {
        return calendar;
    }

    public void setCalendar(CalendarEntity calendar) {
        this.calendar = calendar;
    }

    public List<CalendarEventEntity> getEventList() {
        return eventList;
    }

    public void setEventList(List<CalendarEventEntity> eventList) {
        this.eventList = eventList;
    }
}
