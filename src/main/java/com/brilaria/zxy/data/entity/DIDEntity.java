package com.brilaria.zxy.data.entity;

import com.google.gson.annotations.SerializedName;

/**
 * Device id handed out by the server (user/get-did), with the token that goes with it.
 */
public class DIDEntity extends BaseEntity {
    @SerializedName("did")
    private String did;
    @SerializedName("token")
    private String token;

    public DIDEntity() {
    }

    public String getDid() {
        return did;
    }

    public void setDid(String did) {
        this.did = did;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }
}
