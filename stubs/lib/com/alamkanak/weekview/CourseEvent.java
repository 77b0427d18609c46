// Stand-in for the Android-Week-View fork (not served by any registry): only the members this app calls.
package com.alamkanak.weekview;

import java.util.Calendar;

/**
 * One event shown by WeekView and SyllabusView. WeekView places it by its start and end time;
 * SyllabusView by the weekday of its start and, as section numbers, the hours of its start and end.
 */
public class CourseEvent {
    private String id;
    private String name;
    private String location;
    private Calendar startTime;
    private Calendar endTime;
    private int color;

    public CourseEvent() {
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public Calendar getStartTime() {
        return startTime;
    }

    public void setStartTime(Calendar startTime) {
        this.startTime = startTime;
    }

    public Calendar getEndTime() {
        return endTime;
    }

    public void setEndTime(Calendar endTime) {
        this.endTime = endTime;
    }

    public int getColor() {
        return color;
    }

    public void setColor(int color) {
        this.color = color;
    }
}
