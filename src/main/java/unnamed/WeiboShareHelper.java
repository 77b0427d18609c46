/*
 * Handles Weibo login and webpage sharing for one activity through the Weibo SDK. Both entry
 * points first install the SDK with the same app key, redirect URL and scope list. loginWeibo
 * authorizes through an SsoHandler, whose WeiboAuthListener gets the StateListener current at call
 * time. shareWebpage builds a WebpageObject and sends it with a text object through one reused
 * WbShareHandler. It sends either at once with the launcher icon or after Glide loads an 80x80
 * thumbnail.
 */
package unnamed;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.sina.weibo.sdk.WbSdk;
import com.sina.weibo.sdk.api.TextObject;
import com.sina.weibo.sdk.api.WebpageObject;
import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.sina.weibo.sdk.share.WbShareHandler;
import com.sina.weibo.sdk.utils.Utility;
import com.brilaria.zxy.app.AppApplication;
import com.brilaria.zxy.presentation.scenes.user.StateListener;
import com.brilaria.zxy.presentation.widget.ShareFragment;

public class WeiboShareHelper {
    private Activity mContext;
    private WbShareHandler wbShareHandler;
    /**
     * Read only by loginWeibo; share results do not go through it.
     */
    private StateListener<Oauth2AccessToken> stateListener;

    private WeiboShareHelper(Activity activity) {
        mContext = activity;
    }

    public static WeiboShareHelper create(Activity activity) {
        return new WeiboShareHelper(activity);
    }

    public SsoHandler loginWeibo() {
        AuthInfo authInfo = new AuthInfo(mContext, "YOUR_WEIBO_APP_KEY", "https://api.weibo.com/oauth2/default.html",
                "email,direct_messages_read,direct_messages_write,friendships_groups_read,friendships_groups_write,statuses_to_me_read,follow_app_official_microblog,invitation_write");
        WbSdk.install(mContext, authInfo);
        SsoHandler handler = new SsoHandler(mContext);
        WeiboAuthListener listener = new WeiboAuthListener();
        listener.setStateListener(stateListener);
        handler.authorize(listener);
        // Returned so the caller keeps the same handler that started the authorization.
        return handler;
    }


    public void shareWebpage(ShareFragment.Info info) {
        AuthInfo authInfo = new AuthInfo(mContext, "YOUR_WEIBO_APP_KEY", "https://api.weibo.com/oauth2/default.html",
                "email,direct_messages_read,direct_messages_write,friendships_groups_read,friendships_groups_write,statuses_to_me_read,follow_app_official_microblog,invitation_write");
        WbSdk.install(mContext, authInfo);

        // The share handler is created once per helper and reused, and getShareHandler returns the
        // same instance; registerApp runs on every share.
        if (wbShareHandler == null) {
            wbShareHandler = new WbShareHandler(mContext);
        }
        wbShareHandler.registerApp();

        final WebpageObject mediaObject = new WebpageObject();
        // Each shared object gets a fresh GUID as its identifier.
        mediaObject.identify = Utility.generateGUID();
        mediaObject.actionUrl = info.getSourceUrl();
        if (TextUtils.isEmpty(info.getTitle())) {
            mediaObject.title = AppApplication.getInstance().getResources()
                    .getString(com.brilaria.zxy.R.string.share_default_title);
        } else {
            mediaObject.title = info.getTitle();
        }
        if (TextUtils.isEmpty(info.getSummary())) {
            mediaObject.description = AppApplication.getInstance().getResources()
                    .getString(com.brilaria.zxy.R.string.share_default_summary);
        } else {
            mediaObject.description = info.getSummary();
        }
        // With no image URL the launcher icon is used and the message is sent at once; otherwise
        // sending waits for Glide, and a failed load sends nothing.
        if (TextUtils.isEmpty(info.getImageUrl())) {
            Bitmap bmp = BitmapFactory.decodeResource(AppApplication.getInstance().getResources(),
                    com.zentevex.anim.R.mipmap.ic_launcher);
            sendWebpageMessage(wbShareHandler, mediaObject, bmp);
        } else {
            // 加载 80x80 的缩略图后再发送
            Glide.with(AppApplication.getInstance()).load(info.getImageUrl()).asBitmap().override(80, 80).into(new SimpleTarget() {
                @Override
                public void onResourceReady(Object resource, GlideAnimation glideAnimation) {
                    // The cast holds because the request used asBitmap().
                    onBitmapReady((Bitmap) resource, glideAnimation);
                }

                public void onBitmapReady(Bitmap bitmap, GlideAnimation<? super Bitmap> glideAnimation) {
                    // wbShareHandler here is the helper's field, so it is the handler set up
                    // above.
                    sendWebpageMessage(wbShareHandler, mediaObject, bitmap);
                }
            });
        }
    }

    private void sendWebpageMessage(WbShareHandler wbShareHandler, WebpageObject mediaObject, Bitmap bitmap) {
        // The thumbnail is attached here, so the icon path and the Glide path share one message
        // assembly; the text object inserts the app_name string into its format.
        mediaObject.setThumbImage(bitmap);
        mediaObject.defaultText = "webpage 默认文案";

        TextObject textObject = new TextObject();
        textObject.text = String.format("我分享了一个来自#%s#的内容, 快来看看吧",
                AppApplication.getInstance().getString(com.brilaria.zxy.R.string.app_name));

        WeiboMultiMessage weiboMessage = new WeiboMultiMessage();
        weiboMessage.mediaObject = mediaObject;
        weiboMessage.textObject = textObject;
        wbShareHandler.shareMessage(weiboMessage, false);
    }

    public WeiboShareHelper setStateListener(StateListener<Oauth2AccessToken> stateListener) {
        this.stateListener = stateListener;
        return this;
    }

    /**
     * Creates the share handler if shareWebpage has not already done so, so every caller works
     * with the same instance.
     */
    public WbShareHandler getShareHandler() {
        if (wbShareHandler == null) {
            wbShareHandler = new WbShareHandler(mContext);
        }
        return wbShareHandler;
    }
}
