/*
 * Declares one Retrofit GET call that loads a circle's details, sending the given id as the
 * circle_id query parameter.
 */
package com.brilaria.zxy.data.request.service;

import com.brilaria.zxy.data.entity.OpenCircleEntity;

import retrofit2.http.GET;
import retrofit2.http.Query;

import io.reactivex.Observable;

public interface CircleService {
    /**
     * 打开交流圈群所需要的数据
     *
     * @return data
     */
    @GET("circle/circle-details")
    Observable<OpenCircleEntity>
    getCircleOpenPramter(@Query("circle_id") String circleId);
}
