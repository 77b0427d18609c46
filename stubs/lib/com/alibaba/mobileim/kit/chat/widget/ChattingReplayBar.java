// Stand-in for the Alibaba OpenIM SDK (a chat server's client; not served by any registry): only the members this app calls.
package com.alibaba.mobileim.kit.chat.widget;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.text.Editable;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.alibaba.mobileim.aop.model.YWInputViewPlugin;
import com.alibaba.mobileim.fundamental.widget.RecordButton;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * The input bar of a chatting page: plugin buttons, the text field (or the hold-to-talk button), the send button
 * and, below them, a panel that shows either a fragment (showReplyFragment) or a view of the page's choosing.
 */
public class ChattingReplayBar extends LinearLayout {
    private final Fragment mHost;
    private final LinearLayout mInputRow;
    private final LinearLayout mLeftPlugins;
    private final LinearLayout mRightPlugins;
    private final EditText mEditText;
    private final RecordButton mRecordButton;
    private final Button mSendButton;
    private final FrameLayout mPanel;
    private View mPanelView;

    public ChattingReplayBar(Context context, Fragment host) {
        super(context);
        mHost = host;
        setOrientation(VERTICAL);

        mInputRow = new LinearLayout(context);
        mInputRow.setOrientation(HORIZONTAL);
        mLeftPlugins = new LinearLayout(context);
        mRightPlugins = new LinearLayout(context);
        mEditText = new EditText(context);
        mEditText.setMaxLines(4);
        mRecordButton = new RecordButton(context);
        mRecordButton.setVisibility(GONE);
        mRecordButton.setMaxLines(1);
        mSendButton = new Button(context);
        mSendButton.setText("发送");
        mSendButton.setMinWidth(0);
        mSendButton.setMinimumWidth(0);
        mInputRow.addView(mLeftPlugins, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        mInputRow.addView(mEditText, new LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        mInputRow.addView(mRecordButton, new LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        mInputRow.addView(mRightPlugins, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        mInputRow.addView(mSendButton, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        addView(mInputRow, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        mPanel = new FrameLayout(context);
        mPanel.setId(View.generateViewId());
        mPanel.setVisibility(GONE);
        addView(mPanel, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0));
    }

    public EditText getCurrentEditText() {
        return mEditText;
    }

    /** Inserts the text at the cursor of the field (at the end when it has no cursor). */
    public void appendTextToInputText(String text, EditText editText) {
        EditText target = editText != null ? editText : mEditText;
        if (text == null) return;
        Editable editable = target.getText();
        int start = Math.max(target.getSelectionStart(), 0);
        int end = Math.max(target.getSelectionEnd(), 0);
        editable.replace(Math.min(start, end), Math.max(start, end), text);
    }

    /** Shows the fragment in the panel under the input row, height pixels high, in place of the keyboard. */
    public void showReplyFragment(Fragment fragment, int height) {
        hideKeyboard();
        removePanelView();
        FragmentManager manager = mHost.getChildFragmentManager();
        manager.beginTransaction().replace(mPanel.getId(), fragment).commitAllowingStateLoss();
        showPanel(height);
    }

    /** Closes the panel and brings the soft keyboard up for the text field. */
    public void showKeyboard() {
        hidePanel();
        showTextInput();
        mEditText.requestFocus();
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) imm.showSoftInput(mEditText, InputMethodManager.SHOW_IMPLICIT);
    }

    // ---- used by the chatting page (internal to the stand-in) ----

    public Button getSendButton() {
        return mSendButton;
    }

    public RecordButton getRecordButton() {
        return mRecordButton;
    }

    /** Places the visible plugins by index: index 0 left of the field, the others right of it. */
    public void setPlugins(List<YWInputViewPlugin> plugins) {
        mLeftPlugins.removeAllViews();
        mRightPlugins.removeAllViews();
        if (plugins == null) return;
        List<YWInputViewPlugin> sorted = new ArrayList<>(plugins);
        Collections.sort(sorted, new Comparator<YWInputViewPlugin>() {
            @Override
            public int compare(YWInputViewPlugin a, YWInputViewPlugin b) {
                return Integer.compare(a.getIndex(), b.getIndex());
            }
        });
        for (YWInputViewPlugin plugin : sorted) {
            View view = plugin.getView();
            if (view == null || plugin.isNeedHide()) continue;
            if (view.getParent() instanceof ViewGroup) ((ViewGroup) view.getParent()).removeView(view);
            (plugin.getIndex() == 0 ? mLeftPlugins : mRightPlugins).addView(view);
        }
    }

    /** Shows a plain view in the panel (the default smiley and "more" panels). */
    public void showPanelView(View view, int height) {
        hideKeyboard();
        Fragment current = mHost.getChildFragmentManager().findFragmentById(mPanel.getId());
        if (current != null) {
            mHost.getChildFragmentManager().beginTransaction().remove(current).commitAllowingStateLoss();
        }
        removePanelView();
        mPanelView = view;
        mPanel.addView(view, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        showPanel(height);
    }

    public boolean isPanelShown() {
        return mPanel.getVisibility() == VISIBLE;
    }

    public void hidePanel() {
        mPanel.setVisibility(GONE);
    }

    /** Swaps the text field for the hold-to-talk button or back. */
    public void setVoiceInput(boolean voice) {
        if (voice) {
            hideKeyboard();
            hidePanel();
            mEditText.setVisibility(GONE);
            mRecordButton.setVisibility(VISIBLE);
        } else {
            showTextInput();
        }
    }

    private void showTextInput() {
        mRecordButton.setVisibility(GONE);
        mEditText.setVisibility(VISIBLE);
    }

    private void removePanelView() {
        if (mPanelView != null) {
            mPanel.removeView(mPanelView);
            mPanelView = null;
        }
    }

    private void showPanel(int height) {
        ViewGroup.LayoutParams params = mPanel.getLayoutParams();
        params.height = height > 0 ? height : ViewGroup.LayoutParams.WRAP_CONTENT;
        mPanel.setLayoutParams(params);
        mPanel.setVisibility(VISIBLE);
    }

    private void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) imm.hideSoftInputFromWindow(mEditText.getWindowToken(), 0);
    }
}
