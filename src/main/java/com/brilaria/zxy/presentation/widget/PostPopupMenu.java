/*
 * Runs a full-screen popup dialog with three post actions (show album, post content, take photo)
 * in a paged grid, today's weekday, date and week number, a list of upcoming schedule entries, and
 * a four-column grid of mini apps. onCreate sets the style, onCreateView binds the views and fills
 * them through initLayout, and onActivityCreated arms the close tap once a short icon animation
 * ends. Schedule data is loaded on a worker thread, and the week number is requested from
 * CalendarHelper; both reach the views through PostPopupMenuHandler on the main thread. Closing
 * animates the views for 300 ms, then calls dismiss, and a HomeActivity host gets its plus button
 * re-enabled.
 */
package com.brilaria.zxy.presentation.widget;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.tencent.stat.StatService;
import com.brilaria.hybridge.type.WritableHBMap;
import com.brilaria.zxy.R;
import com.brilaria.zxy.app.AppApplication;
import com.brilaria.zxy.data.entity.GetHotMiniAppEntity;
import com.brilaria.zxy.data.entity.MiniAppEntity;
import com.brilaria.zxy.data.entity.PostIconEntity;
import com.brilaria.zxy.data.entity.ScheduleEntity;
import com.brilaria.zxy.presentation.adapter.CalendarScheduleItemAdapter;
import com.brilaria.zxy.presentation.adapter.MiniAppGridViewItemAdapter;
import com.brilaria.zxy.presentation.adapter.PostTypeItemAdapter;
import com.brilaria.zxy.presentation.adapter.ViewPagerAdapter;
import com.brilaria.zxy.presentation.scenes.comment.activity.CameraActivity;
import com.brilaria.zxy.presentation.scenes.comment.activity.DynamicActivity;
import com.brilaria.zxy.presentation.scenes.common.MiniAppActivity;
import com.brilaria.zxy.presentation.scenes.helper.CustomSnapHelper;
import com.brilaria.zxy.presentation.scenes.home.HomeActivity;
import com.brilaria.zxy.presentation.scenes.schedule.CoursesHolder;
import com.brilaria.zxy.presentation.scenes.schedule.ScheduleActivity;
import com.brilaria.zxy.presentation.scenes.tool.PermissionsRequest;
import com.brilaria.zxy.presentation.scenes.tool.SearchActivity;
import com.brilaria.zxy.utils.MiniAppDaoManager;
import com.brilaria.zxy.utils.MiniAppOpen;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Objects;
import java.util.Properties;

import unnamed.ErrorHandlingObserver;
import unnamed.GetHotMiniAppUseCase;
import unnamed.HybridUrls;
import unnamed.SchedulePresenter;
import unnamed.CalendarHelper;
import unnamed.AppFileUtils;
import unnamed.TopBarHelper;
import unnamed.WebViewUtils;

/**
 * @ 用于显示 +-> 秀相册 的弹出窗口
 */


public class PostPopupMenu extends DialogFragment {

    /**
     * Message code for the week label: the handler reads the week number from arg1 and shows it
     * only when it is above zero.
     */
    public static final int HANDLER_UPDATE_WEEK_TEXT = 1;
    /**
     * Sent from the schedule worker thread after mScheduleList has been refilled, so the handler
     * can build the list on the main thread.
     */
    private static final int HANDLER_UPDATE_SCHEDULE = 2;


    /**
     * One GridView page per pageSize post actions; the close animation also slides this pager down
     * by top pixels.
     */
    @BindView(R.id.viewpager)ViewPager mPager;
    /**
     * Gets one dot per page, and only when there is more than one page.
     */
    @BindView(R.id.ll_dot)LinearLayout mLlDot;
    @BindView(R.id.pop_rl_click)RelativeLayout mPopRlClick;
    @BindView(R.id.pop_iv_img)ImageView ivBtn;
    @BindView(R.id.tv_day)TextView mTvDay; // ^5^ 用于显示 今天是什么之类的 提示文本
    @BindView(R.id.tv_date)TextView mTvDate; // ^5^ 用于显示 今天的日期 提示文本
    @BindView(R.id.tv_week)TextView mTvWeek; // ^6^ 用于显示 现在是第几周的 提示文本
    @BindView(R.id.gv_mini_app) RecyclerView mMiniAppGridView; // ^3^ 用于显示小程序列表
    /**
     * Shown in place of the schedule list when there are no entries; tapping it opens
     * ScheduleActivity.
     */
    @BindView(R.id.tv_schedule) TextView mScheduleErrorView;
    @BindView(R.id.gv_schedule) RecyclerView mScheduleRecyclerView;
    /**
     * Root of the popup, faded from alpha 1 to 0 when closing.
     */
    @BindView(R.id.pop_window)ConstraintLayout popWindow;

    /**
     * Set in onCreateView and released in onDestroyView; after unbinding, the bound fields are
     * null, which is why the handler and the animation callbacks check them.
     */
    private Unbinder unbinder;
    private CalendarScheduleItemAdapter mAdapter;
    // ^0^ 页面元素集合
    private String[] titles = {"秀相册", "发内容", "拍照片"}; // ^0.2.1^title list
    private int[] icons =  {R.drawable.icon_photo_set, R.drawable.icon_new, R.drawable.icon_take_photo}; // ^0.2.2^icon list

    /**
     * Worked out in initPostView: 3 items with pageSize 3 give ceil(3 / 3) = 1 page, so no dots
     * are built.
     */
    private int pageCount; // ^2^ 页数
    private int pageSize = 3; // ^2^ 每一页的数量
    /**
     * A new list is created in initData, filled by the worker thread's callback, and read on the
     * main thread in initSchedule after the message arrives.
     */
    private List<ScheduleEntity> mScheduleList;
    private List<PostIconEntity> mData; // ^2^ 存储秀相册list的所有容量
    /**
     * Only the page change listener updates this, and that listener exists only when there are
     * several pages; with one page it stays 0.
     */
    private int curIndex = 0; // ^3^ 当前页数
    /**
     * Also works as an "already set" flag, so top and bottom are computed only once per instance;
     * it holds the values {bottom in px, 60}.
     */
    private float[] animatorProperty = null; // ^1^ 弹出窗口按钮动画参数
    private MiniAppGridViewItemAdapter mMiniAppViewAdapter;
    /**
     * Pixel values of 310 dp and 210 dp; top is the end offset of the close slide.
     */
    private int top = 0, bottom = 0;


    /**
     * Creates the fragment with an empty arguments bundle.
     */
    public static PostPopupMenu newInstance() {
        Bundle bundle = new Bundle();
        PostPopupMenu fragment = new PostPopupMenu();
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * showNow commits at once, so isAdded becomes true straight away and a second show while the
     * popup is up is ignored.
     */
    @Override
    public void show(FragmentManager manager, String tag) {
        if (!this.isAdded())
            super.showNow(manager, tag);
    }

    /**
     * Calls to this do nothing, so closing has to go through dismiss(), as rlClickAction does.
     */
    @Override
    public void dismissAllowingStateLoss() { // ^0^ 有意不做任何处理
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // setStyle only takes effect when it is called before the dialog is created, which is why
        // it sits in onCreate.
        super.onCreate(savedInstanceState);
        // ^1^ 去掉 fragment 的标题与背景
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.FullScreenDialog);
    }

    /**
     * Binding has to come before initLayout, because every init method writes to the bound views;
     * requireNonNull throws if the fragment is not attached to an activity.
     */
    @Override
    @Nullable
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // ^0^ 与activity 不同 这里需要手动设置ui 才可以显示
        View view = inflater.inflate(R.layout.view_post_popup_menu, container, false);
        unbinder = ButterKnife.bind(this, view);
        initLayout(Objects.requireNonNull(getActivity()), inflater);
        return view;
    }

    /**
     * Runs for any dismissal, so the host's plus button is turned back on even when the close
     * animation did not run.
     */
    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        if (getContext() instanceof HomeActivity) { // ^0^ 重新开启 + 按钮
            ((HomeActivity) getContext()).setPlusClickable(true);
        }
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The dialog window exists by this point; clearing its animations leaves only the
        // fragment's own ObjectAnimator effects.
        Objects.requireNonNull(getDialog().getWindow()).getAttributes().windowAnimations = 0;
        // The close tap is armed only when the 50 ms icon animation ends, so taps before that are
        // not handled by this fragment.
        _openPopupWindowAction(); // ^1.3^ 设定 按钮动画事件(点击后返回)
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind(); // ^0^ ButterKnife 解绑
    }

    /**
     * Runs three 300 ms animations at once: the icon turns from 135 to 0 degrees, the pager slides
     * down by top pixels, and the window fades out; the check on ivBtn skips all of it once the
     * views are unbound.
     */
    void rlClickAction() { // ^1^ 使按钮向下箭头回退
        if (ivBtn != null) {
            if (getContext() instanceof HomeActivity) { // ^0^ 重新开启 + 按钮
                ((HomeActivity) getContext()).setPlusClickable(true);
            }
            ObjectAnimator animator = ObjectAnimator.ofFloat(ivBtn, "rotation", 135, 0);
            animator.setDuration(300);
            animator.start();
            _closeAnimation(mPager, 300, top); // ^0^ 关闭弹出窗口
            ObjectAnimator alphaAnimator = ObjectAnimator.ofFloat(popWindow, "alpha", 1f, 0f);
            alphaAnimator.setDuration(300);
            alphaAnimator.start();
            // The delay matches the animation length, so the dialog is removed only after the
            // animations finish; the runnable runs on the main thread.
            ivBtn.postDelayed(new Runnable() {
                @Override
                public void run() {
                    dismiss(); // ^0^ 关闭fragment
                }
            }, 300);
        }
    }

    /**
     * Order matters: initData creates mData and mScheduleList before anything reads them, and
     * initPostView pages through mData.
     */
    private void initLayout(@NonNull FragmentActivity activity, @NonNull LayoutInflater inflater) { // ^2^ 初始化组件
        if (animatorProperty == null) {
            // The + 0.5 in dip2px rounds to the nearest pixel; at density 3.0, top = 310 * 3 + 0.5
            // = 930 and bottom = 630.
            top = dip2px(activity, 310);
            bottom = dip2px(activity, 210);
            animatorProperty = new float[]{(float)bottom, 60f}; // ^1.2^ this.animatorProperty = 要操作的属性值
        }
        initData(); // ^2.1^ 添加数据集合元素
        initTopDateView(); // ^6^ 初始化日期Views
        initMiniAppList(activity);
        initPostView(activity, inflater); // ^2.2^ 初始化pager内的list
    }

    /**
     * Runs only from the handler on the main thread, after the worker thread has refilled
     * mScheduleList; if there is no context, the views are left as they are.
     */
    private void initSchedule() {
        Context context = getContext();
        View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Properties pro = new Properties();
                pro.put("课表", "课表");
                // Each tap logs a custom key-value event with the stat service before
                // ScheduleActivity opens.
                StatService.trackCustomKVEvent(context, "open_mini_app", pro);
                Intent intent = new Intent(context, ScheduleActivity.class);
                Objects.requireNonNull(context).startActivity(intent);
            }
        };
        if (context != null) {
            if (mScheduleList.size() == 0) {
                mScheduleRecyclerView.setVisibility(View.GONE);
                mScheduleErrorView.setVisibility(View.VISIBLE);
                mScheduleErrorView.setOnClickListener(onClickListener);
            } else {
                mScheduleRecyclerView.setVisibility(View.VISIBLE);
                mScheduleErrorView.setVisibility(View.GONE);

                LinearLayoutManager layoutManager = new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false);
                mScheduleRecyclerView.setLayoutManager(layoutManager);
                // ^0^ 清除原有的 fling 监听,以便绑定 SnapHelper
                mScheduleRecyclerView.setOnFlingListener(null);
                CustomSnapHelper snapHelper = new CustomSnapHelper();
                snapHelper.attachToRecyclerView(mScheduleRecyclerView);
                // A new adapter is made over the same list instance each time this runs.
                mAdapter = new CalendarScheduleItemAdapter(context, mScheduleList);
                mScheduleRecyclerView.setAdapter(mAdapter);
            }
        }

    }

    /**
     * Builds mData from the paired arrays, creates an empty schedule list, and starts a worker
     * thread. On that thread, CoursesHolder is asked for courses and recent schedule entries, and
     * SchedulePresenter loads the schedule.
     */
    private void initData() { // ^0^ 添加数据集合信息 (图标 标题)
        mData = new ArrayList<>();
        for (int i = 0; i < titles.length; i++) {
            PostIconEntity pie = new PostIconEntity(titles[i], icons[i]);
            mData.add(pie);
        }

        mScheduleList = new ArrayList<>();

        // Created on the calling main thread, so the handler is bound to the main looper and its
        // messages are handled there, even when they are sent from the worker.
        final PostPopupMenu.PostPopupMenuHandler handler = new PostPopupMenu.PostPopupMenuHandler(PostPopupMenu.this);
        Thread th = new Thread(new Runnable() {
            @Override
            public void run() {
                CoursesHolder holder = CoursesHolder.getInstance();
                holder.getCourses();
                holder.getRecentSchedule(new CoursesHolder.getRecentScheduleCallBack() {
                    @Override
                    public void onDataParsed(ArrayList<ScheduleEntity> list) {
                        // The list is cleared and filled on the worker thread, before the message
                        // tells the main thread to read it.
                        mScheduleList.clear();
                        mScheduleList.addAll(list);
                        // obtain(handler) sets the handler as the target, so sendToTarget delivers
                        // the message to it.
                        Message msg = Message.obtain(handler);
                        msg.what = HANDLER_UPDATE_SCHEDULE;
                        msg.sendToTarget();
                    }
                });
                SchedulePresenter.newInstance().loadSchedule();
            }
        });
        th.start();

    }

    /**
     * Maps CalendarHelper's Calendar day constant to a short Chinese weekday name, falling back to
     * "异常" for any other value. It also passes its own handler to CalendarHelper.loadCalendar; the
     * week label appears only if the handler later gets a positive week number.
     */
    private void initTopDateView() { // ^6^ 初始化日期相关的视图信息
        String day = null;
        switch (CalendarHelper.getInstance().getDayOfWeek()) {
            case Calendar.MONDAY:
                day = "周一";
                break;
            case Calendar.TUESDAY:
                day = "周二";
                break;
            case Calendar.WEDNESDAY:
                day = "周三";
                break;
            case Calendar.THURSDAY:
                day = "周四";
                break;
            case Calendar.FRIDAY:
                day = "周五";
                break;
            case Calendar.SATURDAY:
                day = "周六";
                break;
            case Calendar.SUNDAY:
                day = "周日";
                break;
            default:
                day = "异常";
        }
        mTvDay.setText(day);
        mTvDate.setText(CalendarHelper.getInstance().getCurrentDate());

        // This is a second handler instance, separate from the one in initData, and it also holds
        // the fragment only weakly.
        CalendarHelper.getInstance().loadCalendar(new PostPopupMenuHandler(this));

    }

    /**
     * Sets up tap and long-press handling, then fills a four-column grid. The user's mini app list
     * is reset and used if it has entries. Otherwise the grid starts empty, and the hot mini apps
     * are fetched, recorded and appended once they arrive.
     */
    private void initMiniAppList(Context context) { // ^3^ 初始化小程序列表
        MiniAppGridViewItemAdapter.OnItemClickCallback clickCallback = new MiniAppGridViewItemAdapter.OnItemClickCallback() {
            @Override
            public void onClick(View convertView, final MiniAppEntity miniApp, int position) {
                // An id of "-1" opens the search page over the full app list instead of launching
                // a mini app.
                if (miniApp.getMiniAppId().equals("-1")) {
                    Intent mIntent = new Intent(getActivity(), SearchActivity.class);
                    mIntent.putExtra("url", HybridUrls.appListUrl);
                    mIntent.putExtra("page_type", "search");
                    mIntent.putExtra("search_type", "mini_app");
                    mIntent.putExtra("container_level", 10);
                    // The current time in milliseconds is the key, both in the intent and in
                    // TopBarHelper's cache, that links this page to its top bar settings.
                    String topBarKey = String.valueOf(System.currentTimeMillis());
                    mIntent.putExtra("top_bar_key", topBarKey);
                    WritableHBMap barParams = new WritableHBMap.DefaultWritableHBMap();
                    barParams.putString("left_icon", "back");
                    barParams.putString("title", "全部应用");
                    barParams.putString("title_color", "#333333");
                    TopBarHelper.cachePageParams(topBarKey, barParams);
                    Objects.requireNonNull(getActivity()).startActivity(mIntent);
                    // Marks the host to close the popup later, after the new page has opened,
                    // instead of closing it right away.
                    needDelayClose();
                } else {
                    new MiniAppOpen(Objects.requireNonNull(getActivity()), miniApp, new MiniAppOpen.Callback() {
                        @Override
                        public void onSuccess(String url) {
                            // An empty url or a detached fragment skips the launch, but the
                            // delayed close is still flagged.
                            if (!TextUtils.isEmpty(url) && getActivity() != null) {
                                Intent mIntent = new Intent(getActivity(), MiniAppActivity.class);
                                mIntent.putExtra("url", url);
                                mIntent.putExtra("mini_app_id", miniApp.getMiniAppId());
                                getActivity().startActivity(mIntent);
                            }
                            needDelayClose();
                        }

                        @Override
                        public void onFailure(String error) {
                            Toast.makeText(getActivity(), error, Toast.LENGTH_SHORT).show();
                            // Only this exact error text refreshes the grid; any other failure
                            // shows just the toast.
                            if (error.equals("小程序已被禁用")) {
                                mMiniAppViewAdapter.notifyDataSetChanged();
                            }
                        }
                    }).open();
                }
            }

            @Override
            public void onLongClick(View convertView, final MiniAppEntity miniApp, final int position) {
                // Shows a small delete popup anchored to the pressed item. For an item at screen
                // position (100, 500) that is 200 by 120, it appears at x = 100 + 100 = 200 and y
                // = 500 - 20 = 480.
                View view = Objects.requireNonNull(getActivity()).getLayoutInflater().inflate(R.layout.view_popup_delete, null);
                final PopupWindow popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                popupWindow.setBackgroundDrawable(ContextCompat.getDrawable(Objects.requireNonNull(getActivity()), R.color.colorWhite));
                popupWindow.setOutsideTouchable(true);
                popupWindow.setElevation(6.0f);
                int[] location = new int[2];
                convertView.getLocationOnScreen(location);

                view.findViewById(R.id.btnDelete).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        popupWindow.dismiss();
                        // Deletes the record along with its folder, which is the "mini_apps" files
                        // subfolder plus the id and a separator.
                        MiniAppDaoManager.deleteMiniApp(miniApp.getMiniAppId(), AppFileUtils.getFilesSubdir(Objects.requireNonNull(getActivity()),"mini_apps") + miniApp.getMiniAppId() + File.separator, new MiniAppDaoManager.ManageCallBack() {
                            @Override
                            public void onComplete() {
                                // The callback may arrive when the fragment is detached, so the
                                // host is checked; list changes are then posted to the UI thread.
                                final Activity host = getActivity();
                                if (host == null) return;
                                host.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        Toast.makeText(host,"已删除" + miniApp.getName(),Toast.LENGTH_SHORT).show();
                                        // Uses the position captured when the long press happened.
                                        mMiniAppViewAdapter.removeItemAt(position);
                                    }
                                });
                            }
                        });
                        // Logged when Delete is tapped, before the deletion completes.
                        StatService.trackCustomEvent(getContext(), "delete_mini_app");
                    }
                });
                popupWindow.showAtLocation(convertView.getRootView(), Gravity.NO_GRAVITY, location[0] + convertView.getWidth() / 2, location[1] - convertView.getHeight() / 6);
            }
        };
        // The user's list is reset before it is read, so the size check sees the fresh list.
        AppApplication.getCurrentUser().resetMiniAppEntityList();
        if (AppApplication.getCurrentUser().getMiniAppEntityList().size() > 0) {
            mMiniAppViewAdapter = new MiniAppGridViewItemAdapter(AppApplication.getCurrentUser().getMiniAppEntityList(), clickCallback);
        } else {
            mMiniAppViewAdapter = new MiniAppGridViewItemAdapter(new ArrayList<MiniAppEntity>(), clickCallback);
            // Fallback when the user has no mini apps: the grid starts with an empty list and is
            // filled when the hot list arrives.
            new GetHotMiniAppUseCase().execute(new ErrorHandlingObserver() {
                @Override
                public void onNext(Object obj) {
                    addHotMiniApps((GetHotMiniAppEntity) obj);
                }

                public void addHotMiniApps(GetHotMiniAppEntity getHotMiniAppEntity) {
                    super.onNext(getHotMiniAppEntity);
                    final List<MiniAppEntity> miniAppEntities = getHotMiniAppEntity.getMiniAppList();
                    // Each hot app is recorded through recordOpen before it is shown.
                    for (MiniAppEntity miniApp : miniAppEntities)
                        MiniAppDaoManager.recordOpen(miniApp);
                    // If the fragment has been detached by the time the result comes back, the
                    // recording still happens but the grid is not touched.
                    final Activity host = getActivity();
                    if (host == null) return;
                    host.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (miniAppEntities.size() > 0) {
                                mMiniAppViewAdapter.addAll(miniAppEntities);
                            }
                        }
                    });
                }
            });
        }
        mMiniAppGridView.setAdapter(mMiniAppViewAdapter);
        GridLayoutManager gridLayoutManager = new GridLayoutManager(context, 4);
        mMiniAppGridView.setLayoutManager(gridLayoutManager);
    }

    /**
     * Builds one GridView per page, each with an adapter given the full item list, its page index
     * and pageSize. A tap turns the in-page position into an overall index with num = position +
     * curIndex * pageSize; for example, page 1, position 2 gives 5.
     */
    private void initPostView(FragmentActivity activity, LayoutInflater inflater) { // ^2^ 初始化相册gridView
        pageCount = (int) Math.ceil(mData.size() * 1.0 / pageSize);
        List<View> views = new ArrayList<>();
        for (int i = 0; i < pageCount; i++) {
            @SuppressLint("InflateParams") final GridView gridView = (GridView) inflater.inflate(R.layout.view_post_grid,
                    mPager, false);
            gridView.setAdapter(new PostTypeItemAdapter(activity, mData, i, pageSize)); // ^2.1^ 将包含数据的单个list 加入gridView内
            views.add(gridView); // ^2.2^ 多个 gridView 将所有的list 组成一个物品集
            // ColorDrawable(0) is fully transparent, so no highlight box is drawn.
            gridView.setSelector(new ColorDrawable(0)); // ^2.3^ 点击是透明色 消除点击item时候出现的小方框
            gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                    // This i is the tapped position, not the loop's page index; the page comes
                    // from curIndex, which only changes on multi-page layouts.
                    int num = i + curIndex * pageSize;
                    startActivity(num);
                    needDelayClose();
                }
            });
        }
        mPager.setAdapter(new ViewPagerAdapter(views)); // ^2.4^ 由 views 多个gridView组成参数使得adapter 中组成了一条view list
        // The dots and the page change listener that updates curIndex are both set up only here.
        if (pageCount > 1) {
            setOvalLayout(inflater);
        }
    }

    /**
     * Adds one dot per page and selects the first. Each page change clears the dot at the old
     * curIndex before saving the new index, so the clear must happen before the assignment.
     */
    @SuppressLint("InflateParams")
    private void setOvalLayout(LayoutInflater inflater) { // ^4^ 设定加载圆点的相关图标 配合动画的效果图标
        for (int i = 0; i < pageCount; i++) {
            mLlDot.addView(inflater.inflate(R.layout.view_dot, null));
        }
        // 默认选中第一个小圆点
        mLlDot.getChildAt(0).findViewById(R.id.v_dot)
                .setBackgroundResource(R.drawable.shape_dot_selected);
        mPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int i) {
                // 取消圆点选中
                mLlDot.getChildAt(curIndex)
                        .findViewById(R.id.v_dot)
                        .setBackgroundResource(R.drawable.shape_dot_normal);
                // 圆点选中
                mLlDot.getChildAt(i).findViewById(R.id.v_dot)
                        .setBackgroundResource(R.drawable.shape_dot_selected);
                curIndex = i;
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
    }

    /**
     * Maps an overall tile index to an action. 0 and 1 open DynamicActivity with target
     * "TakePhoto" or "Dynamic". 2 asks for camera and storage permissions and opens CameraActivity
     * only when they are granted. Any other index does nothing.
     */
    private void startActivity(int i) {
        Intent intent = null;
        Activity activity = Objects.requireNonNull(getActivity());
        switch (i) {
            case 0: // ^9.1^ 秀相册
                intent = new Intent(activity, DynamicActivity.class);
                intent.putExtra("target", "TakePhoto");
                StatService.trackCustomEvent(getContext(), "send_image");
                break;
            case 1: // ^9.2^ 发内容
                intent = new Intent(activity, DynamicActivity.class);
                intent.putExtra("target", "Dynamic");
                StatService.trackCustomEvent(getContext(), "send_article");
                break;
            case 2:
                // Camera and storage are requested together; if they are refused, onFail does
                // nothing and no page opens.
                ArrayList<String> permissions = new ArrayList<>();
                permissions.add("android.permission.CAMERA");
                permissions.add("android.permission.WRITE_EXTERNAL_STORAGE");
                new PermissionsRequest(activity, new PermissionsRequest.PermissionCallback() {
                    @Override
                    public void onSuccess(Context context) {
                        Intent intent = new Intent(context, CameraActivity.class);
                        intent.putExtra("target", "Dynamic");
                        context.startActivity(intent);
                        StatService.trackCustomEvent(getContext(), "send_photo");
                    }

                    @Override
                    public void onFail() {
                    }
                }).requestPermissions(permissions);
                // intent stays null in this branch, so the launch below is skipped; the camera
                // page is started from the permission callback instead.
                break;
        }
        if (intent != null) {
            // Started through the host activity with request code 1111, so the host activity's own
            // result handling receives the result.
            activity.startActivityForResult(intent, 1111); //注意是让 宿主返回
        }
    }

    /**
     * Shows WebViewUtils' loading dialog on this fragment's context.
     */
    private void test() {
        WebViewUtils.showLoadingDialog(getContext());
    }


    /**
     * Runs a 50 ms rotation from 135 to 135 degrees, which holds the icon in its open position.
     * When it ends, it makes the click area tappable and sets the tap to close the popup.
     */
    private void _openPopupWindowAction() { // ^1.2^ 开启弹出窗口,使按钮向上箭头回退,以及还原按钮样式
        ObjectAnimator animator = ObjectAnimator.ofFloat(ivBtn, "rotation", 135, 135);
        animator.setDuration(50);
        animator.start();
        animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // The views may already be unbound if the popup closed before the 50 ms ran out.
                if (mPopRlClick != null) {
                    mPopRlClick.setClickable(true);
                    mPopRlClick.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Turning clickability off first stops a second tap from starting the
                            // close animation again.
                            mPopRlClick.setClickable(false);
                            rlClickAction(); // ^1.1^ 回退按钮样式
                        }
                    });
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });
    }

    /**
     * Does nothing unless the host is HomeActivity.
     */
    private void needDelayClose() {
        if (getContext() instanceof HomeActivity) { // ^0^ 通知宿主延迟关闭弹窗
            ((HomeActivity) getContext()).setNeedDelayClosePostPopupMenu(true);
        }
    }

    /**
     * Animates translationY from 0 to toY; with toY = top, it slides the view down by 310 dp worth
     * of pixels.
     */
    private void _closeAnimation(View view, int millis, int toY) { // ^3^ 关闭弹出窗口
        ObjectAnimator animatorClose = ObjectAnimator.ofFloat(view, "translationY", 0, toY);
        animatorClose.setDuration(millis);
        animatorClose.start();
    }

    /**
     * Animates translationY through the given values; for example, {bottom, 60f} moves from 210 dp
     * in pixels to 60 px.
     */
    private void _startAnimation(View view, int millis, float[] toY) { // ^3^ 启动弹出窗口
        ObjectAnimator animator = ObjectAnimator.ofFloat(view, "translationY", toY);
        animator.setDuration(millis);
        animator.start();
    }

    /**
     * Multiplies by the screen density and adds 0.5 before truncating, so the result rounds; for
     * example, 210 dp at density 2.625 gives 551.25 + 0.5, which becomes 551.
     */
    private int dip2px(Context context, float dipValue) { // ^3^ 计算 dip值 转换为 像素数
        float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dipValue * scale + 0.5f);
    }

    /**
     * Being a static class that holds only a weak reference, it lets the fragment be
     * garbage-collected while messages are still queued; each message checks again that the
     * fragment and the view it needs still exist.
     */
    static class PostPopupMenuHandler extends Handler {
        private final WeakReference<PostPopupMenu> menuRef;

        PostPopupMenuHandler(PostPopupMenu menu) {
            menuRef = new WeakReference<>(menu);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case HANDLER_UPDATE_WEEK_TEXT:
                    PostPopupMenu menu = menuRef.get();
                    // A week number of zero or less leaves the label unchanged.
                    if (menu != null && menu.mTvWeek != null && msg.arg1 > 0) {
                        String week = "第" + msg.arg1 + "周";
                        menu.mTvWeek.setVisibility(View.VISIBLE);
                        menu.mTvWeek.setText(week);
                    }
                    break;
                case HANDLER_UPDATE_SCHEDULE:
                    PostPopupMenu m = menuRef.get();
                    // After onDestroyView, the bound list is null, so a late schedule result is
                    // dropped.
                    if (m != null && m.mScheduleRecyclerView != null) {
                        m.initSchedule();
                    }
                    break;
                default:
                    break;
            }
        }
    }
}
