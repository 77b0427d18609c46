/*
 * Forwards Weibo SDK authorization results to the app's StateListener. Success passes the access
 * token, cancel is passed on, and failure passes only the error message text. Each callback does
 * nothing while no listener is set, so setStateListener must run before authorization starts.
 */
package unnamed;

import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WbAuthListener;
import com.sina.weibo.sdk.auth.WbConnectErrorMessage;
import com.brilaria.zxy.presentation.scenes.user.StateListener;

public class WeiboAuthListener implements WbAuthListener {

    private StateListener<Oauth2AccessToken> mStateListener;

    @Override
    public void onSuccess(Oauth2AccessToken oauth2AccessToken) {
        if (mStateListener != null) {
            mStateListener.onSuccess(oauth2AccessToken);
        }
    }

    @Override
    public void cancel() {
        if (mStateListener != null) {
            mStateListener.onCancel();
        }
    }

    @Override
    public void onFailure(WbConnectErrorMessage wbConnectErrorMessage) {
        if (mStateListener != null) {
            mStateListener.onError(wbConnectErrorMessage.getErrorMessage());
        }
    }

    public void setStateListener(StateListener<Oauth2AccessToken> mStateListener) {
        this.mStateListener = mStateListener;
    }
}
