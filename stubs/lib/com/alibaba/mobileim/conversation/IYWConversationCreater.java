// Stand-in for the Alibaba OpenIM SDK (a chat server's client; not served by any registry): only the members this app calls.
package com.alibaba.mobileim.conversation;

import com.alibaba.mobileim.contact.IYWContact;

public interface IYWConversationCreater {
    /** The P2P conversation with the contact, created (empty) if there is none yet. */
    YWConversation createConversationIfNotExist(IYWContact contact);
}
