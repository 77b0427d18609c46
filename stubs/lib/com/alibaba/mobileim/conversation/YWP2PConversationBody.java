// Stand-in for the Alibaba OpenIM SDK (a chat server's client; not served by any registry): only the members this app calls.
package com.alibaba.mobileim.conversation;

import com.alibaba.mobileim.contact.IYWContact;

public class YWP2PConversationBody extends YWConversationBody {
    private final IYWContact mContact;

    YWP2PConversationBody(IYWContact contact) {
        mContact = contact;
    }

    public IYWContact getContact() {
        return mContact;
    }
}
