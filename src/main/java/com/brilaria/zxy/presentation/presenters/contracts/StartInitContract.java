/*
 * Start-up contract: the presenter supplies the initial parameters, checks the cookie and fetches
 * a device id. The view branches into handleNoLogin or handleHasLogin.
 */
package com.brilaria.zxy.presentation.presenters.contracts;

import com.brilaria.zxy.data.entity.StartInitEntity;
import com.brilaria.zxy.presentation.presenters.IPresenter;
import com.brilaria.zxy.presentation.presenters.IView;

public interface StartInitContract
{
    interface View extends IView
    {
        void handleNoLogin();

        void handleHasLogin();
    }

    interface Presenter extends IPresenter<View>
    {
        StartInitEntity getInitParams();

        void checkCookie();

        void getDID();

    }
}
