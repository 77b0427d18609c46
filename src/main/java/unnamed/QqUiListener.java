/*
 * Adapts Tencent SDK UI callbacks to the app's StateListener. Completion passes the SDK's result
 * object through, errors pass only the message text, and cancel is forwarded. Each callback does
 * nothing while no listener is set.
 */
package unnamed;

import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;
import com.brilaria.zxy.presentation.scenes.user.StateListener;

public class QqUiListener implements IUiListener {

    private StateListener<Object> mStateListener;

    @Override
    public void onComplete(Object o) {
        if (mStateListener != null) {
            mStateListener.onSuccess(o);
        }
    }

    @Override
    public void onError(UiError uiError) {
        if (mStateListener != null) {
            mStateListener.onError(uiError.errorMessage);
        }
    }

    @Override
    public void onCancel() {
        if (mStateListener != null) {
            mStateListener.onCancel();
        }
    }

    public void setStateListener(StateListener<Object> stateListener) {
        this.mStateListener = stateListener;
    }
}
