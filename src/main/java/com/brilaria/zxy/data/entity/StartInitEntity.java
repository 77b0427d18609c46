/*
 * Carries the start-up settings supplied by a JSON response, each stored as a String under the key
 * given in its @SerializedName. Gson fills the fields directly. Because a no-argument constructor
 * exists, the field initializers run, so client keeps "default" when its key is missing. Most
 * values come as set/need-set pairs for client, username and authentication. Nothing in this class
 * interprets those strings; it only stores and returns them.
 */
package com.brilaria.zxy.data.entity;

import com.google.gson.annotations.SerializedName;

public class StartInitEntity extends BaseEntity {

    @SerializedName("client")
    private String client = "default";
    @SerializedName("set_client")
    private String setClient;
    @SerializedName("need_set_client")
    private String needSetClient;
    @SerializedName("set_username")
    private String setUsername;
    @SerializedName("need_set_username")
    private String needSetUsername;
    @SerializedName("authentication")
    private String authentication;
    @SerializedName("set_authentication")
    private String setAuthentication;
    @SerializedName("need_set_authentication")
    private String needSetAuthentication;
    @SerializedName("recommend_circle")
    private String recommendCircle;
    @SerializedName("recommend_user")
    private String recommendUser;
    /**
     * Uses the same "curriculum_id" key as UserEntity.nowCurriculumId.
     */
    @SerializedName("curriculum_id")
    private String nowCurriculumId;
    /**
     * Stored as text, so Gson turns a JSON boolean or number under "is_open_top_ten" into its
     * string form, as it does for every String field here.
     */
    @SerializedName("is_open_top_ten")
    private String isOpenTopTen;
    /**
     * Gson builds instances through this constructor, which is what keeps the client default in
     * place.
     */
    public StartInitEntity() {}

    /**
     * Takes every field in declaration order and checks none of them; client gets the passed value
     * instead of "default".
     */
    public StartInitEntity(String client, String setClient, String needSetClient, String setUsername, String needSetUsername, String authentication, String setAuthentication, String needSetAuthentication, String recommendCircle, String recommendUser, String nowCurriculumId, String isOpenTopTen) {
        this.client = client;
        this.setClient = setClient;
        this.needSetClient = needSetClient;
        this.setUsername = setUsername;
        this.needSetUsername = needSetUsername;
        this.authentication = authentication;
        this.setAuthentication = setAuthentication;
        this.needSetAuthentication = needSetAuthentication;
        this.recommendCircle = recommendCircle;
        this.recommendUser = recommendUser;
        this.nowCurriculumId = nowCurriculumId;
        this.isOpenTopTen = isOpenTopTen;
    }

    public String getNowCurriculumId() {
        return nowCurriculumId;
    }

    public String getIsOpenTopTen() {
        return isOpenTopTen;
    }

    public void setIsOpenTopTen(String isOpenTopTen) {
        this.isOpenTopTen = isOpenTopTen;
    }

    public String getClient() {
        return client;
    }

    public void setClient(String client) {
        this.client = client;
    }

    public String getSetClient() {
        return setClient;
    }

    public void setSetClient(String setClient) {
        this.setClient = setClient;
    }

    public String getNeedSetClient() {
        return needSetClient;
    }

    public void setNeedSetClient(String needSetClient) {
        this.needSetClient = needSetClient;
    }

    public String getSetUsername() {
        return setUsername;
    }

    public void setSetUsername(String setUsername) {
        this.setUsername = setUsername;
    }

    public String getNeedSetUsername() {
        return needSetUsername;
    }

    public void setNeedSetUsername(String needSetUsername) {
        this.needSetUsername = needSetUsername;
    }

    public String getAuthentication() {
        return authentication;
    }

    public void setAuthentication(String authentication) {
        this.authentication = authentication;
    }

    public String getSetAuthentication() {
        return setAuthentication;
    }

    public void setSetAuthentication(String setAuthentication) {
        this.setAuthentication = setAuthentication;
    }

    public String getNeedSetAuthentication() {
        return needSetAuthentication;
    }

    public void setNeedSetAuthentication(String needSetAuthentication) {
        this.needSetAuthentication = needSetAuthentication;
    }

    public String getRecommendCircle() {
        return recommendCircle;
    }

    public void setRecommendCircle(String recommendCircle) {
        this.recommendCircle = recommendCircle;
    }

    public String getRecommendUser() {
        return recommendUser;
    }

    public void setRecommendUser(String recommendUser) {
        this.recommendUser = recommendUser;
    }

    public void setNowCurriculumId(String nowCurriculumId) {
        this.nowCurriculumId = nowCurriculumId;
    }
}
