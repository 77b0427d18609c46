/*
 * Base for the app's activities: onCreate fixes the orientation, sets the subclass layout, colours
 * the status bar white, optionally attaches swipe-to-go-back, binds views with ButterKnife and
 * only then calls startEvent. The lifecycle methods pair up their work: a connectivity receiver is
 * registered in onStart and removed in onStop, and statistics are reported on resume and pause.
 * Activity results and new intents are forwarded to the SharePresenter singleton, which is
 * detached on destroy. Results are also posted on the default EventBus as a Bundle.
 */
package com.brilaria.zxy.presentation.base;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.annotation.LayoutRes;
import android.support.annotation.Nullable;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.oubowu.slideback.SlideBackHelper;
import com.oubowu.slideback.SlideConfig;
import com.oubowu.slideback.callbak.OnSlideListener;
import com.oubowu.slideback.widget.SlideBackLayout;
import com.tencent.stat.StatService;
import com.brilaria.zxy.R;
import com.brilaria.zxy.app.AppApplication;
import com.brilaria.zxy.utils.MyConnectivityStatusReceiver;

import me.yokeyword.fragmentation.SupportActivity;

import org.greenrobot.eventbus.EventBus;

import unnamed.SharePresenter;
import unnamed.StatusBarHelper;

public abstract class BaseActivity extends SupportActivity {

    /**
     * Stays null when enableSwipeBack returns false, so its uses check for null.
     */
    private SlideBackLayout mSlideBackLayout;

    private Unbinder mUnbinder;

    /**
     * One receiver per activity, registered and unregistered in matching onStart and onStop calls.
     */
    private MyConnectivityStatusReceiver connectivityStatusReceiver
            = new MyConnectivityStatusReceiver();

    /**
     * describe what is your content layout
     *
     * @return your layout resource id
     */
    @LayoutRes
    protected abstract int attachLayoutRes();

    /**
     * describe what is your view interaction,such as bind event or dynamic update view
     */
    protected abstract void startEvent();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the orientation fixed regardless of how the device is rotated.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_NOSENSOR);
        // The layout must be set before ButterKnife.bind, or the bound views would not be found.
        setContentView(attachLayoutRes());
        StatusBarHelper.setStatusBarColor(this, getResources().getColor(R.color.colorWhite));
        if (enableSwipeBack()) {
            // Swipes can start anywhere, not only at the edge, and the activity slides out after
            // 40 percent of the width.
            mSlideBackLayout = SlideBackHelper.attach(this, AppApplication.getActivityHelper(),
                    new SlideConfig.Builder()
                            .lock(false)
                            .rotateScreen(true)
                            .edgeOnly(false)
                            .edgePercent(0.2f)
                            .slideOutPercent(0.4f)
                            .create(),
                    new OnSlideListener() {
                        @Override
                        public void onSlide(float percent) {
                            // Passes slide progress to the onViewSlide hook, which does nothing
                            // unless a subclass overrides it.
                            onViewSlide(percent);
                        }

                        @Override
                        public void onOpen() {
                        }

                        @Override
                        public void onClose() {
                        }
                    });
        }
        mUnbinder = ButterKnife.bind(this);
        // Called last so subclasses can use the bound views and the swipe layout.
        startEvent();
    }

    /**
     * judge to enable the slideBack, default value is true
     *
     * @return enable or not
     */
    protected boolean enableSwipeBack() {
        return true;
    }

    /**
     * check to use normal status bar, default is true
     * @return normal or not
     */
    protected boolean isNormalStatusBar() {
        return true;
    }

    protected void onViewSlide(float percent) {
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mUnbinder != null) {
            mUnbinder.unbind();
        }
        // Runs for every activity being destroyed, not just ones that used sharing.
        SharePresenter.getInstance().detachView();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        SharePresenter.getInstance().transferResult(requestCode, resultCode, data);

        // Subscribers receive a plain Bundle and read it with the keys "requestCode", "resultCode"
        // and "Intent"; the Intent may be null.
        Bundle bundle = new Bundle();
        bundle.putInt("requestCode", requestCode);
        bundle.putInt("resultCode", resultCode);
        bundle.putParcelable("Intent", data);
        EventBus.getDefault().post(bundle);
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        SharePresenter.getInstance().transferIntent(intent);
    }

    @Override
    public void onBackPressedSupport() {
        super.onBackPressedSupport();
        if (mSlideBackLayout != null) {
            // Tells the swipe layout that the activity is about to finish after a back press.
            mSlideBackLayout.isComingToFinish();
        }
        // warning: pop the dialog
        if (getWindow().getCurrentFocus() instanceof DialogInterface) {
            ((DialogInterface) (getWindow().getCurrentFocus())).dismiss();
        }
    }

    public void clearlyFinish() {
        // Removes this activity from the helper's tracking before finishing it.
        AppApplication.getActivityHelper().postRemoveActivity(this);
        finish();
    }

    @Override
    public void finish() {
        // warning: pop the dialog
        if (getWindow().getCurrentFocus() instanceof DialogInterface) {
            ((DialogInterface) (getWindow().getCurrentFocus())).dismiss();
        }
        super.finish();
    }

    @Override
    protected void onResume() {
        super.onResume();
        StatService.onResume(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Matched by unregisterReceiver in onStop; unregistering a receiver that is not registered
        // throws, so the two must stay paired.
        registerReceiver(connectivityStatusReceiver,
                new IntentFilter("android.net.conn.CONNECTIVITY_CHANGE"));
    }

    @Override
    protected void onStop() {
        super.onStop();
        unregisterReceiver(connectivityStatusReceiver);
    }

    @Override
    protected void onPause() {
        super.onPause();
        StatService.onPause(this);
    }
}
