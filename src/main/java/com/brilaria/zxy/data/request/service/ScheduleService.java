/*
 * Declares the Retrofit calls that read all schedule entries and add one. addSchedule posts eleven
 * form fields: title, place and recurring_type are strings, and the start and end times plus the
 * recurrence counts and positions are ints.
 */
package com.brilaria.zxy.data.request.service;

import com.brilaria.zxy.data.entity.AddScheduleEntity;
import com.brilaria.zxy.data.entity.GetScheduleEntity;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;

import io.reactivex.Observable;

/**
 * The int parameters are primitives and cannot be null, so the caller must supply a number for
 * every recurrence field, even one that does not apply to the chosen recurring_type.
 */
public interface ScheduleService {
    /**
     * 获取日程数据
     *
     * @return data
     */
    @GET("schedule/get-schedule")
    Observable<GetScheduleEntity> getSchedule();

    /**
     * 添加日程
     */
    @FormUrlEncoded
    @POST("schedule/add-schedule")
    Observable<AddScheduleEntity> addSchedule(@Field("title") String title,
                                              @Field("place") String place,
                                              @Field("start_time") int start_time,
                                              @Field("end_time") int end_time,
                                              @Field("recurring_type") String recurring_type,
                                              @Field("separation_count") int separation_count,
                                              @Field("recurring_count") int recurring_count,
                                              @Field("day_of_week") int day_of_week,
                                              @Field("day_of_month") int day_of_month,
                                              @Field("week_of_month") int week_of_month,
                                              @Field("month_of_year") int month_of_year);



}
