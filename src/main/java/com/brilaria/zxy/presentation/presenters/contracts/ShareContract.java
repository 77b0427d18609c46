/*
 * The share presenter drives a view that it shows through a FragmentManager. The view receives its
 * presenter through setPresenter and two flags: external-only and whether a view is needed. The
 * presenter forwards intents and activity results, shares to several targets, and copies to the
 * clipboard. shareToMore returns an Intent for the caller to start.
 */
package com.brilaria.zxy.presentation.presenters.contracts;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.FragmentManager;

import com.brilaria.zxy.presentation.presenters.IPresenter;
import com.brilaria.zxy.presentation.presenters.IView;

public interface ShareContract
{
    interface View extends IView
    {
        void performShowView(FragmentManager fragmentManager);

        void performHideView();

        void setPresenter(Presenter presenter);

        void isOnlyExternal(boolean value);

        void isNeedView(boolean value);
    }

    interface Presenter extends IPresenter<View>
    {
        void showView(String title, boolean needView);

        void hideView();

        void transferIntent(Intent intent);

        void transferResult(int requestCode, int resultCode, Intent data);

        void shareToContact(Activity activity);

        void shareToWb();

        void shareToWx(boolean toMoment);

        Intent shareToMore();

        void shareToQQ(boolean isQzone);

        void copyToClipboard();
    }
}
