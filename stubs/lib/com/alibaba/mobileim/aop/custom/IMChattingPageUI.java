// Stand-in for the Alibaba OpenIM SDK (a chat server's client; not served by any registry): only the members this app calls.
package com.alibaba.mobileim.aop.custom;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.alibaba.mobileim.aop.Pointcut;
import com.alibaba.mobileim.aop.model.YWInputViewPlugin;
import com.alibaba.mobileim.contact.IYWContact;
import com.alibaba.mobileim.conversation.YWConversation;
import com.alibaba.mobileim.conversation.YWMessage;
import com.alibaba.mobileim.fundamental.widget.RecordButton;
import com.alibaba.mobileim.kit.chat.presenter.ChattingDetailPresenter;

import java.util.List;

/**
 * Look of the chatting page; bind a subclass to PointCutEnum.CHATTING_FRAGMENT_UI_POINTCUT. A null view or 0
 * resource means "use the default".
 */
public class IMChattingPageUI {
    private final Pointcut mPointcut;

    public IMChattingPageUI(Pointcut pointcut) {
        mPointcut = pointcut;
    }

    public int getMsgBackgroundResId(YWConversation conversation, YWMessage msg, boolean isSelf) {
        return 0;
    }

    public View getCustomTitleView(Fragment fragment, Context context, LayoutInflater inflater, YWConversation conversation) {
        return null;
    }

    public Bitmap processBitmapOfLeftImageMsg(Bitmap leftBitmap) {
        return leftBitmap;
    }

    public Bitmap processBitmapOfRightImageMsg(Bitmap rightBitmap) {
        return rightBitmap;
    }

    public void modifyLeftItemParentViewAfterSetValue(YWMessage msg, RelativeLayout parentView, Fragment fragment, YWConversation conversation) {
    }

    public void modifyRightItemParentViewAfterSetValue(YWMessage msg, RelativeLayout parentView, Fragment fragment, YWConversation conversation) {
    }

    public String getImageSavePath(Fragment fragment, YWMessage message) {
        return null;
    }

    /** The plugins of the input bar; the list may be changed and returned. */
    public List<YWInputViewPlugin> adjustCustomInputViewPlugins(Fragment fragment, YWConversation conversation, List<YWInputViewPlugin> listDatas) {
        return listDatas;
    }

    /** Called once the chatting page is built. */
    public void onInitFinished(IMChattingBizService service) {
    }

    public int getCustomTextColor(YWConversation conversation, boolean isReceiveMsg, int defaultColor) {
        return defaultColor;
    }

    public void onStart(Fragment fragment, Intent arg, ChattingDetailPresenter presenter) {
    }

    public int getDefaultHeadImageResId() {
        return 0;
    }

    public int getRoundRectRadius() {
        return 0;
    }

    public boolean isNeedRoundRectHead() {
        return false;
    }

    public void onItemClick(IYWContact target, YWMessage message, Bitmap bitmap, String digest) {
    }

    public int getFaceViewBgResId() {
        return 0;
    }

    public int getChattingBackgroundResId() {
        return 0;
    }

    public int getExpandViewCheckedBgResId() {
        return 0;
    }

    public int getExpandViewUnCheckedBgResId() {
        return 0;
    }

    public int getSendButtonBgId() {
        return 0;
    }

    public int getVoiceViewBgResId() {
        return 0;
    }

    public int getKeyboardViewBgResId() {
        return 0;
    }

    public void onCustomDrawRecordButton(Canvas canvas, RecordButton button) {
    }

    public void onSetAudioContentImage(ImageView iv, int newVolume, int isLeftRote) {
    }

    public boolean needHideChattingReplyBar(YWConversation conversation) {
        return false;
    }

    public boolean needHideTitleView(Fragment fragment, YWConversation conversation) {
        return false;
    }

    public boolean needAlignReplyBar() {
        return false;
    }

    public boolean needShowName(YWConversation conversation, boolean isReceiveMsg) {
        return false;
    }

    public View getChattingFragmentCustomViewAdvice(Fragment fragment, Intent intent) {
        return null;
    }

    public boolean isUseChattingCustomViewAdvice(Fragment fragment, Intent intent) {
        return false;
    }

    public List<String> getMenuList(IYWContact contact, YWMessage msg) {
        return null;
    }

    public int getCustomChattingReplyBarHeight() {
        return 0;
    }

    public boolean onImagePreviewTitleButtonClick(Fragment fragment, YWMessage ywMessage) {
        return false;
    }
}
