/*
 * Declares the Retrofit calls for timetables and their courses. They create, update and delete a
 * timetable and set the current one; add, update and delete courses; and read all timetables, the
 * courses of one timetable, course recommendations by name, and the timetable for a date. POST
 * methods send form-encoded fields named by each @Field, and GET methods append @Query parameters
 * to the URL. Each method's Observable entity type decides how its response is parsed, and calls
 * that only confirm an action return BaseEntity.
 */
package com.brilaria.zxy.data.request.service;

import com.brilaria.zxy.data.entity.AddCourseRespEntity;
import com.brilaria.zxy.data.entity.BaseEntity;
import com.brilaria.zxy.data.entity.CurriculumEntity;
import com.brilaria.zxy.data.entity.GetCourseEntity;
import com.brilaria.zxy.data.entity.GetCurriculumEntity;
import com.brilaria.zxy.data.entity.RecommendCourseEntity;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

import io.reactivex.Observable;

public interface CurriculumService {
    /**
     * Sends only the timetable id and parses the reply as a plain BaseEntity, so only the common
     * fields, such as the error code, come back.
     */
    @FormUrlEncoded
    @POST("curriculum/set-current-curriculum")
    Observable<BaseEntity> setCurrentCurriculum(@Field("curriculum_id") String curriculumId);
    /**
     * 创建一个新课程表
     * @return 创建结果
     */
    @FormUrlEncoded
    @POST("curriculum/create-curriculum")
    Observable<CurriculumEntity> createCurriculum(@Field("curriculum_name") String curriculumName,
                                                  @Field("first_monday") String firstMonday,
                                                  @Field("max_week_count") int maxWeekCount,
                                                  @Field("create_time") Long create_time,
                                                  @Field("section_time") String sectionTime);

    /**
     * 更新课程表
     * @param curriculumId 课程表id
     * @param curriculumName 课程表名称
     * @param firstMonday 第一周周一日期
     * @param maxWeekCount 最大周数
     * @return 更新结果
     */
    @FormUrlEncoded
    @POST("curriculum/update-curriculum")
    Observable<BaseEntity> updateCurriculum(@Field("curriculum_id") String curriculumId,
                                            @Field("curriculum_name") String curriculumName,
                                            @Field("first_monday") String firstMonday,
                                            @Field("max_week_count") int maxWeekCount,
                                            @Field("section_time") String sectionTime );

    /**
     * 根据课程表id删除课程表
     * @param curriculumId 课程表id
     * @return 删除结果
     */
    @FormUrlEncoded
    @POST("curriculum/delete-curriculum")
    Observable<BaseEntity> deleteCurriculum(@Field("curriculum_id") String curriculumId);

    /**
     * The course data travels as one json form field alongside the target timetable id, and the
     * reply is parsed as AddCourseRespEntity.
     */
    @FormUrlEncoded
    @POST("curriculum/add-course")
    Observable<AddCourseRespEntity> addCourse(@Field("curriculum_id") String curriculumId,
                                              @Field("json") String json);

    /**
     * Two ids identify the course: the id field comes from courseId and the course_id field from
     * courseCloudId, while the new course data goes in json.
     */
    @FormUrlEncoded
    @POST("curriculum/update-course")
    Observable<BaseEntity> updateCourse(@Field("id") String courseId,
                                              @Field("course_id") String courseCloudId,
                                              @Field("json") String json);

    /**
     * Deletes by the id field alone, the same key that updateCourse fills from courseId.
     */
    @FormUrlEncoded
    @POST("curriculum/delete-course")
    Observable<BaseEntity> deleteCourse(@Field("id") String id);

    /**
     * 获取所有课程表
     * @return 课程表列表
     */
    @GET("curriculum/get-curriculum")
    Observable<GetCurriculumEntity> getCurriculum();

    /**
     * 根据id获取该课程表所有课程
     * @return 该课程表所有课程
     */
    @GET("curriculum/get-course")
    Observable<GetCourseEntity> getCourse(@Query("curriculum_id") String curriculumId);

    /**
     * 查询课程
     *
     * @return 课程列表
     */
    @GET("curriculum/recommend-course")
    Observable<RecommendCourseEntity> recommendCourse(@Query("course_name") String courseName);


    /**
     * 根据给定的日期得到这个课程表
     * @param date 日期
     * @return 课程表
     */
    @GET("curriculum/get-curriculum-by-date")
    Observable<CurriculumEntity> getCurriculumByDate(@Query("date") String date);


}
