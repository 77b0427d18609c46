/*
 * Calendar settings response holding the first Monday, maximum week count, section time and
 * curriculum name, each read from JSON as a string. It also holds a Long id with no JSON key
 * annotation. Error fields come from BaseEntity.
 */
package com.brilaria.zxy.data.entity;

import com.google.gson.annotations.SerializedName;

public class CalendarEntity extends BaseEntity {

    /**
     * Has no SerializedName, so Gson matches it only by the field name "id"; it stays null until
     * assigned.
     */
    private Long id;

    @SerializedName("first_monday")
    private String firstMonday;

    /**
     * Kept as a String, so callers must parse it before using it as a number.
     */
    @SerializedName("max_week_count")
    private String maxWeekCount;

    @SerializedName("section_time")
    private String sectionTime;
    
    @SerializedName("curriculum_name")
    private String curriculumName;

    
    public String getCurriculumName() {
        return curriculumName;
    }

    public void setCurriculumName(String curriculumName) {
        this.curriculumName = curriculumName;
    }
    /**
     * Arguments run id, firstMonday, maxWeekCount, sectionTime, curriculumName. The four strings
     * share one type, so passing them out of order still compiles.
     */
    public CalendarEntity(Long id, String firstMonday, String maxWeekCount, String sectionTime,String curriculumName) {
        this.id = id;
        this.firstMonday = firstMonday;
        this.maxWeekCount = maxWeekCount;
        this.sectionTime = sectionTime;
        this.curriculumName = curriculumName;
    }

    public CalendarEntity() {
    }

    public Long getId() {
        return this.id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getFirstMonday() {
        return this.firstMonday;
    }

    public void setFirstMonday(String firstMonday) {
        this.firstMonday = firstMonday;
    }

    public String getMaxWeekCount() {
        return this.maxWeekCount;
    }

    public void setMaxWeekCount(String maxWeekCount) {
        this.maxWeekCount = maxWeekCount;
    }

    public String getSectionTime() {
        return this.sectionTime;
    }

    public void setSectionTime(String sectionTime) {
        this.sectionTime = sectionTime;
    }

}
