// Stand-in for the Alibaba OpenIM SDK (a chat server's client; not served by any registry): only the members this app calls.
package com.alibaba.mobileim.conversation;

import java.util.concurrent.atomic.AtomicLong;

/** One message. Subtypes used here: 0 text, 1 image, 66 custom. */
public class YWMessage {
    public static final int SUB_TYPE_TEXT = 0;
    public static final int SUB_TYPE_IMAGE = 1;
    public static final int SUB_TYPE_CUSTOM = 66;

    private static final AtomicLong sNextId = new AtomicLong(System.currentTimeMillis());

    private final long mMsgId = sNextId.incrementAndGet();
    private final int mSubType;
    private final YWMessageBody mBody;
    private long mTime = System.currentTimeMillis();
    private String mConversationId;
    private String mAuthorUserId;

    YWMessage(int subType, YWMessageBody body) {
        mSubType = subType;
        mBody = body;
    }

    public long getMsgId() {
        return mMsgId;
    }

    public int getSubType() {
        return mSubType;
    }

    /** Text for text messages, the image's path or URL for images, the packed content for custom messages. */
    public String getContent() {
        return mBody.getContent();
    }

    public YWMessageBody getMessageBody() {
        return mBody;
    }

    /** Milliseconds since the epoch at which the message was created or sent. */
    public long getTime() {
        return mTime;
    }

    public String getConversationId() {
        return mConversationId;
    }

    /** The sender's user id (internal to the stand-in: the chatting page puts own messages on the right). */
    public String getAuthorUserId() {
        return mAuthorUserId;
    }

    void onSent(String conversationId, String authorUserId) {
        mConversationId = conversationId;
        mAuthorUserId = authorUserId;
        mTime = System.currentTimeMillis();
    }
}
