package com.brilaria.zxy.data.entity;

/**
 * Course names suggested for a name (curriculum/recommend-course).
 */
public class RecommendCourseEntity extends BaseEntity {

    public RecommendCourseEntity() {
    }
}
