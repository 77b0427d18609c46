package com.brilaria.zxy.data.entity;

import com.google.gson.annotations.SerializedName;

/**
 * Answer of user/check-hybrid-version: whether a newer H5 bundle exists and where to get it.
 */
public class CheckHybridUpdateEntity extends BaseEntity {
    /** "Y" when a newer bundle must be downloaded. */
    @SerializedName("is_need_update")
    private String isNeedUpdate;
    @SerializedName("app_data")
    private AppDataBean appData;

    public CheckHybridUpdateEntity() {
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

    public static class AppDataBean {
        /** Numeric version code as text; also the bundle's folder name. */
        @SerializedName("ver_code")
        private String verCode;
        /** Zip URL. */
        @SerializedName("download")
        private String download;

        public String getVerCode() {
            return verCode;
        }

        public void setVerCode(String verCode) {
            this.verCode = verCode;
        }

        public String getDownload() {
            return download;
        }

        public void setDownload(String download) {
            this.download = download;
        }
    }
}
