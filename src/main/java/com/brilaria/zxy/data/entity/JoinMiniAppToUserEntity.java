/*
 * Links one mini app id (mid) to one user id (uid) as a row with its own key. No field has a
 * @SerializedName key, and nothing here stops the same mid and uid pair from appearing twice.
 */
package com.brilaria.zxy.data.entity;

/**
 * Pairs a mini app (mid) with a user (uid) who opened it (table JOIN_MINI_APP_TO_USER_ENTITY).
 */
public class JoinMiniAppToUserEntity {
    /**
     * Boxed Long, so it can hold null until a key is assigned through the constructor or setId.
     */
    private Long id;
    private String mid;
    private String uid;

    public JoinMiniAppToUserEntity() {
    }

    public JoinMiniAppToUserEntity(Long id, String mid, String uid) {
        this.id = id;
        this.mid = mid;
        this.uid = uid;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getMid() {
        return mid;
    }

    public void setMid(String mid) {
        this.mid = mid;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }
}
