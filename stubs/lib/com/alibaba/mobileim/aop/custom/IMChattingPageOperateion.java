// Stand-in for the Alibaba OpenIM SDK (a chat server's client; not served by any registry): only the members this app calls.
package com.alibaba.mobileim.aop.custom;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;

import com.alibaba.mobileim.aop.Pointcut;
import com.alibaba.mobileim.aop.model.ReplyBarItem;
import com.alibaba.mobileim.conversation.YWConversation;
import com.alibaba.mobileim.conversation.YWMessage;
import com.alibaba.mobileim.kit.contact.YWContactHeadLoadHelper;

import java.util.List;

/**
 * Behaviour of the chatting page (the name keeps the SDK's spelling); bind a subclass to
 * PointCutEnum.CHATTING_FRAGMENT_OPERATION_POINTCUT. Returning true from an on...Click method means "handled".
 */
public class IMChattingPageOperateion {
    private final Pointcut mPointcut;

    public IMChattingPageOperateion(Pointcut pointcut) {
        mPointcut = pointcut;
    }

    public boolean onUrlClick(Fragment fragment, YWMessage message, String url, YWConversation conversation) {
        return false;
    }

    public boolean onMessageClick(Fragment fragment, YWMessage message) {
        return false;
    }

    public boolean onMessageLongClick(Fragment fragment, YWMessage message) {
        return false;
    }

    public boolean onNumberClick(Activity activity, String phoneNumber, View anchorView) {
        return false;
    }

    public boolean useInCallMode(Fragment fragment, YWMessage ywMessage) {
        return false;
    }

    public boolean showDefaultBarItems(YWConversation conversation) {
        return true;
    }

    /** The items of the reply bar's "more" panel; the given list holds the default items. */
    public List<ReplyBarItem> getCustomReplyBarItemList(Fragment fragment, YWConversation conversation, List<ReplyBarItem> replyBarItemList) {
        return replyBarItemList;
    }

    public View getCustomUrlView(Fragment fragment, YWMessage ywMessage, String url, YWConversation ywConversation) {
        return null;
    }

    public boolean needHideHead(int viewType) {
        return false;
    }

    public boolean needHideName(int viewType) {
        return false;
    }

    /** 0: by sender (own messages right), 1: always left, 2: always right. */
    public int getMessageShowAtLeftOrRight(Fragment fragment, YWMessage message, YWConversation conversation, String userId) {
        return 0;
    }

    public boolean enableDoubleClickEnlargeMessageText(Fragment fragment) {
        return false;
    }

    /** null: the default time text. */
    public String getCustomTimeString(Fragment fragment, YWConversation conversation, String time) {
        return null;
    }

    public int getCustomViewTypeCount() {
        return 0;
    }

    /** false: the page sends the text as a text message. */
    public boolean onSendButtonClick(Fragment fragment, YWConversation con, String text) {
        return false;
    }

    public YWMessage ywMessageToSendWhenOpenChatting(Fragment fragment, YWConversation con, boolean forceSend) {
        return null;
    }

    public String messageToSendWhenOpenChatting(Fragment fragment, YWConversation conversation) {
        return null;
    }

    public int getFastReplyResId(YWConversation conversation) {
        return 0;
    }

    public boolean onFastReplyClick(Fragment fragment, YWConversation conversation) {
        return false;
    }

    public int getRecordResId(YWConversation conversation) {
        return 0;
    }

    public boolean onRecordItemClick(Fragment fragment, YWConversation conversation) {
        return false;
    }

    public String getSystemMessageContent(Fragment fragment, YWConversation conversation, String content) {
        return content;
    }

    /** false: the page handles the result itself (request 618 with "result_list" sends images). */
    public boolean onActivityResult(int request, int response, Intent data, List<YWMessage> messageList) {
        return false;
    }

    /** -1: no custom view, the page draws the message. */
    public int getCustomViewType(YWMessage message) {
        return -1;
    }

    public View getCustomView(Fragment fragment, YWMessage message, View convertView, int viewType, YWContactHeadLoadHelper helper) {
        return null;
    }
}
