// Stand-in for the Alibaba OpenIM SDK (a chat server's client; not served by any registry): only the members this app calls.
package com.alibaba.mobileim.contact;

import android.database.DataSetObservable;

import com.alibaba.mobileim.aop.AdviceBinder;
import com.alibaba.mobileim.aop.PointCutEnum;
import com.alibaba.mobileim.aop.custom.YWSDKGlobalConfig;
import com.alibaba.mobileim.channel.cloud.contact.YWProfileInfo;
import com.alibaba.mobileim.channel.event.IWxCallback;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * The contact service of one signed-in kit, kept in memory. There is no profile server: profiles come only from
 * the app's cross-contact callback, and fetchUserProfile answers an empty list. The black list is a set of user ids
 * (one app key per kit, so the app key argument does not split it). Internal to the stand-in.
 */
public class LocalContactService extends DataSetObservable implements IYWContactService {
    private final String mAppKey;
    private final Set<String> mBlackContacts = Collections.synchronizedSet(new HashSet<String>());
    private IYWContactHeadClickListener mHeadClickListener;
    private IYWCrossContactProfileCallback mProfileCallback;

    public LocalContactService(String appKey) {
        mAppKey = appKey;
    }

    @Override
    public IYWContact getContactProfileInfo(String userId, String appKey) {
        IYWCrossContactProfileCallback callback = mProfileCallback;
        if (callback == null || userId == null) {
            return null;
        }
        return callback.onFetchContactInfo(userId, appKey != null ? appKey : mAppKey);
    }

    @Override
    public IYWContact getWXIMContact(String userId) {
        return new LocalContact(userId, mAppKey);
    }

    @Override
    public boolean isBlackContact(String userId, String appKey) {
        return userId != null && mBlackContacts.contains(userId);
    }

    @Override
    public void addBlackContact(String userId, String appKey, IWxCallback callback) {
        if (!blackListEnabled()) {
            if (callback != null) callback.onError(-1, "black list is disabled");
            return;
        }
        if (userId == null) {
            if (callback != null) callback.onError(-1, "no user id");
            return;
        }
        mBlackContacts.add(userId);
        notifyChanged();
        if (callback != null) callback.onSuccess();
    }

    @Override
    public void removeBlackContact(String userId, String appKey, IWxCallback callback) {
        if (!blackListEnabled()) {
            if (callback != null) callback.onError(-1, "black list is disabled");
            return;
        }
        if (userId == null) {
            if (callback != null) callback.onError(-1, "no user id");
            return;
        }
        mBlackContacts.remove(userId);
        notifyChanged();
        if (callback != null) callback.onSuccess();
    }

    @Override
    public void setContactHeadClickListener(IYWContactHeadClickListener listener) {
        mHeadClickListener = listener;
    }

    public IYWContactHeadClickListener getContactHeadClickListener() {
        return mHeadClickListener;
    }

    @Override
    public void setCrossContactProfileCallback(IYWCrossContactProfileCallback callback) {
        mProfileCallback = callback;
    }

    @Override
    public void fetchUserProfile(List<String> userIds, String appKey, IWxCallback callback) {
        // No profile server: nothing is known beyond what the app supplies itself.
        if (callback != null) callback.onSuccess(new ArrayList<YWProfileInfo>());
    }

    @Override
    public void notifyContactProfileUpdate(String userId, String appKey) {
        notifyChanged();
    }

    private static boolean blackListEnabled() {
        Object config = AdviceBinder.getAdvice(PointCutEnum.YWSDK_GLOBAL_CONFIG_POINTCUT);
        return !(config instanceof YWSDKGlobalConfig) || ((YWSDKGlobalConfig) config).enableBlackList();
    }
}
