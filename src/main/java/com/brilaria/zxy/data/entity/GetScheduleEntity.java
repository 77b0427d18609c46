/*
 * Wraps the schedule list of a schedule/get-schedule reply; Gson fills scheduleList from
 * "schedule_list", and the list remains null when the key is missing.
 */
package com.brilaria.zxy.data.entity;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * The user's schedules (schedule/get-schedule).
 */
public class GetScheduleEntity extends BaseEntity {
    @SerializedName("schedule_list")
    private List<ScheduleEntity> scheduleList;

    public GetScheduleEntity() {
    }

    public List<ScheduleEntity> getScheduleList() {
        return scheduleList;
    }

    public void setScheduleList(List<ScheduleEntity> scheduleList) {
        this.scheduleList = scheduleList;
    }
}
