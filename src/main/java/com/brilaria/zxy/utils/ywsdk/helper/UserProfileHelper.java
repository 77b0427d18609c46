/*
 * Hooks the IM SDK's contact service. A tap on another user's avatar loads that user's info and
 * opens their home page through the hybrid plugin layer. Profile requests for cross-app contacts
 * are answered from a static cache: on a miss, a placeholder is cached and returned at once while
 * the real profile is fetched. On success the placeholder is replaced and the SDK is notified; on
 * error it is dropped, so a later request fetches again.
 */
package com.brilaria.zxy.utils.ywsdk.helper;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.text.TextUtils;

import com.alibaba.mobileim.YWIMKit;
import com.alibaba.mobileim.channel.cloud.contact.YWProfileInfo;
import com.alibaba.mobileim.channel.event.IWxCallback;
import com.alibaba.mobileim.contact.IYWContact;
import com.alibaba.mobileim.contact.IYWContactHeadClickListener;
import com.alibaba.mobileim.contact.IYWContactService;
import com.alibaba.mobileim.contact.IYWCrossContactProfileCallback;
import com.alibaba.mobileim.conversation.YWConversation;
import com.alibaba.mobileim.lib.model.contact.Contact;
import com.brilaria.hybridge.type.WritableHBMap;
import com.brilaria.zxy.data.entity.GetUserInfoEntity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import unnamed.AppContext;
import unnamed.ErrorHandlingObserver;
import unnamed.GetUserInfoUseCase;
import unnamed.HybridUrls;
import unnamed.PluginManager;

public class UserProfileHelper {

    public static void initProfileCallbacks() {
        final YWIMKit imKit = AppContext.getInstance().getIMKit();
        if (imKit == null) {
            // Without an IM kit, neither callback is registered, so this must run after the kit
            // has been created.
            return;
        }

        final IYWContactService contactService = imKit.getContactService();
        contactService.setContactHeadClickListener(new IYWContactHeadClickListener() {
            @Override
            public void onUserHeadClick(Fragment fragment, YWConversation conversation, String userId, String appKey, boolean isChat) {
                // Taps on the logged-in user's own avatar are ignored. userId must not be null
                // here, since equals() is called on it.
                if (AppContext.getInstance().getIMKit() != null
                        && !userId.equals(AppContext.getInstance().getIMKit().getIMCore().getLoginUserId())) {
                    new GetUserInfoUseCase().executeWith(new ErrorHandlingObserver(){
                        @Override
                        public void onNext(Object data) {
                            // The observer's data is cast to GetUserInfoEntity, so the use case
                            // must deliver that type.
                            openUserProfilePage((GetUserInfoEntity)data);
                        }

                        @Override
                        public void onError(Throwable e) {
                            super.onError(e);
                        }

                        public void openUserProfilePage(GetUserInfoEntity entity){
                            super.onNext(entity);
                            String uuid = entity.getUuid();
                            String nickname = entity.getNickname();
                            // An empty or null uuid stops here before any map is built, so no page
                            // is opened.
                            if (TextUtils.isEmpty(uuid)) return;
                            WritableHBMap data = new WritableHBMap.DefaultWritableHBMap();
                            data.putString("page_roof_align", "normal");
                            data.putString("data", "user_uuid=" + uuid);
                            data.putString("url", HybridUrls.userHomeUrl);
                            WritableHBMap topBar = new WritableHBMap.DefaultWritableHBMap();
                            topBar.putString("title", nickname);
                            topBar.putString("left_icon", "back");
                            topBar.putString("right_icon", "more");
                            data.putHBMap("top_bar", topBar);

                            // The request nests three maps: params names the plugin and method,
                            // its "parameters" entry holds data with the page url and the uuid
                            // query, and data's "top_bar" holds the nickname title. For uuid abc,
                            // data's "data" entry reads user_uuid=abc.
                            WritableHBMap params = new WritableHBMap.DefaultWritableHBMap();
                            params.putString("plugin", "Interface");
                            params.putString("method", "navigateTo");
                            params.putHBMap("parameters", data);
                            // The fragment passed to the head-click callback supplies the context
                            // for the plugin call.
                            PluginManager.getInstance().callPlugin(fragment.getContext(), params.toString());
                        }
                    }, new GetUserInfoUseCase.GetUserInfoRequest(userId));
                }
            }

            // Taps on custom and tribe heads are given no action.
            @Override
            public void onCustomHeadClick(Fragment fragment, YWConversation conversation) {

            }

            @Override
            public void onTribeHeadClick(Fragment fragment, YWConversation conversation, long tribeId) {

            }
        });

        contactService.setCrossContactProfileCallback(new IYWCrossContactProfileCallback() {
            @Override
            public IYWContact onFetchContactInfo(String userId, String appKey) {
                if (isProfileFetchable(userId, appKey)) {
                    // A cached entry, whether placeholder or fetched profile, is returned as is,
                    // so repeated lookups during one fetch start no second request.
                    IYWContact fetched = contactCache.get(userId);
                    if (fetched != null) {
                        return fetched;
                    }
                    // 先返回一个占位联系人, 资料拉取成功后再通知更新
                    IYWContact contact = new UserInfo(userId, null, userId, appKey);
                    contactCache.put(userId, contact);
                    List<String> list = new ArrayList<>();
                    list.add(userId);
                    contactService.fetchUserProfile(list, appKey, new IWxCallback() {
                        @Override
                        public void onSuccess(Object... result) {
                            // An empty result leaves the placeholder in the cache as the answer
                            // for that id.
                            if (result == null || result.length <= 0) {
                                return;
                            }
                            List<YWProfileInfo> profileInfos = (List<YWProfileInfo>) result[0];

                            if (profileInfos.size() > 0) {
                                YWProfileInfo profile = profileInfos.get(0);
                                // Icons not starting with "http" get "https:" put in front, so a
                                // value beginning with // becomes an https address.
                                String icon = profile.icon.startsWith("http") ? profile.icon : "https:" + profile.icon;
                                IYWContact updateContact = new UserInfo(profile.nick, icon, profile.userId, profile.appkey);
                                // The placeholder is removed under the requested id, and the
                                // profile is stored under the id the server returned. The SDK is
                                // then notified of the update for that id with the requested app
                                // key.
                                contactCache.remove(userId);
                                contactCache.put(profile.userId, updateContact);
                                contactService.notifyContactProfileUpdate(updateContact.getUserId(), appKey);
                            }
                        }

                        @Override
                        public void onError(int code, String info) {
                            // Dropping the placeholder lets the next lookup for this id start a
                            // new fetch.
                            contactCache.remove(userId);
                        }

                        @Override
                        public void onProgress(int progress) {

                        }
                    });
                    return contact;
                }

                return null;
            }

            @Override
            @Deprecated
            public Intent onShowProfileActivity(String userId, String appKey) {

                return null;
            }

            @Override
            @Deprecated
            public void updateContactInfo(Contact contactInfo) {

            }
        });
    }


    /**
     * Shared by all lookups and keyed by user id; an entry stays until a fetch error removes it or
     * a successful fetch replaces it.
     */
    private static Map<String, IYWContact> contactCache = new HashMap<>();

    private static boolean isProfileFetchable(String userId, String appKey) {
        //TODO 规则可自定义
        return true;
    }

    /**
     * Contact value handed to the SDK, used both for placeholders and for fetched profiles.
     */
    static class UserInfo implements IYWContact {
        private int mLocalResId;
        private String mUserNick;
        private String mAvatarPath;
        private String mUserId;
        private String mAppKey;

        private UserInfo(String userNick, String avatarPath, String userId, String appKey) {
            mUserNick = userNick;
            mAvatarPath = avatarPath;
            mUserId = userId;
            mAppKey = appKey;
        }

        @Override
        public String getUserId() {
            return mUserId;
        }

        @Override
        public String getAppKey() {
            return mAppKey;
        }

        @Override
        public String getAvatarPath() {
            // A nonzero local resource id takes precedence and is returned as its decimal string;
            // otherwise the stored avatar path is returned, which may be null.
            if (mLocalResId != 0) {
                return mLocalResId + "";
            } else {
                return mAvatarPath;
            }
        }

        @Override
        public String getShowName() {
            return mUserNick;
        }

        @Override
        public String toString() {
            return "UserInfo{" +
                    "mUserNick='" + mUserNick + '\'' +
                    ", mAvatarPath='" + mAvatarPath + '\'' +
                    ", mUserId='" + mUserId + '\'' +
                    ", mAppKey='" + mAppKey + '\'' +
                    ", mLocalResId=" + mLocalResId +
                    '}';
        }
    }
    
}
