/*
 * Runs the launch screen: it shows the guide image and, on the first launch or the first launch
 * after a version upgrade, puts the introduction pages ahead of the base start flow. startEvent
 * checks a first-open and version record kept in the key-value store. When that check is true, the
 * base startEvent waits until the introduction returns through onActivityResult; otherwise it runs
 * at once. Statistics reporting starts on every launch either way.
 */
package com.brilaria.zxy.presentation.scenes.tool;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;

import butterknife.BindView;

import com.blankj.utilcode.util.AppUtils;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.view.SimpleDraweeView;
import com.tencent.stat.MtaSDkException;
import com.tencent.stat.StatService;
import com.brilaria.zxy.R;
import com.brilaria.zxy.presentation.base.BaseStartActivity;

import unnamed.AppSettings;
import unnamed.KeyValueStore;
import unnamed.ScaleTypeFactory;

public class GuideActivity extends BaseStartActivity {

    /**
     * Request code that identifies the introduction's result in onActivityResult.
     */
    private static final int REQUEST_CODE_INTRODUCE = 0xa0;
    @BindView(R.id.guide_image)
    SimpleDraweeView guideImage;

    @Override
    protected int attachLayoutRes() {
        // Fresco must be initialized before a SimpleDraweeView exists, and this method supplies
        // the layout that contains guideImage.
        Fresco.initialize(this);
        return R.layout.activity_guide;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void startEvent() {
        if (isFirstOpenNativeApp()) {
            Intent intent = new Intent(this, IntroduceActivity.class);
            // super.startEvent is not called on this branch; onActivityResult calls it once the
            // introduction finishes.
            startActivityForResult(intent, REQUEST_CODE_INTRODUCE);
        } else {
            super.startEvent();
        }

        // If the statistics service fails to start, the error is only logged, so the launch flow
        // carries on unchanged.
        try {
            String appkey = "YOUR_MTA_APP_KEY";
            StatService.startStatService(this, appkey, "3.4.3");
        } catch (MtaSDkException e) {
            e.printStackTrace();
            Log.e("error", "MTA start failed");
            Log.e("error", "error == " + e.getMessage());
        }

        guideImage.getHierarchy().setActualImageScaleType(new ScaleTypeFactory().createCenterScaleType());
    }

    /**
     * 判断是否是第一次打开本地应用，或应用版本升级后首次打开
     */
    private boolean isFirstOpenNativeApp() {
        // Calling this also updates the store, so a second call within the same version returns
        // false. On the first run it writes the flag as false, stores the version and resets
        // "hybrid_version" to "0"; later upgrades leave hybrid_version alone. Example: stored
        // version 5 and installed version 6 stores 6 and returns true, while equal versions return
        // false.
        final int versionCode = AppUtils.getAppVersionCode();
        KeyValueStore spHelper = AppSettings.getInstance().getStore();
        boolean isFirst = spHelper.getBoolean("is_first_open", true);
        if (isFirst) {
            spHelper.put("is_first_open", false);
            spHelper.put("sp_version_code", versionCode);
            spHelper.put("hybrid_version", "0");
            return true;
        } else {
            if (versionCode > spHelper.getInt("sp_version_code", 0)) {
                spHelper.put("sp_version_code", versionCode);
                return true;
            }
            return false;
        }
    }


    @Override
    protected boolean enableSwipeBack() {
        return false;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any result code counts, so leaving the introduction by any route still continues the
        // start flow.
        if (requestCode == REQUEST_CODE_INTRODUCE) {
            super.startEvent();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
}
