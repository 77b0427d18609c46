/*
 * Opens a mini app by asking the server whether it is active or has a newer version, then loading
 * a local unpacked version or downloading and unpacking a new package. open() drives the flow: it
 * logs the open, runs CheckMiniAppUseCase, and from the reply opens the newest local folder,
 * downloads through downloadAndExtract, or reports the app as disabled. Each version lives in its
 * own folder under the app's folder, named by its version code, with an entry.html page. The
 * outcomes end in notifySuccess or notifyFailure, which close the loading dialog and call the
 * Callback. The entity, its folder and the server's appData are held in fields and shared across
 * these asynchronous steps.
 */
package com.brilaria.zxy.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.blankj.utilcode.util.FileUtils;
import com.blankj.utilcode.util.ZipUtils;
import com.tencent.stat.StatService;
import com.brilaria.zxy.data.DataException;
import com.brilaria.zxy.data.entity.CheckMiniAppEntity;
import com.brilaria.zxy.data.entity.MiniAppEntity;
import com.brilaria.zxy.presentation.base.BaseActivity;
import com.brilaria.zxy.presentation.scenes.schedule.ScheduleActivity;
import com.brilaria.zxy.utils.configs.SystemConfigUtil;

import java.io.File;
import java.io.FileFilter;
import java.io.IOException;
import java.net.UnknownHostException;
import java.util.Enumeration;
import java.util.List;
import java.util.Properties;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import unnamed.AppFileUtils;
import unnamed.CheckMiniAppUseCase;
import unnamed.DaoSessionHolder;
import unnamed.ErrorHandlingObserver;
import unnamed.JsonHelper;
import unnamed.WebViewUtils;

public class MiniAppOpen {
    private MiniAppEntity miniApp;
    private Context mContext;
    /**
     * Holds the server data from the last check. It stays null until handleCheckResult sets it and
     * is read later on the download thread.
     */
    private CheckMiniAppEntity.AppDataBean appData;
    /**
     * The mini_apps subfolder path followed by the app id and a separator, so appending a version
     * code and a separator gives a version folder.
     */
    private String appDir;
    private CheckMiniAppUseCase loader;
    private Callback callback;
    /**
     * Created on the UI thread after the constructor returns, so it can still be null when a
     * notify method runs; both methods check for that.
     */
    private Dialog dialog;

    /**
     * context must be an Activity, because the constructor casts it to one to post the loading
     * dialog.
     */
    public MiniAppOpen(@NonNull Context context, @NonNull MiniAppEntity miniApp, @NonNull Callback callback) {
        this.miniApp = miniApp;
        this.appDir = AppFileUtils.getFilesSubdir(context, "mini_apps") + miniApp.getMiniAppId() + File.separator;
        this.callback = callback;
        this.mContext = context;
        this.loader = new CheckMiniAppUseCase();

        // 展示loading信息
        ((Activity) mContext).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                dialog = WebViewUtils.showLoadingDialog(mContext);
            }
        });
    }

    public interface Callback {
        void onSuccess(String filePath);

        void onFailure(String errMsg);
    }

    public void open() {
        // Logged before any check, so the open is counted even when it later fails or the app
        // turns out to be disabled.
        MiniAppDaoManager.recordOpen(miniApp);

        // This fixed id opens the native ScheduleActivity instead of web content. It reports
        // success with a null path and skips the server check and the download.
        if (miniApp.getMiniAppId().equals("bb63773cad97ffcfd39f5cfc66ed12e6")) {
            Properties properties = new Properties();
            properties.put("课表", "课表");
            StatService.trackCustomKVEvent(mContext, "open_mini_app", properties);
            Intent intent = new Intent(mContext, ScheduleActivity.class);
            mContext.startActivity(intent);
            notifySuccess(null);
            return;
        }

        Properties properties = new Properties();
        properties.put(miniApp.getName(), miniApp.getName());
        StatService.trackCustomKVEvent(mContext, "open_mini_app", properties);

        // The request carries the newest local version code, which is 0 when nothing has been
        // unpacked yet.
        loader.executeWith(new ErrorHandlingObserver<CheckMiniAppEntity>(true) {
            @Override
            public void onNext(CheckMiniAppEntity value) {
                handleCheckResult(value);
            }

            @Override
            public void onError(Throwable t) {
                super.onError(t);
                // Only these two error types fall back to the local copy; other errors report a
                // failure after the base handling.
                if (t instanceof DataException || t instanceof UnknownHostException) {
                    openLocalVersion();
                } else {
                    notifyFailure("出错");
                }
            }

            // Checks run in this order: disabled app, then missing appData, then local copy or
            // download. For example, with a local folder "12", versionCode "12" and isNeedUpdate
            // "N", the local copy opens; with isNeedUpdate "Y", the package is fetched again.
            public void handleCheckResult(CheckMiniAppEntity value) {
                super.onNext(value);
                appData = value.getAppData();
                if (value.getIsActive().equals("N")) {
                    // The deletion runs on its own thread, so the failure is reported without
                    // waiting for it.
                    MiniAppDaoManager.deleteMiniApp(miniApp.getMiniAppId(), appDir, new MiniAppDaoManager.ManageCallBack() {
                        @Override
                        public void onComplete() {
                        }
                    });
                    notifyFailure("小程序已被禁用");
                    return;
                }
                // 为什么getAppData()可能会空？？？
                if (appData == null) {
                    openLocalVersion();
                    return;
                }
                // Runs before the version check, so the server's name, icon and whitelist are
                // stored even when the local copy is opened.
                updateMiniAppFromAppData();
                if (hasVersionDir(appData.getVersionCode()) && !"Y".equalsIgnoreCase(value.getIsNeedUpdate())) {
                    openLocalVersion();
                } else {
                    downloadAndExtract();
                }
            }
        }, new CheckMiniAppUseCase.CheckMiniAppRequest(miniApp.getMiniAppId(), getLatestLocalVersionCode()));
    }

    private void updateMiniAppFromAppData() {
        if (miniApp == null || appData == null) {
            return;
        }
        // Name and icon change only when the server sends a non-empty value. typeId and the
        // whitelist are always overwritten, with the whitelist stored as a JSON string, and the
        // row is written at once.
        if (!TextUtils.isEmpty(appData.getName())) {
            miniApp.setName(appData.getName());
        }
        if (!TextUtils.isEmpty(appData.getIcon())) {
            miniApp.setIcon(appData.getIcon());
        }
        miniApp.setTypeId(appData.getTypeId());
        miniApp.setWhiteList(new JsonHelper().toJson(appData.getWhiteList()));
        DaoSessionHolder.getDaoSession().getMiniAppEntityDao().insertOrReplace(miniApp);
    }

    private void downloadAndExtract() {
        if (appData == null) {
            openLocalVersion();
            return;
        }
        String src = appData.getSrc();
        if (src == null || src.equals("")) {
            notifyFailure("小程序下载链接出错");
            return;
        }
        if (!src.startsWith("https://") && !src.startsWith("http://")) {
            src = "https://" + src;
        }
        final String filesDirPath = AppFileUtils.getFilesDirPath(mContext);
        // The archive is saved in the files folder under the file name taken from the URL.
        final String zipPath = filesDirPath + AppFileUtils.getFileName(src);
        final String versionDir = appDir + appData.getVersionCode() + File.separator;
        // Both paths are canonicalized and must lie strictly below their base. A file name or
        // version code containing "..", or an empty version code that makes versionDir equal
        // appDir, is rejected before any download starts.
        if (!isStrictlyInsideDir(new File(filesDirPath), new File(zipPath))
                || !isStrictlyInsideDir(new File(appDir), new File(versionDir))) {
            notifyFailure("小程序下载链接出错");
            return;
        }

        final String url = src;
        // Download and unpacking run off the calling thread, and their results come back through
        // the notify methods.
        new Thread(new Runnable() {
            @Override
            public void run() {
                OkHttpHelper.getInstance().downloadFile(mContext, url, zipPath, new OkHttpHelper.AsyncDownloadCallback() {
                    @Override
                    public void onSuccess() {
                        // If the checksum does not match, unpacking is skipped and the local copy
                        // is opened instead.
                        if (checkFileMd5(zipPath, appData.getMd5())) {
                            boolean extracting = false;
                            try {
                                // Entry names are checked before anything is deleted. extracting
                                // is set only after this check passes, so a rejected archive
                                // leaves the existing version folder untouched.
                                checkZipEntries(zipPath, versionDir);
                                extracting = true;
                                // Clears any earlier contents of the same version folder, so files
                                // left out of the new package do not remain.
                                FileUtils.deleteAllInDir(versionDir);
                                File versionDirPath = new File(versionDir);
                                if (!versionDirPath.exists()) {
                                    versionDirPath.mkdirs();
                                }
                                ZipUtils.unzipFile(zipPath, versionDir);
                                // A non-numeric versionCode throws here and is handled like a
                                // failed unpack, so the folder just written is deleted.
                                miniApp.setMiniAppVerCode(Integer.parseInt(appData.getVersionCode()));
                                miniApp.setMiniAppVerName(appData.getVersionName());
                                DaoSessionHolder.getDaoSession().getMiniAppEntityDao().insertOrReplace(miniApp);
                                notifySuccess("file://" + versionDir + "entry.html");
                            } catch (Exception e) {
                                e.printStackTrace();
                                // On any failure, the callback first gets onFailure, and
                                // openLocalVersion then reports again, either success with an
                                // older folder or another failure.
                                if (extracting) {
                                    FileUtils.deleteDir(versionDir);
                                }
                                notifyFailure("解压缩失败，即将打开本地版本...");
                                openLocalVersion();
                            }
                        } else {
                            notifyFailure("下载失败，即将打开本地版本...");
                            openLocalVersion();
                        }
                        // The downloaded archive is removed after either branch.
                        FileUtils.deleteFile(zipPath);
                    }

                    @Override
                    public void onFailure(Throwable error) {
                        error.printStackTrace();
                        notifyFailure("下载失败，即将打开本地版本...");
                        if (FileUtils.isFileExists(zipPath)) {
                            FileUtils.deleteFile(zipPath);
                        }
                        openLocalVersion();
                    }
                });
            }
        }).start();
    }

    /**
     * Accepts the base itself or anything below it. Adding the separator keeps "/x/app1" from
     * matching "/x/app10", and paths that cannot be canonicalized count as outside.
     */
    private static boolean isInsideDir(File base, File target) {
        try {
            String basePath = base.getCanonicalPath();
            String targetPath = target.getCanonicalPath();
            return targetPath.equals(basePath) || targetPath.startsWith(basePath + File.separator);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Like isInsideDir, but the base itself is rejected, so target must be an actual child.
     */
    private static boolean isStrictlyInsideDir(File base, File target) {
        try {
            String basePath = base.getCanonicalPath();
            return target.getCanonicalPath().startsWith(basePath + File.separator);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Resolves each entry name against destDir. A name like "../a" lands outside and aborts with
     * IOException, while "." resolves to destDir itself and is allowed. The zip is closed in every
     * case.
     */
    private static void checkZipEntries(String zipPath, String destDir) throws IOException {
        File dest = new File(destDir);
        ZipFile zip = new ZipFile(zipPath);
        try {
            Enumeration<? extends ZipEntry> entries = zip.entries();
            while (entries.hasMoreElements()) {
                String name = entries.nextElement().getName();
                if (!isInsideDir(dest, new File(dest, name))) {
                    throw new IOException("Invalid zip entry: " + name);
                }
            }
        } finally {
            zip.close();
        }
    }

    /**
     * A null digest, as for a missing file, or a null expected value gives false. Letter case of
     * the hex digits is ignored.
     */
    private boolean checkFileMd5(String path, String targetMd5) {
        String fileMd5 = FileUtils.getFileMD5ToString(path);
        return fileMd5 != null && fileMd5.equalsIgnoreCase(targetMd5);
    }

    /**
     * Picks the greatest folder name by numeric order, so with "9" and "10" present, "10" is chosen.
     * A missing or empty folder reports failure.
     */
    private void openLocalVersion() {
        List<File> versions = FileUtils.listFilesInDir(appDir);
        if (versions == null || versions.isEmpty()) {
            notifyFailure("出错");
        } else {
            String latestDirName = versions.get(0).getName();
            String latestDirPath = versions.get(0).getAbsolutePath();
            for (File version : versions) {
                if (SystemConfigUtil.compareVersions(latestDirName, version.getName()) < 0) {
                    latestDirName = version.getName();
                    latestDirPath = version.getAbsolutePath();
                }
            }

            notifySuccess("file://" + latestDirPath + File.separator + "entry.html");
        }
    }

    /**
     * Uses the same numeric order but moves to a later name only if that folder has files. A
     * non-numeric result gives 0.
     */
    private int getLatestLocalVersionCode() {
        List<File> versions = FileUtils.listFilesInDir(appDir);
        if (versions == null || versions.isEmpty()) {
            return 0;
        }
        String latestDirName = versions.get(0).getName();
        for (File version : versions) {
            // The first entry is taken as the starting candidate without checking that it has
            // files.
            if (SystemConfigUtil.compareVersions(latestDirName, version.getName()) < 0 && version.listFiles().length > 0) {
                latestDirName = version.getName();
            }
        }
        int latestVersionCode;
        try {
            latestVersionCode = Integer.parseInt(latestDirName);
        } catch (Exception e) {
            latestVersionCode = 0;
            e.printStackTrace();
        }
        return latestVersionCode;
    }

    /**
     * With more than three entries, only the entry with the lowest version is deleted, at most one
     * per call.
     */
    private void cleanOldVersions() {
        // Runs after every success report, so old versions are trimmed gradually. With folders 3,
        // 4, 5 and 6 the size is 4, so "3" is removed.
        List<File> versionDirs = FileUtils.listFilesInDir(appDir);
        if (versionDirs == null || versionDirs.size() <= 3) {
            return;
        }
        String earliestDirName = versionDirs.get(0).getName();
        for (File versionDir : versionDirs) {
            if (SystemConfigUtil.compareVersions(earliestDirName, versionDir.getName()) > 0) {
                earliestDirName = versionDir.getName();
            }
        }
        final String keepName = earliestDirName;
        // The filter accepts only the entry named keepName, which is the earliest, and the
        // accepted entries are the ones deleted.
        FileUtils.deleteFilesInDirWithFilter(appDir, new FileFilter() {
            @Override
            public boolean accept(File pathname) {
                if (keepName.equals(pathname.getName())) {
                    return true;
                }
                return false;
            }
        });
    }

    /**
     * Names must match exactly, so a folder "012" does not match version code "12".
     */
    private boolean hasVersionDir(String versionCode) {
        List<File> versionDirs = FileUtils.listFilesInDir(appDir);
        if (versionDirs != null) {
            for (File versionDir : versionDirs) {
                if (versionCode.equals(versionDir.getName())) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Dismisses the dialog on the calling thread. The message is delivered on the UI thread for a
     * BaseActivity context, and otherwise directly on the current thread, which may be a
     * background one.
     */
    private void notifyFailure(final String message) {
        if (dialog != null) {
            dialog.dismiss();
        }

        if (callback != null) {
            if (mContext instanceof BaseActivity)
                ((BaseActivity) mContext).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        callback.onFailure(message);
                    }
                });
            else
                callback.onFailure(message);
        }
    }

    /**
     * Delivers the result the same way as notifyFailure, then cleans up old versions on the
     * calling thread, possibly before the posted callback runs.
     */
    private void notifySuccess(final String filePath) {
        if (dialog != null) {
            dialog.dismiss();
        }

        if (callback != null) {
            if (mContext instanceof BaseActivity)
                ((BaseActivity) mContext).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        callback.onSuccess(filePath);
                    }
                });
            else
                callback.onSuccess(filePath);
        }
        cleanOldVersions();
    }

    /**
     * Builds the entry URL from the stored miniAppVerCode without checking that the folder exists.
     * For code 7 and entry "index.html", it ends in "/7/index.html" under the app's folder.
     */
    public static String buildEntryPath(Context context, MiniAppEntity miniAppEntity, String entry) {
        String appDir = AppFileUtils.getFilesSubdir(context, "mini_apps") + miniAppEntity.getMiniAppId() + File.separator;
        return "file://" + appDir + miniAppEntity.getMiniAppVerCode() + File.separator + entry;
    }
}
