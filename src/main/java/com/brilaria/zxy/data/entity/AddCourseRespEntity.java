package com.brilaria.zxy.data.entity;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Answer of curriculum/add-course: the stored courses with their new ids, in request order.
 */
public class AddCourseRespEntity extends BaseEntity {
    @SerializedName("course_list")
    private List<CourseEntity> courseList;

    public AddCourseRespEntity() {
    }

    public List<CourseEntity> getCourseList() {
        return courseList;
    }

    public void setCourseList(List<CourseEntity> courseList) {
        this.courseList = courseList;
    }
}
