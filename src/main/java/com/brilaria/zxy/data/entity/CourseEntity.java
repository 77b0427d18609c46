package com.brilaria.zxy.data.entity;

import com.alamkanak.weekview.CourseEvent;
import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import unnamed.ColorUtils;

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
        this(id, courseId, curriculumId, courseName, week, weekday, startSection, endSection, place, teacher, importTime, uuid, status, 0L);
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

    /**
     * One dated event per week the course runs in: the day is the curriculum's first Monday plus
     * (week - 1) weeks and (weekday - 1) days (weekday 1 is Monday), the times are the start of
     * the start section and the end of the end section. Nothing is returned when the curriculum
     * has no first Monday or lacks one of the two sections.
     */
    public List<CourseEvent> toWeekViewEvents(CurriculumEntity curriculumEntity) {
        List<CourseEvent> events = new ArrayList<>();
        Date firstMonday = curriculumEntity.getFirstMondayDate();
        List<List<List<Integer>>> sections = curriculumEntity.getSections();
        if (firstMonday == null || startSection < 1 || endSection < startSection || endSection > sections.size()) {
            return events;
        }
        List<Integer> begin = sections.get(startSection - 1).get(0);
        List<Integer> end = sections.get(endSection - 1).get(1);
        int color = ColorUtils.getScheduleColor(courseName);
        for (int n : parseWeeks(week)) {
            Calendar day = Calendar.getInstance();
            day.setTime(firstMonday);
            day.add(Calendar.DATE, (n - 1) * 7 + weekday - 1);
            Calendar startTime = (Calendar) day.clone();
            startTime.set(Calendar.HOUR_OF_DAY, begin.get(0));
            startTime.set(Calendar.MINUTE, begin.size() > 1 ? begin.get(1) : 0);
            Calendar endTime = (Calendar) day.clone();
            endTime.set(Calendar.HOUR_OF_DAY, end.get(0));
            endTime.set(Calendar.MINUTE, end.size() > 1 ? end.get(1) : 0);
            events.add(newEvent(startTime, endTime, color));
        }
        return events;
    }

    /**
     * The course once, for the whole-term view: SyllabusView reads the weekday of the start and
     * takes the start and end hours as section numbers. The day is the weekday in the week of the
     * curriculum's first Monday (today's week when that is missing).
     */
    public List<CourseEvent> toSyllabusViewEvents(CurriculumEntity curriculumEntity) {
        List<CourseEvent> events = new ArrayList<>();
        if (weekday < 1 || weekday > 7 || startSection < 1) {
            return events;
        }
        Date firstMonday = curriculumEntity.getFirstMondayDate();
        Calendar day = Calendar.getInstance();
        if (firstMonday != null) {
            day.setTime(firstMonday);
        }
        day.setFirstDayOfWeek(Calendar.MONDAY);
        day.set(Calendar.DAY_OF_WEEK, Calendar.MONDAY);
        day.add(Calendar.DATE, weekday - 1);
        day.set(Calendar.MINUTE, 0);
        day.set(Calendar.SECOND, 0);
        day.set(Calendar.MILLISECOND, 0);
        Calendar startTime = (Calendar) day.clone();
        startTime.set(Calendar.HOUR_OF_DAY, startSection);
        Calendar endTime = (Calendar) day.clone();
        endTime.set(Calendar.HOUR_OF_DAY, Math.max(startSection, endSection));
        // The end is exclusive, so the event runs to the end of its last section's hour: a
        // one-section course collides with itself, and courses sharing a section collide.
        endTime.set(Calendar.MINUTE, 59);
        events.add(newEvent(startTime, endTime, ColorUtils.getScheduleColor(courseName)));
        return events;
    }

    private CourseEvent newEvent(Calendar startTime, Calendar endTime, int color) {
        CourseEvent event = new CourseEvent();
        event.setId(id);
        event.setName(courseName);
        event.setStartTime(startTime);
        event.setEndTime(endTime);
        event.setLocation(place);
        event.setColor(color);
        return event;
    }

    /**
     * Week numbers in the week text, sorted and without repeats. Numbers may be separated by
     * anything that is not a digit ("1,2,3", "[1,2,3]", "1 3 5"); "a-b" is the range a to b.
     */
    static TreeSet<Integer> parseWeeks(String week) {
        TreeSet<Integer> weeks = new TreeSet<>();
        if (week == null) {
            return weeks;
        }
        Matcher matcher = Pattern.compile("(\\d+)(?:\\s*[-~\u2014\uff5e]\\s*(\\d+))?").matcher(week);
        while (matcher.find()) {
            int from = Integer.parseInt(matcher.group(1));
            int to = matcher.group(2) != null ? Integer.parseInt(matcher.group(2)) : from;
            for (int w = from; w <= to; w++) {
                if (w > 0) {
                    weeks.add(w);
                }
            }
        }
        return weeks;
    }
}
