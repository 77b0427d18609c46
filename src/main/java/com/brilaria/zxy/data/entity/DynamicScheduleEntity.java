/*
 * Holds one schedule's title, place, start and end times and start and end dates. Gson fills each
 * field from the snake_case key named in its @SerializedName. The class can be built without an id
 * or with every field set, and setters change single fields afterwards.
 */
package com.brilaria.zxy.data.entity;

import com.google.gson.annotations.SerializedName;

/**
 * Schedule attached to a draft article (table DYNAMIC_SCHEDULE_ENTITY). Times are epoch values.
 */
public class DynamicScheduleEntity {
    private Long id;
    @SerializedName("title")
    private String title;
    @SerializedName("place")
    private String place;
    /**
     * startTime and endTime are long while startDate and endDate are int. The two pairs are
     * independent fields, and no code here keeps them consistent or checks that start comes before
     * end.
     */
    @SerializedName("start_time")
    private long startTime;
    @SerializedName("end_time")
    private long endTime;
    @SerializedName("start_date")
    private int startDate;
    @SerializedName("end_date")
    private int endDate;

    public DynamicScheduleEntity() {
    }

    /**
     * Leaves id null and sets the other six fields in the order they are declared.
     */
    public DynamicScheduleEntity(String title, String place, long startTime, long endTime, int startDate, int endDate) {
        this.title = title;
        this.place = place;
        this.startTime = startTime;
        this.endTime = endTime;
        this.startDate = startDate;
        this.endDate = endDate;
    }

    /**
     * Same as the six-argument form, plus the id, so an object can be rebuilt with its key.
     */
    public DynamicScheduleEntity(Long id, String title, String place, long startTime, long endTime, int startDate, int endDate) {
        this.id = id;
        this.title = title;
        this.place = place;
        this.startTime = startTime;
        this.endTime = endTime;
        this.startDate = startDate;
        this.endDate = endDate;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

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

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public int getStartDate() {
        return startDate;
    }

    public void setStartDate(int startDate) {
        this.startDate = startDate;
    }

    public int getEndDate() {
        return endDate;
    }

    public void setEndDate(int endDate) {
        this.endDate = endDate;
    }

    @Override
    public String toString() {
        // Prints all seven fields, id included, using Java field names rather than the JSON keys;
        // a null title or place prints as 'null'.
        return "DynamicScheduleEntity{" +
                "id=" + id +
                ", title='" + title + '\'' +
                ", place='" + place + '\'' +
                ", startTime=" + startTime +
                ", endTime=" + endTime +
                ", startDate=" + startDate +
                ", endDate=" + endDate +
                '}';
    }
}
