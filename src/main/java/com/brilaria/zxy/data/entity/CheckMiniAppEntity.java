/*
 * Response to a mini-app check: two flag strings, is_active and is_need_update, plus an
 * AppDataBean describing the package. Gson fills every field. The flags stay strings, so callers
 * compare text values rather than booleans. Error fields come from BaseEntity.
 */
package com.brilaria.zxy.data.entity;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class CheckMiniAppEntity extends BaseEntity {

    /**
     * A plain string flag with no fixed set of values in this class; it is null when the key is
     * absent.
     */
    @SerializedName("is_active")
    private String isActive;

    @SerializedName("is_need_update")
    private String isNeedUpdate;
    /**
     * Null when "app_data" is missing, so check it before reading any package detail.
     */
    @SerializedName("app_data")
    private AppDataBean appData;

    public String getIsActive() {
        return isActive;
    }

    public void setIsActive(String isActive) {
        this.isActive = isActive;
    }

    public String getIsNeedUpdate() {
        return isNeedUpdate;
    }

    public void setIsNeedUpdate(String isNeedUpdate) {
        this.isNeedUpdate = isNeedUpdate;
    }

    public AppDataBean getAppData() {
        return appData;
    }

    public void setAppData(AppDataBean appData) {
        this.appData = appData;
    }

    /**
     * Prints only isNeedUpdate and appData. isActive and the BaseEntity error fields do not
     * appear, so use getError to see errors.
     */
    @Override
    public String toString() {
        return "CheckMiniAppEntity{" +
            "isNeedUpdate='" + isNeedUpdate + '\'' +
            ", appData=" + appData +
            '}';
    }

    /**
     * Details of one mini-app package: its id, version name and code, display name and icon, md5
     * value, source, minimum client versions per platform, a type id and a list of strings. Every
     * scalar is kept as the string received.
     */
    public static class AppDataBean {
        @SerializedName("mini_app_id")
        private String miniAppId;
        @SerializedName("version_name")
        private String versionName;
        /**
         * A String, so ordering needs numeric parsing first. As text, "10" sorts before "9".
         */
        @SerializedName("version_code")
        private String versionCode;
        @SerializedName("name")
        private String name;
        @SerializedName("icon")
        private String icon;
        /**
         * Stored as received; nothing in this class computes or compares it.
         */
        @SerializedName("md5")
        private String md5;
        @SerializedName("src")
        private String src;
        /**
         * Kept as a string like the other version values, so comparing it with a client version
         * also needs parsing.
         */
        @SerializedName("min_client_version_android")
        private String minClientVersionAndroid;
        @SerializedName("min_client_version_ios")
        private String minClientVersionIos;
        @SerializedName("type_id")
        private String typeId;
        /**
         * Null, not an empty list, when the key is missing; entries keep their JSON order.
         */
        @SerializedName("white_list")
        private ArrayList<String> whiteList;

        public String getMiniAppId() {
            return miniAppId;
        }

        public void setMiniAppId(String miniAppId) {
            this.miniAppId = miniAppId;
        }

        public String getVersionName() {
            return versionName;
        }

        public void setVersionName(String versionName) {
            this.versionName = versionName;
        }

        public String getVersionCode() {
            return versionCode;
        }

        public void setVersionCode(String versionCode) {
            this.versionCode = versionCode;
        }

        public String getMd5() {
            return md5;
        }

        public void setMd5(String md5) {
            this.md5 = md5;
        }

        public String getSrc() {
            return src;
        }

        public void setSrc(String src) {
            this.src = src;
        }



        public String getMinClientVersionAndroid() {
            return minClientVersionAndroid;
        }

        public void setMinClientVersionAndroid(String minClientVersionAndroid) {
            this.minClientVersionAndroid = minClientVersionAndroid;
        }

        public String getMinClientVersionIos() {
            return minClientVersionIos;
        }

        public void setMinClientVersionIos(String minClientVersionIos) {
            this.minClientVersionIos = minClientVersionIos;
        }

        public String getTypeId() {
            return typeId;
        }

        public void setTypeId(String typeId) {
            this.typeId = typeId;
        }

        public ArrayList<String> getWhiteList() {
            return whiteList;
        }

        public void setWhiteList(ArrayList<String> whiteList) {
            this.whiteList = whiteList;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getIcon() {
            return icon;
        }

        public void setIcon(String icon) {
            this.icon = icon;
        }

        /**
         * Strings are single-quoted, while whiteList uses ArrayList's own format, e.g.
         * whiteList=[a, b].
         */
        @Override
        public String toString() {
            return "AppDataBean{" +
                "miniAppId='" + miniAppId + '\'' +
                ", versionName='" + versionName + '\'' +
                ", versionCode='" + versionCode + '\'' +
                ", name='" + name + '\'' +
                ", icon='" + icon + '\'' +
                ", md5='" + md5 + '\'' +
                ", src='" + src + '\'' +
                ", minClientVersionAndroid='" + minClientVersionAndroid + '\'' +
                ", minClientVersionIos='" + minClientVersionIos + '\'' +
                ", typeId='" + typeId + '\'' +
                ", whiteList=" + whiteList +
                '}';
        }
    }
}
