// Stand-in for the Alibaba OpenIM SDK (a chat server's client; not served by any registry): only the members this app calls.
package com.alibaba.mobileim;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.alibaba.mobileim.contact.IYWContactService;
import com.alibaba.mobileim.contact.LocalContactService;
import com.alibaba.mobileim.conversation.ConversationStore;
import com.alibaba.mobileim.conversation.IYWConversationService;
import com.alibaba.mobileim.kit.chat.ChattingFragment;
import com.alibaba.mobileim.kit.conversation.ConversationListFragment;
import com.alibaba.mobileim.login.IYWLoginService;
import com.alibaba.mobileim.login.LocalLoginService;

/** The chat client of one account (YWAPI.getIMKitInstance): its sign-in, conversations, contacts and pages. */
public class YWIMKit {
    private final String mUserId;
    private final String mAppKey;
    private final YWIMCore mIMCore = new YWIMCore(this);
    private final LocalLoginService mLoginService = new LocalLoginService();
    private final ConversationStore mConversationService;
    private final LocalContactService mContactService;
    private volatile boolean mEnableNotification;

    YWIMKit(String userId, String appKey) {
        mUserId = userId;
        mAppKey = appKey;
        mConversationService = new ConversationStore(userId);
        mContactService = new LocalContactService(appKey);
    }

    static String kitKey(String userId, String appKey) {
        return appKey + "/" + userId;
    }

    String getUserId() {
        return mUserId;
    }

    String getAppKey() {
        return mAppKey;
    }

    public IYWLoginService getLoginService() {
        return mLoginService;
    }

    public YWIMCore getIMCore() {
        return mIMCore;
    }

    public IYWConversationService getConversationService() {
        return mConversationService;
    }

    public IYWContactService getContactService() {
        return mContactService;
    }

    /** A new chatting page for the P2P conversation with the user (created if there is none). */
    public Fragment getChattingFragment(String userId, String appKey) {
        ChattingFragment fragment = new ChattingFragment();
        Bundle args = new Bundle();
        args.putString(ChattingFragment.EXTRA_USER_ID, userId);
        args.putString(ChattingFragment.EXTRA_APP_KEY, appKey);
        args.putString(ChattingFragment.EXTRA_KIT_KEY, kitKey(mUserId, mAppKey));
        fragment.setArguments(args);
        return fragment;
    }

    /** A new conversation list page. */
    public Fragment getConversationFragment() {
        ConversationListFragment fragment = new ConversationListFragment();
        Bundle args = new Bundle();
        args.putString(ConversationListFragment.EXTRA_KIT_KEY, kitKey(mUserId, mAppKey));
        fragment.setArguments(args);
        return fragment;
    }

    public void setEnableNotification(boolean enable) {
        mEnableNotification = enable;
        mConversationService.setNotificationEnabled(enable);
    }

    /** Whether system notifications are on (internal to the stand-in): a message that arrives is then notified. */
    public boolean isEnableNotification() {
        return mEnableNotification;
    }
}
