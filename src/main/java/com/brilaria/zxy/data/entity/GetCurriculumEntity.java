/*
 * Wraps the curriculum list of a curriculum/get-curriculum reply; Gson fills curriculumList from
 * "curriculum_list", and the list is null when that key is missing.
 */
package com.brilaria.zxy.data.entity;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * The user's curricula (curriculum/get-curriculum).
 */
public class GetCurriculumEntity extends BaseEntity {
    @SerializedName("curriculum_list")
    private List<CurriculumEntity> curriculumList;

    public GetCurriculumEntity() {
    }

    public List<CurriculumEntity> getCurriculumList() {
        return curriculumList;
    }

    public void setCurriculumList(List<CurriculumEntity> curriculumList) {
        this.curriculumList = curriculumList;
    }
}
