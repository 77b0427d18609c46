/*
 * Declares two Retrofit GET calls: one reads the notice count with no parameters, and the other
 * reads a user's info, sending the id as the userid query parameter.
 */
package com.brilaria.zxy.data.request.service;

import com.brilaria.zxy.data.entity.GetUserInfoEntity;
import com.brilaria.zxy.data.entity.NoticeCountEntity;

import retrofit2.http.GET;
import retrofit2.http.Query;

import io.reactivex.Observable;

public interface MessageService {

    /**
     * 获取通知项数量
     *
     * @return 通知项数量
     */
    @GET("message/notice-count")
    Observable<NoticeCountEntity> noticeCount();


    /**
     * 获取用户信息
     * @param userid 用户ID
     * @return 用户信息
     */
    @GET("message/get-user-info")
    Observable<GetUserInfoEntity> getUserInfo(@Query("userid")  String userid);

}
