/*
 * Fragment that shows the IM conversation area according to a login-state code. While logging in
 * and after a failure it shows a logo and tip texts, and on success it swaps the SDK's
 * conversation fragment into its container. The state arrives through the newInstance() arguments,
 * is read in onCreate and first rendered in startEvent. Later updates come through changeState(),
 * which also writes the state back into the arguments.
 */
package com.brilaria.zxy.utils.ywsdk.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.AppCompatImageView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.alibaba.mobileim.login.YWLoginState;
import com.brilaria.zxy.R;
import com.brilaria.zxy.app.AppApplication;
import com.brilaria.zxy.presentation.base.BaseFragment;

import org.greenrobot.eventbus.EventBus;

import unnamed.AppContext;

public class ContainerFragment extends BaseFragment {
    @BindView(R.id.root) ConstraintLayout rootView;
    @BindView(R.id.iv_logo) AppCompatImageView logoView;
    @BindView(R.id.tv_tips) TextView tipsView;
    @BindView(R.id.tv_click_tips) TextView clickTipsView;
    @BindView(R.id.container_main) FrameLayout container;


    /**
     * Holds one of the codes below; any other value makes onStateChanged() return without touching
     * the views.
     */
    private int mCurrentState;
    private final int logining = 2;
    private final int success = 3;
    private final int fail = 4;
    private final int disconnect = 5;
    /**
     * Set once a failure or disconnect has been shown and cleared after a successful switch; it
     * picks the retry wording over the first-time tips in the logining and failure states.
     */
    private boolean mNeedFix = false;

    public static ContainerFragment newInstance(int state) {
        Bundle args = new Bundle();
        args.putInt("login_state", state);
        ContainerFragment fragment = new ContainerFragment();
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments the state stays 0, which matches no case, so nothing is rendered until
        // changeState() is called.
        if (getArguments() != null) {
            mCurrentState = getArguments().getInt("login_state");
        }
    }

    @Override
    protected int attachLayoutRes() {
        return R.layout.view_empty_conversation_list;
    }

    @Override
    protected void startEvent() {
        onStateChanged();
    }

    @Override
    public void scrollToTop() {
        switch (mCurrentState) {

        }
    }

    private void onStateChanged() {
        switch (mCurrentState) {
            case logining:
                if (logoView.getVisibility() == View.GONE) logoView.setVisibility(View.VISIBLE);
                if (tipsView.getVisibility() == View.GONE) tipsView.setVisibility(View.VISIBLE);
                if (clickTipsView.getVisibility() == View.VISIBLE) clickTipsView.setVisibility(View.GONE);
                if (container.getVisibility() == View.VISIBLE) container.setVisibility(View.GONE);

                if (mNeedFix) {
                    tipsView.setText(R.string.try_to_fix_progress);
                } else {
                    tipsView.setText(R.string.maybe_delay_tips);
                }

                // Turning clicks off here stops the retry listener set by a failure from firing
                // while a login is already running.
                rootView.setClickable(false);
                break;

            case success:
                if (logoView.getVisibility() == View.VISIBLE) logoView.setVisibility(View.GONE);
                if (tipsView.getVisibility() == View.VISIBLE) tipsView.setVisibility(View.GONE);
                if (clickTipsView.getVisibility() == View.VISIBLE) clickTipsView.setVisibility(View.GONE);
                if (container.getVisibility() == View.GONE) container.setVisibility(View.VISIBLE);


                if (getFragmentManager() != null) {
                    FragmentTransaction transaction = getFragmentManager().beginTransaction();
                    // When the IM kit is missing, the failure is posted as a sticky EventBus
                    // event, so subscribers that register later still receive it. mNeedFix is
                    // cleared in both cases, but only when a fragment manager is available.
                    if (AppContext.getInstance().getIMKit() != null) {
                        transaction.replace(R.id.container_main, AppContext.getInstance().getIMKit().getConversationFragment())
                                .commit();
                    } else {
                        EventBus.getDefault().postSticky(YWLoginState.fail);
                    }
                    mNeedFix = false;
                }

                break;

            case fail:
            // Both codes share one screen: the whole root becomes tappable, and a tap starts a new
            // IM login with the current user's stored IM account and password.
            case disconnect:
                if (logoView.getVisibility() == View.GONE) logoView.setVisibility(View.VISIBLE);
                if (tipsView.getVisibility() == View.GONE) tipsView.setVisibility(View.VISIBLE);
                if (container.getVisibility() == View.VISIBLE) container.setVisibility(View.GONE);
                if (clickTipsView.getVisibility() == View.GONE) clickTipsView.setVisibility(View.VISIBLE);

                if (mNeedFix) {
                    tipsView.setText(R.string.try_to_fix_fail);
                } else {
                    tipsView.setText(R.string.error_conversation_func_tips);
                }

                rootView.setClickable(true);
                rootView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        AppContext.getInstance().login(AppApplication.getCurrentUser().getImAccount(),
                                AppApplication.getCurrentUser().getImPassword(), null);
                    }
                });
                // Set only after the texts above are chosen, so the first failure shows the
                // general error tips and later ones show the retry-failed text.
                mNeedFix = true;
                break;
            default:
                return;
        }
    }

    public void changeState(int state) {
        // Repeating the current state is ignored, so the views are not redrawn and the
        // conversation fragment is not replaced again.
        if (mCurrentState == state) return;
        mCurrentState = state;
        // Storing the state in the arguments lets onCreate restore it when the fragment is
        // recreated from them.
        saveArguments(state);
        onStateChanged();
    }
    public void saveArguments(int state) {
        Bundle args = new Bundle();
        args.putInt("login_state", state);
        setArguments(args);
    }
}
