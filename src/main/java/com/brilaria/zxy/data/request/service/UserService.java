/*
 * Declares the Retrofit calls for user accounts and the device. They cover logging in by phone or
 * a third-party account, binding third-party accounts, editing profile fields, reading the current
 * user, recording and reading a client id, fetching an OSS signature, checking native and hybrid
 * versions, the server time check, start-up parameters, blocking and unblocking users, and
 * fetching a DID. POST calls send form-encoded @Field values, and GET calls send @Query values.
 * Each login call and each WeChat, QQ and Weibo bind call returns UserEntity, while calls that
 * only confirm an action return BaseEntity.
 */
package com.brilaria.zxy.data.request.service;

import com.brilaria.zxy.data.entity.BaseEntity;
import com.brilaria.zxy.data.entity.CheckHybridUpdateEntity;
import com.brilaria.zxy.data.entity.CheckNativeUpdateEntity;
import com.brilaria.zxy.data.entity.ClientEntity;
import com.brilaria.zxy.data.entity.DIDEntity;
import com.brilaria.zxy.data.entity.OssSignEntity;
import com.brilaria.zxy.data.entity.StartInitEntity;
import com.brilaria.zxy.data.entity.UserEntity;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

import io.reactivex.Observable;

/**
 * Login and bind calls pair up and differ only by endpoint. weChatLogin and bindWeixin both send
 * the code field, even though bindWeixin names its argument token. qqLogin and bindQq send
 * access_token and openid, and weiboLogin and bindWeibo send access_token and uid. updateInfo
 * takes nickname, signature, sex and avatar together in one call. getOssSign passes the content to
 * sign as a query parameter and returns an OssSignEntity. addToBlackList and removeFromBlackList
 * both send the target uuid in the user_uuid field.
 */
public interface UserService {

    /**
     * 手机登陆
     */
    @FormUrlEncoded
    @POST("user/phone-login")
    Observable<UserEntity> phoneLogin(@Field("phone") String phone, @Field("password") String password);

    /**
     * 微信登录
     *
     * @param code 微信返回的临时票据
     */
    @FormUrlEncoded
    @POST("user/weixin-login")
    Observable<UserEntity> weChatLogin(@Field("code") String code);

    /**
     * QQ登录
     *
     * @param access_token QQ返回的临时票据
     */
    @FormUrlEncoded
    @POST("user/qq-login")
    Observable<UserEntity> qqLogin(@Field("access_token") String access_token, @Field("openid") String openid);

    /**
     * 微博登录
     *
     * @param access_token 微博返回的临时票据
     */
    @FormUrlEncoded
    @POST("user/weibo-login")
    Observable<UserEntity> weiboLogin(@Field("access_token") String access_token, @Field("uid") String uid);


    /**
     * 用户修改信息
     *
     * @param nickname 昵称
     * @param signature 标语
     */
    @FormUrlEncoded
    @POST("user/change-information")
    Observable<BaseEntity> updateInfo(@Field("nickname") String nickname, @Field("signature") String signature, @Field("sex") String sex, @Field("avatar") String avatar);



    /**
     * 获取token对应的用户信息
     *
     * @return 用户信息
     */
    @GET("user/self-details")
    Observable<UserEntity> getInfo();

    /**
     * @return baseBean
     */
    @GET("user/open-log")
    Observable<BaseEntity> openLog();

    /**
     * 获取OSS签名
     *@param content 待签名内容
     * @return ossSignBean
     */
    @GET("user/get-oss-sign")
    Observable<OssSignEntity> getOssSign(@Query("content") String content);


    /**
     * 在服务器上记录用户设备号
     *@param client_id 设备号
     * @return baseBean
     */
    @FormUrlEncoded
    @POST("user/set-client")
    Observable<BaseEntity> setClient(@Field("client_id") String client_id);


    /**
     * 获取用户设备号
     *
     * @return ClientEntity
     */
    @GET("user/get-client")
    Observable<ClientEntity> getClient();

    /**
     * 微信绑定
     *
     * @param token 微信返回的临时票据
     */
    @FormUrlEncoded
    @POST("user/bind-weixin")
    Observable<UserEntity> bindWeixin(@Field("code") String token);

    /**
     * QQ绑定
     *
     * @param access_token QQ返回的临时票据
     */
    @FormUrlEncoded
    @POST("user/bind-qq")
    Observable<UserEntity> bindQq(@Field("access_token") String access_token, @Field("openid") String openid);

    /**
     * 微博绑定
     *
     * @param access_token 微博返回的临时票据
     */
    @FormUrlEncoded
    @POST("user/bind-weibo")
    Observable<UserEntity> bindWeibo(@Field("access_token") String access_token, @Field("uid") String uid);


    /**
     * 检测客户端版本号是否满足需求
     *
     * @return NativeUpdate
     */
    @GET("user/check-app-version")
    Observable<CheckNativeUpdateEntity> checkNativeUpdate();

    /**
     * 检测H5界面版本号是否满足需求
     *
     * @return HybridUpdate
     */
    @GET("user/check-hybrid-version")
    Observable<CheckHybridUpdateEntity> checkHybridUpdate(@Query("hybrid_version_code") int hybridVersionCode);

    /**
     * 检测服务器时间是否准确
     *
     * @return baseBean
     */
    @GET("user/check-sign")
    Observable<BaseEntity> checkSign();

    /**
     * 获取启动参数
     *
     * @return StartInitEntity
     */
    @GET("user/get-parameters")
    Observable<StartInitEntity> getInitParams();

    /**
     * 屏蔽某个用户
     *
     * @param shield_user_uuid –string 需要屏蔽的用户uuid
     * @return baseBean
     */
    @FormUrlEncoded
    @POST("user/block")
    Observable<BaseEntity> addToBlackList(@Field("user_uuid") String shield_user_uuid);

    /**
     * 取消屏蔽某个用户
     *
     * @param shield_user_uuid –string 需要取消屏蔽的用户uuid
     * @return baseBean
     */
    @FormUrlEncoded
    @POST("user/cancel-block")
    Observable<BaseEntity> removeFromBlackList(@Field("user_uuid") String shield_user_uuid);


    /**
     * 获取DID
     *
     * @return DIDEntity
     */
    @GET("user/get-did")
    Observable<DIDEntity> getDID();
}
