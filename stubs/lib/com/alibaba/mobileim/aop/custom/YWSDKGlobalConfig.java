// Stand-in for the Alibaba OpenIM SDK (a chat server's client; not served by any registry): only the members this app calls.
package com.alibaba.mobileim.aop.custom;

import com.alibaba.mobileim.aop.Pointcut;

/** Global switches; bind a subclass to PointCutEnum.YWSDK_GLOBAL_CONFIG_POINTCUT. The stand-in reads enableBlackList. */
public class YWSDKGlobalConfig {
    private final Pointcut mPointcut;

    public YWSDKGlobalConfig(Pointcut pointcut) {
        mPointcut = pointcut;
    }

    public boolean enableCompressContactHead() {
        return false;
    }

    public boolean enableAutoLogin() {
        return false;
    }

    public boolean enableBlackList() {
        return true;
    }

    public boolean enableConversationDraft() {
        return false;
    }

    public boolean enableShortcutBadger() {
        return false;
    }

    public boolean enableInputStatus() {
        return false;
    }

    public boolean enableMsgReadStatus() {
        return false;
    }

    public boolean enableTheTribeAtRelatedCharacteristic() {
        return false;
    }

    /** Seconds; 0 means profiles are always refreshed. */
    public long getReadyProfileReUpdateTimeGap() {
        return 0;
    }
}
