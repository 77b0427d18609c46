package com.brilaria.zxy.data.entity;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * One course period of a curriculum (table COURSE_ENTITY); also an item of the course lists.
 * status is 1 while the course is not yet confirmed by the server, 0 after.
 */
public class CourseEntity {
    @SerializedName("id")
    private String id;
    @SerializedName("course_id")
    private String courseId;
    @SerializedName("curriculum_id")
    private String curriculumId;
    @SerializedName("course_name")
    private String courseName;
    /** Weeks the course runs in, as given by the page. */
    @SerializedName("week")
    private String week;
    @SerializedName("weekday")
    private int weekday;
    @SerializedName("start_section")
    private int startSection;
    @SerializedName("end_section")
    private int endSection;
    @SerializedName("place")
    private String place;
    @SerializedName("teacher")
    private String teacher;
    @SerializedName("import_time")
    private long importTime;
    @SerializedName("user_uuid")
    private String uuid;
    @SerializedName("status")
    private int status;
    @SerializedName("update_time")
    private long updateTime;

    public CourseEntity() {
    }

    public CourseEntity(String id, String courseId, String curriculumId, String courseName, String week, int weekday, int startSection, int endSection, String place, String teacher, long importTime, String uuid, int status) {
        this.id = id;
        this.courseId = courseId;
        this.curriculumId = curriculumId;
        this.courseName = courseName;
        this.week = week;
        this.weekday = weekday;
        this.startSection = startSection;
        this.endSection = endSection;
        this.place = place;
        this.teacher = teacher;
        this.importTime = importTime;
        this.uuid = uuid;
        this.status = status;
    }

    public CourseEntity(String id, String courseId, String curriculumId, String courseName, String week, int weekday, int startSection, int endSection, String place, String teacher, long importTime, String uuid, int status, long updateTime) {
        this.id = id;
        this.courseId = courseId;
        this.curriculumId = curriculumId;
        this.courseName = courseName;
        this.week = week;
        this.weekday = weekday;
        this.startSection = startSection;
        this.endSection = endSection;
        this.place = place;
        this.teacher = teacher;
        this.importTime = importTime;
        this.uuid = uuid;
        this.status = status;
        this.updateTime = updateTime;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getCourseId() {
        return courseId;
    }

    public void setCourseId(String courseId) {
        this.courseId = courseId;
    }

    public String getCurriculumId() {
        return curriculumId;
    }

    public void setCurriculumId(String curriculumId) {
        this.curriculumId = curriculumId;
    }

    public String getCourseName() {
        return courseName;
    }

    public void setCourseName(String courseName) {
        this.courseName = courseName;
    }

    public String getWeek() {
        return week;
    }

    public void setWeek(String week) {
        this.week = week;
    }

    public int getWeekday() {
        return weekday;
    }

    public void setWeekday(int weekday) {
        this.weekday = weekday;
    }

    public int getStartSection() {
        return startSection;
    }

    public void setStartSection(int startSection) {
        this.startSection = startSection;
    }

    public int getEndSection() {
        return endSection;
    }

    public void setEndSection(int endSection) {
        this.endSection = endSection;
    }

    public String getPlace() {
        return place;
    }

    public void setPlace(String place) {
        this.place = place;
    }

    public String getTeacher() {
        return teacher;
    }

    public void setTeacher(String teacher) {
        this.teacher = teacher;
    }

    public long getImportTime() {
        return importTime;
    }

    public void setImportTime(long importTime) {
        this.importTime = importTime;
    }

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public long getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }

    /** The course as sent to the server in the "json" field: name and period. */
    public String getJson() {
        Map<String, Object> json = new LinkedHashMap<>();
        json.put("course_name", courseName);
        json.put("week", week);
        json.put("weekday", weekday);
        json.put("start_section", startSection);
        json.put("end_section", endSection);
        json.put("place", place);
        json.put("teacher", teacher);
        return new Gson().toJson(json);
    }
}
