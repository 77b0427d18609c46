/*
 * Wraps the course list of a curriculum/get-course reply; Gson fills courseList from
 * "course_list", and it stays null when that key is absent.
 */
package com.brilaria.zxy.data.entity;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Courses of a curriculum (curriculum/get-course).
 */
public class GetCourseEntity extends BaseEntity {
    @SerializedName("course_list")
    private List<CourseEntity> courseList;

    public GetCourseEntity() {
    }

    public List<CourseEntity> getCourseList() {
        return courseList;
    }

    public void setCourseList(List<CourseEntity> courseList) {
        this.courseList = courseList;
    }
}
