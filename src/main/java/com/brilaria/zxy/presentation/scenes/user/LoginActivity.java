/*
 * Login screen built on the web view activity. The loaded login page calls phoneLogin,
 * weixinLogin, qqLogin or weiboLogin with a callback; each method stores the callback, starts the
 * matching LoginPresenter flow and records an analytics event. The presenter answers through
 * appLoginComplete or loginFail. On success the user and token are persisted, push and IM accounts
 * are set up, and the user is routed to client selection, to home, or simply closed when the
 * screen was opened from app init. QQ and Weibo SDK results reach the presenter's handlers through
 * onActivityResult.
 */
package com.brilaria.zxy.presentation.scenes.user;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.tencent.stat.StatService;
import com.tencent.tauth.Tencent;
import com.xiaomi.mipush.sdk.MiPushClient;
import com.brilaria.hybridge.view.HBBaseWebView;
import com.brilaria.zxy.app.AppApplication;
import com.brilaria.zxy.data.entity.GetCalendarEntity;
import com.brilaria.zxy.data.entity.StartInitEntity;
import com.brilaria.zxy.data.entity.UserEntity;
import com.brilaria.zxy.data.greendao.UserEntityDao;
import com.brilaria.zxy.presentation.presenters.contracts.LoginContract;
import com.brilaria.zxy.presentation.scenes.common.WebViewActivity;
import com.brilaria.zxy.presentation.scenes.home.HomeActivity;
import com.brilaria.zxy.presentation.scenes.tool.SelectClientActivity;

import java.util.Properties;

import unnamed.AppContext;
import unnamed.AppSettings;
import unnamed.DaoSessionHolder;
import unnamed.ErrorHandlingObserver;
import unnamed.GetCalendarUseCase;
import unnamed.HybridUrls;
import unnamed.LoginPresenter;
import unnamed.WebViewUtils;

public class LoginActivity extends WebViewActivity implements LoginContract.View {

    /**
     * Result code sent back when the user leaves with back. It is 100, distinct from the
     * framework's Activity.RESULT_CANCELED of 0.
     */
    public static final int RESULT_CANCELED = 100;
    /**
     * Request code for SelectClientActivity; when that screen returns, onActivityResult resumes
     * the login routing.
     */
    protected static final int REQUEST_CODE_SET_CLIENT = 151;
    private LoginCallback mLoginCallback;
    private Dialog mDialog;
    private LoginPresenter mPresenter;
    /**
     * Source read from the "login_from" extra. "AppInit" makes the screen just finish after login
     * instead of navigating on.
     */
    private String mFromWhere;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        Properties properties = new Properties();
        properties.setProperty("open_login", "打开登录页");
        StatService.trackCustomKVEvent(this, "Login", properties);
        mPresenter = new LoginPresenter(this);
        mPresenter.attachView(this);
        // Assigned before super.onCreate so the login page URL is already set when the base web
        // view activity's onCreate runs.
        DEFAULT_URL = HybridUrls.loginPageUrl;
        mFromWhere = getIntent().getStringExtra("login_from");
        // Null becomes empty so the string switch and the equals call on this field never throw.
        if (mFromWhere == null) {
            mFromWhere = "";
        }
        super.onCreate(savedInstanceState);
    }

    /**
     * 手机号登陆
     */
    public void phoneLogin(String phoneNum, String password, @NonNull LoginCallback callback) {
        mLoginCallback = callback;
        mPresenter.phoneLogin(phoneNum, password);
        Properties properties = new Properties();
        properties.setProperty("phone_login", "手机号登录");
        StatService.trackCustomKVEvent(this, "Login", properties);
    }

    /**
     * 微信登陆
     */
    public void weixinLogin(@NonNull LoginCallback callback) {
        mLoginCallback = callback;
        mPresenter.weixinLogin();
        Properties properties = new Properties();
        properties.setProperty("wechat_login", "微信登录");
        StatService.trackCustomKVEvent(this, "Login", properties);
        // Only the WeChat and QQ flows show a loading dialog. It is dismissed in loginFail or
        // clearlyFinish.
        mDialog = WebViewUtils.showLoadingDialog(this);
    }

    /**
     * QQ登陆
     */
    public void qqLogin(@NonNull LoginCallback callback) {
        mLoginCallback = callback;
        mPresenter.qqLogin();

        Properties properties = new Properties();
        properties.setProperty("qq_login", "qq登录");
        mDialog = WebViewUtils.showLoadingDialog(this);
        StatService.trackCustomKVEvent(this, "Login", properties);
    }

    /**
     * 微博登陆
     */
    public void weiboLogin(@NonNull LoginCallback callback) {
        mLoginCallback = callback;
        mPresenter.weiboLogin();
        Properties properties = new Properties();
        properties.setProperty("weibo_login", "微博登录");
        StatService.trackCustomKVEvent(this, "Login", properties);
    }

    @Override
    public void appLoginComplete(UserEntity userEntity) {
        // Login flag, token and uuid go to settings before the database step, so they are stored
        // even if that step throws.
        AppSettings.getInstance().getStore().put("has_login", true);

        AppSettings.getInstance().getStore().put("token", userEntity.getToken());
        AppSettings.setUuid(userEntity.getUuid());

        // Any exception is swallowed. If it occurs before setUser, AppApplication.getCurrentUser() below
        // still returns the previously set user.
        try {
            UserEntity existingUser = DaoSessionHolder.getDaoSession().getUserEntityDao().queryBuilder()
                    .where(UserEntityDao.Properties.Uuid.eq(userEntity.getUuid())).unique();
            AppApplication.setUser(userEntity);
            DaoSessionHolder.getDaoSession().getUserEntityDao().insertOrReplace(userEntity);
        } catch (Exception e) {
        }
        if (!TextUtils.isEmpty(AppApplication.getCurrentUser().getUuid())) {
            MiPushClient.setUserAccount(AppApplication.getInstance(), AppApplication.getCurrentUser().getUuid(), null);
        }
        // Assumes a login method has already set mLoginCallback; it is called without a null
        // check, as in loginFail.
        mLoginCallback.onSuccess();

        // "N" means the account has no client yet. Selection opens with is_client_active false and
        // routing continues in onActivityResult, so the IM login and the switch below are skipped.
        if (TextUtils.equals(userEntity.getIsClientActive(), "N")) { //没有设置客户端
            setClient(false);
            return;
        } else {
            AppContext.getInstance().login(userEntity.getImAccount(), userEntity.getImPassword(), null);
        }


        switch (mFromWhere) {
            case "AppInit":
                clearlyFinish();
                break;
            default:
                getInitParams();
                break;
        }

    }

    /**
     * Asks the presenter for init params synchronously, and only when the current user has no
     * client. Params with setClient "N" are stored, the calendar is fetched and home opens. Null
     * params or setClient "Y" send the user to client selection instead. A user who already has a
     * client goes home at once while the params refresh in the background.
     */
    private void getInitParams() {
        if (AppApplication.getCurrentUser().getClient() == null) {
            StartInitEntity startInitEntity = mPresenter.getInitParams();
            if (startInitEntity != null && !TextUtils.equals(startInitEntity.getSetClient(), "Y")) {
                DaoSessionHolder.getDaoSession().getStartInitEntityDao().insertOrReplace(startInitEntity);
                getCalender();
                toHome();
            } else {
                setClient(true);
            }
        } else {
            toHome();
            updateInitParams();
        }

    }

    private void getCalender() {
        // Runs the calendar use case on a new thread. On a result it stores the calendar, writes
        // its id onto the current user and updates that user's row.
        new Thread(new Runnable() {
            @Override
            public void run() {
                //获取日历
                new GetCalendarUseCase().execute(new ErrorHandlingObserver<GetCalendarEntity>(true) {
                    @Override
                    public void onNext(GetCalendarEntity getCalendarEntity) {
                        handleCalendar(getCalendarEntity);
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                    }

                    public void handleCalendar(GetCalendarEntity entity) {
                        super.onNext(entity);
                        DaoSessionHolder.getDaoSession().getCalendarEntityDao().insertOrReplace(entity.getCalendar());
                        AppApplication.getCurrentUser().setCalendarId(entity.getCalendar().getId());
                        DaoSessionHolder.getDaoSession().getUserEntityDao().update(AppApplication.getCurrentUser());
                    }

                });
            }
        }).start();

    }

    private void updateInitParams() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                StartInitEntity startInitEntity = mPresenter.getInitParams();
                // Params are saved only when they name a client other than "default", so a default
                // answer does not overwrite the stored params.
                if (startInitEntity != null && startInitEntity.getClient() != null && !startInitEntity.getClient().equals("default")) {
                    DaoSessionHolder.getDaoSession().getStartInitEntityDao().insertOrReplace(startInitEntity);
                }
            }
        }).start();
        // Called on the current thread after the worker starts. getCalender spawns its own thread,
        // so both fetches run concurrently.
        getCalender();
    }

    private void setClient(boolean isClientActive) {
        Intent intent = new Intent(this, SelectClientActivity.class);
        intent.putExtra("is_client_active", isClientActive);
        startActivityForResult(intent, REQUEST_CODE_SET_CLIENT);
    }

    private void toHome() {
        startActivity(new Intent(this, HomeActivity.class));
        // Finishing through clearlyFinish also dismisses any pending loading dialog.
        clearlyFinish();
    }

    @Override
    public void loginFail(String errorMsg) {
        mLoginCallback.onFail(errorMsg);
        if (mDialog != null) {
            mDialog.dismiss();
        }
    }

    @Override
    protected HBBaseWebView getWebView() {
        if (null == mWebView) {
            // Created lazily on the first call and returned unchanged on every later call.
            mWebView = new HBBaseWebView(this) {
                @Override
                public int containerLevel() {
                    return 10;
                }
            };
        }
        return (HBBaseWebView) mWebView;
    }

    @Override
    public void onBackPressedSupport() {
        // moveTaskToBack(false) moves the task to the background and returns true only when this
        // activity is the task root. Otherwise the screen finishes with RESULT_CANCELED (100) for
        // the caller.
        if (!moveTaskToBack(false)) {
            setResult(RESULT_CANCELED);
            finish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        //QQ
        if (mPresenter.getTencent() != null) {
            Tencent.onActivityResultData(requestCode, resultCode, data, mPresenter.getQqUiListener());
        }
        //WeiBo
        if (mPresenter.getSsoHandler() != null) {
            mPresenter.getSsoHandler().authorizeCallBack(requestCode, resultCode, data);
        }

        // The client selection result code is not checked. Any return continues the routing: the
        // screen finishes when launched from app init and re-runs getInitParams otherwise.
        if (requestCode == REQUEST_CODE_SET_CLIENT) {
            if (mFromWhere.equals("AppInit")) {
                clearlyFinish();
            } else {
                getInitParams();
            }
        }
    }

    @Override
    public void clearlyFinish() {
        if (mDialog != null) {
            mDialog.dismiss();
        }
        super.clearlyFinish();
    }


    @Override
    protected void onDestroy() {
        // The presenter is detached before the base teardown so it no longer calls back into this
        // activity.
        mPresenter.detachView();
        super.onDestroy();
    }

    @Override
    protected void doAfterInjectJS() {
        super.doAfterInjectJS();
        WebViewUtils.showShareIcons(getWebView());
    }

    @Override
    protected boolean enableSwipeBack() {
        return false;
    }

    /**
     * Supplied by each login method. onSuccess runs from appLoginComplete and onFail from
     * loginFail, which passes the presenter's error message.
     */
    public interface LoginCallback {
        void onSuccess();

        void onFail(String msg);
    }

}
