/*
 * Holds an update reply naming an old and a new mini app id together with an md5 string, read from
 * JSON by Gson; an id missing from the JSON stays 0.
 */
package com.brilaria.zxy.data.entity;

import com.google.gson.annotations.SerializedName;

public class UpdateAppEntity extends BaseEntity {
    @SerializedName("old_mini_app_id")
    private int oldMiniAppId;
    @SerializedName("new_mini_app_id")
    private int newMiniAppId;
    @SerializedName("md5")
    private String md5;

    public int getOldMiniAppId() {
        return oldMiniAppId;
    }

    public void setOldMiniAppId(int oldMiniAppId) {
        this.oldMiniAppId = oldMiniAppId;
    }

    public int getNewMiniAppId() {
        return newMiniAppId;
    }

    public void setNewMiniAppId(int newMiniAppId) {
        this.newMiniAppId = newMiniAppId;
    }

    public String getMd5() {
        return md5;
    }

    public void setMd5(String md5) {
        this.md5 = md5;
    }

    /**
     * Prints all three fields and quotes only md5, so a null md5 appears as 'null'.
     */
    @Override
    public String toString() {
        return "UpdateAppEntity{" +
                "oldMiniAppId=" + oldMiniAppId +
                ", newMiniAppId=" + newMiniAppId +
                ", md5='" + md5 + '\'' +
                '}';
    }
}
