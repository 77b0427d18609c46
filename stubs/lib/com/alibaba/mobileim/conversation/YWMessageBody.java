// Stand-in for the Alibaba OpenIM SDK (a chat server's client; not served by any registry): only the members this app calls.
package com.alibaba.mobileim.conversation;

public class YWMessageBody {
    String mContent;
    String mSummary;

    YWMessageBody() {
    }

    YWMessageBody(String content, String summary) {
        mContent = content;
        mSummary = summary;
    }

    public String getContent() {
        return mContent;
    }

    /** The short text shown for the message in lists and notifications. */
    public String getSummary() {
        return mSummary;
    }
}
