package com.brilaria.zxy.presentation.scenes.home;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.brilaria.zxy.R;
import com.brilaria.zxy.app.AppApplication;
import com.brilaria.zxy.data.entity.NoticeCountEntity;
import com.brilaria.zxy.data.entity.StartInitEntity;
import com.brilaria.zxy.data.entity.UserEntity;
import com.brilaria.zxy.presentation.base.BaseActivity;
import com.brilaria.zxy.presentation.base.BaseFragment;
import com.brilaria.zxy.presentation.scenes.home.tabs.CircleFragment;
import com.brilaria.zxy.presentation.scenes.home.tabs.ClassmateFragment;
import com.brilaria.zxy.presentation.scenes.home.tabs.MeFragment;
import com.brilaria.zxy.presentation.scenes.home.tabs.MessageFragment;
import com.brilaria.zxy.presentation.scenes.home.tabs.ReadFragment;
import com.brilaria.zxy.presentation.widget.PostPopupMenu;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import unnamed.AppContext;
import unnamed.DaoSession;
import unnamed.DaoSessionHolder;
import unnamed.ErrorHandlingObserver;
import unnamed.GetNoticeCountUseCase;
import unnamed.ImUnreadEvent;
import unnamed.NoticeUnreadEvent;
import unnamed.OpenLogUseCase;
import unnamed.UnreadCounter;

/**
 * The home screen: the tab fragments above a bottom bar of four tabs and a "+" button in the
 * middle that shows PostPopupMenu.
 * <p>
 * Tabs: content (ReadFragment, circles and top ten, when the school has the top ten open;
 * otherwise CircleFragment, circles only), classmates, messages, me. The messages tab carries a
 * dot while UnreadCounter reports unread notices or chat messages.
 * <p>
 * Extra PAGE_TO_JUMP (int) opens the messages tab on that page (0 notices, 1 chat); the implicit
 * action TO_HOME (chat notifications) carries it.
 */
public class HomeActivity extends BaseActivity {

    public static final String TO_HOME = "com.brilaria.zxy.presentation.scenes.home.HomeActivity.TO_HOME";
    public static final String PAGE_TO_JUMP = "PAGE_TO_JUMP";

    /**
     * Set when the user's school changed: the tabs are built again on the next resume.
     */
    public static boolean isNeedRefresh = false;
    /**
     * Whether the school has the top ten open: the content tab is ReadFragment, else CircleFragment.
     */
    public static boolean isOpenTopTen = false;
    /**
     * Set after a post is published: the content tab reloads on the next resume.
     */
    public static boolean isNeedRefreshContent = false;

    private static final int TAB_CONTENT = 0;
    private static final int TAB_CLASSMATE = 1;
    private static final int TAB_MESSAGE = 2;
    private static final int TAB_ME = 3;

    private static final int REQUEST_CODE_POST = 1111;

    private ReadFragment mReadFragment;
    private CircleFragment mCircleFragment;
    private ClassmateFragment mClassmateFragment;
    private MessageFragment mMessageFragment;
    private MeFragment mMeFragment;

    private TextView[] mTabLabels;
    private View mMessageBadge;
    private ImageView mPlusButton;
    private PostPopupMenu mPostPopupMenu;

    private int mCurrentTab = TAB_CONTENT;
    private boolean mNeedDelayClosePostPopupMenu = false;
    private int mNoticeUnread;
    private int mImUnread;

    @Override
    public int attachLayoutRes() {
        return R.layout.home_activity;
    }

    @Override
    public boolean enableSwipeBack() {
        return false;
    }

    @Override
    public void startEvent() {
        mTabLabels = new TextView[]{
                (TextView) findViewById(R.id.home_tab_content),
                (TextView) findViewById(R.id.home_tab_classmate),
                (TextView) findViewById(R.id.home_tab_message_label),
                (TextView) findViewById(R.id.home_tab_me)};
        mMessageBadge = findViewById(R.id.home_message_badge);
        mPlusButton = (ImageView) findViewById(R.id.home_plus);

        // The tabs are built here for the current school with fresh content.
        isNeedRefresh = false;
        isNeedRefreshContent = false;
        readOpenTopTen();
        mTabLabels[TAB_CONTENT].setText(isOpenTopTen ? R.string.home_tab_read : R.string.home_tab_circle);
        loadTabs();

        findViewById(R.id.home_tab_content).setOnClickListener(new TabClickListener(TAB_CONTENT));
        findViewById(R.id.home_tab_classmate).setOnClickListener(new TabClickListener(TAB_CLASSMATE));
        findViewById(R.id.home_tab_message).setOnClickListener(new TabClickListener(TAB_MESSAGE));
        findViewById(R.id.home_tab_me).setOnClickListener(new TabClickListener(TAB_ME));
        mPlusButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPostPopupMenu();
            }
        });

        // A signed-in user who skipped the login page (still logged in from before) signs in to
        // the chat service here.
        UserEntity user = AppApplication.getCurrentUser();
        if (AppContext.getInstance().getIMKit() == null && !TextUtils.isEmpty(user.getImAccount())) {
            AppContext.getInstance().login(user.getImAccount(), user.getImPassword(), null);
        }
        new OpenLogUseCase().execute(new ErrorHandlingObserver(true));
        new GetNoticeCountUseCase().execute(new ErrorHandlingObserver<NoticeCountEntity>(true) {
            @Override
            public void onNext(NoticeCountEntity entity) {
                UnreadCounter.getInstance().setTotal(entity.getCount());
            }
        });

        handleJump(getIntent());
    }

    /**
     * Takes the top ten switch stored with the start parameters of the user's school, if any.
     */
    private void readOpenTopTen() {
        DaoSession session = DaoSessionHolder.getDaoSession();
        String client = AppApplication.getCurrentUser().getClient();
        if (session == null || client == null) {
            return;
        }
        StartInitEntity initParams = session.getStartInitEntityDao().load(client);
        if (initParams != null) {
            isOpenTopTen = "Y".equals(initParams.getIsOpenTopTen());
        }
    }

    /**
     * Adds the five tab fragments, or takes them back after the activity was re-created.
     */
    private void loadTabs() {
        for (Fragment fragment : getSupportFragmentManager().getFragments()) {
            if (fragment instanceof ReadFragment) {
                mReadFragment = (ReadFragment) fragment;
            } else if (fragment instanceof CircleFragment) {
                mCircleFragment = (CircleFragment) fragment;
            } else if (fragment instanceof ClassmateFragment) {
                mClassmateFragment = (ClassmateFragment) fragment;
            } else if (fragment instanceof MessageFragment) {
                mMessageFragment = (MessageFragment) fragment;
            } else if (fragment instanceof MeFragment) {
                mMeFragment = (MeFragment) fragment;
            } else if (fragment instanceof PostPopupMenu) {
                mPostPopupMenu = (PostPopupMenu) fragment;
            }
        }
        if (mReadFragment == null || mCircleFragment == null || mClassmateFragment == null
                || mMessageFragment == null || mMeFragment == null) {
            mReadFragment = ReadFragment.newInstance();
            mCircleFragment = CircleFragment.newInstance();
            mClassmateFragment = ClassmateFragment.newInstance();
            mMessageFragment = MessageFragment.newInstance();
            mMeFragment = MeFragment.newInstance();
            loadMultipleRootFragment(R.id.home_container, isOpenTopTen ? 0 : 1,
                    mReadFragment, mCircleFragment, mClassmateFragment, mMessageFragment, mMeFragment);
            mCurrentTab = TAB_CONTENT;
        } else {
            mCurrentTab = TAB_CONTENT;
            for (int tab = TAB_CONTENT; tab <= TAB_ME; tab++) {
                if (!getTabFragment(tab).isHidden()) {
                    mCurrentTab = tab;
                }
            }
            showHideFragment(getTabFragment(mCurrentTab));
        }
        markSelectedTab();
    }

    private BaseFragment getTabFragment(int tab) {
        switch (tab) {
            case TAB_CLASSMATE:
                return mClassmateFragment;
            case TAB_MESSAGE:
                return mMessageFragment;
            case TAB_ME:
                return mMeFragment;
            case TAB_CONTENT:
            default:
                if (isOpenTopTen) {
                    return mReadFragment;
                }
                return mCircleFragment;
        }
    }

    private void selectTab(int tab) {
        if (tab == mCurrentTab) {
            return;
        }
        mCurrentTab = tab;
        showHideFragment(getTabFragment(tab));
        markSelectedTab();
    }

    private void markSelectedTab() {
        for (int i = 0; i < mTabLabels.length; i++) {
            mTabLabels[i].setTextColor(ContextCompat.getColor(this,
                    i == mCurrentTab ? R.color.themeColor : R.color.text_enable_color));
        }
    }

    private void handleJump(Intent intent) {
        if (intent == null || !intent.hasExtra(PAGE_TO_JUMP)) {
            return;
        }
        final int page = intent.getIntExtra(PAGE_TO_JUMP, 0);
        // Consumed once, so a re-created activity does not jump again.
        intent.removeExtra(PAGE_TO_JUMP);
        selectTab(TAB_MESSAGE);
        // The pages of the messages tab exist once the pending fragment transactions have run.
        findViewById(R.id.home_container).post(new Runnable() {
            @Override
            public void run() {
                if (mMessageFragment.getView() != null) {
                    mMessageFragment.selectPage(page);
                }
            }
        });
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        handleJump(intent);
    }

    private void showPostPopupMenu() {
        setPlusClickable(false);
        if (mPostPopupMenu == null) {
            mPostPopupMenu = PostPopupMenu.newInstance();
        }
        mPostPopupMenu.show(getSupportFragmentManager(), "PostPopupMenu");
    }

    /**
     * The "+" button stays disabled while the menu is up; the menu enables it again on closing.
     */
    public void setPlusClickable(boolean clickable) {
        mPlusButton.setClickable(clickable);
        mPlusButton.setEnabled(clickable);
    }

    /**
     * The menu started another screen: it is closed once that screen covers this one (onStop),
     * so it does not vanish before the new screen shows.
     */
    public void setNeedDelayClosePostPopupMenu(boolean needDelayClose) {
        mNeedDelayClosePostPopupMenu = needDelayClose;
    }

    @Override
    public void onStart() {
        super.onStart();
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (isNeedRefresh) {
            isNeedRefresh = false;
            isNeedRefreshContent = false;
            // The school changed: every tab is built again for it (and the content tab chosen anew).
            clearTabs();
            recreate();
            return;
        }
        if (isNeedRefreshContent) {
            isNeedRefreshContent = false;
            refreshContent();
        }
        // The tabs were unregistered while stopped: they get the current counts again.
        UnreadCounter.getInstance().notifyChanged();
    }

    @Override
    public void onStop() {
        if (mNeedDelayClosePostPopupMenu) {
            mNeedDelayClosePostPopupMenu = false;
            if (mPostPopupMenu != null && mPostPopupMenu.isAdded()) {
                // The state may already be saved here, so the menu is removed allowing state loss.
                getSupportFragmentManager().beginTransaction().remove(mPostPopupMenu).commitAllowingStateLoss();
            }
        }
        EventBus.getDefault().unregister(this);
        super.onStop();
    }

    /**
     * Removes the tab fragments so the re-created activity builds fresh ones.
     */
    private void clearTabs() {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        for (Fragment fragment : getSupportFragmentManager().getFragments()) {
            if (fragment != null) {
                transaction.remove(fragment);
            }
        }
        transaction.commitNowAllowingStateLoss();
    }

    private void refreshContent() {
        if (isOpenTopTen) {
            if (mReadFragment.getView() != null) {
                mReadFragment.refreshWebView();
            }
        } else {
            mCircleFragment.refresh();
        }
    }

    /**
     * Screens the "+" menu starts for result 1111 (post editors) come back here: after a post the
     * content tab reloads to show it.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CODE_POST && resultCode == RESULT_OK) {
            refreshContent();
        }
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onNoticeUnread(NoticeUnreadEvent event) {
        mNoticeUnread = event.count;
        updateMessageBadge();
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onImUnread(ImUnreadEvent event) {
        mImUnread = event.count;
        updateMessageBadge();
    }

    private void updateMessageBadge() {
        mMessageBadge.setVisibility(mNoticeUnread > 0 || mImUnread > 0 ? View.VISIBLE : View.GONE);
    }

    private class TabClickListener implements View.OnClickListener {
        private final int mTab;

        TabClickListener(int tab) {
            mTab = tab;
        }

        @Override
        public void onClick(View v) {
            if (mTab == mCurrentTab) {
                // A tap on the open tab scrolls its page back to the top.
                getTabFragment(mTab).scrollToTop();
            } else {
                selectTab(mTab);
            }
        }
    }
}
