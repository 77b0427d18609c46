/*
 * Links a third-party account (WeChat, QQ or Weibo) to the signed-in user. Each xxxBind method
 * starts the SDK sign-in through a share helper and keeps the SDK object the helper returns. The
 * helper later calls the matching StateListener, which passes the SDK credentials to a bind use
 * case. That use case's observer reports the user's nickname or a failure message to the view. The
 * SDK handles and the activity are shared fields that detachView releases and clears.
 */
package unnamed;

import android.app.Activity;

import com.sina.weibo.sdk.auth.AccessTokenKeeper;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.tauth.Tencent;
import com.brilaria.zxy.app.AppApplication;
import com.brilaria.zxy.data.DataException;
import com.brilaria.zxy.data.entity.UserEntity;
import com.brilaria.zxy.presentation.presenters.contracts.BindContract;
import com.brilaria.zxy.presentation.scenes.user.StateListener;

import org.json.JSONException;
import org.json.JSONObject;

public class BindPresenter extends BasePresenter<BindContract.View> implements
        BindContract.Presenter {

    /**
     * Passed to every share helper and used as context for the Weibo token store; detachView
     * clears it.
     */
    private Activity mActivity;

    /**
     * Handles from the latest bind attempt; each bind call replaces its own handle, and detachView
     * nulls tencent, weixinApi and ssoHandler.
     */
    private Tencent tencent;
    private QqUiListener qqUiListener;
    private IWXAPI weixinApi;
    private SsoHandler ssoHandler;

    private BindWeixinUseCase weixinBindUseCase;
    private BindQqUseCase qqBindUseCase;
    private BindWeiboUseCase weiboBindUseCase;



    /**
     * The activity is kept for later bind calls; the three use cases are created once here and
     * reused for every attempt of their kind.
     */
    public BindPresenter(Activity activity) {
        mActivity = activity;
        weixinBindUseCase = new BindWeixinUseCase();
        qqBindUseCase = new BindQqUseCase();
        weiboBindUseCase = new BindWeiboUseCase();
    }

    @Override
    public void detachView() {
        // Frees the QQ and WeChat SDK objects before their references are dropped below; each null
        // check skips a platform whose bind was never started.
        if(tencent != null) {
            tencent.releaseResource();
        }

        if(weixinApi != null) {
            weixinApi.detach();
        }

        mActivity = null;
        // Static release on the helper class, run whether or not weixinBind was ever called.
        WeChatShareHelper.releaseResource();

        tencent = null;
        weixinApi = null;
        ssoHandler = null;

        super.detachView();
    }

    @Override
    public void weixinBind() {
        // Starts WeChat sign-in; the string it yields arrives in weixinListener.onSuccess and
        // becomes the bind request.
        weixinApi = WeChatShareHelper.create(mActivity)
                .setStateListener(weixinListener)
                .loginWeChat();
    }

    @Override
    public void qqBind() {
        // A new Tencent instance per call replaces any earlier one, so detachView releases only
        // the latest.
        tencent  = Tencent.createInstance("YOUR_QQ_APP_ID", AppApplication.getInstance());
        // The returned listener is kept so getQqUiListener can hand it out; the QQ result itself
        // reaches qqListener.
        qqUiListener = TencentShareHelper.create(mActivity)
                .setStateListener(qqListener).loginWithQQ(tencent);
    }

    @Override
    public void weiboBind() {
        // Weibo sign-in; the token arrives in weiboListener, and the handler is exposed through
        // getSsoHandler.
        ssoHandler = WeiboShareHelper.create(mActivity).setStateListener(weiboListener).loginWeibo();
    }


    /**
     * Receives the WeChat sign-in outcome; onCancel does nothing, so the view hears only of
     * success or failure.
     */
    private StateListener<String> weixinListener = new StateListener<String>() {

        @Override
        public void onSuccess(String data) {
            // onNext casts the result to UserEntity, so the bind use case must emit that type or a
            // ClassCastException follows.
            weixinBindUseCase.executeWith(new ErrorHandlingObserver(true) {
                @Override
                public void onNext(Object result) {
                    onUserLoaded((UserEntity) result);
                }

                public void onUserLoaded(UserEntity entity){
                    // Base handling runs first and still runs when the view is gone; only the view
                    // update is skipped.
                    super.onNext(entity);

                    if(view == null) {
                        return;
                    }

                    view.bindSuccess(entity.getNickname());
                }

                @Override
                public void onError(Throwable e) {
                    super.onError(e);
                    // A DataException returns here without a message, and handleDataError below
                    // shows that exception's own description; every other throwable gets the fixed
                    // message.
                    if(e instanceof DataException) {
                        return;
                    }

                    if(view == null) {
                        return;
                    }

                    view.bindFail("服务异常");
                }

                @Override
                public void handleDataError(DataException e) {
                    super.handleDataError(e);
                    if(view == null) {
                        return;
                    }

                    view.bindFail(e.getDescription());
                }
            }, new BindWeixinUseCase.BindWeixinRequest((String)data));
        }

        // Every SDK-side failure shows the same fixed message; errorMessage itself is not shown.
        @Override
        public void onError(String errorMessage) {
            if(view == null) {
                return;
            }

            view.bindFail("绑定失败");
        }

        @Override
        public void onCancel() {

        }
    };

    /**
     * Receives the QQ sign-in result as a JSONObject; its access_token and openid go into the bind
     * request.
     */
    private StateListener<Object> qqListener = new StateListener<Object>() {
        @Override
        public void onSuccess(Object data) {
            JSONObject json = (JSONObject)data;
            try {
                // getString throws JSONException when a key is missing; the catch below only
                // prints the trace, so the view gets no callback in that case.
                String accessToken = json.getString("access_token");
                // only checks that the expiry is present
                json.getString("expires_in");
                String openId = json.getString("openid");
                qqBindUseCase.executeWith(new ErrorHandlingObserver(true) {
                    @Override
                    public void onNext(Object result) {
                        onUserLoaded((UserEntity) result);
                    }

                    public void onUserLoaded(UserEntity entity) {
                        super.onNext(entity);

                        if(view == null) {
                            return;
                        }

                        view.bindSuccess(entity.getNickname());

                    }

                    @Override
                    public void onError(Throwable e) {
                        super .onError(e);
                        if(e instanceof DataException) {
                            return;
                        }

                        if(view == null) {
                            return;
                        }

                        view.bindFail("服务异常");
                    }

                    @Override
                    public void handleDataError(DataException e) {
                        super.handleDataError(e);

                        if(view == null) {
                            return;
                        }

                        view.bindFail(e.getDescription());
                    }
                }, new BindQqUseCase.BindQqRequest(accessToken, openId));
            }catch (JSONException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onError(String errorMessage) {
            if(view == null) {
                return;
            }

            view.bindFail("绑定失败");
        }

        @Override
        public void onCancel() {

        }
    };

    private StateListener<Oauth2AccessToken> weiboListener = new StateListener<Oauth2AccessToken>() {

        @Override
        public void onSuccess(Oauth2AccessToken data) {
            Oauth2AccessToken token = (Oauth2AccessToken)data;
            // Only a valid session is stored and bound; an invalid one shows a fixed failure
            // message and never reaches the use case.
            if(token.isSessionValid()) {
                // The token is persisted before the bind request, so it stays stored even if
                // binding later fails.
                AccessTokenKeeper.writeAccessToken(mActivity, token);
                weiboBindUseCase.executeWith(new ErrorHandlingObserver(true) {
                    @Override
                    public void onNext(Object result) {
                        onUserLoaded((UserEntity) result);
                    }

                    public void onUserLoaded(UserEntity entity) {
                        super.onNext(entity);

                        if(view == null) {
                            return;
                        }

                        view.bindSuccess(entity.getNickname());
                    }

                    @Override
                    public void onError(Throwable e) {
                        super .onError(e);
                        if(e instanceof DataException) {
                            return;
                        }

                        if(view == null) {
                            return;
                        }

                        view.bindFail("服务异常");
                    }

                    @Override
                    public void handleDataError(DataException e) {
                        super.handleDataError(e);

                        if(view == null) {
                            return;
                        }

                        view.bindFail(e.getDescription());
                    }

                }, new BindWeiboUseCase.BindWeiboRequest(token.getToken(), token.getUid()));
            }else {
                if(view == null) {
                    return;
                }

                view.bindFail("微博认证失败");
            }
        }

        @Override
        public void onError(String errorMessage) {
            if(view == null) {
                return;
            }

            view.bindFail("绑定失败");
        }

        @Override
        public void onCancel() {

        }

    };

    /**
     * Null until qqBind runs, and null again after detachView.
     */
    public Tencent getTencent() {
        return tencent;
    }

    /**
     * Set by qqBind; detachView leaves this field as it is.
     */
    public QqUiListener getQqUiListener() {
        return qqUiListener;
    }

    /**
     * Null until weiboBind runs, and null again after detachView.
     */
    public SsoHandler getSsoHandler() {
        return ssoHandler;
    }
}
