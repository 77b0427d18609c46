// Stand-in for the Alibaba OpenIM SDK (a chat server's client; not served by any registry): only the members this app calls.
package com.alibaba.mobileim.aop.custom;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.mobileim.aop.Pointcut;
import com.alibaba.mobileim.conversation.YWConversation;
import com.alibaba.mobileim.kit.contact.YWContactHeadLoadHelper;
import com.alibaba.mobileim.ui.IYWConversationFragment;

/**
 * Look of the conversation list; bind a subclass to PointCutEnum.CONVERSATION_FRAGMENT_UI_POINTCUT. A null view
 * or 0 resource means "use the default".
 */
public class IMConversationListUI {
    private final Pointcut mPointcut;

    public IMConversationListUI(Pointcut pointcut) {
        mPointcut = pointcut;
    }

    public void setCustomTitleProgressBar(Fragment fragment, View progressBar, boolean show) {
        if (progressBar != null) {
            progressBar.setVisibility(show ? View.VISIBLE : View.GONE);
        }
    }

    public boolean getPullToRefreshEnabled() {
        return false;
    }

    public boolean needHideTitleView(Fragment fragment) {
        return false;
    }

    public boolean needHideNullNetWarn(Fragment fragment) {
        return false;
    }

    /** A "#RRGGBB" background colour for pinned rows, or null for the default. */
    public String getCustomTopConversationColor() {
        return null;
    }

    public View getCustomEmptyViewInConversationUI(Context context) {
        return null;
    }

    public boolean enableSearchConversations(Fragment fragment) {
        return false;
    }

    public void onDestroy(Fragment fragment) {
    }

    public View getCustomConversationListTitle(Fragment fragment, Context context, LayoutInflater inflater) {
        return null;
    }

    public View getCustomSearchView(Fragment fragment, View.OnClickListener onclicklistener) {
        return null;
    }

    public void onActivityCreated(Bundle savedInstanceState, Fragment fragment) {
    }

    public void onResume(Fragment fragment) {
    }

    public void onInitFinished(IYWConversationFragment fragment) {
    }

    public View getCustomView(Context context, YWConversation conversation, View convertView, ViewGroup parent) {
        return null;
    }

    public int getCustomItemViewTypeCount() {
        return 0;
    }

    /** -1: the row is drawn by the list itself. */
    public int getCustomItemViewType(YWConversation conversation) {
        return -1;
    }

    public View getCustomItemView(Fragment fragment, YWConversation conversation, View convertView, int position, YWContactHeadLoadHelper contactHeadLoadHelper, ViewGroup parent) {
        return null;
    }

    public View getCustomConversationTitleView(Fragment fragment, YWConversation conversation, View convertView, TextView titleView) {
        return null;
    }

    public int getCustomBackgroundResId() {
        return 0;
    }
}
