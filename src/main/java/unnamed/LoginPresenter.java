/*
 * Signs a user in by phone number and verification code, or through WeChat, QQ or Weibo. Phone
 * login goes straight to its use case. The social logins start SDK sign-in through share helpers,
 * and their StateListeners turn the SDK result into a request for the matching login use case.
 * Outcomes reach the view as appLoginComplete with the UserEntity or as loginFail with a message,
 * cancels included. getInitParams reads synchronously through its own use case, and detachView
 * releases the SDK handles.
 */
package unnamed;

import android.app.Activity;

import com.sina.weibo.sdk.auth.AccessTokenKeeper;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.tauth.Tencent;
import com.brilaria.zxy.app.AppApplication;
import com.brilaria.zxy.data.entity.StartInitEntity;
import com.brilaria.zxy.data.entity.UserEntity;
import com.brilaria.zxy.presentation.presenters.contracts.LoginContract;
import com.brilaria.zxy.presentation.scenes.user.StateListener;

import org.json.JSONObject;

public class LoginPresenter extends BasePresenter<LoginContract.View> implements
        LoginContract.Presenter {

    /**
     * Created once in the constructor and reused for every attempt of their kind.
     */
    private PhoneLoginUseCase phoneLoginUseCase;
    private WeChatLoginUseCase weixinLoginUseCase;
    private QqLoginUseCase qqLoginUseCase;
    private WeiboLoginUseCase weiboLoginUseCase;

    private GetInitParamsUseCase initParamsUseCase;

    /**
     * Handles from the latest SDK sign-in; detachView releases them and nulls tencent, weixinApi
     * and ssoHandler.
     */
    private Tencent tencent;
    private QqUiListener qqUiListener;
    private IWXAPI weixinApi;
    private SsoHandler ssoHandler;

    /**
     * Context for the share helpers and for storing the Weibo token.
     */
    private Activity mActivity;

    public LoginPresenter(Activity activity) {
        mActivity = activity;
        phoneLoginUseCase = new PhoneLoginUseCase();
        weixinLoginUseCase = new WeChatLoginUseCase();
        qqLoginUseCase = new QqLoginUseCase();
        weiboLoginUseCase = new WeiboLoginUseCase();

        initParamsUseCase = new GetInitParamsUseCase();
    }

    @Override
    public void phoneLogin(String phone, String verifyCode) {
        // Unlike the QQ observer, this one calls view without a null check, so the view must still
        // be attached when the result arrives.
        phoneLoginUseCase.executeWith(new ErrorHandlingObserver() {
            @Override
            public void onNext(Object result) {
                onUserLoaded((UserEntity) result);
            }

            public void onUserLoaded(UserEntity entity) {
                super.onNext(entity);
                view.appLoginComplete(entity);
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                // The throwable's message is shown as is, and getMessage can return null.
                view.loginFail(e.getMessage());
            }
        }, new PhoneLoginUseCase.PhoneLoginRequest(phone, verifyCode));
    }

    @Override
    public void weixinLogin() {
        // The string result reaches weixinListener.onSuccess and becomes the login request.
        weixinApi = WeChatShareHelper.create(mActivity).setStateListener(weixinListener).loginWeChat();
    }

    @Override
    public void qqLogin() {
        // A fresh Tencent instance per attempt replaces the previous handle.
        tencent  = Tencent.createInstance("YOUR_QQ_APP_ID", AppApplication.getInstance());
        qqUiListener = TencentShareHelper.create(mActivity).setStateListener(qqListener).loginWithQQ(tencent);
    }

    @Override
    public void weiboLogin() {
        ssoHandler = WeiboShareHelper.create(mActivity).setStateListener(weiboListener).loginWeibo();
    }

    @Override
    public StartInitEntity getInitParams() {
        // Synchronous: the value comes straight back from fetchInitParams, unlike the
        // observer-based logins.
        return initParamsUseCase.fetchInitParams();
    }

    @Override
    public void detachView() {
        // Releases SDK resources before the references are dropped; the null checks skip platforms
        // never started.
        if(tencent != null) {
            tencent.releaseResource();
        }

        if(weixinApi != null) {
            weixinApi.detach();
        }

        // Static release, run even when weixinLogin was never called.
        WeChatShareHelper.releaseResource();

        tencent = null;
        weixinApi = null;
        ssoHandler = null;

        super.detachView();
    }

    /**
     * WeChat outcome: success logs in with the returned string, while errors and cancel both end
     * in loginFail.
     */
    private StateListener<String> weixinListener = new StateListener<String>() {

        @Override
        public void onSuccess(String data) {
            weixinLoginUseCase.executeWith(new ErrorHandlingObserver() {
                @Override
                public void onNext(Object result) {
                    onUserLoaded((UserEntity) result);
                }

                public void onUserLoaded(UserEntity entity){
                    super.onNext(entity);
                    view.appLoginComplete(entity);
                }

                @Override
                public void onError(Throwable e) {
                    super.onError(e);
                    view.loginFail(e.getMessage());
                }

            }, new WeChatLoginUseCase.WeChatLoginRequest((String)data));
        }

        @Override
        public void onError(String errorMessage) {
            // The SDK's own message is passed to the view unchanged.
            view.loginFail(errorMessage);
        }

        // Each platform reports a cancel as a login failure with its own fixed message.
        @Override
        public void onCancel() {
            view.loginFail("取消微信认证");
        }
    };

    /**
     * The QQ outcome arrives as a JSONObject that must hold access_token and openid.
     */
    private StateListener<Object> qqListener = new StateListener<Object>() {
        @Override
        public void onSuccess(Object data) {
            JSONObject json = (JSONObject)data;
            try {
                String accessToken = json.getString("access_token");
                // only checks that the expiry is present
                json.getString("expires_in");
                String openId = json.getString("openid");
                qqLoginUseCase.executeWith(new ErrorHandlingObserver() {
                    @Override
                    public void onNext(Object result) {
                        onUserLoaded((UserEntity) result);
                    }

                    public void onUserLoaded(UserEntity entity) {
                        super.onNext(entity);

                        // This observer alone skips a missing view; the other login observers call
                        // view directly.
                        if(view == null) {
                            return;
                        }

                        view.appLoginComplete(entity);

                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);

                        if(view == null) {
                            return;
                        }

                        view.loginFail(e.getMessage());
                    }
                }, new QqLoginUseCase.QqLoginRequest(accessToken, openId));
            }catch (Exception e) {
                // Catches any exception thrown while reading the keys or starting the use case,
                // and reports its message to the view; the cast above the try is not covered.
                e.printStackTrace();
                view.loginFail(e.getMessage());
            }
        }

        @Override
        public void onError(String errorMessage) {
            view.loginFail(errorMessage);
        }

        @Override
        public void onCancel() {
            view.loginFail("取消QQ认证");
        }
    };

    private StateListener<Oauth2AccessToken> weiboListener = new StateListener<Oauth2AccessToken>() {

        @Override
        public void onSuccess(Oauth2AccessToken data) {
            Oauth2AccessToken token = (Oauth2AccessToken)data;
            // An invalid session skips the use case and fails with a fixed message.
            if(token.isSessionValid()) {
                // The token is persisted before the login request, so it stays stored even if
                // login fails.
                AccessTokenKeeper.writeAccessToken(mActivity, token);
                weiboLoginUseCase.executeWith(new ErrorHandlingObserver() {
                    @Override
                    public void onNext(Object result) {
                        onUserLoaded((UserEntity) result);
                    }

                    public void onUserLoaded(UserEntity entity) {
                        super.onNext(entity);
                        view.appLoginComplete(entity);
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        view.loginFail(e.getMessage());
                    }

                }, new WeiboLoginUseCase.WeiboLoginRequest(token.getToken(), token.getUid()));
            }else {
                view.loginFail("微博认证失败");
            }
        }

        @Override
        public void onError(String errorMessage) {
            view.loginFail(errorMessage);
        }

        @Override
        public void onCancel() {
            view.loginFail("取消微博认证");
        }

    };

    /**
     * Null until qqLogin runs, and null again after detachView.
     */
    public Tencent getTencent() {
        return tencent;
    }

    /**
     * Set by qqLogin; detachView leaves this field as it is.
     */
    public QqUiListener getQqUiListener() {
        return qqUiListener;
    }

    /**
     * Null until weiboLogin runs, and null again after detachView.
     */
    public SsoHandler getSsoHandler() {
        return ssoHandler;
    }
}
