// Stand-in for the Alibaba OpenIM SDK (a chat server's client; not served by any registry): only the members this app calls.
package com.alibaba.mobileim.aop.custom;

import android.support.v4.app.Fragment;

import com.alibaba.mobileim.aop.Pointcut;
import com.alibaba.mobileim.conversation.YWConversation;

/** Behaviour of the conversation list; bind a subclass to PointCutEnum.CONVERSATION_FRAGMENT_OPERATION_POINTCUT. */
public class IMConversationListOperation {
    private final Pointcut mPointcut;

    public IMConversationListOperation(Pointcut pointcut) {
        mPointcut = pointcut;
    }

    /** null: the list shows the contact's name. */
    public String getConversationName(Fragment fragment, YWConversation conversation) {
        return null;
    }

    public String getConversationHeadPath(Fragment fragment, YWConversation conversation) {
        return null;
    }

    public int getConversationDefaultHead(Fragment fragment, YWConversation conversation) {
        return 0;
    }

    /** true: handled, the list does nothing more. */
    public boolean onItemClick(Fragment fragment, YWConversation conversation) {
        return false;
    }

    public boolean onConversationItemLongClick(Fragment fragment, YWConversation conversation) {
        return false;
    }
}
