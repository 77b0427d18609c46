/*
 * Holds one calendar event read from JSON, with its start and end times as strings of Unix
 * seconds, and converts it for a week view. toWeekViewEvents builds a single CourseEvent from this
 * entity. It returns that event in a list only when the event falls in the year window taken from
 * the given CurriculumEntity's first Monday and starts and ends on the same day of the month;
 * otherwise the list is empty.
 */
package com.brilaria.zxy.data.entity;

import com.alamkanak.weekview.CourseEvent;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import unnamed.ColorUtils;

public class ScheduleEntity {

    public List<CourseEvent> toWeekViewEvents(CurriculumEntity curriculumEntity) {
        List<CourseEvent> mNewEvents = new ArrayList<>();
        int firstMonday = 0;
        // The "yyyy/MM/dd" parse is tried first. A string that fails that parse and is not a
        // number makes Long.parseLong below throw NumberFormatException out of this method.
        if (curriculumEntity.getFirstMondayDate() != null) {
            // Date.getYear returns the year minus 1900, so 2021 gives 121, and the check below
            // uses the same offset. If neither branch runs, firstMonday stays 0, which stands for
            // 1900.
            firstMonday = curriculumEntity.getFirstMondayDate().getYear();
        } else if (curriculumEntity.getFirstMonday() != null && !curriculumEntity.getFirstMonday().isEmpty()) {
            // Fallback: firstMonday given as a unix timestamp in seconds
            Date date = new Date(Long.parseLong(curriculumEntity.getFirstMonday()) * 1000);
            firstMonday = date.getYear();
        }

        int color = ColorUtils.getScheduleColor(getId());

        java.util.Date mStartDate = new java.util.Date();
        java.util.Date mEndDate = new java.util.Date();

        // Converts seconds to milliseconds, for example "1600000000" becomes 1600000000000; a null
        // or non-numeric time throws NumberFormatException.
        Long startTime = Long.parseLong(getStartTime()) * 1000 + 0;
        Long endTime = Long.parseLong(getEndTime()) * 1000 + 0;
        // mWeekTime and mEndTime are clones of this one Calendar, so they share its time zone and
        // locale before setTime replaces each instant.
        Calendar mStartTime = Calendar.getInstance();
        CourseEvent mEvent = new CourseEvent();
        Calendar mWeekTime = (Calendar) mStartTime.clone();
        Calendar mEndTime = (Calendar) mStartTime.clone();
        mStartDate.setTime(startTime);
        mEndDate.setTime(endTime);
        mWeekTime.setTime(mStartDate);
        mEndTime.setTime(mEndDate);

        mEvent.setId(getId());
        mEvent.setName(getTitle());
        mEvent.setStartTime(mWeekTime);
        mEvent.setEndTime(mEndTime);
        mEvent.setLocation(getPlace());
        mEvent.setColor(color);

        // Only events in the curriculum's year or the next one (a term may run past December)
        // that start and end on the same day
        if ((mStartDate.getYear() == firstMonday || mStartDate.getYear() == firstMonday + 1)
                && mStartDate.getDate() == mEndDate.getDate())
            mNewEvents.add(mEvent);

        // The list holds at most one event.
        return mNewEvents;
    }

    @SerializedName("id")
    private String id;
    @SerializedName("title")
    private String title;
    @SerializedName("place")
    private String place;
    @SerializedName("start_time")
    private String startTime;
    @SerializedName("end_time")
    private String endTime;
    private String uuid;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getPlace() {
        return place;
    }

    public void setPlace(String place) {
        this.place = place;
    }

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }
}
