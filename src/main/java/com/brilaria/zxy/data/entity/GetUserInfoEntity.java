/*
 * Carries the uuid and nickname returned for an IM account, which Gson reads from the "uuid" and
 * "nickname" keys; either one stays null when its key is absent.
 */
package com.brilaria.zxy.data.entity;

import com.google.gson.annotations.SerializedName;

/**
 * IM user looked up by IM account (message/get-user-info).
 */
public class GetUserInfoEntity extends BaseEntity {
    @SerializedName("uuid")
    private String uuid;
    @SerializedName("nickname")
    private String nickname;

    public GetUserInfoEntity() {
    }

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }
}
