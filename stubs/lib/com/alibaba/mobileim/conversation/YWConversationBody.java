// Stand-in for the Alibaba OpenIM SDK (a chat server's client; not served by any registry): only the members this app calls.
package com.alibaba.mobileim.conversation;

/** What a conversation is about; cast to the body class of the conversation type. */
public abstract class YWConversationBody {
}
