// Stand-in for the Alibaba OpenIM SDK (a chat server's client; not served by any registry): only the members this app calls.
package com.alibaba.mobileim.contact;

/** A contact known only by its ids (no server profile behind it). Internal to the stand-in. */
class LocalContact implements IYWContact {
    private final String mUserId;
    private final String mAppKey;

    LocalContact(String userId, String appKey) {
        mUserId = userId;
        mAppKey = appKey;
    }

    @Override
    public String getUserId() {
        return mUserId;
    }

    @Override
    public String getAppKey() {
        return mAppKey;
    }

    @Override
    public String getAvatarPath() {
        return null;
    }

    @Override
    public String getShowName() {
        return null;
    }
}
