// Stand-in for the Alibaba OpenIM SDK (a chat server's client; not served by any registry): only the members this app calls.
package com.alibaba.mobileim.conversation;

import com.alibaba.mobileim.channel.event.IWxCallback;

public interface IYWMessageLoader {
    /** Answers onSuccess with result[0] = List&lt;YWMessage&gt; of the last count messages, oldest first. */
    void loadMessage(int count, IWxCallback callback);

    /** Answers onSuccess with result[0] = List&lt;YWMessage&gt; of the conversation's image messages, oldest first. */
    void loadAllImageMessage(IWxCallback callback);

    void deleteMessage(YWMessage message);

    void deleteAllMessage();
}
