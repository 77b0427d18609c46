// Stand-in for the Alibaba OpenIM SDK (a chat server's client; not served by any registry): only the members this app calls.
package com.alibaba.mobileim.conversation;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.database.DataSetObservable;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import android.support.v4.app.NotificationCompat;

import com.alibaba.mobileim.YWAPI;
import com.alibaba.mobileim.aop.AdviceBinder;
import com.alibaba.mobileim.aop.PointCutEnum;
import com.alibaba.mobileim.aop.custom.IMNotification;
import com.alibaba.mobileim.contact.IYWContact;
import com.alibaba.mobileim.utility.IMSmilyCache;
import com.alibaba.mobileim.utility.AccountInfoTools;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArraySet;

/**
 * The conversation service of one signed-in kit: all conversations live in this object's memory and are gone when
 * the process ends. Registered DataSetObservers are told of every change on the main thread. Internal to the
 * stand-in (the app reaches it as IYWConversationService).
 */
public class ConversationStore extends DataSetObservable implements IYWConversationService, IYWConversationCreater {
    private final String mLoginUserId;
    private volatile boolean mNotificationEnabled;
    private final Map<String, YWConversation> mConversations = new LinkedHashMap<>();
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    private final CopyOnWriteArraySet<IYWConversationUnreadChangeListener> mUnreadListeners = new CopyOnWriteArraySet<>();
    private final Runnable mNotifyChanged = new Runnable() {
        @Override
        public void run() {
            notifyChanged();
            for (IYWConversationUnreadChangeListener listener : mUnreadListeners) {
                listener.onUnreadChange();
            }
        }
    };

    public ConversationStore(String loginUserId) {
        mLoginUserId = loginUserId;
    }

    String getLoginUserId() {
        return mLoginUserId;
    }

    @Override
    public synchronized YWConversation getConversationByUserId(String userId) {
        if (userId == null) return null;
        return mConversations.get(AccountInfoTools.getLongUserID(userId));
    }

    @Override
    public synchronized YWConversation getConversationByConversationId(String conversationId) {
        if (conversationId == null) return null;
        return mConversations.get(conversationId);
    }

    @Override
    public IYWConversationCreater getConversationCreater() {
        return this;
    }

    @Override
    public YWConversation createConversationIfNotExist(IYWContact contact) {
        if (contact == null || contact.getUserId() == null) return null;
        YWConversation conversation;
        synchronized (this) {
            String id = AccountInfoTools.getLongUserID(contact.getUserId());
            conversation = mConversations.get(id);
            if (conversation != null) return conversation;
            conversation = new YWConversation(this, id, YWConversationType.P2P, new YWP2PConversationBody(contact));
            mConversations.put(id, conversation);
        }
        postChanged();
        return conversation;
    }

    @Override
    public void setTopConversation(YWConversation conversation) {
        if (conversation == null) return;
        conversation.setTop(true);
        postChanged();
    }

    @Override
    public void removeTopConversation(YWConversation conversation) {
        if (conversation == null) return;
        conversation.setTop(false);
        postChanged();
    }

    @Override
    public void deleteConversation(YWConversation conversation) {
        if (conversation == null) return;
        synchronized (this) {
            mConversations.remove(conversation.getConversationId());
        }
        postChanged();
    }

    @Override
    public void deleteAllConversation() {
        synchronized (this) {
            mConversations.clear();
        }
        postChanged();
    }

    @Override
    public void markAllReaded() {
        for (YWConversation conversation : getConversationList()) {
            conversation.setUnreadCount(0);
        }
        postChanged();
    }

    @Override
    public int getAllUnreadCount() {
        int count = 0;
        for (YWConversation conversation : getConversationList()) {
            count += conversation.getUnreadCount();
        }
        return count;
    }

    @Override
    public void addTotalUnreadChangeListener(IYWConversationUnreadChangeListener listener) {
        if (listener != null) mUnreadListeners.add(listener);
    }

    /** Pinned conversations first, then the most recently active. */
    public List<YWConversation> getConversationList() {
        List<YWConversation> list;
        synchronized (this) {
            list = new ArrayList<>(mConversations.values());
        }
        Collections.sort(list, new Comparator<YWConversation>() {
            @Override
            public int compare(YWConversation a, YWConversation b) {
                if (a.isTop() != b.isTop()) return a.isTop() ? -1 : 1;
                return Long.compare(b.getLastTime(), a.getLastTime());
            }
        });
        return list;
    }

    /** The newest message of the conversation, or null. */
    public YWMessage getLastMessage(YWConversation conversation) {
        return conversation.getLastMessage();
    }

    /** The chatting page calls this when it shows the conversation. */
    public void markReaded(YWConversation conversation) {
        if (conversation == null || conversation.getUnreadCount() == 0) return;
        conversation.setUnreadCount(0);
        postChanged();
    }

    /** Puts a message from the peer into the P2P conversation with that user (creating it), counted as unread. */
    public YWMessage receiveMessage(IYWContact from, YWMessage message) {
        YWConversation conversation = createConversationIfNotExist(from);
        if (conversation == null) return null;
        conversation.receive(message, from.getUserId());
        if (mNotificationEnabled) notifyArrived(conversation, message);
        return message;
    }

    /** The kit's setEnableNotification switch. */
    public void setNotificationEnabled(boolean enabled) {
        mNotificationEnabled = enabled;
    }

    /** A system notification for a message that arrived, shaped by the bound IMNotification. */
    private void notifyArrived(YWConversation conversation, YWMessage message) {
        Context context = YWAPI.getApplication();
        Object advice = AdviceBinder.getAdvice(PointCutEnum.NOTIFICATION_POINTCUT);
        IMNotification custom = advice instanceof IMNotification ? (IMNotification) advice
                : new IMNotification(PointCutEnum.NOTIFICATION_POINTCUT);
        if (context == null || custom.needQuiet(conversation, message)) return;
        int unread = conversation.getUnreadCount();
        Intent intent = custom.getCustomNotificationIntent(conversation, message, unread);
        if (intent == null) intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        if (intent == null) intent = new Intent();
        String channel = "chat";
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= 26) {
            manager.createNotificationChannel(new NotificationChannel(channel, channel, NotificationManager.IMPORTANCE_DEFAULT));
        }
        String appName = custom.getAppName();
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, channel)
                .setSmallIcon(custom.getNotificationIconResID() != 0 ? custom.getNotificationIconResID() : context.getApplicationInfo().icon)
                .setContentTitle(appName != null ? appName : context.getApplicationInfo().loadLabel(context.getPackageManager()))
                .setContentText(custom.getNotificationTips(conversation, message, unread, IMSmilyCache.getInstance()))
                .setTicker(custom.getTicker(conversation, message, unread))
                .setAutoCancel(true)
                .setContentIntent(PendingIntent.getActivity(context, conversation.getConversationId().hashCode(), intent,
                        PendingIntent.FLAG_UPDATE_CURRENT | (Build.VERSION.SDK_INT >= 23 ? PendingIntent.FLAG_IMMUTABLE : 0)));
        if (custom.needSound(conversation, message) && custom.getNotificationSoundResId() != 0) {
            builder.setSound(Uri.parse("android.resource://" + context.getPackageName() + "/" + custom.getNotificationSoundResId()));
        }
        if (custom.needVibrator(conversation, message)) {
            builder.setVibrate(new long[]{0, 200});
        }
        manager.notify(conversation.getConversationId().hashCode(), builder.build());
    }

    void onConversationChanged(YWConversation conversation) {
        postChanged();
    }

    private void postChanged() {
        mMainHandler.removeCallbacks(mNotifyChanged);
        mMainHandler.post(mNotifyChanged);
    }
}
