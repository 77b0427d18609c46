/*
 * Only Gson sets count, from the "count" key; there is no setter, and count stays 0 when the key
 * is absent.
 */
package com.brilaria.zxy.data.entity;

import com.google.gson.annotations.SerializedName;

/**
 * Unread notice count (message/notice-count).
 */
public class NoticeCountEntity extends BaseEntity {
    @SerializedName("count")
    private int count;

    public NoticeCountEntity() {
    }

    public int getCount() {
        return count;
    }
}
