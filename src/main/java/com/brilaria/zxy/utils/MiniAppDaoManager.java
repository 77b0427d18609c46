/*
 * Saves mini-app usage and removal in the greenDAO database, and each operation starts its own new
 * thread. recordOpen raises the stored open count, links the app to the current user, writes the
 * entity back and resets the user's app list. deleteMiniApp removes the row and empties the app's
 * folder before calling back. removeMiniAppsNotIn deletes rows for local apps that are absent from
 * a given id list. None of these methods wait for the work to finish, so the database may not have
 * changed yet when they return.
 */
package com.brilaria.zxy.utils;

import android.support.annotation.NonNull;

import com.blankj.utilcode.util.FileUtils;
import com.brilaria.zxy.app.AppApplication;
import com.brilaria.zxy.data.entity.JoinMiniAppToUserEntity;
import com.brilaria.zxy.data.entity.MiniAppEntity;
import com.brilaria.zxy.data.greendao.JoinMiniAppToUserEntityDao;
import com.brilaria.zxy.data.greendao.MiniAppEntityDao;

import java.util.ArrayList;
import java.util.List;

import unnamed.AppSettings;
import unnamed.DaoSessionHolder;

public class MiniAppDaoManager {
    /**
     * deleteMiniApp invokes this once its work is done, on its background thread rather than the
     * UI thread.
     */
    public interface ManageCallBack {
        void onComplete();
    }

    public static void recordOpen(final MiniAppEntity miniApp) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                MiniAppEntityDao miniAppEntityDao = DaoSessionHolder.getDaoSession().getMiniAppEntityDao();
                // Looks up the stored row by id. greenDAO's unique() expects at most one match.
                MiniAppEntity miniAppEntityInDb = miniAppEntityDao.queryBuilder().where(MiniAppEntityDao.Properties.miniAppId.eq(miniApp.getMiniAppId())).unique();
                if (miniAppEntityInDb == null) {
                    miniApp.setTotalOpenCount(1);
                } else {
                    // The passed entity itself is changed here: if the stored count is 4, it is
                    // set to 5 before being written back.
                    miniApp.setTotalOpenCount(1 + miniAppEntityInDb.getTotalOpenCount());
                }
                // Checks for an existing link between this app id and the current user's uuid, so
                // repeated opens add only one link row.
                JoinMiniAppToUserEntity rec = (JoinMiniAppToUserEntity) DaoSessionHolder.getDaoSession().queryBuilder(JoinMiniAppToUserEntity.class).where(JoinMiniAppToUserEntityDao.Properties.mid.eq(miniApp.getMiniAppId()), JoinMiniAppToUserEntityDao.Properties.uid.eq(AppSettings.getUuid())).unique();
                if (rec == null) {
                    JoinMiniAppToUserEntityDao joinMiniAppToUserEntityDao = DaoSessionHolder.getDaoSession().getJoinMiniAppToUserEntityDao();
                    JoinMiniAppToUserEntity miniAppToUserEntity = new JoinMiniAppToUserEntity();
                    miniAppToUserEntity.setMid(miniApp.getMiniAppId());
                    miniAppToUserEntity.setUid(AppSettings.getUuid());
                    joinMiniAppToUserEntityDao.insertOrReplace(miniAppToUserEntity);
                }
                // Writes the whole passed entity, replacing any stored row with the same key, so
                // all of its current field values overwrite the stored ones.
                miniAppEntityDao.insertOrReplace(miniApp);
                // Runs only after both writes have been issued.
                AppApplication.getCurrentUser().resetMiniAppEntityList();
            }
        }).start();
    }

    @Deprecated
    public static void removeMiniAppsNotIn(final List<String> allApps) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Collects the ids of the current user's apps. removeAll then drops every id that
                // also appears in allApps, duplicates included, leaving only the ids to delete.
                List<String> localInstalled = new ArrayList<>();
                for (MiniAppEntity miniAppEntity : AppApplication.getCurrentUser().getMiniAppEntityList()) {
                    localInstalled.add(miniAppEntity.getMiniAppId());
                }
                localInstalled.removeAll(allApps);
                // Only database rows are removed here; the app folders and the user's list are
                // left as they are.
                for (String miniAppId : localInstalled) {
                    MiniAppEntity del = (MiniAppEntity) DaoSessionHolder.getDaoSession().getMiniAppEntityDao().queryBuilder().where(MiniAppEntityDao.Properties.miniAppId.eq(miniAppId)).unique();
                    if (del != null) {
                        DaoSessionHolder.getDaoSession().getMiniAppEntityDao().delete(del);
                    }
                }
            }
        }).start();
    }

    public static void deleteMiniApp(@NonNull final String miniAppId, @NonNull final String appDir, final ManageCallBack callback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The row is deleted only if it exists, but the folder contents are cleared either
                // way, so files are removed even when no row is stored.
                MiniAppEntity del = (MiniAppEntity) DaoSessionHolder.getDaoSession().getMiniAppEntityDao().queryBuilder().where(MiniAppEntityDao.Properties.miniAppId.eq(miniAppId)).unique();
                if (del != null) {
                    DaoSessionHolder.getDaoSession().getMiniAppEntityDao().delete(del);
                }
                FileUtils.deleteAllInDir(appDir);
                AppApplication.getCurrentUser().resetMiniAppEntityList();
                // callback must be non-null. It runs on this background thread after the list
                // reset.
                callback.onComplete();
            }
        }).start();
    }
}
