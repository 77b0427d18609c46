/*
 * Customizes how the IM SDK's conversation list reacts to user input. A tap on a one-to-one (P2P)
 * conversation opens ChattingActivity for that user. A long press on a P2P conversation shows a
 * dialog with two options: pin or unpin, depending on the current state, and delete. Conversation
 * name, head path and default head are fixed values: null, an empty string and 0. The click and
 * long-press handlers return true for every conversation type. Deleting first subtracts the
 * conversation's unread count from the shared UnreadCounter, then asks the IM core's conversation
 * service to remove it.
 */
package com.brilaria.zxy.utils.ywsdk.custom;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.afollestad.materialdialogs.MaterialDialog;
import com.alibaba.mobileim.YWIMKit;
import com.alibaba.mobileim.aop.Pointcut;
import com.alibaba.mobileim.aop.custom.IMConversationListOperation;
import com.alibaba.mobileim.conversation.YWConversation;
import com.alibaba.mobileim.conversation.YWConversationType;
import com.alibaba.mobileim.conversation.YWCustomConversationBody;
import com.alibaba.mobileim.utility.AccountInfoTools;
import com.brilaria.zxy.R;
import com.brilaria.zxy.utils.ywsdk.activity.ChattingActivity;

import java.util.ArrayList;
import java.util.List;

import unnamed.AppContext;
import unnamed.UnreadCounter;

/**
 * 此类可对会话的操作和显示用户自定义
 */

public class ConversationListOperationCustom extends IMConversationListOperation {

    /**
     * The pointcut is handed straight to the SDK base class, and this class keeps no state of its
     * own.
     */
    public ConversationListOperationCustom(Pointcut pointCut) {
        super(pointCut);
    }

    @Override
    public String getConversationName(Fragment fragment, YWConversation conversation) {
        return null;
    }

    @Override
    public String getConversationHeadPath(Fragment fragment, YWConversation conversation) {
        // 您可以这里修改头像的URL路径，如：单聊、群聊等
        if (conversation.getConversationType() == YWConversationType.Tribe) {
            // The Tribe branch and the fall-through branch both return an empty string, so every
            // conversation type gets the same head path.
            return "";
        }
        return "";
    }

    @Override
    public int getConversationDefaultHead(Fragment fragment, YWConversation conversation) {
        if (conversation.getConversationType() == YWConversationType.Custom) {
            YWCustomConversationBody customBody = ((YWCustomConversationBody) conversation.getConversationBody());
            customBody.getIdentity();
        }
        // Every branch reaches this return, so the default head resource is 0 for all conversation
        // types.
        return 0;
    }

    @Override
    public boolean onItemClick(Fragment fragment, YWConversation conversation){

        if (conversation.getConversationType() == YWConversationType.P2P) {
            // Only P2P conversations navigate: AccountInfoTools turns the full conversation id
            // into the short user id, which ChattingActivity receives as the "targetId" extra.
            String userId = AccountInfoTools.getShortUserID(conversation.getConversationId());

            Intent it = new Intent(fragment.getActivity(), ChattingActivity.class);
            it.putExtra("targetId", userId);
            // startActivity runs only while the fragment is attached to an activity.
            if (fragment.getActivity() != null) {
                fragment.getActivity().startActivity(it);
            }
            return true;
        }
        // Non-P2P taps also return true, so the click counts as handled for every type.
        return true;
    }


    @Override
    public boolean onConversationItemLongClick(Fragment fragment, YWConversation conversation) {
        FragmentActivity activity = fragment.getActivity();
        // The kit comes from the app-wide AppContext and is final so the dialog callback can
        // capture it.
        final YWIMKit imKit = AppContext.getInstance().getIMKit();
        YWConversationType conversationType = conversation.getConversationType();
        // No dialog can be built without an activity, but the long press is still reported as
        // handled.
        if (activity == null) {
            return true;
        }
        String[] options;
        MaterialDialog.Builder builder = new MaterialDialog.Builder(activity);
        if (conversationType == YWConversationType.P2P) {
            List<String> items = new ArrayList<>();

            // The first option depends on the pin state, so the list always has two entries: pin
            // or unpin, then delete.
            if (conversation.isTop()) {
                items.add("取消置顶");
            } else {
                items.add("置顶会话");
            }
            items.add("删除会话");
            options = new String[items.size()];
            items.toArray(options);
            final String[] finalOptions = options;
            builder.items(options).itemsColorRes(R.color.textMain).itemsCallback(new MaterialDialog.ListCallback() {
                @Override
                public void onSelection(MaterialDialog dialog, View itemView, int which, CharSequence text) {
                    // The choice is matched by label rather than index because index 0 means pin
                    // or unpin depending on state. For example, on a pinned conversation which=0
                    // gives "取消置顶" and calls removeTopConversation, while which=1 gives "删除会话" and
                    // deletes it.
                    if (which < finalOptions.length) {
                        if ("置顶会话".equals(finalOptions[which])) {
                            imKit.getIMCore().getConversationService().setTopConversation(conversation);
                        } else if ("取消置顶".equals(finalOptions[which])) {
                            imKit.getIMCore().getConversationService().removeTopConversation(conversation);
                        } else if ("删除会话".equals(finalOptions[which])) {
                            // The conversation's unread count is subtracted from the shared
                            // counter before the delete call. A conversation with 3 unread
                            // messages lowers the app-wide total by 3.
                            int unreadCount = conversation.getUnreadCount();
                            UnreadCounter.getInstance().decreaseCount(unreadCount);
                            imKit.getIMCore().getConversationService().deleteConversation(conversation);
                        }
                    }
                }
            });
            builder.show();
            return true;
        } else {
            // Non-P2P long presses show nothing but are still consumed.
            return true;
        }
    }
}
