/*
 * Declares the Retrofit GET call that fetches calendar data as an RxJava Observable of
 * GetCalendarEntity.
 */
package com.brilaria.zxy.data.request.service;

import com.brilaria.zxy.data.entity.GetCalendarEntity;

import retrofit2.http.GET;

import io.reactivex.Observable;

public interface CalendarService {
    /**
     * 校历数据获取
     * @return data
     * */
    @GET("calendar/get-calendar")
    Observable<GetCalendarEntity> getCalendar();
}
