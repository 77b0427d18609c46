/*
 * Declares one form-encoded POST that sends order details as a single json field and returns a
 * GetAliPayOrderEntity.
 */
package com.brilaria.zxy.data.request.service;

import com.brilaria.zxy.data.entity.GetAliPayOrderEntity;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

import io.reactivex.Observable;

public interface MallService {
    /**
     * 生成支付宝支付订单
     */

    @FormUrlEncoded
    @POST("mall/get-alipay-order")
    Observable<GetAliPayOrderEntity> getAliPayOrder(@Field("json") String json);
}
