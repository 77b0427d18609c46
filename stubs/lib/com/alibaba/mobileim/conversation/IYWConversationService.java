// Stand-in for the Alibaba OpenIM SDK (a chat server's client; not served by any registry): only the members this app calls.
package com.alibaba.mobileim.conversation;

public interface IYWConversationService {
    /** The P2P conversation with the user, or null if none exists. */
    YWConversation getConversationByUserId(String userId);

    YWConversation getConversationByConversationId(String conversationId);

    IYWConversationCreater getConversationCreater();

    void setTopConversation(YWConversation conversation);

    void removeTopConversation(YWConversation conversation);

    void deleteConversation(YWConversation conversation);

    void deleteAllConversation();

    /** Sets every conversation's unread count to 0. */
    void markAllReaded();

    /** The unread messages of all conversations. */
    int getAllUnreadCount();

    /** The listener is told after every change of the conversations (added once). */
    void addTotalUnreadChangeListener(IYWConversationUnreadChangeListener listener);
}
