/*
 * Supplies the IM SDK's notification behaviour: the sound, vibration and quiet flags, tip and
 * ticker texts built from the unread count, the app name, icon and sound resource, and the intent
 * opened on tap. The three flags are static, so every instance reads and writes the same values.
 * The static block turns sound and vibration on, quiet starts false, and init() or the setters
 * change them later.
 */
package com.brilaria.zxy.utils.ywsdk.helper;

import android.content.Intent;

import com.alibaba.mobileim.YWIMKit;
import com.alibaba.mobileim.aop.Pointcut;
import com.alibaba.mobileim.aop.custom.IMNotification;
import com.alibaba.mobileim.conversation.YWConversation;
import com.alibaba.mobileim.conversation.YWMessage;
import com.alibaba.mobileim.utility.IMSmilyCache;
import com.brilaria.zxy.R;

import unnamed.AppContext;
import unnamed.SoundSettings;

public class NotificationInitHelper extends IMNotification {

    private static boolean mNeedSound;
    private static boolean mNeedVibrator;
    private static boolean mNeedQuiet;

    /**
     * 这里对SDK提供的几个方法进行拦截以实现理想的功能
     * @param pointcut 透传即可
     */
    public NotificationInitHelper(Pointcut pointcut) {
        super(pointcut);
    }

    /**
     * 在你想的时候什么时候让系统的消息通知使用的参数, 那就
     * 使用这个静态方法来调用一下初始化这几个参数, 不调用则默
     * 认是全部开启的
     */
    static {
        mNeedSound = true;
        mNeedVibrator = true;
    }

    public static void init() {
        YWIMKit imKit = AppContext.getInstance().getIMKit();
        // Without an IM kit nothing changes and the defaults stay. Each flag is true only when its
        // SoundSettings value is exactly 1, and the vibration flag is taken from isSoundEnabled().
        if (imKit != null) {
            imKit.setEnableNotification(true);
            mNeedSound = (SoundSettings.isSoundNeeded() == 1);
            mNeedVibrator = (SoundSettings.isSoundEnabled() == 1);
        }
    }

    /**
     * 覆写对应的方法使其希望的效果
     * 这些方法参数都透传过来, 应注意的是切勿添加阻塞操作
     * 因为有部分方法是在UI循环中执行的 不要进行大量的计算
     */

    public void setNeedQuiet(boolean quiet) {
        // Writes the shared static field, so the change reaches every instance, not only this one.
        mNeedQuiet = quiet;
    }

    public void setNeedVibrator(boolean vibrator) {
        mNeedVibrator = vibrator;
    }

    public void setNeedSound(boolean sound) {
        mNeedSound = sound;
    }

    @Override
    public boolean needQuiet(YWConversation ywConversation, YWMessage ywMessage) {
        return mNeedQuiet;
    }

    @Override
    public boolean needVibrator(YWConversation ywConversation, YWMessage ywMessage) {
        return mNeedVibrator;
    }

    @Override
    public boolean needSound(YWConversation ywConversation, YWMessage ywMessage) {
        return mNeedSound;
    }

    @Override
    public CharSequence getNotificationTips(YWConversation ywConversation, YWMessage ywMessage, int unReadCount, IMSmilyCache smilyCache) {
        // With an unread count of 3 this yields 你收到了3条消息.
        return "你收到了" + unReadCount + "条消息";
    }

    /**
     * 通知点击后打开首页, 并通过附加参数指定要跳转的页面
     */
    @Override
    public Intent getCustomNotificationIntent(YWConversation ywConversation, YWMessage ywMessage, int unReadCount) {
        Intent intent = new Intent();
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // The intent names only an action and no component class, so the target activity must
        // declare this action in an intent filter to be found.
        intent.setAction("com.brilaria.zxy.presentation.scenes.home.HomeActivity.TO_HOME");
        intent.putExtra("PAGE_TO_JUMP", 1);
        return intent;
    }

    @Override
    public Intent getCustomNotificationIntent(Intent intent, YWConversation ywConversation, YWMessage ywMessage, int unReadCount) {
        // Leaves this overload to the SDK's default behaviour.
        return super.getCustomNotificationIntent(intent, ywConversation, ywMessage, unReadCount);
    }

    @Override
    public String getTicker(YWConversation ywConversation, YWMessage ywMessage, int unReadCount) {
        return "你收到了" + unReadCount + "条新消息";
    }

    @Override
    public String getAppName() {
        return "在校园";
    }

    @Override
    public int getNotificationIconResID() {
        return R.drawable.mipush_notification;
    }

    @Override
    public int getNotificationSoundResId() {
        return R.raw.notificationsong;
    }
}
