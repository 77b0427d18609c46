/*
 * Describes one mini app. Gson fills the id, version code and name, display name, icon,
 * description and type id from snake_case keys, while whiteList and totalOpenCount have no key
 * annotation and are set through the nine-argument constructor or setters. The no-argument
 * constructor leaves the strings null and both ints at 0.
 */
package com.brilaria.zxy.data.entity;

import com.google.gson.annotations.SerializedName;

/**
 * A mini app known to this device (table MINI_APP_ENTITY); also an item of miniapp/hot-app "app_list".
 * whiteList holds the JSON text of the app's domain list and is not read from server JSON.
 */
public class MiniAppEntity {
    /**
     * The class has no separate numeric id, so this string is the only identifier it holds.
     */
    @SerializedName("mini_app_id")
    private String miniAppId;
    /**
     * The version code is an int and the version name is a free string under a separate key;
     * nothing here checks that they agree.
     */
    @SerializedName("version_code")
    private int miniAppVerCode;
    @SerializedName("version_name")
    private String miniAppVerName;
    @SerializedName("name")
    private String name;
    /** Icon URL. */
    @SerializedName("icon")
    private String icon;
    @SerializedName("description")
    private String description;
    @SerializedName("type_id")
    private String typeId;
    private String whiteList;
    /** How often it was opened here. */
    private int totalOpenCount;

    public MiniAppEntity() {
    }

    /**
     * Arguments follow field order, with whiteList and totalOpenCount last, so rebuilding an
     * object from stored values must supply all nine.
     */
    public MiniAppEntity(String miniAppId, int miniAppVerCode, String miniAppVerName, String name, String icon, String description, String typeId, String whiteList, int totalOpenCount) {
        this.miniAppId = miniAppId;
        this.miniAppVerCode = miniAppVerCode;
        this.miniAppVerName = miniAppVerName;
        this.name = name;
        this.icon = icon;
        this.description = description;
        this.typeId = typeId;
        this.whiteList = whiteList;
        this.totalOpenCount = totalOpenCount;
    }

    public String getMiniAppId() {
        return miniAppId;
    }

    public void setMiniAppId(String miniAppId) {
        this.miniAppId = miniAppId;
    }

    public int getMiniAppVerCode() {
        return miniAppVerCode;
    }

    public void setMiniAppVerCode(int miniAppVerCode) {
        this.miniAppVerCode = miniAppVerCode;
    }

    public String getMiniAppVerName() {
        return miniAppVerName;
    }

    public void setMiniAppVerName(String miniAppVerName) {
        this.miniAppVerName = miniAppVerName;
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

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getTypeId() {
        return typeId;
    }

    public void setTypeId(String typeId) {
        this.typeId = typeId;
    }

    public String getWhiteList() {
        return whiteList;
    }

    public void setWhiteList(String whiteList) {
        this.whiteList = whiteList;
    }

    public int getTotalOpenCount() {
        return totalOpenCount;
    }

    /**
     * Replaces the count outright; nothing here increments it, so a caller must read the count,
     * add to it and set it back.
     */
    public void setTotalOpenCount(int totalOpenCount) {
        this.totalOpenCount = totalOpenCount;
    }
}
