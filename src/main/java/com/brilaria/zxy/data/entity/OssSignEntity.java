/*
 * Holds the OSS upload signature from the "sign" key; this class passes the string on as received
 * and never parses it.
 */
package com.brilaria.zxy.data.entity;

import com.google.gson.annotations.SerializedName;

/**
 * Signature for an Aliyun OSS upload (user/get-oss-sign).
 */
public class OssSignEntity extends BaseEntity {
    @SerializedName("sign")
    private String sign;

    public OssSignEntity() {
    }

    public String getSign() {
        return sign;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }
}
