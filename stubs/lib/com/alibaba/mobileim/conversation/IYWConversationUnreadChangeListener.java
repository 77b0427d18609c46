// Stand-in for the Alibaba OpenIM SDK (a chat server's client; not served by any registry): only the members this app calls.
package com.alibaba.mobileim.conversation;

/** Told on the main thread when the unread count of the kit's conversations may have changed. */
public interface IYWConversationUnreadChangeListener {
    void onUnreadChange();
}
