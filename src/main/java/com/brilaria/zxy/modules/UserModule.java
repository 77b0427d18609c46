/*
 * Exposes account operations to the hybrid web layer as bridge methods under the module name
 * "User": login and account binding, forced re-login, reading cached credentials, reading and
 * updating the current user, blacklisting, and inserting calendar events. Callback-style methods
 * wrap their params in ResultCallbacks and report the outcome through notifySuccess or notifyFail.
 * The "Sync" variants build an HBMap and return it directly. Many methods share the "token",
 * "uuid" and "did" entries of the AppSettings key-value store and the current user held by
 * AppApplication, which setUserInfo persists through the DAO session. reLogin also uses a static
 * flag to keep two pages from running it at once.
 */
package com.brilaria.zxy.modules;

import android.content.Intent;
import android.provider.CalendarContract;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.widget.Toast;

import com.alibaba.mobileim.YWIMKit;
import com.alibaba.mobileim.channel.event.IWxCallback;
import com.xiaomi.mipush.sdk.MiPushClient;
import com.brilaria.hybridge.HyBridgeMethod;
import com.brilaria.hybridge.HyBridgePermissionLevel;
import com.brilaria.hybridge.type.HBMap;
import com.brilaria.hybridge.type.WritableHBMap;
import com.brilaria.zxy.R;
import com.brilaria.zxy.app.AppApplication;
import com.brilaria.zxy.data.entity.BaseEntity;
import com.brilaria.zxy.data.entity.CalendarEntity;
import com.brilaria.zxy.data.entity.DIDEntity;
import com.brilaria.zxy.data.entity.UserEntity;
import com.brilaria.zxy.presentation.base.BaseActivity;
import com.brilaria.zxy.presentation.scenes.home.HomeActivity;
import com.brilaria.zxy.presentation.scenes.user.BindAccountView;
import com.brilaria.zxy.presentation.scenes.user.LoginActivity;

import java.util.List;

import unnamed.AddToBlackListUseCase;
import unnamed.AppContext;
import unnamed.AppSettings;
import unnamed.DaoSessionHolder;
import unnamed.ErrorHandlingObserver;
import unnamed.GetDidUseCase;
import unnamed.KeyValueStore;
import unnamed.RemoveFromBlackListUseCase;

public class UserModule extends BaseModule {
    /**
     * Static, so one flag covers every module instance. reLogin sets it on entry and clears it
     * after starting LoginActivity.
     */
    private static boolean inReLogin = false;

    @HyBridgeMethod
    @HyBridgePermissionLevel(level = 10)
    public void login(HBMap params) {
        final ResultCallbacks callback = new ResultCallbacks(params);
        // The casts below need a LoginActivity, so any other host page fails at once without
        // calling a login flow.
        if (!(getContext() instanceof LoginActivity)) {
            callback.notifyFail("只有登录页才能调用。");
            return;
        }

        // A missing type becomes the empty string, which reaches the default branch and fails with
        // a type error.
        String type = params.optString("type", "");
        // One adapter serves every login type and forwards the activity's success or failure
        // message to the bridge callback.
        final LoginActivity.LoginCallback loginCallback = new LoginActivity.LoginCallback() {
            @Override
            public void onSuccess() {
                callback.notifySuccess();
            }

            @Override
            public void onFail(String message) {
                callback.notifyFail(message);
            }
        };

        switch (type) {
            case "PHONE":
                // Only PHONE reads credentials from params. The other types hand the whole flow to
                // the activity.
                String account = params.getString("account");
                String password = params.getString("password");
                ((LoginActivity)getContext()).phoneLogin(account, password, loginCallback);
                break;
            case "QQ":
                ((LoginActivity)getContext()).qqLogin(loginCallback);
                break;
            case "WEIXIN":
                ((LoginActivity)getContext()).weixinLogin(loginCallback);
                break;
            case "WEIBO":
                ((LoginActivity)getContext()).weiboLogin(loginCallback);
                break;
            default:
                callback.notifyFail("type错误");
        }
    }

    @HyBridgeMethod
    @HyBridgePermissionLevel(level = 10)
    public void bind(HBMap params) {
        final ResultCallbacks callback = new ResultCallbacks(params);
        // The binding fragment needs a BaseActivity's support fragment manager. From any other
        // context this method returns without calling either callback.
        if (!(getContext() instanceof BaseActivity)) {
            return;
        }

        String type = params.optString("type", "");
        BindAccountView.BindCallback bindCallback = new BindAccountView.BindCallback() {
            @Override
            public void onSuccess(String nickname) {
                // On success the web side receives the bound account's nickname under "nickname".
                WritableHBMap hbMap = new WritableHBMap.DefaultWritableHBMap();
                hbMap.putString("nickname", nickname);
                callback.notifySuccess(hbMap);
            }

            @Override
            public void onFail(String message) {
                callback.notifyFail(message);
            }
        };

        FragmentManager manager = ((BaseActivity) getContext()).getSupportFragmentManager();
        // An existing fragment tagged "BindAccountView" is reused, so repeated calls do not stack
        // a second instance. A new one is created only when the lookup finds none.
        BindAccountView view = (BindAccountView) manager.findFragmentByTag("BindAccountView");
        if(view == null){
            view = BindAccountView.newInstance();
        }
        switch (type) {
            case "QQ":
                view.bindQq(manager, bindCallback);
                break;
            case "WEIXIN":
                view.bindWeixin(manager, bindCallback);
                break;
            case "WEIBO":
                view.bindWeibo(manager, bindCallback);
                break;
            default:
                callback.notifyFail("type错误");
        }
    }

    @HyBridgeMethod
    @HyBridgePermissionLevel(level = 10)
    public void reLogin(HBMap params) {
        final ResultCallbacks callback = new ResultCallbacks(params);
        // A second call made while the first is still running fails fast instead of repeating the
        // logout and activity teardown.
        if (inReLogin) {
            callback.notifyFail("当前reLogin正被其他页面调起！");
            return;
        }
        inReLogin = true;

        // Errors from loginOut are printed and swallowed, so the push-account, store and user
        // cleanup below still runs.
        try{
            AppContext.getInstance().loginOut(null);
        }catch (Exception e){
            e.printStackTrace();
        }
        //注销所有小米推送的账号
        List<String> allAccounts = MiPushClient.getAllUserAccount(AppApplication.getInstance());
        // With no registered push accounts (a null or empty list), the unset loop is skipped.
        if (allAccounts != null && allAccounts.size() > 0) {
            for (String account : allAccounts) {
                MiPushClient.unsetUserAccount(AppApplication.getInstance(), account, null);
            }
        }
        KeyValueStore store = AppSettings.getInstance().getStore();
        // Marks the stored session as logged out before the user object is cleared and the
        // activities are closed.
        store.put("has_login", false);
        //注销user
        AppApplication.setUser(null);
        //关闭所有activity
        AppApplication.getActivityHelper().finishAllActivity();
        Intent intent = new Intent(getContext(), LoginActivity.class);
        String previousData = params.getString("data");
        // A null or empty "data" is replaced by "illegalLogout". A caller passing "x" gives
        // previous_data "x", and a caller passing nothing gives "illegalLogout".
        intent.putExtra("previous_data", previousData==null || previousData.equals("") ? "illegalLogout" : previousData);
        getContext().startActivity(intent);
        // The flag is cleared only after LoginActivity has been launched, and success is reported
        // last.
        inReLogin = false;
        callback.notifySuccess();
    }

    @HyBridgeMethod
    @HyBridgePermissionLevel(level = 10)
    public void getUUID(HBMap params) {
        final ResultCallbacks callback = new ResultCallbacks(params);
        KeyValueStore store = AppSettings.getInstance().getStore();
        // Missing keys default to "", so a store without token or uuid counts as not logged in.
        String token = store.getString("token", "");
        String uuid = store.getString("uuid", "");
        WritableHBMap hbMap = new WritableHBMap.DefaultWritableHBMap();
        // Both values must be non-empty. A token with an empty uuid still fails with the
        // not-logged-in message.
        if(TextUtils.isEmpty(token) || TextUtils.isEmpty(uuid)){
            callback.notifyFail("当前未登录");
        }else{
            hbMap.putString("uuid", uuid);
            hbMap.putString("token", token);
            callback.notifySuccess(hbMap);
        }
    }

    @HyBridgeMethod
    @HyBridgePermissionLevel(level = 10)
    public HBMap getUUIDSync(){
        // Unlike getUUID, a logged-out state gives an empty map instead of a failure, so callers
        // must check for the keys.
        KeyValueStore store = AppSettings.getInstance().getStore();
        String token = store.getString("token", "");
        String uuid = store.getString("uuid", "");
        WritableHBMap hbMap = new WritableHBMap.DefaultWritableHBMap();
        if(!TextUtils.isEmpty(token) && !TextUtils.isEmpty(uuid)){
            hbMap.putString("uuid", uuid);
            hbMap.putString("token", token);
        }
        return hbMap;
    }

    @HyBridgeMethod
    @HyBridgePermissionLevel(level = 10)
    public void getDID(HBMap params) {
        final ResultCallbacks callback = new ResultCallbacks(params);
        KeyValueStore store = AppSettings.getInstance().getStore();
        // Cached token and did are returned together only when both are non-empty. Otherwise a
        // fresh pair is fetched and written back to the store.
        String token = store.getString("token", "");
        String did = store.getString("did", "");
        WritableHBMap hbMap = new WritableHBMap.DefaultWritableHBMap();
        if(TextUtils.isEmpty(token) || TextUtils.isEmpty(did)) {
            // The fetch is asynchronous, and the callback fires from onNext or onError when the
            // use case delivers.
            new GetDidUseCase().execute(new ErrorHandlingObserver(true) {
                @Override
                public void onNext(Object obj) {
                    handleDid((DIDEntity) obj);
                }

                public void handleDid(DIDEntity responseEntity) {
                    // Base observer handling runs first, before the result is copied into the
                    // reply and the store.
                    super.onNext(responseEntity);
                    hbMap.putString("did", responseEntity.getDid());
                    hbMap.putString("token", responseEntity.getToken());

                    // Caching the fetched pair lets later calls take the else branch without a
                    // network request.
                    store.put("token", responseEntity.getToken());
                    store.put("did", responseEntity.getDid());
                    callback.notifySuccess(hbMap);
                }

                @Override
                public void onError(Throwable e) {
                    super.onError(e);
                    callback.notifyFail("本地无did，且请求出错");
                }
            });
        }else{
            hbMap.putString("did", did);
            hbMap.putString("token", token);
            callback.notifySuccess(hbMap);
        }
    }

    @HyBridgeMethod
    @HyBridgePermissionLevel(level = 10)
    public HBMap getDIDSync(){
        KeyValueStore store = AppSettings.getInstance().getStore();
        String token = store.getString("token", "");
        String did = store.getString("did", "");
        WritableHBMap hbMap = new WritableHBMap.DefaultWritableHBMap();
        if(TextUtils.isEmpty(token) || TextUtils.isEmpty(did)) {
            // This blocks the calling thread until the use case returns a DIDEntity, then caches
            // it the same way as getDID.
            DIDEntity responseEntity = (DIDEntity) new GetDidUseCase().executeBlocking(null);
            hbMap.putString("did", responseEntity.getDid());
            hbMap.putString("token", responseEntity.getToken());
            store.put("token", responseEntity.getToken());
            store.put("did", responseEntity.getDid());
        }else{
            hbMap.putString("did", did);
            hbMap.putString("token", token);
        }
        return hbMap;
    }

    @HyBridgeMethod
    @HyBridgePermissionLevel(level = 10)
    public void getUserInfo(HBMap params) {
        final ResultCallbacks callback = new ResultCallbacks(params);
        // Field names differ between the entity and the bridge reply: client becomes
        // "select_client" and school becomes "auth_client". getUserInfoSync uses the same mapping.
        UserEntity userEntity = AppApplication.getCurrentUser();
        WritableHBMap hbMap = new WritableHBMap.DefaultWritableHBMap();
        hbMap.putString("avatar", userEntity.getAvatar());
        hbMap.putString("nickname", userEntity.getNickname());
        hbMap.putString("uuid", userEntity.getUuid());
        hbMap.putString("select_client", userEntity.getClient());
        hbMap.putString("auth_client", userEntity.getSchool());
        hbMap.putString("client_name", userEntity.getClientName());
        hbMap.putString("is_authenticated", userEntity.getIsAuthenticated());
        callback.notifySuccess(hbMap);
    }

    @HyBridgeMethod
    @HyBridgePermissionLevel(level = 10)
    public HBMap getUserInfoSync(){
        // Same key mapping as getUserInfo, returned directly instead of through callbacks.
        UserEntity userEntity = AppApplication.getCurrentUser();
        WritableHBMap hbMap = new WritableHBMap.DefaultWritableHBMap();
        hbMap.putString("avatar", userEntity.getAvatar());
        hbMap.putString("nickname", userEntity.getNickname());
        hbMap.putString("uuid", userEntity.getUuid());
        hbMap.putString("select_client", userEntity.getClient());
        hbMap.putString("auth_client", userEntity.getSchool());
        hbMap.putString("client_name", userEntity.getClientName());
        hbMap.putString("is_authenticated", userEntity.getIsAuthenticated());
        return hbMap;
    }

    @HyBridgeMethod
    @HyBridgePermissionLevel(level = 10)
    public void setUserInfo(HBMap params) {
        final ResultCallbacks callback = new ResultCallbacks(params);
        // Partial update: each field is applied only when its key is non-null. The finished entity
        // is then written once with update.
        UserEntity user = AppApplication.getCurrentUser();
        String avatar = params.getString("avatar");
        String nickname = params.getString("nickname");
        String selectClient = params.getString("select_client");
        String clientName = params.getString("client_name");
        String authClient = params.getString("auth_client");
        String isAuthenticated = params.getString("is_authenticated");

        String firstMonday = params.getString("first_monday");
        String maxWeekCount = params.getString("max_week_count");
        String sectionTime = params.getString("section_time");
        String curriculumName = params.getString("curriculum_name");
        String isOpenTopTen = params.getString("is_open_top_ten");

        if (avatar != null) user.setAvatar(avatar);
        if (nickname != null) user.setNickname(nickname);
        if (selectClient != null) {
            // Changing the selected client sets HomeActivity's refresh flag and its top-ten flag.
            // is_open_top_ten "Y" gives true, while "N" or a missing key gives false. Resending
            // the same client leaves both flags untouched.
            if(!selectClient.equals(user.getClient())) {
                HomeActivity.isNeedRefresh = true;
                HomeActivity.isOpenTopTen = "Y".equals(isOpenTopTen);
            }
            user.setClient(selectClient);
            // client_name is copied whenever select_client is present, even when client_name
            // itself is null.
            user.setClientName(clientName);
        }
        // A calendar is stored only when first_monday, max_week_count and section_time are all
        // present. curriculum_name may still be null.
        if(firstMonday != null && maxWeekCount != null && sectionTime != null) {
            CalendarEntity calendarEntity = new CalendarEntity();
            calendarEntity.setFirstMonday(firstMonday);
            calendarEntity.setMaxWeekCount(maxWeekCount);
            calendarEntity.setSectionTime(sectionTime);
            calendarEntity.setCurriculumName(curriculumName);
            // insertOrReplace writes the new calendar row before it is attached to the user, which
            // is updated below.
            DaoSessionHolder.getDaoSession().getCalendarEntityDao().insertOrReplace(calendarEntity);
            user.setCalendar(calendarEntity);
        }
        if (authClient != null) user.setSchool(authClient);
        // isEmpty is used here, so an empty is_authenticated is ignored, whereas the other fields
        // accept "" as a value.
        if(!TextUtils.isEmpty(isAuthenticated)) user.setIsAuthenticated(isAuthenticated);
        // Persists every change above in a single update of the current user's row.
        DaoSessionHolder.getDaoSession().getUserEntityDao().update(user);
        callback.notifySuccess();
    }

    @HyBridgeMethod
    @HyBridgePermissionLevel(level = 10)
    public void addToBlackList(HBMap params) {
        final ResultCallbacks callback = new ResultCallbacks(params);
        String uuid = params.getString("uuid");
        String ywid = params.getString("ywid");
        // uuid goes to the server request and ywid to the IM contact service. Both are required,
        // and a missing one fails before any request is made.
        if(TextUtils.isEmpty(uuid) || TextUtils.isEmpty(ywid)) {
            Toast.makeText(getContext(), R.string.tip_shield_user_fail, Toast.LENGTH_SHORT).show();
            callback.notifyFail("参数错误");
            return;
        }

        // Two stages: the server call runs first, and only when it succeeds is the IM blacklist
        // updated. Success is reported only when both stages succeed.
        new AddToBlackListUseCase().executeWith(new ErrorHandlingObserver() {
            @Override
            public void onNext(Object obj) {
                handleResult((BaseEntity) obj);
            }

            public void handleResult(BaseEntity baseEntity){
                super.onNext(baseEntity);
                YWIMKit imKit = AppContext.getInstance().getIMKit();
                // Without an IM kit the server change has already been made, but the call still
                // reports failure.
                if(imKit != null) {
                    imKit.getContactService().addBlackContact(ywid, "YOUR_IM_APP_KEY", new IWxCallback() {
                        @Override
                        public void onSuccess(Object... result) {
                            Toast.makeText(getContext(), R.string.tip_shield_user_success, Toast.LENGTH_SHORT).show();
                            callback.notifySuccess();
                        }

                        @Override
                        public void onError(int code, String description) {
                            Toast.makeText(getContext(), R.string.tip_shield_user_fail, Toast.LENGTH_SHORT).show();
                            callback.notifyFail("请求失败, 请重试");
                        }

                        @Override
                        public void onProgress(int progress) {}
                    });
                }else{
                    Toast.makeText(getContext(), R.string.tip_shield_user_fail, Toast.LENGTH_SHORT).show();
                    callback.notifyFail("请求失败, 请重试");
                }
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                Toast.makeText(getContext(), R.string.tip_shield_user_fail, Toast.LENGTH_SHORT).show();
                callback.notifyFail("请求失败, 请重试");
            }
        }, new AddToBlackListUseCase.AddToBlackListRequest(uuid));
    }

    @HyBridgeMethod
    @HyBridgePermissionLevel(level = 10)
    public void removeFromBlackList(HBMap params) {
        final ResultCallbacks callback = new ResultCallbacks(params);
        String uuid = params.getString("uuid");
        String ywid = params.getString("ywid");
        // Mirrors addToBlackList: both ids are required, the server request uses uuid and the IM
        // contact uses ywid.
        if(TextUtils.isEmpty(uuid) || TextUtils.isEmpty(ywid)) {
            Toast.makeText(getContext(), R.string.tip_unshield_user_fail, Toast.LENGTH_SHORT).show();
            callback.notifyFail("参数错误");
            return;
        }

        // The server removal runs first, and the IM blacklist entry is removed only after it
        // succeeds.
        new RemoveFromBlackListUseCase().executeWith(new ErrorHandlingObserver() {
            @Override
            public void onNext(Object obj) {
                handleResult((BaseEntity) obj);
            }

            public void handleResult(BaseEntity baseEntity){
                super.onNext(baseEntity);
                YWIMKit imKit = AppContext.getInstance().getIMKit();
                // As in addToBlackList, a missing IM kit reports failure after the server step has
                // already succeeded.
                if(imKit != null) {
                    imKit.getContactService().removeBlackContact(ywid, "YOUR_IM_APP_KEY", new IWxCallback() {
                        @Override
                        public void onSuccess(Object... result) {
                            Toast.makeText(getContext(), R.string.tip_unshield_user_success, Toast.LENGTH_SHORT).show();
                            callback.notifySuccess();
                        }

                        @Override
                        public void onError(int code, String description) {
                            Toast.makeText(getContext(), R.string.tip_unshield_user_fail, Toast.LENGTH_SHORT).show();
                            callback.notifyFail("请求失败, 请重试");
                        }

                        @Override
                        public void onProgress(int progress) {}
                    });
                }else{
                    Toast.makeText(getContext(), R.string.tip_unshield_user_fail, Toast.LENGTH_SHORT).show();
                    callback.notifyFail("请求失败, 请重试");
                }
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                Toast.makeText(getContext(), R.string.tip_unshield_user_fail, Toast.LENGTH_SHORT).show();
                callback.notifyFail("请求失败, 请重试");
            }
        }, new RemoveFromBlackListUseCase.RemoveFromBlackListRequest(uuid));
    }

    @HyBridgeMethod
    @HyBridgePermissionLevel(level = 5)
    public void getUserInfoForMiniApp(HBMap params){
        ResultCallbacks callbacks = new ResultCallbacks(params);
        WritableHBMap hbMap = new WritableHBMap.DefaultWritableHBMap();
        // Permission level 5, lower than the other methods, exposes only uuid and
        // is_authenticated. A null uuid fails instead of returning partial data.
        if(AppApplication.getCurrentUser().getUuid() != null){
            hbMap.putString("uuid", AppApplication.getCurrentUser().getUuid());
            hbMap.putString("is_authenticated",AppApplication.getCurrentUser().getIsAuthenticated());
            callbacks.notifySuccess(hbMap);
        }else {
            callbacks.notifyFail("用户信息获取错误");
        }
    }

    @HyBridgeMethod
    @HyBridgePermissionLevel(level = 5)
    public void setCalendar(HBMap params){
        // Times are read as seconds and default to the current time, so a missing startDate or
        // endDate gives an event at the moment of the call.
        String title = params.optString("title", "");
        String startDate = params.optString("startDate", ""+System.currentTimeMillis()/1000);
        String endDate = params.optString("endDate", ""+System.currentTimeMillis()/1000);
        String place = params.optString("place", "");
        String notes = params.optString("notes", "");
        // Opens the system calendar's insert screen prefilled with the event. Seconds are
        // multiplied by 1000 for the millisecond extras, so startDate "120" becomes 120000 ms, and
        // the event is marked busy.
        Intent intent = new Intent(Intent.ACTION_INSERT).setData(CalendarContract.Events.CONTENT_URI)
                                                        .putExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME,
                                                                  Long.parseLong(startDate) * 1000)
                                                        .putExtra(CalendarContract.EXTRA_EVENT_END_TIME,
                                                                  Long.parseLong(endDate) * 1000)
                .putExtra(CalendarContract.Events.TITLE, title)
                .putExtra(CalendarContract.Events.DESCRIPTION, notes)
                .putExtra(CalendarContract.Events.EVENT_LOCATION, place)
                .putExtra(CalendarContract.Events.AVAILABILITY,
                          CalendarContract.Events.AVAILABILITY_BUSY);
        // No result is sent back through callbacks. Whether the event is saved is decided in the
        // calendar screen.
        getContext().startActivity(intent);
    }

    @Override
    public String getModuleName() {
        // The web layer addresses every bridge method in this class under this name.
        return "User";
    }
}
