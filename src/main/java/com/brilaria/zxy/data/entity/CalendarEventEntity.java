package com.brilaria.zxy.data.entity;

/**
 * One event of the school calendar (calendar/get-calendar "event_list").
 */
public class CalendarEventEntity {

    public CalendarEventEntity() {
    }
}
