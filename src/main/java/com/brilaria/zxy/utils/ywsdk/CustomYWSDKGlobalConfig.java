/*
 * Supplies the IM SDK's global feature switches as fixed return values through one lazily created
 * shared instance. Auto login, the shortcut badge, input status, read receipts and group @
 * features are off, while head compression, the blacklist and conversation drafts are on.
 */
package com.brilaria.zxy.utils.ywsdk;

import com.alibaba.mobileim.aop.Pointcut;
import com.alibaba.mobileim.aop.custom.YWSDKGlobalConfig;

/**
 * SDK内部提供组件开启关闭或功能定制配置项
 */

public class CustomYWSDKGlobalConfig extends YWSDKGlobalConfig{

    /**
     * 压缩本地缓存的头像图片
     *
     * @return true 开启头像压缩功能
     */
    @Override
    public boolean enableCompressContactHead() {
        return true;
    }

    /**
     * 开启自动登录
     *
     * @return true 自动登录
     */
    @Override
    public boolean enableAutoLogin() {
        return false;
    }

    /**
     * 黑名单功能
     *
     * @return true 开启黑名单功能
     */
    @Override
    public boolean enableBlackList() {
        return true;
    }

    /**
     * 自动保存会话草稿
     *
     * @return true 开启会话草稿
     */
    @Override
    public boolean enableConversationDraft() {
        return true;
    }

    /**
     * 是否开启Shortcut Badger.
     *
     * @return 是否开启shortcutBadger
     */
    @Override
    public boolean enableShortcutBadger() {
        return false;
    }

    /**
     * 是否开启消息获取输入状态
     * @return true 输入状态
     */
    @Override
    public boolean enableInputStatus(){
        return false;
    }

    /**
     * 设置发送消息是否开启已读监听
     * @return true 发送消息已读监听
     */
    @Override
    public boolean enableMsgReadStatus(){
        return false;
    }

    /**
     * 是否开启群@相关特性。
     * @return true 开启
     */
    @Override
    public boolean enableTheTribeAtRelatedCharacteristic() {
        return false;
    }

    /**
     * 应用启动时更新缓存的Profile信息的时间间隔
     *
     * @return 返回多长时间内更新过的数据，本次不更新 单位（秒）
     */
    @Override
    public long getReadyProfileReUpdateTimeGap() {
        // 24 × 60 × 60 = 86400 seconds, so profiles updated within the last day are not fetched
        // again at startup.
        return 24 * 60 * 60;
    }

    public static CustomYWSDKGlobalConfig getInstance() {
        // Double-checked locking: the volatile field makes a fully built instance visible to other
        // threads, and the lock ensures only one instance is created.
        if (mInstance == null) {
            synchronized (CustomYWSDKGlobalConfig.class) {
                if (mInstance == null) {
                    mInstance = new CustomYWSDKGlobalConfig(null);
                }
            }
        }
        return mInstance;
    }
    private static volatile CustomYWSDKGlobalConfig mInstance;

    /**
     * The constructor is private, so getInstance is the only way to build the config, with a null
     * pointcut passed to the SDK base class.
     */
    private CustomYWSDKGlobalConfig(Pointcut pointcut) {
        super(pointcut);
    }
}
