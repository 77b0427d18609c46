// Stand-in for the Alibaba OpenIM SDK (a chat server's client; not served by any registry): only the members this app calls.
package com.alibaba.mobileim.kit.chat.presenter;

import com.alibaba.mobileim.conversation.YWConversation;

/** The data side of a chatting page, handed to IMChattingPageUI.onStart. */
public class ChattingDetailPresenter {
    private final YWConversation mConversation;

    public ChattingDetailPresenter(YWConversation conversation) {
        mConversation = conversation;
    }

    public YWConversation getConversation() {
        return mConversation;
    }
}
