package com.brilaria.zxy.data.entity;

/**
 * Unread notice count (message/notice-count).
 */
public class NoticeCountEntity extends BaseEntity {

    public NoticeCountEntity() {
    }
}
