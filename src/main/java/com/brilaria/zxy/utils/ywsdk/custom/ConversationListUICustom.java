/*
 * Sets the look of the IM SDK's conversation list. It hides the title bar and the no-network
 * warning, turns off search, and supplies an empty-list layout, a background drawable and a
 * highlight color for pinned (top) conversations. Lifecycle and item-view hooks are otherwise
 * handed to the base class. Custom-type conversations are mapped to custom item view type 0, out
 * of a count equal to viewTypeArray's length (1); other types use the base class's type. A private
 * helper renders last-message text as smiley spans, cut to a width derived from screen and layout
 * dimensions and cached per text. initSmileyManager must set the manager, smiley size and width
 * before any span is built, and setSmileyContent calls it first.
 */
package com.brilaria.zxy.utils.ywsdk.custom;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.mobileim.aop.Pointcut;
import com.alibaba.mobileim.aop.custom.IMConversationListUI;
import com.alibaba.mobileim.conversation.YWConversation;
import com.alibaba.mobileim.conversation.YWConversationType;
import com.alibaba.mobileim.kit.contact.YWContactHeadLoadHelper;
import com.alibaba.mobileim.ui.IYWConversationFragment;
import com.alibaba.mobileim.utility.IMSmilyCache;
import com.brilaria.zxy.R;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

public class ConversationListUICustom extends IMConversationListUI {

    private static final String TAG = ConversationListUICustom.class.getSimpleName();

    /**
     * Pixel width available for last-message text. It stays 0 until initSmileyManager computes it.
     */
    private int contentWidth;

    /**
     * Remains null until initSmileyManager runs, and also acts as that method's "already
     * initialized" flag.
     */
    IMSmilyCache smileyManager;

    /**
     * A single entry, so the custom view type count is 1 and the only custom type value is 0.
     */
    private final int[] viewTypeArray = new int[]{
            0
    };


    public ConversationListUICustom(Pointcut pointCut) {
        super(pointCut);
    }




    @Override
    public void setCustomTitleProgressBar(Fragment fragment, View progressBar, boolean show) {
        super.setCustomTitleProgressBar(fragment, progressBar, show);
    }

    @Override
    public boolean getPullToRefreshEnabled() {
        return super.getPullToRefreshEnabled();
    }

    @Override
    public boolean needHideTitleView(Fragment fragment) {
        // Returning true hides the SDK's title view for every fragment.
        return true;
    }

    @Override
    public boolean needHideNullNetWarn(Fragment fragment) {
        return true;
    }


    @Override
    public String getCustomTopConversationColor() {
        // A #RRGGBB string the SDK uses as the background color of pinned conversation rows.
        return "#f0fbff";
    }

    @Override
    public View getCustomEmptyViewInConversationUI(Context context) {
        // Inflated with no parent, so each call returns a fresh view that is not attached to
        // anything.
        return View.inflate(context, R.layout.view_empty_conversation_list, null);
    }

    @Override
    public boolean enableSearchConversations(Fragment fragment) {
        // Search stays off, matching getCustomSearchView returning null.
        return false;
    }

    @Override
    public void onDestroy(Fragment fragment) {
        super.onDestroy(fragment);
    }

    @Override
    public View getCustomConversationListTitle(Fragment fragment, Context context, LayoutInflater inflater) {
        return null;
    }

    @Override
    public View getCustomSearchView(Fragment fragment, View.OnClickListener onclicklistener) {
        return null;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState, Fragment fragment) {
        super.onActivityCreated(savedInstanceState, fragment);
    }

    @Override
    public void onResume(Fragment fragment) {
        super.onResume(fragment);
    }

    private IYWConversationFragment mConversationFragment;

    @Override
    public void onInitFinished(IYWConversationFragment fragment) {
        super.onInitFinished(fragment);
        // get() is called at once, so the field stores the fragment object itself, not the
        // reference wrapper.
        mConversationFragment = new WeakReference<IYWConversationFragment>(fragment).get();
    }

    @Override
    public View getCustomView(Context context, YWConversation conversation, View convertView, ViewGroup parent) {
        return super.getCustomView(context, conversation, convertView, parent);
    }

    @Override
    public int getCustomItemViewTypeCount() {
        // Returns 1 with the current single-entry array.
        return viewTypeArray.length;
    }

    @Override
    public int getCustomItemViewType(YWConversation conversation) {
        // For example, a Custom conversation gets type 0, while a P2P or Tribe conversation gets
        // whatever the base class returns.
        if (conversation.getConversationType() == YWConversationType.Custom) {
            return viewTypeArray[0];
        }
        return super.getCustomItemViewType(conversation);
    }

    @Override
    public View getCustomItemView(Fragment fragment, YWConversation conversation, View convertView, int position, YWContactHeadLoadHelper contactHeadLoadHelper, ViewGroup parent) {

        return super.getCustomItemView(fragment, conversation, convertView, position, contactHeadLoadHelper, parent);
    }

    @Override
    public View getCustomConversationTitleView(Fragment fragment,YWConversation conversation, View convertView, TextView titleView) {
        return null;
    }

    @Override
    public int getCustomBackgroundResId() {
        return R.drawable.bg_common;
    }

    /**
     * Keyed by the raw last-message text. Seeing the same text again reuses its finished span
     * without ellipsizing or smiley parsing.
     */
    private Map<String, CharSequence> mSmileyContentCache = new HashMap<>();


    /**
     * Holds the TextView that setSmileyContent writes the rendered last-message text into.
     */
    public class ContentViewHolder {
        TextView content;
    }

    /**
     * Looks up the cache first and builds the span only on a miss. A miss with text and a text
     * paint ellipsizes to contentWidth using the view's ellipsize mode, then converts smiley codes
     * at defaultSmileySize and stores the result.
     */
    private void setSmileyContent(Context context, String lastContent, ContentViewHolder holder) {
        initSmileyManager(context);
        CharSequence contentText = null;
        if (lastContent != null && holder.content.getPaint() != null) {
            contentText = mSmileyContentCache.get(lastContent);
            if (contentText != null) {
                holder.content.setText(contentText);
            } else {
                CharSequence tempText = TextUtils.ellipsize(lastContent, holder.content.getPaint(), contentWidth, holder.content.getEllipsize());
                contentText = smileyManager.getSmilySpan(context, String.valueOf(tempText), defaultSmileySize, false);
                mSmileyContentCache.put(lastContent, contentText);
                holder.content.setText(contentText);
            }
        } else {
            // With null text or no paint, the span is built from the unellipsized text. A null
            // lastContent is also looked up and stored under the null key, which HashMap permits.
            contentText = mSmileyContentCache.get(lastContent);
            if (contentText != null) {
                holder.content.setText(contentText);
            } else {
                contentText = smileyManager.getSmilySpan(context, lastContent, defaultSmileySize, false);
                mSmileyContentCache.put(lastContent, contentText);
                holder.content.setText(contentText);
            }
        }

    }

    /**
     * Stays 0 until initSmileyManager reads aliwx_smily_column_width.
     */
    int defaultSmileySize = 0;//smileySize默认值

    private void initSmileyManager(Context context) {
        // Runs its body only once, so later calls keep the sizes derived from the first context.
        if (smileyManager == null) {
            smileyManager = IMSmilyCache.getInstance();
            // getDimension returns a float pixel value, and the cast truncates it, so 27.9 becomes
            // 27.
            defaultSmileySize = (int) context.getResources().getDimension(R.dimen.aliwx_smily_column_width);

            // Screen width minus both side margins, the head size and the content's right margin.
            // For example, 1080 − 12×2 − 96 − 20 = 940 px.
            contentWidth = context.getResources().getDisplayMetrics().widthPixels
                - context.getResources().getDimensionPixelSize(R.dimen.aliwx_column_up_unit_margin) * 2
                - context.getResources().getDimensionPixelSize(R.dimen.aliwx_common_head_size)
                - context.getResources().getDimensionPixelSize(R.dimen.aliwx_message_content_margin_right);
        }
    }

}
