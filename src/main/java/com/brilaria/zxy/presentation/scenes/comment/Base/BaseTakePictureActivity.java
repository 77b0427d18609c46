/*
 * Base activity for screens that capture or pick photos through the TakePhoto library and upload
 * them to OSS. The library object is created lazily behind a proxy, and lifecycle, activity-result
 * and permission callbacks are forwarded to it. Permission checks go through invoke, which stores
 * a waiting request so the permission result can resume it. Uploads replace the images list with
 * the returned URLs before notifying the caller.
 */
package com.brilaria.zxy.presentation.scenes.comment.Base;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;

import com.jph.takephoto.app.TakePhoto;
import com.jph.takephoto.app.TakePhotoImpl;
import com.jph.takephoto.app.TakePhotoInvocationHandler;
import com.jph.takephoto.compress.CompressConfig;
import com.jph.takephoto.model.CropOptions;
import com.jph.takephoto.model.InvokeParam;
import com.jph.takephoto.model.TContextWrap;
import com.jph.takephoto.model.TResult;
import com.jph.takephoto.permission.InvokeListener;
import com.jph.takephoto.permission.PermissionManager;
import com.brilaria.zxy.presentation.base.BaseNativeTopBarActivity;
import com.brilaria.zxy.utils.OSSUtils;

import java.util.ArrayList;

public abstract class BaseTakePictureActivity extends BaseNativeTopBarActivity implements
        TakePhoto.TakeResultListener, InvokeListener {

    protected static final String TAG = "TakePhoto";

    protected TakePhoto mTakePhoto;
    protected ArrayList images;

    private InvokeParam mInvokeParam;

    final int[] index = {0};

    protected void initTakePhotoData() {
        mTakePhoto = getTakePhoto();
        new CropOptions.Builder().setAspectX(1).
                setAspectY(1).setWithOwnCrop(false).create();
        // Compression is turned on for every result the library returns, using these size and
        // pixel limits.
        CompressConfig compressConfig = new CompressConfig.Builder().
                setMaxSize(1080 * 1920).setMaxPixel(800).create();
        mTakePhoto.onEnableCompress(compressConfig, true);

        images = new ArrayList();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The library object must exist before initTakePhotoData runs, so it can restore saved
        // state first. initTakePhotoData then reuses the same instance because mTakePhoto is
        // already set.
        getTakePhoto().onCreate(savedInstanceState);
        initTakePhotoData();
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        getTakePhoto().onSaveInstanceState(outState);
        super.onSaveInstanceState(outState);
    }

    @Override
    public abstract void takeSuccess(TResult result);

    /**
     * Failures and cancellations are ignored unless a subclass overrides these methods.
     */
    @Override
    public void takeFail(TResult result, String msg) {

    }

    @Override
    public void takeCancel() {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Forwarding is required so the library receives camera and gallery results and can call
        // takeSuccess, takeFail or takeCancel.
        getTakePhoto().onActivityResult(requestCode, resultCode, data);
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        PermissionManager.TPermissionType type = PermissionManager.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The stored mInvokeParam lets a call that waited on permission continue once the user
        // answers.
        PermissionManager.handlePermissionsResult(this, type, mInvokeParam, this);
    }


    public TakePhoto getTakePhoto() {
        if (mTakePhoto == null) {
            // Wrapping in TakePhotoInvocationHandler routes library calls through invoke, so
            // permissions are checked before each call.
            mTakePhoto = (TakePhoto) TakePhotoInvocationHandler.of(this).bind(new TakePhotoImpl(this, this));
        }
        return mTakePhoto;
    }

    @Override
    protected void parseIntent(Intent intent) {
    }

    @Override
    public PermissionManager.TPermissionType invoke(InvokeParam invokeParam) {
        PermissionManager.TPermissionType type = PermissionManager.checkPermission(TContextWrap.of(this), invokeParam.getMethod());
        // Only a WAIT result keeps the request, and a later WAIT overwrites an earlier one.
        if (PermissionManager.TPermissionType.WAIT.equals(type)) {
            this.mInvokeParam = invokeParam;
        }
        return type;
    }

    protected void uploadImages(String ossPwd, ArrayList<String> uriList, ArrayList<String> keyList, UploadCallback callback) {
        OSSUtils.getInstance().uploadImages(ossPwd, uriList, keyList, this, new OSSUtils.UploadFilesCallback() {
            @Override
            public void onSuccess(ArrayList<String> fileUrls, long timestamp) {
                // A fresh list replaces earlier results, so images holds only this upload's URLs.
                // The callback carries no data, so callers read images.
                images = new ArrayList();
                images.addAll(fileUrls);
                callback.onSuccess();
            }

            @Override
            public void onFailure(String msg) {
                callback.onFail();
            }
        });
    }

    public interface UploadCallback {
        void onSuccess();

        void onFail();
    }
}
