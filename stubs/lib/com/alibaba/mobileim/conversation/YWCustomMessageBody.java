// Stand-in for the Alibaba OpenIM SDK (a chat server's client; not served by any registry): only the members this app calls.
package com.alibaba.mobileim.conversation;

/** The body of a custom message: the app writes its own content (e.g. packed JSON) and summary. */
public class YWCustomMessageBody extends YWMessageBody {

    public YWCustomMessageBody() {
    }

    public void setContent(String content) {
        mContent = content;
    }

    public void setSummary(String summary) {
        mSummary = summary;
    }
}
