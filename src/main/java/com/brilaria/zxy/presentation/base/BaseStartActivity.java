/*
 * Runs the startup sequence of a launch screen: permissions first, then a native update check,
 * then a hybrid update check, then a login check, then either the login screen, client selection
 * or the home screen. startEvent creates the presenter, requests a device id if none is stored,
 * and starts the permission flow. The permission flow ends in onPermissionArchived, which uses
 * mRequestPermission and mBuildPage to start the update chain. Login, client selection, the
 * settings page and the apk installer all report back through onActivityResult. onResume finishes
 * the update check after an apk install.
 */
package com.brilaria.zxy.presentation.base;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.Toast;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.yanzhenjie.permission.PermissionListener;
import com.yanzhenjie.permission.Rationale;
import com.yanzhenjie.permission.RationaleListener;
import com.yanzhenjie.permission.Request;
import com.yanzhenjie.permission.SettingService;
import com.brilaria.zxy.R;
import com.brilaria.zxy.app.AppApplication;
import com.brilaria.zxy.data.entity.AppConfigEntity;
import com.brilaria.zxy.data.entity.GetCalendarEntity;
import com.brilaria.zxy.data.entity.StartInitEntity;
import com.brilaria.zxy.data.entity.UserEntity;
import com.brilaria.zxy.presentation.presenters.contracts.StartInitContract;
import com.brilaria.zxy.presentation.scenes.home.HomeActivity;
import com.brilaria.zxy.presentation.scenes.tool.SelectClientActivity;
import com.brilaria.zxy.presentation.scenes.user.LoginActivity;
import com.brilaria.zxy.utils.UpdateManager;
import com.brilaria.zxy.utils.configs.SystemConfigUtil;

import java.util.List;

import unnamed.AppSettings;
import unnamed.DaoSessionHolder;
import unnamed.ErrorHandlingObserver;
import unnamed.GetCalendarUseCase;
import unnamed.LogUtil;
import com.yanzhenjie.permission.AndPermission;
import unnamed.StartInitPresenter;
import unnamed.WebViewUtils;

public abstract class BaseStartActivity extends BaseActivity implements StartInitContract.View {

    /**
     * Request codes matched in onActivityResult; REQUEST_CODE_PERMISSION is only passed to the
     * permission request builder, and REQUEST_CODE_SETTING to the settings page launcher.
     */
    protected static final int REQUEST_CODE_PERMISSION = 100;
    protected static final int REQUEST_CODE_SETTING = 200;
    public static final int REQUEST_CODE_APK = 300;
    protected static final int REQUEST_CODE_LOGIN = 150;
    protected static final int REQUEST_CODE_SET_CLIENT = 151;

    /**
     * Shown when client selection returns, and dismissed either by toHome or at once when no init
     * data comes back.
     */
    protected Dialog loadingDialog;
    protected MaterialDialog mPermissionDialog;
    protected MaterialDialog mPermissionRationaleDialog;
    protected MaterialDialog mPermissionFailedDialog;
    protected MaterialDialog mPermissionSettingsDialog;
    /**
     * mRequestPermission becomes true when both permissions are held or the user picks "remind me
     * later"; mBuildPage is set before the update chain starts, so onPermissionArchived can start
     * that chain at most once.
     */
    protected boolean mRequestPermission = false;
    protected boolean mBuildPage = false;
    protected StartInitContract.Presenter mPresenter;

    /**
     * Set when the installer returns. On SDK 24 and up isInstalledApk is set directly, so the next
     * onResume runs the hybrid check. Below 24 isUpdateApk is set: the first onResume only
     * promotes it to isInstalledApk, and the check runs on the resume after that.
     */
    private boolean isInstalledApk = false;
    private boolean isUpdateApk = false;

    /**
     * Kept in a field so onResume can delete the downloaded apk after an install.
     */
    private UpdateManager updateManager;

    //检查已安装Apk本地升级
    protected void checkNativeUpdate() {
        // Both outcomes go on to checkHybridUpdate, so a failed update check never blocks startup.
        updateManager = new UpdateManager(this,new UpdateManager.updateCallback() {
            @Override
            public void onSuccess() {
                checkHybridUpdate();
            }

            @Override
            public void onFail(String msg) {
                // An empty message means a silent failure: no toast, but startup still continues.
                if (!msg.equals("")) {
                    Toast t = Toast.makeText(BaseStartActivity.this, msg, Toast.LENGTH_SHORT);
                    t.setDuration(Toast.LENGTH_SHORT);
                    t.setGravity(Gravity.CENTER, 0, 0);
                    t.show();
                }
                checkHybridUpdate();
            }
        });
        updateManager.checkUpdate();
    }

    //本地检查更新后，还需要检查混合开发更新
    protected void checkHybridUpdate() {
        // Both callbacks move to the UI thread before checkLogin, whichever thread they arrive on,
        // and both go on to checkLogin whether the config fetch succeeded or not.
        new SystemConfigUtil(BaseStartActivity.this, AppSettings.getHybridVersion(), new SystemConfigUtil.Callback() {
            @Override
            public void onSuccess(AppConfigEntity config) {
                BaseStartActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        checkLogin();
                    }
                });
            }

            @Override
            public void onFailure(final String msg) {
                BaseStartActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (!msg.equals("")) {
                            Toast t = Toast.makeText(BaseStartActivity.this, msg, Toast.LENGTH_SHORT);
                            t.setDuration(Toast.LENGTH_SHORT);
                            t.setGravity(Gravity.CENTER, 0, 0);
                            t.show();
                        }
                        checkLogin();
                    }
                });

            }
        }).checkUpdate();
    }

    @Override
    protected void startEvent() {
        // Attached here and detached in onDestroy; every later presenter call in this class
        // depends on this assignment.
        mPresenter = new StartInitPresenter();
        mPresenter.attachView(this);

        //设备did不存在时获取设备did
        if (!AppSettings.getInstance().getStore().getBoolean("has_did", false)) {
            mPresenter.getDID();
        }
        requestPermissions();
    }

    /**
     * This has three outcomes. If permissions are done and the chain has not started, the chain
     * starts. If both flags are true, nothing happens. If mRequestPermission is false, permissions
     * are checked again. For example, onSucceed arrives with mRequestPermission still false.
     * requestPermissions then finds both permissions granted, sets the flag and calls back in
     * here, and this time the chain starts.
     */
    private void onPermissionArchived() {
        if (mRequestPermission && !mBuildPage) {
            this.mBuildPage = true;

            checkNativeUpdate();

        } else if (!mRequestPermission) this.requestPermissions();
    }

    /**
     * The dialog is built once and reused. Its only button resumes the paused permission request.
     */
    private RationaleListener mRationaleListener = new RationaleListener() {
        @Override
        public void showRequestPermissionRationale(int requestCode, final Rationale rationale) {
            if (mPermissionRationaleDialog == null)
                mPermissionRationaleDialog = new MaterialDialog.Builder(BaseStartActivity.this)
                        .title(R.string.permission_apply_rationale_title)
                        .content(R.string.permission_apply_rationale_content)
                        .cancelable(false)
                        .positiveText(R.string.selection_apply_continue)
                        .onPositive(new MaterialDialog.SingleButtonCallback() {
                            @Override
                            public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                dialog.dismiss();
                                rationale.resume();
                            }
                        }).build();
            mPermissionRationaleDialog.show();
        }
    };

    /**
     * Grants go through onPermissionArchived. A denial shows either the settings dialog, for
     * permanently denied permissions, or a retry dialog.
     */
    private PermissionListener mPermissionListener = new PermissionListener() {
        @Override
        public void onSucceed(int requestCode, @NonNull List<String> grantedPermissions) {
            onPermissionArchived();
        }

        @Override
        public void onFailed(int requestCode, @NonNull final List<String> deniedPermissions) {
            if (AndPermission.hasAlwaysDeniedPermission(BaseStartActivity.this, deniedPermissions)) {
                // settingService.execute opens the app settings with REQUEST_CODE_SETTING, so
                // returning from there goes through onActivityResult and back to
                // requestPermissions.
                final SettingService settingService = AndPermission.defineSettingDialog(BaseStartActivity.this, REQUEST_CODE_SETTING);

                if (mPermissionSettingsDialog == null) {
                    mPermissionSettingsDialog = new MaterialDialog.Builder(BaseStartActivity.this)
                            .title(R.string.permission_apply_settings_title)
                            .content(R.string.permission_apply_settings_content)
                            .cancelable(false)
                            .positiveText(R.string.selection_setting)
                            .onPositive(new MaterialDialog.SingleButtonCallback() {
                                @Override
                                public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                    settingService.execute();
                                }
                            })
                            .negativeText(R.string.selection_remind_me_later)
                            .onNegative(new MaterialDialog.SingleButtonCallback() {
                                @Override
                                public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                    settingService.cancel();
                                    // Choosing "later" counts the permission step as done, so
                                    // startup goes on without the permissions.
                                    mRequestPermission = true;

                                    onPermissionArchived();
                                }
                            })
                            .build();
                }

                // The isShowing check keeps repeated denials from stacking a second show on the
                // same dialog; the same applies to the retry dialog below.
                if (!mPermissionSettingsDialog.isShowing())
                    mPermissionSettingsDialog.show();
            } else {
                if (mPermissionFailedDialog == null) {
                    mPermissionFailedDialog = new MaterialDialog.Builder(BaseStartActivity.this)
                            .title(R.string.permission_apply_failed_title)
                            .content(R.string.permission_apply_failed_content)
                            .cancelable(false)
                            .positiveText(R.string.selection_apply_again)
                            .onPositive(new MaterialDialog.SingleButtonCallback() {
                                @Override
                                public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                    // A retry passes false, so the rationale dialog is not shown
                                    // again on later attempts.
                                    getPermissionsRequest(false).start();
                                }
                            })
                            .negativeText(R.string.selection_remind_me_later)
                            .onNegative(new MaterialDialog.SingleButtonCallback() {
                                @Override
                                public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                    mRequestPermission = true;

                                    onPermissionArchived();
                                }
                            })
                            .build();
                }

                if (!mPermissionFailedDialog.isShowing())
                    mPermissionFailedDialog.show();
            }
        }
    };

    /**
     * Moves the task to the background instead of closing the start page.
     */
    @Override
    public void onBackPressedSupport() {
        // Back sends the task to the background rather than finishing, so startup is not cut off
        // halfway.
        moveTaskToBack(false);
    }

    /**
     * 检查登录状态
     */
    protected void checkLogin() {
        // The presenter's cookie check is answered through this view's handleHasLogin and
        // handleNoLogin methods.
        mPresenter.checkCookie();
    }

    /**
     * 处理已登录
     */
    @Override
    public void handleHasLogin() {
        getInitParams();
    }

    /**
     * 处理未登陆
     */
    @Override
    public void handleNoLogin() {
        // The result comes back in onActivityResult under REQUEST_CODE_LOGIN.
        Intent it = new Intent(this, LoginActivity.class);
        it.putExtra("login_from","AppInit");
        startActivityForResult(it, REQUEST_CODE_LOGIN);
    }

    /**
     * 从服务端获取初始数据
     */
    protected void getInitParams() {
        // With no client stored, init params are fetched synchronously. A null result or setClient
        // "Y" sends the user to client selection. Otherwise the authentication, curriculum and
        // client are copied into the user, both records are saved, and home opens. With a client
        // already stored, home opens at once and the params are refreshed in the background.
        if (AppApplication.getCurrentUser().getClient() == null) {//没有获取过客户端的初始值
            StartInitEntity initParams = mPresenter.getInitParams();
            if (initParams == null || TextUtils.equals(initParams.getSetClient(), "Y")) { //没拿到数据或者第一次选择客户端
                setClient();
            } else {
                UserEntity userEntity = AppApplication.getCurrentUser();
                if (initParams.getAuthentication() != null) {
                    // "PASS" maps to "Y" and any other value to "N"; a null authentication leaves
                    // the user's stored value unchanged.
                    userEntity.setIsAuthenticated(initParams.getAuthentication().equals("PASS") ? "Y" : "N");
                }
                userEntity.setNowCurriculumId(initParams.getNowCurriculumId());
                userEntity.setClient(initParams.getClient());
                DaoSessionHolder.getDaoSession().getUserEntityDao().update(userEntity);
                //存取客户端、当前课表、当前日期
                try {
                    // A failed save is only logged, and navigation to home still goes ahead.
                    DaoSessionHolder.getDaoSession().getStartInitEntityDao().insertOrReplace(initParams);
                } catch (Exception e) {
                    LogUtil.e(e.getMessage());
                }
                getCalender();
                toHome();
            }
        } else {
            toHome();
            updateInitParams();
        }
    }

    /**
     * Runs the calendar use case from a new thread. On success it saves the calendar and points
     * the user's calendarId at it. Errors go to ErrorHandlingObserver's handling through
     * super.onError.
     */
    private void getCalender() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                //获取校历
                new GetCalendarUseCase().execute(new ErrorHandlingObserver<GetCalendarEntity>(true) {
                    @Override
                    public void onNext(@NonNull GetCalendarEntity getCalendarEntity) {
                        saveCalendar(getCalendarEntity);
                    }

                    public void saveCalendar(GetCalendarEntity getCalendarEntity) {
                        // The base onNext runs first, then the calendar row is written before the
                        // user row that refers to it by id.
                        super.onNext(getCalendarEntity);
                        //校历存db
                        DaoSessionHolder.getDaoSession().getCalendarEntityDao().insertOrReplace(getCalendarEntity.getCalendar());
                        //更新user的校历id
                        AppApplication.getCurrentUser().setCalendarId(getCalendarEntity.getCalendar().getId());
                        DaoSessionHolder.getDaoSession().getUserEntityDao().update(AppApplication.getCurrentUser());
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                    }
                });
            }
        }).start();
    }

    /**
     * The refresh is skipped when the params are null, the client is null or the client is
     * "default". getCalender is called from the calling thread and starts its own thread, so the
     * two background tasks run side by side and both update the current user row.
     */
    private void updateInitParams() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                StartInitEntity initParams = mPresenter.getInitParams();
                if (initParams != null && initParams.getClient() != null && !initParams.getClient().equals("default")) {
                    UserEntity user = AppApplication.getCurrentUser();
                    if (initParams.getAuthentication() != null) {
                        user.setIsAuthenticated(initParams.getAuthentication().equals("PASS") ? "Y" : "N");
                    }
                    user.setNowCurriculumId(initParams.getNowCurriculumId());
                    user.setClient(initParams.getClient());
                    DaoSessionHolder.getDaoSession().getUserEntityDao().update(user);
                    DaoSessionHolder.getDaoSession().getStartInitEntityDao().insertOrReplace(initParams);
                }
            }
        }).start();

        getCalender();

    }

    /**
     * The result comes back under REQUEST_CODE_SET_CLIENT.
     */
    protected void setClient() {
        startActivityForResult(new Intent(this, SelectClientActivity.class), REQUEST_CODE_SET_CLIENT);
    }

    protected void toHome() {
        // Waits 800 ms before dismissing the loading dialog, opening HomeActivity and finishing
        // this screen; the fade transition is set right after the finish.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                BaseStartActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (loadingDialog != null)
                            loadingDialog.dismiss();
                    }
                });
                startActivity(new Intent(BaseStartActivity.this, HomeActivity.class));
                clearlyFinish();
                overridePendingTransition(R.anim.activity_fade_in, R.anim.activity_fade_out);
            }
        }, 800);
    }

    /**
     * Request permissions.
     */
    private void requestPermissions() {
        // Both permissions are checked one at a time. Only when both are held does the flow skip
        // every dialog.
        if (AndPermission.hasPermission(this, new String[]{Manifest.permission.READ_PHONE_STATE})
                && AndPermission.hasPermission(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE})) {
            this.mRequestPermission = true;
            onPermissionArchived();
        } else {
            // The dialog is not cancelable, so the only way on is "apply now", which starts the
            // request with the rationale listener attached.
            if (this.mPermissionDialog == null) {
                this.mPermissionDialog = new MaterialDialog.Builder(this)
                        .title(R.string.permission_apply_title)
                        .content(R.string.permission_apply_content)
                        .positiveText(R.string.selection_apply_now)
                        .cancelable(false)
                        .onPositive(new MaterialDialog.SingleButtonCallback() {
                            @Override
                            public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                getPermissionsRequest(true).start();
                            }
                        })
                        .build();
            }
            if (!mPermissionDialog.isShowing())
                mPermissionDialog.show();
        }
    }

    private Request getPermissionsRequest(boolean checkRationale) {
        Request request = AndPermission.with(this)
                .requestCode(REQUEST_CODE_PERMISSION)
                .permission(
                        Manifest.permission.READ_PHONE_STATE,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .callback(this.mPermissionListener);
        // For example, getPermissionsRequest(true) adds the rationale listener, and
        // getPermissionsRequest(false) returns the plain request.
        return checkRationale ? request.rationale(this.mRationaleListener) : request;
    }

    /**
     * Handles the results of the permission settings page, the apk installer,
     * the login page and the client selection page.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);

        switch (requestCode) {
            case REQUEST_CODE_SETTING: {
                // Coming back from settings re-runs the full check, so the permission dialog
                // appears again if a permission is still missing.
                requestPermissions();
                break;
            }
            case REQUEST_CODE_APK: {
                if (Build.VERSION.SDK_INT >= 24) {

                    isInstalledApk = true;
                } else {

                    isUpdateApk = true;
                }
                break;
            }
            case REQUEST_CODE_LOGIN: {
                // Result code 100 closes the start screen; any other result, including a cancel,
                // goes on to load init params.
                if (resultCode == 100)
                    finish();
                else
                    getInitParams();
                break;
            }
            case REQUEST_CODE_SET_CLIENT: {
                // Unlike getInitParams, this path saves the user without checking setClient and
                // without copying the client field.
                this.loadingDialog = WebViewUtils.showLoadingDialog(this);
                StartInitEntity initParams = mPresenter.getInitParams();
                // Without init data the client is asked for again, as getInitParams does.
                if (initParams == null) {
                    loadingDialog.dismiss();
                    setClient();
                    break;
                }
                UserEntity userEntity = AppApplication.getCurrentUser();
                if (initParams.getAuthentication() != null) {
                    userEntity.setIsAuthenticated(initParams.getAuthentication().equals("PASS") ? "Y" : "N");
                }
                userEntity.setNowCurriculumId(initParams.getNowCurriculumId());
                DaoSessionHolder.getDaoSession().getUserEntityDao().update(userEntity);
                //存取客户端、当前课表、当前日期
                DaoSessionHolder.getDaoSession().getStartInitEntityDao().insertOrReplace(initParams);
                getCalender();
                toHome();
                break;
            }
            default:
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The presenter is null when startEvent never ran, so detachView is skipped then.
        if (mPresenter != null) {
            mPresenter.detachView();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // The check runs before the apk is deleted and both flags are cleared, so one install
        // triggers one hybrid check. The isUpdateApk promotion after it is what delays that check
        // by one resume below SDK 24.
        if (isInstalledApk) {
            checkHybridUpdate();

            if (updateManager != null) {
                updateManager.deleteApkFile();
            }
            isInstalledApk = false;
            isUpdateApk = false;
        }

        if (isUpdateApk) {
            isInstalledApk = true;
        }
    }
}
