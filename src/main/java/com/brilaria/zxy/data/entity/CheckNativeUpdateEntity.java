package com.brilaria.zxy.data.entity;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Latest native app version (user/check-app-version) and the domains the app trusts.
 */
public class CheckNativeUpdateEntity extends BaseEntity {
    @SerializedName("ver_code")
    private int verCode;
    @SerializedName("ver_name")
    private String verName;
    /** APK URL. */
    @SerializedName("download")
    private String download;
    @SerializedName("description")
    private String description;
    @SerializedName("white_list")
    private List<String> whiteList;

    public CheckNativeUpdateEntity() {
    }

    public int getVerCode() {
        return verCode;
    }

    public void setVerCode(int verCode) {
        this.verCode = verCode;
    }

    public String getVerName() {
        return verName;
    }

    public void setVerName(String verName) {
        this.verName = verName;
    }

    public String getDownload() {
        return download;
    }

    public void setDownload(String download) {
        this.download = download;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public List<String> getWhiteList() {
        return whiteList;
    }

    public void setWhiteList(List<String> whiteList) {
        this.whiteList = whiteList;
    }
}
