// Stand-in for the Alibaba OpenIM SDK (a chat server's client; not served by any registry): only the members this app calls.
package com.alibaba.mobileim.aop.custom;

import android.content.Intent;

import com.alibaba.mobileim.aop.Pointcut;
import com.alibaba.mobileim.conversation.YWConversation;
import com.alibaba.mobileim.conversation.YWMessage;
import com.alibaba.mobileim.utility.IMSmilyCache;

/** Notification customisation; bind a subclass to PointCutEnum.NOTIFICATION_POINTCUT. */
public class IMNotification {
    private final Pointcut mPointcut;

    public IMNotification(Pointcut pointcut) {
        mPointcut = pointcut;
    }

    public boolean needQuiet(YWConversation conversation, YWMessage message) {
        return false;
    }

    public boolean needVibrator(YWConversation conversation, YWMessage message) {
        return true;
    }

    public boolean needSound(YWConversation conversation, YWMessage message) {
        return true;
    }

    public CharSequence getNotificationTips(YWConversation conversation, YWMessage message, int unReadCount, IMSmilyCache smilyCache) {
        return message == null || message.getMessageBody() == null ? null : message.getMessageBody().getSummary();
    }

    public Intent getCustomNotificationIntent(YWConversation conversation, YWMessage message, int unReadCount) {
        return null;
    }

    /** Default: the intent built by the SDK, unchanged. */
    public Intent getCustomNotificationIntent(Intent intent, YWConversation conversation, YWMessage message, int unReadCount) {
        return intent;
    }

    public String getTicker(YWConversation conversation, YWMessage message, int unReadCount) {
        return null;
    }

    public String getAppName() {
        return null;
    }

    public int getNotificationIconResID() {
        return 0;
    }

    public int getNotificationSoundResId() {
        return 0;
    }
}
