/*
 * Pairs a view that receives bind success or failure messages with a presenter that offers one
 * bind action for each of three external account services.
 */
package com.brilaria.zxy.presentation.presenters.contracts;

import com.brilaria.zxy.presentation.presenters.IPresenter;
import com.brilaria.zxy.presentation.presenters.IView;

public interface BindContract
{
    interface View extends IView
    {
        void bindSuccess(String message);
        void bindFail(String message);

    }

    interface Presenter extends IPresenter<View>
    {
        void qqBind();

        void weixinBind();

        void weiboBind();
    }


}
