// Stand-in for the Alibaba OpenIM SDK (a chat server's client; not served by any registry): only the members this app calls.
package com.alibaba.mobileim.conversation;

import com.alibaba.mobileim.channel.event.IWxCallback;

public interface IYWMessageSender {
    /** Stores the message in the conversation and answers onSuccess(message); timeout is in milliseconds. */
    void sendMessage(YWMessage message, long timeout, IWxCallback callback);
}
