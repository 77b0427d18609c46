/*
 * Hosts two child pages, notices and chat, in a swipeable pager under a tab strip. The chat tab
 * also gets a menu for conversation actions. EventBus feeds the fragment while it is started: a
 * sticky IM login state is stored in mChattingLoginState and pushed into the chat container, and
 * unread-count events toggle a dot on each tab. The adapter hands out the same two fragment
 * instances every time. A login-state change refreshes the chat page in place through
 * getItemPosition instead of replacing it.
 */
package com.brilaria.zxy.presentation.scenes.home.tabs;

import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.PopupMenu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;

import butterknife.BindView;

import com.alibaba.mobileim.login.YWLoginState;
import com.flyco.tablayout.SlidingTabLayout;
import com.brilaria.hybridge.type.WritableHBMap;
import com.brilaria.zxy.R;
import com.brilaria.zxy.presentation.base.BaseFragment;
import com.brilaria.zxy.presentation.scenes.common.WebViewFragment;
import com.brilaria.zxy.presentation.scenes.tool.SearchActivity;
import com.brilaria.zxy.presentation.widget.InterceptHorizontalViewPager;
import com.brilaria.zxy.utils.ywsdk.fragment.ContainerFragment;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import unnamed.HybridUrls;
import unnamed.ImUnreadEvent;
import unnamed.NoticeUnreadEvent;
import unnamed.AppContext;
import unnamed.PluginManager;
import unnamed.UnreadCounter;

public class MessageFragment extends BaseFragment {

    @BindView(R.id.read_view_pager)
    InterceptHorizontalViewPager mViewPager;

    @BindView(R.id.sliding_tab_layout)
    SlidingTabLayout mSlidingTabLayout;

    @BindView(R.id.left_icon)
    ImageView mLeftIcon;

    @BindView(R.id.right_icon)
    ImageView mRightIcon;

    private WebViewFragment fragment0;
    private ContainerFragment fragment1;
    private FragmentPagerAdapter adapter;
    /**
     * Last IM login value received; it stays at the int default 0 until the first login event
     * arrives.
     */
    private int mChattingLoginState;

    public static MessageFragment newInstance() {
        return new MessageFragment();
    }

    @Override
    public void onStart() {
        super.onStart();
        // EventBus throws when an already registered subscriber registers again, so the check
        // makes a repeated onStart harmless.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onStop() {
        EventBus.getDefault().unregister(this);
        super.onStop();
    }

    /**
     * Because the subscription is sticky, the most recent posted login state is delivered right at
     * registration, not only on later changes.
     */
    @Subscribe(sticky = true)
    public void onEvent(final YWLoginState loginState) {
        handleLoginState(loginState.getValue());
    }

    private void handleLoginState(int loginState) {
        mChattingLoginState = loginState;
        // The state is saved into the chat fragment first; notifyDataSetChanged then makes the
        // pager call getItemPosition, which applies it to the live fragment.
        fragment1.saveArguments(mChattingLoginState);
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void startEvent() {
        fragment0 = NoticeFragment.newInstance();
        // The chat page starts from whatever login state has been received so far, or 0.
        fragment1 = ContainerFragment.newInstance(mChattingLoginState);
        adapter = new FragmentPagerAdapter(getChildFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                // Positions 0 and 1 map to fixed instances, so getItem returns the same fragment
                // objects on every call; any other position gives null.
                if (position == 0) {
                    return fragment0;
                }
                if (position == 1) {
                    return fragment1;
                }
                return null;
            }

            @Override
            public int getItemPosition(@NonNull Object object) {
                // The state is applied here as a side effect, and the default position is
                // returned, so the pager keeps the existing chat fragment.
                if (object instanceof ContainerFragment) {
                    ((ContainerFragment) object).changeState(mChattingLoginState);
                }
                return super.getItemPosition(object);
            }

            @Override
            public int getCount() {
                // Must match the two titles passed to the tab strip below.
                return 2;
            }
        };
        mViewPager.setAdapter(adapter);

        mSlidingTabLayout.setViewPager(mViewPager, new String[]{"通知", "聊天"});
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // The menu icon shows only once the chat page (1) is selected, and hides again on
                // the notices page (0).
                if (position == 0) {
                    mRightIcon.setVisibility(View.INVISIBLE);
                } else {
                    mRightIcon.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        mRightIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showPopupMenu(getActivity(), view);
            }
        });
    }

    @Override
    public void scrollToTop() {
        // Because getItem returns the stored instances, this reaches the live page; both pages
        // must extend BaseFragment for the cast to succeed.
        BaseFragment fragment = (BaseFragment) adapter.getItem(mViewPager.getCurrentItem());
        fragment.scrollToTop();
    }

    private void showTabDot(int position) {
        mSlidingTabLayout.showDot(position);
        // Moves the dot -3 horizontally and 3 vertically on that tab.
        mSlidingTabLayout.setMsgMargin(position, -3, 3);
    }

    public void selectPage(int position) {
        mSlidingTabLayout.setCurrentTab(position);
    }

    @Override
    protected int attachLayoutRes() {
        return R.layout.fragment_home_tab_with_icon;
    }

    private void showPopupMenu(FragmentActivity activity, View v) {
        PopupMenu pm = new PopupMenu(activity, v);
        // The listener is attached after show(), but the menu is still open, so taps reach it.
        pm.getMenuInflater().inflate(R.menu.conversation_list_more_operations_menu, pm.getMenu());
        pm.show();
        pm.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                switch (item.getItemId()) {
                    case R.id.menu_operation_delete_all:
                        // Both bulk actions run only when the IM kit exists; otherwise the tap
                        // does nothing. The local unread counter is set to 0 before the service
                        // call.
                        if (AppContext.getInstance().getIMKit() != null) {
                            UnreadCounter.getInstance().setCount(0);
                            AppContext.getInstance().getIMKit().getConversationService().deleteAllConversation();
                        }
                        break;
                    case R.id.menu_operation_set_all_read:
                        if (AppContext.getInstance().getIMKit() != null) {
                            UnreadCounter.getInstance().setCount(0);
                            AppContext.getInstance().getIMKit().getConversationService().markAllReaded();
                        }
                        break;
                    case R.id.menu_operation_check_friend_list:
                        Intent intent = new Intent(getContext(), SearchActivity.class);
                        intent.putExtra("url", HybridUrls.shareFriendsUrl);
                        // The search page receives "type=chat" as its previous data, so it lists
                        // friends in chat mode.
                        intent.putExtra("previous_data", "type=chat");
                        startActivity(intent);
                        break;
                    case R.id.menu_operation_check_black_list:
                        // The plugin call is a nested map: {plugin: Interface, method: navigateTo,
                        // parameters: {url, top_bar: {left_icon, title, title_color}}}, passed to
                        // the plugin manager as its string form.
                        WritableHBMap params = new WritableHBMap.DefaultWritableHBMap();
                        params.putString("url", HybridUrls.blackListUrl);

                        WritableHBMap topBarParams = new WritableHBMap.DefaultWritableHBMap();
                        topBarParams.putString("left_icon", "back");
                        topBarParams.putString("title", "黑名单");
                        topBarParams.putString("title_color", "#333333");

                        params.putHBMap("top_bar", topBarParams);

                        WritableHBMap awake = new WritableHBMap.DefaultWritableHBMap();
                        awake.putString("plugin", "Interface");
                        awake.putString("method", "navigateTo");
                        awake.putHBMap("parameters", params);
                        PluginManager.getInstance().callPlugin(getContext(), awake.toString());
                        break;
                }
                // Every item, known or not, reports the click as handled.
                return true;
            }
        });
    }

    @Subscribe
    public void showOnUI(NoticeUnreadEvent event) {
        // A count above 0 shows a dot on the notices tab (0), and 0 or less hides it. The event is
        // not sticky, so counts posted while the fragment is stopped are missed.
        if (event.count > 0) {
            showTabDot(0);
        } else {
            mSlidingTabLayout.hideMsg(0);
        }
    }

    @Subscribe
    public void showOnUI(ImUnreadEvent event) {
        // The same rule applies to the chat tab (1) for IM unread counts.
        if (event.count > 0) {
            showTabDot(1);
        } else {
            mSlidingTabLayout.hideMsg(1);
        }
    }
}
