/*
 * Activity that opens the TakePhoto picker on creation and hands the chosen images to a static
 * TakeCallback set beforehand with setmCallback. onCreate requests read-storage permission and
 * reads the pick limit, preselected paths and avatar flag from the launching Intent, then starts a
 * multi-pick. A normal pick returns the compressed and original paths. In avatar mode the first
 * original image is cropped into the app's avatar subfolder, and the crop path is returned in both
 * lists. Each picker outcome then clears mCallback and finishes the activity.
 */
package com.brilaria.zxy.utils;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.jph.takephoto.compress.CompressConfig;
import com.jph.takephoto.model.CropOptions;
import com.jph.takephoto.model.TResult;
import com.jph.takephoto.model.TImage;
import com.brilaria.zxy.R;
import com.brilaria.zxy.presentation.scenes.clip.ClipCallBack;
import com.brilaria.zxy.presentation.scenes.comment.Base.BaseTakePictureActivity;
import com.brilaria.zxy.presentation.scenes.tool.PermissionsRequest;

import java.io.File;
import java.util.ArrayList;

import unnamed.AppFileUtils;
import unnamed.ClipStarter;

//拍照选取界面
public class TakePhotoUntil extends BaseTakePictureActivity {

    /**
     * Intent extra key; true selects the crop-to-avatar flow in takeSuccess.
     */
    public static final String IS_AVATAR = "isAvatar";

    public interface TakeCallback {
        void onSuccess(ArrayList<String> imagePaths, ArrayList<String> realImagePaths);

        void onFail(String error);
    }


    /**
     * Static so a caller can set it before launching. Picker outcomes clear it, so it must be set
     * again before every launch.
     */
    private static TakeCallback mCallback;
    private boolean isTakeAvatar = false;

    /**
     * Caps compressed output with setMaxSize(1920 * 1080 = 2,073,600) and setMaxPixel(1200).
     */
    @Override
    protected void initTakePhotoData() {
        mTakePhoto = getTakePhoto();

        new CropOptions.Builder()
                .setAspectX(1)
                .setAspectY(1)
                .setWithOwnCrop(false)
                .create();

        //压缩选项
        CompressConfig compressConfig = new CompressConfig.Builder()
                .setMaxSize(1920 * 1080)
                .setMaxPixel(1200)
                .create();

        mTakePhoto.onEnableCompress(compressConfig, true);  //启动压缩

        images = new ArrayList<>();
    }

    @Override
    protected int attachLayoutRes() {
        return R.layout.activity_web_view;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        ArrayList<String> permissions = new ArrayList<>();
        permissions.add("android.permission.READ_EXTERNAL_STORAGE");

        //申请读取存储权限
        new PermissionsRequest(this, new PermissionsRequest.PermissionCallback() {
            @Override
            public void onFail() {
                mCallback.onFail("获取权限失败");
                finish();
            }

            @Override
            public void onSuccess(Context context) {

            }
        }).requestPermissions(permissions);

        //初始化

        Intent intent = getIntent();

        // Defaults to 0 when the launcher supplies no limit; paths is null when absent.
        int limit = intent.getIntExtra("limit", 0);

        isTakeAvatar = intent.getBooleanExtra(IS_AVATAR, false);

        ArrayList<String> paths = intent.getStringArrayListExtra("paths");

        if (isTakeAvatar) {
            //设置要裁剪
            new CropOptions.Builder()
                    .setAspectX(1)
                    .setAspectY(1)
                    .setWithOwnCrop(true)
                    .create();

            mTakePhoto.onPickMultiple(limit, paths);
        } else {
            initTakePhotoData();
            mTakePhoto.onPickMultiple(limit, paths);
        }
    }

    @Override
    public void takeSuccess(TResult result) {
        // Originals and compressed paths are collected in the same order, so index i in each list
        // refers to the same image.
        ArrayList<TImage> images = result.getImages();

        ArrayList<String> tempCompressPaths = new ArrayList<>();
        ArrayList<String> tempRealPaths = new ArrayList<>();

        for (int i = 0; i < images.size(); i++) {
            tempRealPaths.add(images.get(i).getOriginalPath());
            tempCompressPaths.add(images.get(i).getCompressPath());
        }

        if (isTakeAvatar) {
            //裁剪头像
            String clipPath = AppFileUtils.getFilesSubdir(this, "avatar") + System.currentTimeMillis() + ".jpg";

            File dir = new File(AppFileUtils.getFilesSubdir(this, "avatar"));

            if (!dir.exists()) {
                dir.mkdirs();
            }

            ClipCallBack clipCallBack = new ClipCallBack() {
                @Override
                public void clipSuccess(String path) {

                    ArrayList<String> realPaths = new ArrayList<>();
                    ArrayList<String> tempCompressPaths = new ArrayList<>();

                    realPaths.add(path);
                    tempCompressPaths.add(path);
                    mCallback.onSuccess(tempCompressPaths, realPaths);
                    mCallback = null;

                    TakePhotoUntil.this.finish();
                }

                @Override
                public void clipError(String msg) {
                    mCallback.onFail(msg);
                    mCallback = null;

                    TakePhotoUntil.this.finish();
                }
            };

            // Only the first picked original is cropped; any other picks are ignored in avatar
            // mode.
            ClipStarter clipStarter = new ClipStarter(clipCallBack, tempRealPaths.get(0), clipPath, this);

            clipStarter.start();
        } else {
            // Only this branch checks for a missing callback; the others call mCallback directly.
            if (mCallback != null) {
                mCallback.onSuccess(tempCompressPaths, tempRealPaths);
            } else {
                Log.e("chooseNativePicture", "successCallback don't exit");
            }


            mCallback = null;
            finish();
        }
    }

    @Override
    public void takeFail(TResult result, String msg) {
        super.takeFail(result, msg);

        mCallback.onFail(msg);
        mCallback = null;

        finish();
    }

    @Override
    public void takeCancel() {
        super.takeCancel();

        mCallback.onFail("取消选择");
        mCallback = null;

        finish();
    }

    /**
     * Must be called before starting the activity, because the permission failure, takeFail and
     * takeCancel use mCallback without a null check.
     */
    public static void setmCallback(TakeCallback mCallback) {
        TakePhotoUntil.mCallback = mCallback;
    }
}
