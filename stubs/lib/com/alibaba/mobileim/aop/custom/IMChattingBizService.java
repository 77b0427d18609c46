// Stand-in for the Alibaba OpenIM SDK (a chat server's client; not served by any registry): only the members this app calls.
package com.alibaba.mobileim.aop.custom;

import com.alibaba.mobileim.kit.chat.widget.ChattingReplayBar;

/** What a chatting page offers its customisation once built (IMChattingPageUI.onInitFinished). */
public interface IMChattingBizService {
    ChattingReplayBar getChattingReplyBar();
}
