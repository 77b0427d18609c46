/*
 * Walks a list of runtime permissions one at a time through AndPermission and reports a single
 * outcome to a PermissionCallback; a static helper also demands real-name authentication before an
 * action. requestPermission and the listener it creates share permissionIndex and deniedCount.
 * Each granted or skipped permission advances the walk. A denial either ends it through onFail or,
 * if the user chooses to be reminded later, lets it continue. Only one walk per instance runs at a
 * time, since requestPermissions resets both counters.
 */
package com.brilaria.zxy.presentation.scenes.tool;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.Gravity;
import android.widget.Toast;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.yanzhenjie.permission.PermissionListener;
import com.yanzhenjie.permission.SettingService;
import com.brilaria.hybridge.type.WritableHBMap;
import com.brilaria.zxy.R;
import com.brilaria.zxy.app.AppApplication;
import com.brilaria.zxy.presentation.base.BaseActivity;
import com.brilaria.zxy.presentation.scenes.common.WebViewActivity;

import java.util.ArrayList;
import java.util.List;

import unnamed.HybridUrls;
import com.yanzhenjie.permission.AndPermission;
import unnamed.TopBarHelper;

public class PermissionsRequest {
    /**
     * Position of the next permission to check; it advances before the system answer arrives.
     */
    private int permissionIndex = 0;
    /**
     * Number of permissions denied during the current walk; any non-zero count turns the final
     * result into onFail.
     */
    private int deniedCount = 0;
    private Context mContext;
    private ArrayList<String> permissions;
    private PermissionCallback callback;

    public interface PermissionCallback {
        void onSuccess(Context context);

        void onFail();
    }

    public interface AuthenticatedCallback {
        void onClickPositiveButton();

        void onClickNegativeButton();
    }

    public PermissionsRequest(Context context, PermissionCallback callback) {
        this.mContext = context;
        this.callback = callback;
    }


    private void requestPermission() {

        // Permissions already granted are skipped by recursing, so the system is only asked for
        // missing ones. Example: for [camera, storage], with camera already granted and storage
        // denied followed by "remind me later", deniedCount is 1 when the index reaches 2, so
        // onFail runs. An empty list goes straight to onSuccess.
        if (permissionIndex < permissions.size()) {
            if (!AndPermission.hasPermission(mContext, permissions.get(permissionIndex))) {
                AndPermission.with(mContext)
                        .requestCode(100)
                        .permission(permissions.get(permissionIndex))
                        .callback(createPermissionListener(mContext))
                        .start();
                // The walk pauses here; the listener resumes it by calling requestPermission
                // again.
                permissionIndex += 1;
            } else {
                permissionIndex += 1;
                requestPermission();
            }
        } else if (deniedCount == 0) {
            callback.onSuccess(mContext);
        } else {
            callback.onFail();
        }
    }

    public void requestPermissions(ArrayList<String> permissions) {
        permissionIndex = 0;
        deniedCount = 0;

        // The list is copied, so changes the caller makes afterwards do not affect the walk.
        this.permissions = new ArrayList<>();
        this.permissions.addAll(permissions);
        requestPermission();
    }

    private PermissionListener createPermissionListener(final Context context) {
        PermissionListener listener = new PermissionListener() {
            @Override
            public void onSucceed(int requestCode, @NonNull List<String> grantedPermissions) {
                requestPermission();
            }

            @Override
            public void onFailed(int requestCode, @NonNull List<String> deniedPermissions) {
                // The setting service is created first so that either dialog button can execute or
                // cancel it.
                final SettingService settingService = AndPermission.defineSettingDialog(context);
                deniedCount += 1;
                // For a permanently denied permission, the dialog offers the system settings page.
                // Choosing settings ends the walk with onFail, while "remind me later" moves on to
                // the next permission. Any other denial shows a single-button dialog that ends
                // with onFail. Neither dialog can be dismissed without pressing a button.
                if (AndPermission.hasAlwaysDeniedPermission(context, deniedPermissions)) {
                    new MaterialDialog.Builder(context)
                            .title(R.string.permission_apply_settings_title)
                            .content(R.string.permission_apply_settings_content)
                            .positiveText(R.string.selection_setting)
                            .onPositive(new MaterialDialog.SingleButtonCallback() {
                                @Override
                                public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                    settingService.execute();
                                    callback.onFail();
                                }
                            })
                            .negativeText(R.string.selection_remind_me_later)
                            .onNegative(new MaterialDialog.SingleButtonCallback() {
                                @Override
                                public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                    settingService.cancel();
                                    requestPermission();
                                }
                            })
                            .cancelable(false)
                            .build().show();
                } else {
                    new MaterialDialog.Builder(context)
                            .title(R.string.permission_apply_settings_title)
                            .positiveText("确定")
                            .cancelable(false)
                            .onPositive(new MaterialDialog.SingleButtonCallback() {
                                @Override
                                public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                    callback.onFail();
                                }
                            })
                            .build().show();
                }
            }
        };
        return listener;
    }

    public static void ensureRealNameAuth(final Context context, @Nullable final AuthenticatedCallback authCallback) {
        // Only the exact value "Y" counts as authenticated; null or any other value shows the
        // dialog. When the user is authenticated, nothing is shown and neither callback runs.
        String isAuth = AppApplication.getCurrentUser().getIsAuthenticated();
        if (isAuth == null || !isAuth.equals("Y")) {
            new MaterialDialog.Builder(context)
                    .content("执行该操作需要先进行实名认证，是否继续？")
                    .positiveText("前往实名认证")
                    .onPositive(new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                            // The positive path opens the authentication page and then notifies
                            // the callback; the current screen stays open.
                            dialog.dismiss();
                            startRealNameAuth(context);
                            if (authCallback != null) {
                                authCallback.onClickPositiveButton();
                            }
                        }
                    })
                    .negativeText("取消")
                    .onNegative(new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                            Toast toast = Toast.makeText(context, "取消实名认证操作", Toast.LENGTH_SHORT);
                            toast.setGravity(Gravity.CENTER, 0, 0);
                            toast.show();
                            if (authCallback != null) {
                                authCallback.onClickNegativeButton();
                            }
                            // The negative path finishes the calling screen, so context must be a
                            // BaseActivity, as startRealNameAuth also requires.
                            dialog.cancel();
                            ((BaseActivity) context).finish();
                        }
                    })
                    .cancelable(false)
                    .show();
        }
    }


    private static void startRealNameAuth(Context context) {
        Intent intent = new Intent(context, WebViewActivity.class);
        WritableHBMap writableHBMap = new WritableHBMap.Impl();
        writableHBMap.putString("left_icon", "back");
        // The current time in milliseconds is the key under which the top bar settings are cached.
        // The same key is passed as "top_bar_key" so the opened page can look them up.
        String currentTime = String.valueOf(System.currentTimeMillis());
        writableHBMap.putString("title", "实名认证");
        TopBarHelper.cachePageParams(currentTime, writableHBMap);
        intent.putExtra("top_bar_key", currentTime);
        intent.putExtra("url", HybridUrls.verifyIndexUrl);
        intent.putExtra("page_type", false);
        // The page is opened for result with request code 1111, which the calling activity
        // receives in onActivityResult.
        intent.putExtra("container_level", 10);
        ((BaseActivity) context).startActivityForResult(intent, 1111);
    }
}
