/*
 * Runs third-party account binding (QQ, WeChat, Weibo) inside a hidden dialog fragment that owns a
 * BindPresenter and reports back through BindCallback. A bindXxx call shows the fragment, records
 * the callback and provider tag, and starts the bind. The bind starts at once if the presenter
 * already exists, or from onAttach once the fragment attaches. While started, the fragment listens
 * on the default EventBus for Bundles carrying activity results and passes them to the QQ and
 * Weibo SDK handlers. The presenter then calls bindSuccess or bindFail, which relay the outcome to
 * the callback.
 */
package com.brilaria.zxy.presentation.scenes.user;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.widget.Toast;

import com.tencent.tauth.Tencent;
import com.brilaria.zxy.R;
import com.brilaria.zxy.app.AppApplication;
import com.brilaria.zxy.presentation.presenters.contracts.BindContract;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import unnamed.Alerter;
import unnamed.BindPresenter;

public class BindAccountView extends DialogFragment implements BindContract.View {

    public static final String TAG = "BindAccountView";
    /**
     * Provider tags stored in bindTag. bindTag starts at 0, which matches none of them, so
     * onAttach starts no bind until a bindXxx call has set it.
     */
    private final int qq = 1;
    private final int weixin = 2;
    private final int weibo = 3;
    private BindCallback mCallback;
    private int bindTag;
    private BindPresenter mPresenter;

    public interface BindCallback {
        void onSuccess(String uuid);

        void onFail(String msg);
    }

    public static BindAccountView newInstance() {
        Bundle args = new Bundle();
        BindAccountView fragment = new BindAccountView();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onStart() {
        super.onStart();
        EventBus.getDefault().register(this);
        // The dialog is hidden as soon as it starts, so the fragment serves only as a lifecycle
        // and result host, not as visible UI.
        getDialog().hide();
    }

    @Override
    public void onStop() {
        EventBus.getDefault().unregister(this);
        super.onStop();
    }

    @Override
    public void onDestroy() {
        if (mPresenter != null) {
            mPresenter.detachView();
        }
        super.onDestroy();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The presenter is created once per fragment instance, and a later attach reuses it. The
        // switch then starts the bind chosen in bindImpl. The tag is already set at that point
        // because show() commits its transaction asynchronously.
        if (mPresenter == null) {
            mPresenter = new BindPresenter(getActivity());
            mPresenter.attachView(this);
        }
        switch (bindTag) {
            case qq:
                mPresenter.qqBind();
                break;
            case weixin:
                mPresenter.weixinBind();
                break;
            case weibo:
                mPresenter.weiboBind();
                break;
        }
    }

    @Subscribe
    public void onResult(Bundle bundle) {
        if (bundle != null) {
            int requestCode = bundle.getInt("requestCode");
            int resultCode = bundle.getInt("resultCode");
            Intent intentData = bundle.getParcelable("Intent");
            //QQ
            if (mPresenter.getTencent() != null) {
                Tencent.onActivityResultData(requestCode, resultCode, intentData, mPresenter.getQqUiListener());
            }
            //WeiBo
            if (mPresenter.getSsoHandler() != null) {
                mPresenter.getSsoHandler().authorizeCallBack(requestCode, resultCode, intentData);
            }
        }
    }

    private void bindImpl(FragmentManager manager, BindCallback callback,
                          int tag) {
        // Showing only when the fragment is not yet added lets one instance be reused for repeated
        // binds without being added twice.
        if (!isAdded()) {
            show(manager, TAG);
        }
        mCallback = callback;
        bindTag = tag;
        Toast.makeText(AppApplication.getInstance(), R.string.share_loading_tip, Toast.LENGTH_SHORT).show();
    }

    public void bindQq(FragmentManager manager, BindCallback callback) {
        bindImpl(manager, callback, qq);
        // A non-null presenter means onAttach has already run, so the bind must be started here;
        // otherwise onAttach starts it.
        if (mPresenter != null) {
            mPresenter.qqBind();
        }
    }

    public void bindWeixin(FragmentManager manager, BindCallback callback) {
        bindImpl(manager, callback, weixin);
        if (mPresenter != null) {
            mPresenter.weixinBind();
        }
    }

    public void bindWeibo(FragmentManager manager, BindCallback callback) {
        bindImpl(manager, callback, weibo);
        if (mPresenter != null) {
            mPresenter.weiboBind();
        }
    }

    @Override
    public void bindSuccess(String uuid) {
        // With no callback recorded, the result is dropped and the dialog is left as it is.
        if (mCallback != null) {
            mCallback.onSuccess(uuid);
            getDialog().hide();
        }
    }

    @Override
    public void bindFail(String errorMsg) {
        if (mCallback != null) {
            mCallback.onFail(errorMsg);
            getDialog().hide();
            Alerter.showErrorTitle(errorMsg);
        }
    }

}
