// Stand-in for the Alibaba OpenIM SDK (a chat server's client; not served by any registry): only the members this app calls.
package com.alibaba.mobileim.aop.model;

import android.view.View;

/** A button of the reply bar's "more" panel. */
public class ReplyBarItem {
    private int mItemId;
    private int mItemImageRes;
    private String mItemLabel;
    private View.OnClickListener mOnClickListener;

    public ReplyBarItem() {
    }

    public void setItemId(int itemId) {
        mItemId = itemId;
    }

    public void setItemImageRes(int itemImageRes) {
        mItemImageRes = itemImageRes;
    }

    public void setItemLabel(String itemLabel) {
        mItemLabel = itemLabel;
    }

    public void setOnClicklistener(View.OnClickListener listener) {
        mOnClickListener = listener;
    }

    // read by the chatting page (internal to the stand-in)
    public int getItemId() {
        return mItemId;
    }

    public int getItemImageRes() {
        return mItemImageRes;
    }

    public String getItemLabel() {
        return mItemLabel;
    }

    public View.OnClickListener getOnClickListener() {
        return mOnClickListener;
    }
}
