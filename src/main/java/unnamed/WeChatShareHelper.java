/*
 * Sends WeChat login requests and webpage shares through the WeChat open SDK. The StateListener is
 * static, so all instances share it; it is read back through the static getter and cleared by
 * releaseResource. A share fills a WXMediaMessage with a title, a summary and a thumbnail. The
 * message is sent at once with the launcher icon, or after Glide has loaded the image at 80x80.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.brilaria.zxy.app.AppApplication;
import com.brilaria.zxy.presentation.scenes.user.StateListener;
import com.brilaria.zxy.presentation.widget.ShareFragment;

public class WeChatShareHelper {
    private IWXAPI mApi;
    private static StateListener<String> mStateListener;

    private WeChatShareHelper(Context context) {
        // The third argument turns on the SDK's signature checking for this API object.
        mApi = WXAPIFactory.createWXAPI(context, "YOUR_WECHAT_APP_ID", true);
    }

    public static WeChatShareHelper create(Context context) {
        return new WeChatShareHelper(context);
    }

    public WeChatShareHelper setStateListener(StateListener<String> stateListener) {
        WeChatShareHelper.mStateListener = stateListener;
        return this;
    }

    public static StateListener<String> getStateListener() {
        return mStateListener;
    }

    public IWXAPI loginWeChat() {
        checkWeChatAvailable();
        // The app is registered with the SDK before the SendAuth request is sent; the request asks
        // for the snsapi_userinfo scope, and its state string is returned with the response.
        mApi.registerApp("YOUR_WECHAT_APP_ID");
        SendAuth.Req req = new SendAuth.Req();
        req.state = "example_app_state";
        req.scope = "snsapi_userinfo";
        mApi.sendReq(req);
        return mApi;
    }

    public void shareWebpage(ShareFragment.Info info, final boolean hasMomentsSupported) {
        WXWebpageObject webpageObject = new WXWebpageObject();
        webpageObject.webpageUrl = info.getSourceUrl();
        final WXMediaMessage message = new WXMediaMessage(webpageObject);
        if (TextUtils.isEmpty(info.getTitle())) {
            message.title = AppApplication.getInstance().getResources()
                    .getString(com.brilaria.zxy.R.string.share_default_title);
        } else {
            message.title = info.getTitle();
        }
        if (TextUtils.isEmpty(info.getSummary())) {
            message.description = AppApplication.getInstance().getResources()
                    .getString(com.brilaria.zxy.R.string.share_default_summary);
        } else {
            message.description = info.getSummary();
        }
        // Without an image URL the request is sent synchronously with the launcher icon as
        // thumbnail. With one, sending waits until Glide delivers the bitmap, so nothing is sent
        // if the load fails.
        if (TextUtils.isEmpty(info.getImageUrl())) {
            Bitmap bmp = BitmapFactory.decodeResource(AppApplication.getInstance().getResources(),
                    com.zentevex.anim.R.mipmap.ic_launcher);
            message.setThumbImage(bmp);

            final SendMessageToWX.Req req = new SendMessageToWX.Req();
            req.transaction = buildTransaction("webpage");
            req.message = message;
            // hasMomentsSupported picks the scene: true posts to the timeline and false sends to a
            // chat session.
            req.scene = hasMomentsSupported ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;
            mApi.sendReq(req);
        } else {
            // 加载 80x80 的缩略图后再发送
            Glide.with(AppApplication.getInstance()).load(info.getImageUrl()).asBitmap().override(80, 80).into(new SimpleTarget() {
                @Override
                public void onResourceReady(Object resource, GlideAnimation glideAnimation) {
                    // Glide's raw target hands over an Object; the cast to Bitmap holds because
                    // the request used asBitmap().
                    onBitmapReady((Bitmap) resource, glideAnimation);
                }

                public void onBitmapReady(Bitmap bitmap, GlideAnimation<? super Bitmap> glideAnimation) {
                    message.setThumbImage(bitmap);

                    final SendMessageToWX.Req req = new SendMessageToWX.Req();
                    req.transaction = buildTransaction("webpage");
                    req.message = message;
                    req.scene = hasMomentsSupported ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;
                    mApi.sendReq(req);
                }
            });
        }
    }

    /**
     * The id is the type followed by the current time in ms, so "webpage" at 12345 gives
     * "webpage12345"; a null type gives only the time.
     */
    private String buildTransaction(final String type) {
        return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
    }

    /**
     * Clears the static listener so it no longer holds a reference to the caller's object.
     */
    public static void releaseResource() {
        mStateListener = null;
    }

    /**
     * Reports an error to the listener when the API object is missing or WeChat is not installed;
     * it neither throws nor returns a result.
     */
    private void checkWeChatAvailable() {
        if (mApi == null) {
            if (mStateListener != null) {
                mStateListener.onError("初始化错误");
            }
            return;
        }
        if (!mApi.isWXAppInstalled()) {
            if (mStateListener != null) {
                mStateListener.onError("未安装微信");
            }
        }
    }
}
