/*
 * Shares content described by ShareFragment.Info to WeChat, QQ, Qzone or Weibo, to a contact
 * search page, to the clipboard or through the system chooser, and shows the share panel. Holder
 * creates one process-wide instance lazily. setShareData must run before any share call, because
 * it stores the content and builds the per-activity helpers those calls use. Platform outcomes
 * return through the StateListeners and the Weibo callback methods and appear as toasts. Results
 * that arrive in the host activity are forwarded with transferResult and transferIntent, and
 * detachView clears the stored data and helpers.
 */
package unnamed;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.widget.Toast;

import com.sina.weibo.sdk.share.WbShareCallback;
import com.tencent.tauth.Tencent;
import com.brilaria.zxy.R;
import com.brilaria.zxy.app.AppApplication;
import com.brilaria.zxy.presentation.presenters.contracts.ShareContract;
import com.brilaria.zxy.presentation.scenes.tool.SearchActivity;
import com.brilaria.zxy.presentation.scenes.user.StateListener;
import com.brilaria.zxy.presentation.widget.ShareFragment;

public class SharePresenter extends BasePresenter<ShareContract.View> implements WbShareCallback,
        ShareContract.Presenter {
    /**
     * Nullable extra for the contact search; while it is empty, shareToContact does nothing.
     */
    private String previousData;
    private WeiboShareHelper weiboHelper;
    private WeChatShareHelper weChatHelper;
    private TencentShareHelper tencentHelper;

    /**
     * Taken from the activity given to setShareData; showView uses it to show the panel.
     */
    private FragmentManager mFragmentManager;
    private ShareFragment.Info info;
    private final String TAG = "SHARE_PRESENTER";


    @Override
    public void attachView(ShareContract.View view) {
        // Routes to attachShareView so the view is also handed this presenter.
        attachShareView((ShareContract.View) view);
    }

    private SharePresenter() {
    }

    public static SharePresenter getInstance() {
        return SharePresenter.Holder.INSTANCE;
    }

    /**
     * Replaces the content and rebuilds the three helpers for the given activity, then returns
     * this so callers can chain into showView or a share call; until it runs, info and the helpers
     * are null.
     */
    public SharePresenter setShareData(ShareFragment.Info info, FragmentActivity activity,
                                       @Nullable String previousData) {
        this.info = info;
        this.previousData = previousData;
        mFragmentManager = activity.getSupportFragmentManager();
        weiboHelper = WeiboShareHelper.create(activity);
        weChatHelper = WeChatShareHelper.create(activity);
        tencentHelper = TencentShareHelper.create(activity);
        return this;
    }

    public void attachShareView(ShareContract.View view) {
        super.attachView(view);
        // Wires the view back to this presenter after the base attach.
        view.setPresenter(this);
    }

    @Override
    public void shareToContact(Activity activity) {
        // TextUtils.isEmpty also treats null as empty, so a missing previousData ends the call
        // here.
        if (TextUtils.isEmpty(previousData)) {
            return;
        }
        Intent intent = new Intent(activity, SearchActivity.class);
        intent.putExtra("search_type", "user");
        intent.putExtra("previous_data", previousData);
        intent.putExtra("url", HybridUrls.shareFriendsUrl);
        activity.startActivity(intent);
    }

    private StateListener<Object> qqStateListener = new StateListener<Object>() {
        @Override
        public void onSuccess(Object data) {
            showSuccessToast();
        }

        @Override
        public void onError(String errorMessage) {
            showFailToast();
        }

        @Override
        public void onCancel() {
            showCancelToast();
        }
    };

    @Override
    public void shareToQQ(boolean isZone) {
        // Each share gets a new Tencent instance; qqStateListener turns its result into a toast.
        Tencent tencent = Tencent.createInstance("YOUR_QQ_APP_ID", AppApplication.getInstance());
        Toast.makeText(AppApplication.getInstance(), AppApplication.getInstance().getResources().getString(R.string.share_loading_tip), Toast.LENGTH_SHORT).show();
        // isZone picks a Qzone share over a QQ chat share.
        if (isZone) {
            tencentHelper.setStateListener(qqStateListener).shareToQzone(info, tencent);
        } else {
            tencentHelper.setStateListener(qqStateListener).shareToQQ(info, tencent);
        }
    }

    @Override
    public void shareToWb() {
        // Weibo's result comes back through transferIntent, which passes this object to
        // doResultIntent and so reaches the onWbShare methods below.
        weiboHelper.shareWebpage(info);
        Toast.makeText(AppApplication.getInstance(), AppApplication.getInstance().getResources().getString(R.string.share_loading_tip), Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onWbShareSuccess() {
        showSuccessToast();
    }

    @Override
    public void onWbShareCancel() {
        showCancelToast();
    }

    @Override
    public void onWbShareFail() {
        showFailToast();
    }

    private StateListener<String> weixinStateListener = new StateListener<String>() {

        @Override
        public void onSuccess(String data) {
            showSuccessToast();
        }

        @Override
        public void onError(String errorMessage) {
            // This exact error string counts as a cancel; any other message shows the failure
            // toast.
            if (errorMessage.equals("ERR_USER_CANCEL")) {
                showCancelToast();
            } else {
                showFailToast();
            }
        }

        @Override
        public void onCancel() {
            showCancelToast();
        }
    };
    @Override
    public void shareToWx(boolean isTimeline) {
        weChatHelper.setStateListener(weixinStateListener).shareWebpage(info, isTimeline);
        Toast.makeText(AppApplication.getInstance(), AppApplication.getInstance().getResources().getString(R.string.share_loading_tip), Toast.LENGTH_SHORT).show();

    }

    @Override
    public void copyToClipboard() {
        // A null clipboard service shows the retry toast and copies nothing.
        ClipboardManager cmb = (ClipboardManager) AppApplication.getInstance().getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData clipData = ClipData.newPlainText("标签", info.getSourceUrl());
        if (cmb != null) {
            cmb.setPrimaryClip(clipData);
            Toast.makeText(AppApplication.getInstance(), "复制成功", Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(AppApplication.getInstance(), "复制失败, 请重试", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public Intent shareToMore() {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_SEND);
        // The subject and the text both fall back to the default title resource when the title is
        // empty.
        intent.putExtra(Intent.EXTRA_SUBJECT, TextUtils.isEmpty(info.getTitle()) ? AppApplication.getInstance().getResources().getString(R.string.share_default_title) : info.getTitle());
        // The text is the title, a space and the source URL; a title of Notes with source URL u
        // gives "Notes u".
        StringBuilder sb = new StringBuilder();
        if (TextUtils.isEmpty(info.getTitle())) {
            sb.append(AppApplication.getInstance().getResources().getString(R.string.share_default_title));
        } else {
            sb.append(info.getTitle());
        }
        sb.append(" ");
        sb.append(info.getSourceUrl());
        intent.putExtra(Intent.EXTRA_TEXT, sb.toString());
        intent.setType("text/plain");
        // The caller starts the returned chooser.
        return Intent.createChooser(intent, "分享到:");
    }

    private void showSuccessToast() {
        Toast.makeText(AppApplication.getInstance(),
                AppApplication.getInstance().getResources().getString(R.string.share_default_success_text), Toast.LENGTH_SHORT)
                .show();
    }

    private void showFailToast() {
        Toast.makeText(AppApplication.getInstance(),
                AppApplication.getInstance().getResources().getString(R.string.share_default_fail_text), Toast.LENGTH_SHORT)
                .show();
    }

    private void showCancelToast() {
        Toast.makeText(AppApplication.getInstance(),
                AppApplication.getInstance().getResources().getString(R.string.share_default_cancel_text), Toast.LENGTH_SHORT)
                .show();
    }

    /**
     * isNeedView gets true only when target is empty, so the panel stays open for a choice. With a
     * target, the panel is shown, the share is dispatched and the panel is hidden.
     */
    @Override
    public void showView(String target, boolean isOnlyExternal) {
        ((ShareContract.View) view).isNeedView(TextUtils.isEmpty(target));
        ((ShareContract.View) view).isOnlyExternal(isOnlyExternal);
        ((ShareContract.View) view).performShowView(mFragmentManager);
        if (TextUtils.isEmpty(target)) {
            return;
        }
        // Known codes map to a platform, and an unknown code shares nothing but still reaches
        // hideView; for qzone, shareToQQ(true) runs and then the panel hides.
        switch (target) {
            case "wx":
                shareToWx(false);
                break;
            case "wxtl":
                shareToWx(true);
                break;
            case "qq":
                shareToQQ(false);
                break;
            case "qzone":
                shareToQQ(true);
                break;
            case "wb":
                shareToWb();
                break;
            default:
                break;
        }
        hideView();
    }

    @Override
    public void hideView() {
        ((ShareContract.View) view).performHideView();

    }

    @Override
    public void transferResult(int requestCode, int resultCode, Intent data) {
        // Skipped before setShareData and after detachView, when the helper is null; otherwise the
        // QQ helper's listener receives the result.
        if (tencentHelper != null) {
            Tencent.onActivityResultData(requestCode, resultCode, data, tencentHelper.getQqListener());
        }
    }

    @Override
    public void transferIntent(Intent intent) {
        // Skipped while no helper is set; this object is the callback, so the outcome lands in the
        // onWbShare methods.
        if (weiboHelper != null) {
            weiboHelper.getShareHandler().doResultIntent(intent, this);
        }
    }

    @Override
    public void detachView() {
        // The single instance outlives the view, so the content and helpers are dropped here and
        // setShareData must run again before the next share.
        super.detachView();
        info = null;
        mFragmentManager = null;
        weiboHelper = null;
        weChatHelper = null;
        tencentHelper = null;
    }

    /**
     * The nested class is initialised on the first getInstance call, which creates the single
     * instance once, lazily, under JVM class-initialisation rules.
     */
    static class Holder {
        private static final SharePresenter INSTANCE = new SharePresenter();
    }
}
