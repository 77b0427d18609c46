/*
 * Declares the Retrofit calls for mini apps: listing hot apps, checking whether an installed mini
 * app version can update, and posting an update. The check sends app_id and the current version
 * code as query parameters. updateApp posts the old and new mini app ids together with an md5
 * string as form fields.
 */
package com.brilaria.zxy.data.request.service;

import com.brilaria.zxy.data.entity.CheckMiniAppEntity;
import com.brilaria.zxy.data.entity.GetHotMiniAppEntity;
import com.brilaria.zxy.data.entity.UpdateAppEntity;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

import io.reactivex.Observable;

public interface MiniAppService {

    /**
     * 获取热门应用接口
     *
     * @return 热门应用
     */
    @GET("miniapp/hot-app")
    Observable<GetHotMiniAppEntity> hotApp();

    /**
     * 检查小程序可以进行更新
     * @param appId 小程序appId
     * @param appVersionCode 小程序当前版本
     * @return 是否可以更新
     */
    @GET("miniapp/check-mini-app")
    Observable<CheckMiniAppEntity> checkMiniApp(@Query("app_id") String appId,
                                                @Query("app_version_code") int appVersionCode);

    /**
     * 更新应用接口
     */
    @FormUrlEncoded
    @POST("miniapp/update-app")
    Observable<UpdateAppEntity> updateApp(@Field("old_mini_app_id") int oldMiniAppId,
                                          @Field("new_mini_app_id") int newMiniAppId,
                                          @Field("md5") String md5);

}
