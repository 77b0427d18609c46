/*
 * Shows the IM SDK chat fragment for the conversation whose ID arrives in the intent, and
 * subtracts that conversation's unread count from the shared counter on entry. It sets up
 * TakePhoto for picking images with compression and turns a successful pick into a synthetic
 * activity result with request code 618, which the chat fragment receives along with real results.
 * TakePhoto is wrapped by its invocation handler, so permission checks go through invoke and
 * onRequestPermissionsResult. The fragment is hidden while the page is slid almost fully away and
 * the back key goes to it first.
 */
package com.brilaria.zxy.utils.ywsdk.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;

import com.alibaba.mobileim.conversation.YWConversation;
import com.alibaba.mobileim.kit.chat.ChattingFragment;
import com.jph.takephoto.app.TakePhoto;
import com.jph.takephoto.app.TakePhotoImpl;
import com.jph.takephoto.app.TakePhotoInvocationHandler;
import com.jph.takephoto.compress.CompressConfig;
import com.jph.takephoto.model.CropOptions;
import com.jph.takephoto.model.InvokeParam;
import com.jph.takephoto.model.TContextWrap;
import com.jph.takephoto.model.TImage;
import com.jph.takephoto.model.TResult;
import com.jph.takephoto.permission.InvokeListener;
import com.jph.takephoto.permission.PermissionManager;
import com.tencent.stat.StatService;
import com.brilaria.zxy.R;
import com.brilaria.zxy.data.model.EmotionModel;
import com.brilaria.zxy.presentation.base.BaseActivity;

import java.util.ArrayList;

import unnamed.AppContext;
import unnamed.UnreadCounter;

public class ChattingActivity extends BaseActivity implements TakePhoto.TakeResultListener, InvokeListener {
    protected TakePhoto mTakePhoto;
    public static final String TARGET_ID = "targetId";
    private Fragment mCurrentFrontFragment;
    private InvokeParam mInvokeParam;

    @Override
    public void startEvent() {
        // EmotionModel is bound to this activity here and released in onDestroy, so the two calls
        // must stay paired.
        EmotionModel.setManager(this);
        initData();
        createFragment();
        //Mta
        StatService.trackCustomEvent(this,"chat");
    }

    private void createFragment() {
        String conversationId = getIntent().getStringExtra(TARGET_ID);

        // The counter is tagged with this conversation's ID, and its unread messages are then
        // taken off the total, e.g. 5 unread lowers the total by 5; a conversation the service
        // does not know changes nothing.
        UnreadCounter.getInstance().setTag(conversationId);
        YWConversation conversation = AppContext.getInstance().getIMKit().getConversationService().getConversationByUserId(conversationId);
        if (conversation != null) {
            int unReadCount = conversation.getUnreadCount();
            UnreadCounter.getInstance().decreaseCount(unReadCount);
        }
        mCurrentFrontFragment = AppContext.getInstance().getIMKit().getChattingFragment(conversationId,"YOUR_APP_KEY");
        // The fragment is added to the layout's container view under the tag "CHATTING_FRAGMENT".
        getSupportFragmentManager().beginTransaction().
                add(R.id.container_main,mCurrentFrontFragment,"CHATTING_FRAGMENT").commit();
    }

    @Override
    protected void onViewSlide(float progress) {
        super.onViewSlide(progress);
        // Above 0.99 the page counts as fully slid out; commitNow applies the hide or show at
        // once, so isVisible is already current on the next slide event.
        if (progress > 0.99) {   //完全滑出界面时，隐藏前台fragment
            getSupportFragmentManager().beginTransaction().
                    hide(mCurrentFrontFragment).commitNow();
        } else {
            if (!mCurrentFrontFragment.isVisible()) {
                getSupportFragmentManager().beginTransaction().
                        show(mCurrentFrontFragment).commitNow();
            }
        }
    }

    private void initData() {
        // getTakePhoto creates the proxied instance on first use, so later calls reuse the same
        // object.
        mTakePhoto = getTakePhoto();
        //设置裁剪参数
        CropOptions.Builder cropBuilder = new CropOptions.Builder();
        cropBuilder.setAspectX(1).setAspectY(1).setWithOwnCrop(false);
        CropOptions cropOptions = cropBuilder.create();
        //压缩配置
        CompressConfig config = new CompressConfig.Builder().setMaxSize(640*1152).setMaxPixel(800).create();
        mTakePhoto.onEnableCompress(config,true);
    }

    @Override
    public void takeSuccess(TResult result) {
        // Only the original paths are collected, and need_compress tells the receiver to compress
        // them, so the compressed files made by TakePhoto are not passed on.
        ArrayList<TImage> resultImages = result.getImages();
        ArrayList<String> orgPaths = new ArrayList<>();
        for (TImage item : resultImages)
            orgPaths.add(item.getOriginalPath());
        Intent intent = new Intent();
        intent.putStringArrayListExtra("result_list",orgPaths);
        intent.putExtra("need_compress",true);
        // Calling onActivityResult directly passes the picked images to the chat fragment as if a
        // picker activity had returned request code 618.
        onActivityResult(618,Activity.RESULT_OK,intent);
    }

    @Override
    public void takeFail(TResult result, String msg) {
        ;
    }

    @Override
    public void takeCancel() {
        ;
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // TakePhoto keeps its pending state in the bundle, so a capture started before the
        // activity is recreated can still finish.
        getTakePhoto().onSaveInstanceState(outState);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results go to TakePhoto first and then to the chat fragment, which is null only if a
        // result arrives before createFragment runs.
        getTakePhoto().onActivityResult(requestCode, resultCode, data);
        if (mCurrentFrontFragment != null)
            mCurrentFrontFragment.onActivityResult(requestCode, resultCode, data);
    }

    //返回键先交给可见的聊天页面处理
    @Override
    public void onBackPressedSupport() {
        // The fragment's onBackPressed returning true means it handled the key, such as closing a
        // panel; otherwise the activity handles it normally.
        if (mCurrentFrontFragment != null && mCurrentFrontFragment.isVisible()) {
            if (mCurrentFrontFragment instanceof ChattingFragment) {
                if (((ChattingFragment) mCurrentFrontFragment).onBackPressed())
                    return;
            }
        }
        super.onBackPressedSupport();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EmotionModel.releaseManager();
    }

    /**
     * 获取TakePhoto实例
     */
    public TakePhoto getTakePhoto(){
        if (mTakePhoto==null){
            // The invocation handler wraps TakePhotoImpl so that annotated calls first ask invoke
            // for a permission check.
            mTakePhoto= (TakePhoto) TakePhotoInvocationHandler.of(this).
                    bind(new TakePhotoImpl(this, this));
        }
        return mTakePhoto;
    }

    @Override
    protected int attachLayoutRes() {
        return R.layout.base_container_content;
    }

    @Override
    public PermissionManager.TPermissionType invoke(InvokeParam invokeParam) {
        PermissionManager.TPermissionType type = PermissionManager.checkPermission(TContextWrap.of(this), invokeParam.getMethod());
        if(PermissionManager.TPermissionType.WAIT.equals(type)){
            // While permission is pending, the call is kept so handlePermissionsResult can run it
            // once the user answers.
            this.mInvokeParam = invokeParam;
        }
        return type;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        PermissionManager.TPermissionType type = PermissionManager.onRequestPermissionsResult(requestCode,permissions,grantResults);
        // The kept mInvokeParam is replayed or dropped depending on whether the permission was
        // granted.
        PermissionManager.handlePermissionsResult(this,type,mInvokeParam,this);
    }
}
