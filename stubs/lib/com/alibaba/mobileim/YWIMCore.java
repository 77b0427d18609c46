// Stand-in for the Alibaba OpenIM SDK (a chat server's client; not served by any registry): only the members this app calls.
package com.alibaba.mobileim;

import com.alibaba.mobileim.conversation.IYWConversationService;

/** The signed-in account of a kit. */
public class YWIMCore {
    private final YWIMKit mKit;

    YWIMCore(YWIMKit kit) {
        mKit = kit;
    }

    public String getAppKey() {
        return mKit.getAppKey();
    }

    public String getLoginUserId() {
        return mKit.getUserId();
    }

    public IYWConversationService getConversationService() {
        return mKit.getConversationService();
    }
}
