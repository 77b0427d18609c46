/*
 * Exposes storage operations to web pages through the bridge: string key/value pairs in a private
 * SharedPreferences file, the previous data held by the hosting container, app cache clearing, and
 * the current user's saved article drafts with their images. Asynchronous methods reply through a
 * ResultCallbacks built from the call's params, while the Sync variants return the value directly.
 * setStorage, getStorage and getStorageSync all open the same preferences file, named by
 * getTarget, so a value written by one is read by the others. Draft listing and deletion go
 * through the shared DAO session, and editDraft hands the chosen draft to DynamicActivity.
 */
package com.brilaria.zxy.modules;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.brilaria.hybridge.HyBridgeMethod;
import com.brilaria.hybridge.HyBridgePermissionLevel;
import com.brilaria.hybridge.type.HBMap;
import com.brilaria.hybridge.type.WritableHBMap;
import com.brilaria.zxy.app.AppApplication;
import com.brilaria.zxy.data.entity.ArticleEntity;
import com.brilaria.zxy.data.entity.ImageEntity;
import com.brilaria.zxy.data.greendao.ArticleEntityDao;
import com.brilaria.zxy.data.greendao.ImageEntityDao;
import com.brilaria.zxy.presentation.base.BaseWebViewContainer;
import com.brilaria.zxy.presentation.base.TabActivity;
import com.brilaria.zxy.presentation.scenes.comment.activity.DynamicActivity;
import com.brilaria.zxy.presentation.scenes.common.CircleActivity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

import unnamed.AppSettings;
import unnamed.CacheUtils;
import unnamed.DaoSessionHolder;
import unnamed.JsonHelper;

public class StorageModule extends BaseModule {
    @Override
    protected String getTarget() {
        // The preferences file name is built from this value, so changing the suffix points the
        // storage methods at a different, empty file.
        return super.getTarget() + "storage";
    }

    @Override
    public String getModuleName() {
        return "Storage";
    }

    @HyBridgeMethod
    @HyBridgePermissionLevel(level = 0)
    public void setStorage(HBMap params){
        String key = params.getString("key");
        String value = params.getString("value");
        ResultCallbacks callbacks = new ResultCallbacks(params);
        SharedPreferences sharedPreferences = mContext.getSharedPreferences(getTarget(),
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(key, value);
        // apply() updates the in-memory preferences at once and writes to disk in the background,
        // so a following getStorage already sees the value while success is reported without
        // waiting for the disk write.
        editor.apply();
        WritableHBMap resultParams = new WritableHBMap.DefaultWritableHBMap();
        resultParams.putBoolean("success", true);
        callbacks.notifySuccess(resultParams);
    }

    @HyBridgeMethod
    @HyBridgePermissionLevel(level = 0)
    public void getStorage(HBMap params){
        String key = params.getString("key");
        ResultCallbacks callbacks = new ResultCallbacks(params);
        SharedPreferences sharedPreferences = mContext.getSharedPreferences(getTarget(),
                Context.MODE_PRIVATE);
        // A null default separates a missing key from a stored empty string, so only absent keys
        // take the fail path.
        String value = sharedPreferences.getString(key, null);
        if (value == null) {
            callbacks.notifyFail("找不到对应的value!");
        } else {
            WritableHBMap writableHBMap = new WritableHBMap.DefaultWritableHBMap();
            writableHBMap.putString("value", value);
            callbacks.notifySuccess(writableHBMap);
        }
    }

    @HyBridgeMethod
    @HyBridgePermissionLevel(level = 0)
    public String getStorageSync(HBMap params){
        String key = params.getString("key");
        SharedPreferences sharedPreferences = mContext.getSharedPreferences(getTarget(),
                Context.MODE_PRIVATE);
        // Unlike getStorage, a missing key yields "" instead of a failure, so the caller cannot
        // tell an absent key from a stored empty string.
        return  sharedPreferences.getString(key, "");
    }

    @HyBridgeMethod
    @HyBridgePermissionLevel(level = 0)
    public void getPreviousData(HBMap params) throws JSONException {
        ResultCallbacks callbacks = new ResultCallbacks(params);
        // Previous data is read only from these three container types; any other context fails
        // with a page-error message instead of reaching a failing cast below.
        if(!(getContext() instanceof BaseWebViewContainer ||
                getContext() instanceof TabActivity ||
                getContext() instanceof CircleActivity)) {
            callbacks.notifyFail("页面异常");
            return;
        }
        String data;
        // BaseWebViewContainer is tested first, so a context that also matches a later type is
        // read through this branch.
        if (getContext() instanceof BaseWebViewContainer) {
            data = ((BaseWebViewContainer) getContext()).getPreviousData();
        } else if (getContext() instanceof TabActivity) {
            data = ((TabActivity)getContext()).getPreviousData();
        } else {
            data = ((CircleActivity)getContext()).getPreviousData();
        }
        if (data != null) {
            WritableHBMap writableHBMap = new WritableHBMap.DefaultWritableHBMap();
            writableHBMap.putString("data", data);
            callbacks.notifySuccess(writableHBMap);
        } else {
            callbacks.notifyFail("找不到数据");
        }
    }

    @HyBridgeMethod
    @HyBridgePermissionLevel(level = 0)
    public HBMap getPreviousDataSync() throws JSONException {
        if(!(getContext() instanceof BaseWebViewContainer ||
                getContext() instanceof TabActivity ||
                getContext() instanceof CircleActivity)) {
            // Null is returned both for an unsupported container and for missing data, so the page
            // cannot tell these cases apart.
            return null;
        }
        String data;
        if (getContext() instanceof BaseWebViewContainer) {
            data = ((BaseWebViewContainer) getContext()).getPreviousData();
        } else if (getContext() instanceof TabActivity) {
            data = ((TabActivity)getContext()).getPreviousData();
        } else {
            data = ((CircleActivity)getContext()).getPreviousData();
        }
        if (data != null) {
            WritableHBMap writableHBMap = new WritableHBMap.DefaultWritableHBMap();
            writableHBMap.putString("data", data);
            return writableHBMap;
        } else {
            return null;
        }
    }

    @HyBridgeMethod
    @HyBridgePermissionLevel(level = 0)
    public void clearAppCache(HBMap params) {
        ResultCallbacks callbacks = new ResultCallbacks(params);
        CacheUtils.clearCache(AppApplication.getInstance());
        callbacks.notifySuccess();
    }

    @HyBridgeMethod
    @HyBridgePermissionLevel(level = 0)
    public void getDraftData(HBMap params) {
        ResultCallbacks callbacks = new ResultCallbacks(params);
        WritableHBMap writableHBMap = new WritableHBMap.DefaultWritableHBMap();
        // Loads every draft whose user id matches the stored uuid of the current user.
        List<ArticleEntity> articleEntities = DaoSessionHolder.getDaoSession().getArticleEntityDao().queryBuilder()
            .where(ArticleEntityDao.Properties.userIdProperty.eq(AppSettings.getUuid()))
            .list();
        for (ArticleEntity data : articleEntities){
            ArrayList<ImageEntity> images = new ArrayList<>();
            // For each draft only the first matching image is kept and initialised; with no images
            // the draft still gets an empty, non-null list.
            List<ImageEntity> imageEntities = DaoSessionHolder.getDaoSession().getImageEntityDao().queryBuilder()
                .where(ImageEntityDao.Properties.oid.eq(data.getId()))
                .list();
            if (imageEntities.size() > 0) {
                ImageEntity imageEntity = imageEntities.get(0);
                imageEntity.initData();
                images.add(imageEntity);
            }
            data.setImageEntities(images);
        }
        // Sort
        for (int i = 0 ; i < articleEntities.size() ; i ++) {
            int t = i + 1;
            for (int j = t ; j < articleEntities.size() ; j ++) {
                ArticleEntity tem = articleEntities.get(i);
                if (tem.getCreate_time().compareTo( articleEntities.get(j).getCreate_time()) < 0) {
                    tem = articleEntities.get(i);
                    articleEntities.set(i, articleEntities.get(j));
                    articleEntities.set(j, tem);
                }
            }
        }
        // The whole sorted list, images included, is sent as one JSON string under "draft".
        writableHBMap.putString("draft", new JsonHelper().toJson(articleEntities));
        callbacks.notifySuccess(writableHBMap);
    }

    @HyBridgeMethod
    @HyBridgePermissionLevel(level = 0)
    public void deleteDraft(HBMap params) {
        ResultCallbacks callbacks = new ResultCallbacks(params);
        // The id arrives as an int and is widened to long for the query.
        long id = params.getInt("id");
        ArticleEntity articleEntity = DaoSessionHolder.getDaoSession().getArticleEntityDao().queryBuilder()
            .where(ArticleEntityDao.Properties.idProperty.eq(id))
            .unique();
        // An unknown id deletes nothing, yet success is still reported below.
        if (articleEntity != null) {
            DaoSessionHolder.getDaoSession().getArticleEntityDao().delete(articleEntity);
        }
        callbacks.notifySuccess();
    }

    @HyBridgeMethod
    @HyBridgePermissionLevel(level = 0)
    public void editDraft(HBMap params) {
        // No ResultCallbacks is built, so the page gets no reply from this call; the draft id and
        // "Draft" target go to DynamicActivity, started for result with request code 1111, and the
        // cast requires mContext to be an Activity.
        long id = params.getInt("id");
        Intent intent = new Intent(mContext, DynamicActivity.class);
        intent.putExtra("article_id", id);
        intent.putExtra("target", "Draft");
        ((Activity)mContext).startActivityForResult(intent, 1111);
    }

}
