/*
 * Keeps local copies of a downloadable resource bundle, each version unpacked into its own folder
 * under a "system" files subdirectory, and turns one folder's app.json into an AppConfigEntity for
 * the caller. checkUpdate asks the server. When it reports a needed version that is not already
 * cached, startUpdate shows a progress dialog and downloadBundle fetches and unzips the zip;
 * otherwise fallbackToCache loads the highest cached folder. Success passes through notifySuccess,
 * which parses the config, calls back, prunes old folders and clears the static isUpdateFailed
 * flag, while failures go through notifyFailure. appData, extractDir, progressDialog and
 * downloadCall are shared between these steps.
 */
package com.brilaria.zxy.utils.configs;

import android.content.Context;
import android.support.annotation.NonNull;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.blankj.utilcode.util.FileIOUtils;
import com.blankj.utilcode.util.FileUtils;
import com.blankj.utilcode.util.ZipUtils;
import com.google.gson.JsonSyntaxException;
import com.brilaria.zxy.data.entity.AppConfigEntity;
import com.brilaria.zxy.data.entity.CheckHybridUpdateEntity;
import com.brilaria.zxy.utils.OkHttpHelper;
import com.brilaria.zxy.utils.ProgressResponseBody;

import java.io.File;
import java.io.FileFilter;
import java.io.IOException;
import java.util.List;

import okhttp3.Call;

import unnamed.AppFileUtils;
import unnamed.AppSettings;
import unnamed.CheckHybridUpdateUseCase;
import unnamed.ErrorHandlingObserver;
import unnamed.HybridUrls;
import unnamed.JsonHelper;
import unnamed.LogUtil;

public class SystemConfigUtil {
    private Context mContext;
    /**
     * Starts true and is set false only in notifySuccess, so it reads true until some config has
     * loaded.
     */
    public static boolean isUpdateFailed = true;
    private String cacheDir;
    private Callback callback;
    private CheckHybridUpdateUseCase updateService;
    private int updateType;
    /**
     * Target folder for the current download, set in startUpdate and also cleared by the cancel
     * button.
     */
    private String extractDir;
    private Call downloadCall;
    private MaterialDialog progressDialog;
    /**
     * Set from each server response, and still null if the request failed before any response
     * arrived.
     */
    private CheckHybridUpdateEntity.AppDataBean appData;
    public SystemConfigUtil(@NonNull Context context, int updateType, @NonNull Callback callback) {
        this.mContext = context;
        this.updateType = updateType;
        this.callback = callback;
        // Version codes are appended straight onto this path to name each version's folder.
        this.cacheDir = AppFileUtils.getFilesSubdir(mContext, "system");
        updateService = new CheckHybridUpdateUseCase();
    }

    public void checkUpdate() {
        updateService.executeWith(
            new ErrorHandlingObserver(true) {
                @Override
                public void onNext(Object data) {
                    handleResponse((CheckHybridUpdateEntity) data);
                }

                public void handleResponse(CheckHybridUpdateEntity data) {
                    super.onNext(data);
                    appData = data.getAppData();
                    // A case-insensitive "Y" plus no non-empty folder for that version triggers a
                    // download; otherwise fallbackToCache runs with isAllow true, so an empty
                    // cache can still start a download.
                    if ("Y".equalsIgnoreCase(data.getIsNeedUpdate())
                            && !hasCachedVersion(appData.getVerCode())) {
                        startUpdate();
                    } else {
                        fallbackToCache(true);
                    }
                }

                @Override
                public void onError(Throwable e) {
                    super.onError(e);
                    // After a request error, isAllow is false, so an empty cache ends in failure
                    // rather than a download.
                    fallbackToCache(false);
                }
            },
            new CheckHybridUpdateUseCase.CheckHybridUpdateRequest(updateType));
    }

    private void startUpdate() {
        // Without response data there is no URL or version, so the code falls back instead.
        if (appData == null) {
            fallbackToCache(false);
            return;
        }
        // The folder is cacheDir with the version code and a separator appended, e.g. version 12
        // gives cacheDir + "12/".
        extractDir = cacheDir + appData.getVerCode() + File.separator;
        // 下载资源包
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        progressDialog = new MaterialDialog.Builder(mContext)
                .title("应用数据加载中")
                .negativeText("取消")
                .progress(false, 100)
                .canceledOnTouchOutside(false)
                .cancelable(false)
                .onNegative(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        if (downloadCall != null && downloadCall.isExecuted()) {
                            if (!downloadCall.isCanceled()) {
                                downloadCall.cancel();
                            }
                        }
                        if (FileUtils.isFileExists(extractDir)) {
                            FileUtils.deleteFile(extractDir);
                        }
                    }
                })
                .build();
        progressDialog.show();
        downloadBundle();
    }

    private void downloadBundle() {
        String downloadUrl = appData.getDownload();
        // A URL not starting with http, such as a protocol-relative one beginning with //, gets
        // https: put in front.
        if (!downloadUrl.startsWith("http")) {
            downloadUrl = "https:" + downloadUrl;
        }
        // The zip is saved inside extractDir, since both use the same cacheDir + version prefix.
        String fileName = cacheDir + appData.getVerCode() + File.separator + AppFileUtils.getFileName(downloadUrl);
        // Leftovers from an earlier attempt are cleared and the folder is created before the
        // download writes into it.
        FileUtils.deleteAllInDir(extractDir);
        File file = new File(extractDir);
        if (!file.exists()) {
            file.mkdirs();
        }
        downloadCall = OkHttpHelper.getInstance().downloadFileWithProgress(
                mContext,
                downloadUrl,
                fileName,
                new ProgressResponseBody.ProgressListener() {
                    @Override
                    public void update(long bytesRead, long contentLength, boolean done) {
                        if (contentLength <= 0) {
                            return;
                        }
                        int progress = (int) ((bytesRead * 100) / contentLength);
                        progressDialog.setProgress(progress);
                    }
                },
                new OkHttpHelper.AsyncDownloadCallback() {
                    @Override
                    public void onSuccess() {
                        try {
                            // The order is unzip, store the version, dismiss, report from
                            // app.json, then delete the zip; an IOException dismisses the dialog,
                            // removes the zip and falls back to the cache.
                            ZipUtils.unzipFile(fileName, extractDir);
                            // The version code is stored as an integer under "hybrid_version".
                            AppSettings.getInstance().getStore().put("hybrid_version", Integer.parseInt(appData.getVerCode()));
                            progressDialog.dismiss();
                            notifySuccess(extractDir + "app.json");
                            FileUtils.deleteFile(fileName);
                        } catch (IOException e) {
                            progressDialog.dismiss();
                            e.printStackTrace();
                            FileUtils.deleteFile(fileName);
                            fallbackToCache(false);
                        }
                    }

                    @Override
                    public void onFailure(Throwable error) {
                        if (FileUtils.isFileExists(fileName)) {
                            FileUtils.deleteFile(fileName);
                        }
                        // The whole version folder is removed so that a half-filled folder is
                        // never chosen by fallbackToCache.
                        FileUtils.deleteDir(extractDir);
                        progressDialog.dismiss();
                        fallbackToCache(false);
                    }
                }
        );
    }

    /**
     * isAllow decides whether an empty cache may start a download (true) or must be reported as a
     * failure (false).
     */
    private void fallbackToCache(boolean isAllow) {
        List<File> files = FileUtils.listFilesInDir(cacheDir);
        if (files == null || files.isEmpty()) {
            // 没有版本缓存
            if (isAllow) {
                startUpdate();
            } else {
                // The message is "更新出错" when a response arrived and an empty string when none did.
                if (appData != null) {
                    notifyFailure("更新出错");
                    LogUtil.e("出错且没有本地缓存");

                } else {
                    notifyFailure("");
                }
                isUpdateFailed = true;
            }
            return;
        }
        // The loop keeps the highest name by compareVersions, e.g. folders "9", "10" and "11"
        // select "11".
        File maxFile = files.get(0);
        String path = files.get(0).getName();
        String targetPath = files.get(0).getAbsolutePath();
        for (File file : files) {
            if (compareVersions(path, file.getName()) < 0) {
                path = file.getName();
                targetPath = file.getAbsolutePath();
                maxFile = file;
            }
        }
        // An empty chosen folder means the download failed or was cancelled, so nothing is loaded
        // from it.
        if (maxFile.listFiles().length == 0) {
            isUpdateFailed = true;
            notifyFailure("下载失败或被取消");
        } else {
            notifySuccess(targetPath + File.separator + "app.json");
        }

    }

    private void notifyFailure(String data) {
        if (callback != null) {
            callback.onFailure(data);
        }
    }

    private void notifySuccess(String path) {
        // An unreadable or malformed app.json turns into a failure before the callback runs.
        AppConfigEntity config = parseAppConfig(path);
        if (config == null) {
            isUpdateFailed = true;
            notifyFailure("更新出错");
            return;
        }
        if (callback != null) {
            callback.onSuccess(config);
        }
        // Pruning happens after the caller has received the config.
        cleanOldVersions();
        isUpdateFailed = false;
        HybridUrls.configBaseUrl = AppFileUtils.getSystemUrl(mContext);
    }

    /**
     * Returns null when the file can't be read or the JSON has a syntax error.
     */
    private AppConfigEntity parseAppConfig(String appConfigPath) {
        AppConfigEntity appConfig;
        String appConfigJsonStr = FileIOUtils.readFile2String(appConfigPath);
        if (appConfigJsonStr != null) {
            try {
                appConfig = new JsonHelper().fromJson(appConfigJsonStr, AppConfigEntity.class);
                LogUtil.d(appConfigJsonStr);
                LogUtil.d(appConfig);
            } catch (JsonSyntaxException e) {
                e.printStackTrace();
                appConfig = null;
            }
        } else {
            appConfig = null;
        }
        return appConfig;
    }

    private void cleanOldVersions() {
        List<File> files = FileUtils.listFilesInDir(cacheDir);
        // Pruning starts only past three entries. The loop keeps the lowest name, and the filter
        // matches just that name, so each call removes one folder: with "9", "10", "11" and "12",
        // "9" goes.
        if (files != null && files.size() > 3) {
            String path = files.get(0).getName();
            for (File file : files) {
                if (compareVersions(path, file.getName()) > 0) {
                    path = file.getName();
                }
            }
            final String maxPath = path;
            FileUtils.deleteFilesInDirWithFilter(cacheDir, new FileFilter() {
                @Override
                public boolean accept(File pathname) {
                    return maxPath.equals(pathname.getName());
                }
            });
        }
    }

    /**
     * True only when a folder named exactly version exists and holds at least one entry.
     */
    private boolean hasCachedVersion(String version) {
        List<File> files = FileUtils.listFilesInDir(cacheDir);
        if (files != null) {
            for (File file : files) {
                if (version.equals(file.getName())) {
                    List<File> resources = FileUtils.listFilesInDir(cacheDir + version);
                    return resources != null && resources.size() > 0;
                }
            }
        }
        return false;
    }

    /** Orders version folder names by their numbers ("9" before "10"); other names by text. */
    public static int compareVersions(String a, String b) {
        // If either name is not numeric, the parse throws and String.compareTo decides, so "10"
        // sorts before "tmp".
        try {
            return Long.compare(Long.parseLong(a), Long.parseLong(b));
        } catch (NumberFormatException e) {
            return a.compareTo(b);
        }
    }

    public interface Callback {
        void onSuccess(AppConfigEntity config);

        void onFailure(String message);
    }
}
