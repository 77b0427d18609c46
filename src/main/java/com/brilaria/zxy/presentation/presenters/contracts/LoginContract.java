/*
 * The login view receives either a failure message or the logged-in user. The presenter offers
 * phone login with a verification code, three external-account logins, and access to the start-up
 * parameters.
 */
package com.brilaria.zxy.presentation.presenters.contracts;

import com.brilaria.zxy.data.entity.StartInitEntity;
import com.brilaria.zxy.data.entity.UserEntity;
import com.brilaria.zxy.presentation.presenters.IPresenter;
import com.brilaria.zxy.presentation.presenters.IView;

public interface LoginContract
{
    interface View extends IView
    {
        void loginFail(String msg);
        void appLoginComplete(UserEntity user);
    }

    interface Presenter extends IPresenter<View>
    {
        void phoneLogin(String phoneNumber,String verifyCode);

        StartInitEntity getInitParams();

        void qqLogin();

        void weixinLogin();

        void weiboLogin();
    }



}
