/*
 * Checks a server for a newer native app build, offers it in a dialog, downloads the APK under a
 * progress dialog and hands the file to the system installer. checkUpdate is the entry point. Its
 * response handler saves the version fields that showUpdateDialog reads. startDownload then fixes
 * apkPath and builds the progress dialog, and downloadApk's callbacks dismiss that dialog and call
 * installApk. Results reach the caller through updateCallback: onSuccess when the app is already
 * current, and onFail with a message on a failed check, a declined update or a failed download.
 */
package com.brilaria.zxy.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.support.annotation.NonNull;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.blankj.utilcode.util.AppUtils;
import com.blankj.utilcode.util.FileUtils;
import com.brilaria.zxy.R;
import com.brilaria.zxy.app.CustomFileProvider;
import com.brilaria.zxy.data.entity.CheckNativeUpdateEntity;

import java.io.File;

import okhttp3.Call;

import unnamed.Alerter;
import unnamed.AppSettings;
import unnamed.CheckNativeUpdateUseCase;
import unnamed.ErrorHandlingObserver;
import unnamed.LogUtil;

/**
 * 版本升级工具类
 */
public class UpdateManager {
    private updateCallback callback;
    /**
     * When true, Alerter messages are suppressed; the callback is still invoked in every branch
     * that reports.
     */
    private boolean isSilent = true;
    private Context mContext;
    private String downloadUrl;
    private String latestVersionName;
    private int latestVersionCode;
    private String mDescription;
    /**
     * Set by startDownload and then read by the cancel button, the download callbacks, installApk
     * and deleteApkFile.
     */
    private String apkPath;
    private MaterialDialog progressDialog;
    /**
     * Kept in a field so the progress dialog's cancel button can stop the running transfer.
     */
    private Call downloadCall;

    public UpdateManager(Context context, updateCallback callback) {
        this.mContext = context;
        this.callback = callback;
    }

    /**
     * The observer gets isSilent, and each response is cast and routed through handleResponse.
     */
    public void checkUpdate() {
        CheckNativeUpdateUseCase service = new CheckNativeUpdateUseCase();
        service.execute(new ErrorHandlingObserver(isSilent) {
            @Override
            public void onNext(Object data) {
                handleResponse((CheckNativeUpdateEntity) data);
            }

            public void handleResponse(CheckNativeUpdateEntity data) {
                super.onNext(data);
                // A non-null error code counts as a failed check, and it is tested before any
                // version field is read.
                if (data.getErrorCode() != null) {
                    if (!isSilent) {
                        Alerter.showErrorTitle("获取版本失败");
                    }
                    callback.onFail("获取版本失败");
                    return;
                }
                latestVersionCode = data.getVerCode();

                // The whitelist is stored whenever the server sends one, whether or not an update
                // follows.
                if (data.getWhiteList() != null) {
                    AppSettings.setAppWhiteList(data.getWhiteList());
                }

                // Only a strictly higher server code counts as an update: with installed 12 and
                // server 12, the else branch reports success.
                if (AppUtils.getAppVersionCode() < latestVersionCode) {
                    downloadUrl = data.getDownload();
                    latestVersionName = data.getVerName();
                    mDescription = data.getDescription();
                    showUpdateDialog();
                } else {
                    String appVersion = AppUtils.getAppVersionName();
                    if (appVersion != null && !isSilent) {
                        Alerter.showInfoTitle("当前版本号为" + appVersion + ",已经是最新版本");
                    }
                    callback.onSuccess();
                }
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                if (!isSilent) {
                    Alerter.showErrorTitle("获取版本失败");
                }
                callback.onFail("获取版本失败");
            }
        });
    }


    private void showUpdateDialog() {
        // A blank or whitespace-only version name falls back to the title without a version in
        // brackets.
        String message = latestVersionName.trim().length() > 0 ? "检测到新版本(" + latestVersionName + ")，是否更新？" : "检测到新版本，是否更新？";
        // The dialog can't be closed by back or an outside touch, so the user must pick one of the
        // two buttons.
        new MaterialDialog.Builder(mContext)
                .cancelable(false)
                .title(message)
                .content(mDescription)
                .positiveText(R.string.update_now)
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        dialog.dismiss();
                        startDownload();
                    }
                })
                .negativeText(R.string.update_later)
                .onNegative(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        dialog.dismiss();
                        callback.onFail("取消更新");
                    }
                })
                .show();
    }

    private void startDownload() {
        int position1 = downloadUrl.lastIndexOf("/");
        // The file name is everything after the last slash, so a URL ending in /app-2.apk gives
        // app-2.apk.
        String fileName = downloadUrl.substring(position1 + 1, downloadUrl.length());
        // The APK goes to the app-specific external downloads directory.
        apkPath = mContext.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS) + File.separator + fileName;

        // progress(false, 100) makes a determinate bar running from 0 to 100.
        progressDialog = new MaterialDialog.Builder(mContext)
                .title("应用更新")
                .content("下载中...")
                .negativeText("取消")
                .progress(false, 100)
                .canceledOnTouchOutside(false)
                .cancelable(false)
                .onNegative(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        // Only a call that has started and is not already cancelled gets
                        // cancelled; any partly written file is then removed.
                        if (downloadCall != null && downloadCall.isExecuted()) {
                            if (!downloadCall.isCanceled()) {
                                downloadCall.cancel();
                            }
                        }
                        if (FileUtils.isFileExists(apkPath)) {
                            FileUtils.deleteFile(apkPath);
                        }
                    }
                })
                .build();

        progressDialog.show();
        // The dialog is shown first so that progress updates have a visible target.
        downloadApk();

    }

    private void downloadApk() {
        downloadCall = OkHttpHelper.getInstance().downloadFileWithProgress(
                mContext,
                downloadUrl,
                apkPath,
                new ProgressResponseBody.ProgressListener() {
                    @Override
                    public void update(long bytesRead, long contentLength, boolean done) {
                        // An unknown length of zero or less is skipped, which also avoids a
                        // division by zero.
                        if (contentLength <= 0) {
                            return;
                        }
                        // The multiply happens in long before the divide, e.g. 512000 of 2048000
                        // bytes gives 51200000 / 2048000 = 25.
                        int progress = (int) ((bytesRead * 100) / contentLength);
                        progressDialog.setProgress(progress);
                    }
                },
                new OkHttpHelper.AsyncDownloadCallback() {
                    @Override
                    public void onSuccess() {
                        progressDialog.dismiss();
                        installApk();
                    }

                    @Override
                    public void onFailure(Throwable error) {
                        progressDialog.dismiss();
                        if (!isSilent) {
                            Alerter.showErrorTitle("下载apk文件出错");
                        }
                        // The partial download is removed so a broken file is not left behind.
                        if (FileUtils.isFileExists(apkPath)) {
                            FileUtils.deleteFile(apkPath);
                        }
                        callback.onFail("下载apk文件出错");
                    }
                }
        );
    }

    /**
     * Does nothing when no file exists at apkPath.
     */
    public void deleteApkFile() {
        if (FileUtils.isFileExists(apkPath)) {
            FileUtils.deleteFile(apkPath);
        }
    }

    private void installApk() {
        File file = new File(apkPath);
        Uri uri;
        LogUtil.d(apkPath);
        // The file is checked again before launching, and a missing file is reported like a
        // download error.
        if (!file.exists() || !file.isFile()) {
            if (!isSilent) {
                Alerter.showErrorTitle("下载apk文件出错");
            }
            callback.onFail("下载apk文件出错");
            return;
        }

        Intent intent = new Intent(Intent.ACTION_VIEW);
        // From API 24 a content URI from the file provider with read permission is used; older
        // releases take a plain file URI.
        if (Build.VERSION.SDK_INT >= 24) {
            uri = CustomFileProvider.getUriForFile(mContext, AppUtils.getAppPackageName() + ".fileProvider", file);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            uri = Uri.fromFile(file);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        // The package MIME type routes the intent to the installer; the next statement casts
        // mContext to Activity and starts it with request code 300, so an Activity context is
        // required.
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        ((Activity) mContext).startActivityForResult(intent, 300);

    }

    public interface updateCallback {
        void onSuccess();

        void onFail(String message);
    }

}
