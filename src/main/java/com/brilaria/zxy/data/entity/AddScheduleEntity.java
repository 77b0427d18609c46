/*
 * Gson response model that adds one schedule object, read from the JSON key "schedule", to the
 * error fields inherited from BaseEntity.
 */
package com.brilaria.zxy.data.entity;

import com.google.gson.annotations.SerializedName;

public class AddScheduleEntity extends BaseEntity {
    @SerializedName("schedule")
    private ScheduleEntity scheduleEntity;

    public ScheduleEntity getScheduleEntity() {
        return scheduleEntity;
    }

    public void setRawScheduleEntity(ScheduleEntity scheduleEntity) {
        this.scheduleEntity = scheduleEntity;
    }
}
