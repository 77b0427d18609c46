// Stand-in for the Alibaba OpenIM SDK (a chat server's client; not served by any registry): only the members this app calls.
package com.alibaba.mobileim.conversation;

public class YWCustomConversationBody extends YWConversationBody {
    private final String mIdentity;

    YWCustomConversationBody(String identity) {
        mIdentity = identity;
    }

    public String getIdentity() {
        return mIdentity;
    }
}
