// Stand-in for the Alibaba OpenIM SDK (a chat server's client; not served by any registry): only the members this app calls.
package com.alibaba.mobileim.ui;

/** The conversation list page, handed to IMConversationListUI.onInitFinished. */
public interface IYWConversationFragment {
    /** Redraws the list. */
    void refreshAdapter();
}
