// Stand-in for the Alibaba OpenIM SDK (a chat server's client; not served by any registry): only the members this app calls.
package com.alibaba.mobileim.aop.model;

import android.view.View;

/** A button of the input bar, placed by index; a hidden plugin keeps its place in the list. */
public class YWInputViewPlugin {
    private final View mView;
    private final int mId;
    private boolean mNeedHide;
    private int mIndex = -1;

    public YWInputViewPlugin(View view, int id) {
        mView = view;
        mId = id;
    }

    public int getId() {
        return mId;
    }

    public void setNeedHide(boolean needHide) {
        mNeedHide = needHide;
    }

    public void setIndex(int index) {
        mIndex = index;
    }

    // read by the chatting page (internal to the stand-in)
    public View getView() {
        return mView;
    }

    public boolean isNeedHide() {
        return mNeedHide;
    }

    public int getIndex() {
        return mIndex;
    }
}
