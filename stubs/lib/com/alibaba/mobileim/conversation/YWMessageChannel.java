// Stand-in for the Alibaba OpenIM SDK (a chat server's client; not served by any registry): only the members this app calls.
package com.alibaba.mobileim.conversation;

/** Makes messages to hand to a conversation's message sender. */
public final class YWMessageChannel {

    private YWMessageChannel() {
    }

    public static YWMessage createTextMessage(String text) {
        return new YWMessage(YWMessage.SUB_TYPE_TEXT, new YWMessageBody(text, text));
    }

    /** The body's content and summary as they are now (set them first). */
    public static YWMessage createCustomMessage(YWCustomMessageBody body) {
        YWCustomMessageBody copy = new YWCustomMessageBody();
        copy.setContent(body.getContent());
        copy.setSummary(body.getSummary());
        return new YWMessage(YWMessage.SUB_TYPE_CUSTOM, copy);
    }

    /** An image message whose content is the local path or URL of the image (used by the chatting page). */
    public static YWMessage createImageMessage(String pathOrUrl) {
        return new YWMessage(YWMessage.SUB_TYPE_IMAGE, new YWMessageBody(pathOrUrl, "[图片]"));
    }
}
