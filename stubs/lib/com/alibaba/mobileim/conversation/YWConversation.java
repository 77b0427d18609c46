// Stand-in for the Alibaba OpenIM SDK (a chat server's client; not served by any registry): only the members this app calls.
package com.alibaba.mobileim.conversation;

import com.alibaba.mobileim.channel.event.IWxCallback;

import java.util.ArrayList;
import java.util.List;

/** A conversation kept in memory by its ConversationStore: its messages, unread count and pinned flag. */
public class YWConversation {
    private final ConversationStore mStore;
    private final String mConversationId;
    private final YWConversationType mType;
    private final YWConversationBody mBody;
    private final List<YWMessage> mMessages = new ArrayList<>();
    private int mUnreadCount;
    private boolean mTop;
    private long mLastTime = System.currentTimeMillis();

    YWConversation(ConversationStore store, String conversationId, YWConversationType type, YWConversationBody body) {
        mStore = store;
        mConversationId = conversationId;
        mType = type;
        mBody = body;
    }

    public String getConversationId() {
        return mConversationId;
    }

    public YWConversationType getConversationType() {
        return mType;
    }

    public YWConversationBody getConversationBody() {
        return mBody;
    }

    public synchronized int getUnreadCount() {
        return mUnreadCount;
    }

    public synchronized boolean isTop() {
        return mTop;
    }

    public IYWMessageLoader getMessageLoader() {
        return mLoader;
    }

    public IYWMessageSender getMessageSender() {
        return mSender;
    }

    synchronized void setTop(boolean top) {
        mTop = top;
    }

    synchronized void setUnreadCount(int count) {
        mUnreadCount = count;
    }

    synchronized long getLastTime() {
        return mLastTime;
    }

    synchronized YWMessage getLastMessage() {
        return mMessages.isEmpty() ? null : mMessages.get(mMessages.size() - 1);
    }

    /** Adds a message that arrived from the peer: it counts as unread. */
    void receive(YWMessage message, String authorUserId) {
        synchronized (this) {
            message.onSent(mConversationId, authorUserId);
            mMessages.add(message);
            mUnreadCount++;
            mLastTime = message.getTime();
        }
        mStore.onConversationChanged(this);
    }

    private final IYWMessageSender mSender = new IYWMessageSender() {
        @Override
        public void sendMessage(YWMessage message, long timeout, IWxCallback callback) {
            if (message == null) {
                if (callback != null) callback.onError(-1, "no message");
                return;
            }
            // In this stub no chat server is contacted: the message is only stored in this
            // conversation's memory, and onProgress(100) and onSuccess are called at once on the
            // caller's thread. The OpenIM SDK instead sends the message to the chat server.
            synchronized (YWConversation.this) {
                message.onSent(mConversationId, mStore.getLoginUserId());
                mMessages.add(message);
                mLastTime = message.getTime();
            }
            mStore.onConversationChanged(YWConversation.this);
            if (callback != null) {
                callback.onProgress(100);
                callback.onSuccess(message);
            }
        }
    };

    private final IYWMessageLoader mLoader = new IYWMessageLoader() {
        @Override
        public void loadMessage(int count, IWxCallback callback) {
            List<YWMessage> result;
            synchronized (YWConversation.this) {
                int from = Math.max(0, mMessages.size() - Math.max(0, count));
                result = new ArrayList<>(mMessages.subList(from, mMessages.size()));
            }
            if (callback != null) callback.onSuccess(result);
        }

        @Override
        public void loadAllImageMessage(IWxCallback callback) {
            List<YWMessage> result = new ArrayList<>();
            synchronized (YWConversation.this) {
                for (YWMessage message : mMessages) {
                    if (message.getSubType() == YWMessage.SUB_TYPE_IMAGE) {
                        result.add(message);
                    }
                }
            }
            if (callback != null) callback.onSuccess(result);
        }

        @Override
        public void deleteMessage(YWMessage message) {
            boolean removed;
            synchronized (YWConversation.this) {
                removed = mMessages.remove(message);
            }
            if (removed) mStore.onConversationChanged(YWConversation.this);
        }

        @Override
        public void deleteAllMessage() {
            synchronized (YWConversation.this) {
                mMessages.clear();
            }
            mStore.onConversationChanged(YWConversation.this);
        }
    };
}
