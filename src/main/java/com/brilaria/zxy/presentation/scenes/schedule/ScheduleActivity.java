/*
 * Shows the current curriculum as a WeekView timetable, with a collapsible strip of week numbers
 * above it. startEvent wires the view and asks the presenter for courses. The presenter answers
 * through the ScheduleContract.View callbacks: renderNowCurriculum picks the week to show and
 * builds the week strip, and renderCourses rebuilds mCourseEventList, requesting schedules once
 * per opening for renderSchedule to append. The WeekView reads that list through onMonthChange and
 * reports taps, which showCourseDetail turns into a JSON array for CourseDetailActivity; the
 * static entity fields, the observer slot and the time receiver are released in onDestroy.
 */
package com.brilaria.zxy.presentation.scenes.schedule;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.RectF;
import android.graphics.drawable.ColorDrawable;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.LinearSnapHelper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.alamkanak.weekview.CourseEvent;
import com.alamkanak.weekview.DateTimeInterpreter;
import com.alamkanak.weekview.EventUtils;
import com.alamkanak.weekview.MonthLoader;
import com.alamkanak.weekview.WeekView;
import com.blankj.utilcode.util.TimeUtils;
import com.tencent.stat.StatService;
import com.brilaria.hybridge.type.WritableHBMap;
import com.brilaria.zxy.R;
import com.brilaria.zxy.app.AppApplication;
import com.brilaria.zxy.data.entity.CalendarEntity;
import com.brilaria.zxy.data.entity.CourseEntity;
import com.brilaria.zxy.data.entity.CurriculumEntity;
import com.brilaria.zxy.data.entity.ScheduleEntity;
import com.brilaria.zxy.modules.CurriculumModule;
import com.brilaria.zxy.presentation.adapter.WeekItemAdapter;
import com.brilaria.zxy.presentation.base.BaseActivity;
import com.brilaria.zxy.presentation.presenters.contracts.ScheduleContract;
import com.brilaria.zxy.presentation.scenes.common.WebViewActivity;
import com.brilaria.zxy.presentation.widget.SpaceItemDecoration;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import unnamed.HybridUrls;
import unnamed.SchedulePresenter;
import unnamed.TopBarHelper;
import unnamed.WebViewUtils;

/**
 * Acts as the WeekView's own date formatter, month loader, click listener and long-press listener,
 * and as the view the schedule presenter renders into.
 */
public class ScheduleActivity extends BaseActivity implements DateTimeInterpreter, MonthLoader.MonthChangeListener,
                                                              WeekView.EventClickListener, WeekView.EventLongPressListener, ScheduleContract.View
{
    @BindView(R.id.week_view)
    WeekView mWeekView;
    @BindView(R.id.week_rv)
    RecyclerView mWeekRV;
    @BindView(R.id.menu_ib)
    ImageButton mMenuIB;
    @BindView(R.id.week_down_icon)
    ImageView mWeekDownIB;
    @BindView(R.id.ll_week_view)
    LinearLayout llWeekView;
    @BindView(R.id.week_title_tv)
    TextView mWeekTitle;
    @BindView(R.id.schedule_root_ll)
    LinearLayout mRootLayout;
    /**
     * The 1-based week the user is looking at. It stays 0 until renderNowCurriculum sets it, and
     * it is kept across reloads of the same curriculum so a refresh does not jump back to the
     * current week.
     */
    private int mSelectedWeek = 0;

    /**
     * Mirrors whether mWeekRV is visible; only mWeekHeaderClickListener changes it.
     */
    private boolean mShowingWeekHeader = false;

    /**
     * Holds the events for every course and schedule of the current curriculum. The WeekView gets
     * this same list for each month it asks for, so it is rebuilt in renderCourses and appended to
     * in renderSchedule before notifyDatasetChanged.
     */
    private List<CourseEvent> mCourseEventList;

    private WeekItemAdapter mWeekHeaderAdapter;
    private IntentFilter intentFilter;
    private SchedulePresenter mSchedulePresenter;
    private TimeChangeReceiver timeChangeReceiver;
    /**
     * True until the first curriculum or no-curriculum answer is handled; it gates the alerts that
     * should appear only once per opening.
     */
    private boolean isOpening = true;
    /**
     * Static so the static showCourseDetail callers can read it. Null means schedules have not
     * been requested during this opening, and renderCourses uses that to fetch them once.
     */
    public static List<ScheduleEntity> mScheduleList;

    public static List<CourseEntity> mCourseList;

    /**
     * Set only to a curriculum that has a first Monday date, so resetWeekView and the event
     * conversion can rely on that date.
     */
    public static CurriculumEntity mNowCurriculum;

    /**
     * Id of the last curriculum rendered. A matching id on the next render keeps mSelectedWeek
     * instead of moving it to the current week.
     */
    public String mNowCurriculumId;

    /**
     * Loading dialog shown while courses are fetched. Whichever of renderCourses,
     * handleNoCurriculum or handleNoCourse answers dismisses it.
     */
    private Dialog dialog;
    /**
     * Re-positions the week view when the clock or the time zone changes, because the shown week
     * is derived from dates. Minute ticks are also received, but they fall through without work.
     */
    class TimeChangeReceiver extends BroadcastReceiver
    {

        @Override
        public void onReceive(Context context, Intent intent)
        {
            switch (intent.getAction()) {
                case Intent.ACTION_TIME_TICK :
                    break;
                case Intent.ACTION_TIME_CHANGED :
                case Intent.ACTION_TIMEZONE_CHANGED :
                    resetWeekView();
                    break;
            }
        }
    }

    /**
     * Expands or collapses the week strip and rotates the arrow icon to match. The flag flips
     * after the views change, so it always reflects the state just applied.
     */
    private View.OnClickListener mWeekHeaderClickListener = new View.OnClickListener()
    {
        @Override
        public void onClick(View view)
        {
            if (mShowingWeekHeader) {
                mWeekRV.setVisibility(View.GONE);
                mWeekDownIB.animate().rotation(0);
            } else {
                mWeekRV.setVisibility(View.VISIBLE);
                mWeekDownIB.animate().rotation(180);
            }
            mShowingWeekHeader = !mShowingWeekHeader;
        }
    };

    //监听课表变更事件
    private Observer<CurriculumModule.CurriculumEvent> mCurriculumObserver = new Observer<CurriculumModule.CurriculumEvent>()
    {
        // The subscription is not kept; the observer is detached instead by clearing the static
        // slot in onDestroy.
        @Override
        public void onSubscribe(Disposable disposable)
        {

        }

        // A create event offers to import courses and refetches at once. A reload shows the
        // loading dialog first, so that renderCourses can dismiss it when the courses arrive.
        @Override
        public void onNext(CurriculumModule.CurriculumEvent event)
        {
            switch (event) {
                case create:
                    showAlert(getResources().getString(R.string.schedule_create_new_curriculum),
                            getResources().getString(R.string.schedule_import_curriculum),
                            new MaterialDialog.SingleButtonCallback()
                            {
                                @Override
                                public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which)
                                {
                                    toImportCourse();
                                    dialog.dismiss();
                                }
                            });
                    mSchedulePresenter.getCourses();
                    break;
                case reload:
                    dialog = WebViewUtils.showLoadingDialog(ScheduleActivity.this);
                    mSchedulePresenter.getCourses();
                    break;
            }
        }

        @Override
        public void onError(Throwable throwable)
        {

        }

        @Override
        public void onComplete()
        {

        }
    };

    @Override
    protected int attachLayoutRes()
    {
        return R.layout.activity_schedule;
    }

    /**
     * The course list exists before the WeekView listeners are set, because onMonthChange returns
     * it directly. The presenter is attached before getCourses so that its answer has a view to
     * render into.
     */
    @Override
    protected void startEvent()
    {
        mCourseEventList = new ArrayList<>();
        mSchedulePresenter = SchedulePresenter.newInstance();
        mSchedulePresenter.attachView(this);
        attachObserver();
        initWeekHeader();
        //设置周视图并刷新
        mWeekView.setOnEventClickListener(this);
        mWeekView.setMonthChangeListener(this);
        mWeekView.setEventLongPressListener(this);
        mWeekView.setDateTimeInterpreter(this);
        // Scrolls the timetable's vertical axis to hour 7.8 rather than midnight. renderCourses
        // and renderSchedule repeat this after data arrives.
        mWeekView.goToHour(7.8);
        mSchedulePresenter.getCourses();
        dialog = WebViewUtils.showLoadingDialog(this);

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(Intent.ACTION_TIME_TICK);
        intentFilter.addAction(Intent.ACTION_TIMEZONE_CHANGED);
        intentFilter.addAction(Intent.ACTION_TIME_CHANGED);
        timeChangeReceiver = new TimeChangeReceiver();
        // Paired with unregisterReceiver in onDestroy.
        registerReceiver(timeChangeReceiver, intentFilter);
    }

    /**
     * CurriculumModule holds a single observer slot, so the most recently started activity
     * replaces any earlier one, and onDestroy empties it.
     */
    private void attachObserver()
    {
        CurriculumModule.mCurriculumObserver = mCurriculumObserver;
    }

    private void initWeekHeader()
    {
        //顶部周列表
        mWeekRV.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        SpaceItemDecoration spaceItemDecoration = new SpaceItemDecoration(60, SpaceItemDecoration.Direction.horizontal);
        mWeekRV.addItemDecoration(spaceItemDecoration);
        // LinearSnapHelper.attachToRecyclerView throws if a fling listener is already set, so any
        // existing one is cleared first.
        mWeekRV.setOnFlingListener(null);

        LinearSnapHelper linearSnapHelper = new LinearSnapHelper();
        linearSnapHelper.attachToRecyclerView(mWeekRV);
        //隐藏周列表
        mWeekRV.setVisibility(View.GONE);

        llWeekView.setOnClickListener(mWeekHeaderClickListener);
        mMenuIB.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                showPopupMenu();
            }
        });
    }

    /**
     * 设置选中周
     *
     * @param val 显示第几周
     */
    private void goToWeek(int val)
    {
        // Adapter positions are 0-based while weeks are 1-based. For example, week 3 scrolls to
        // and selects position 2 and sets the title 第3周. It needs mWeekHeaderAdapter, so it runs
        // only after renderNowCurriculum has created it.
        mWeekRV.scrollToPosition(val - 1);
        mWeekHeaderAdapter.setSelectPosition(val - 1);
        String weekTitle = "第" + val + "周";
        mWeekTitle.setText(weekTitle);
    }

    /**
     * Every month gets the whole list. The events carry their own dates, so newYear and newMonth
     * are not needed to place them.
     */
    @Override
    public List<? extends CourseEvent> onMonthChange(int newYear, int newMonth)
    {
        return mCourseEventList;
    }

    /**
     * Taps and long presses both open the same detail page.
     */
    @Override
    public void onEventClick(CourseEvent event, RectF eventRect)
    {
        showCourseDetail(event);
    }

    /**
     * 长按事件
     * @param event     当前事件
     * @param eventRect 事件区域
     */
    @Override
    public void onEventLongPress(CourseEvent event, RectF eventRect)
    {
        showCourseDetail(event);
    }

    /**
     * Passes the static lists, which renderCourses and renderSchedule fill as the presenter
     * answers.
     */
    private void showCourseDetail(CourseEvent event)
    {
        showCourseDetail(this, event, mCourseEventList, mCourseList, mScheduleList, mNowCurriculum);
    }

    /**
     * Opens CourseDetailActivity on the tapped event and the courses and schedules it overlaps;
     * SyllabusActivity's whole-term view shows its courses the same way.
     */
    static void showCourseDetail(Activity activity, CourseEvent event, List<? extends CourseEvent> events,
                                 List<CourseEntity> courses, List<ScheduleEntity> schedules, CurriculumEntity curriculum)
    {
        //传给原生页面的json参数
        StringBuilder jsonBuilder = new StringBuilder("[");
        //JSON标志符
        boolean isFirst = true;
        //检测与当前事件冲突的课程
        for (CourseEvent thisEvent : events) {
            // Each event overlapping the tapped one adds at most one course entry and at most one
            // schedule entry, each matched by id.
            if (!EventUtils.isEventsCollide(thisEvent, event)) {
                continue;
            }
            // The courses must be set (renderCourses) before events can be tapped.
            for (CourseEntity courseEntity : courses) {
                // The break after a match stops at the first course with this id, so duplicate ids
                // yield a single entry.
                if (!courseEntity.getId().equals(thisEvent.getId())) {
                    continue;
                }

                // isFirst is shared by the course and schedule loops, so commas go only between
                // entries and the array stays valid. For example, two matches give [{...},{...}].
                if (isFirst) {
                    isFirst = false;
                } else {
                    jsonBuilder.append(",");
                }
                // Every value, numeric ones included, is written as a JSON string, and free text
                // goes through jsonEscape.
                jsonBuilder.append("{")
                           .append("\"type\":\"course\",")
                           .append("\"id\":\"").append(courseEntity.getId()).append("\",")
                           .append("\"course_id\":\"").append(courseEntity.getCourseId()).append("\",")
                           .append("\"course_name\":\"").append(jsonEscape(courseEntity.getCourseName())).append("\",")
                           .append("\"week\":\"").append(courseEntity.getWeek()).append("\",")
                           .append("\"weekday\":\"").append(courseEntity.getWeekday()).append("\",")
                           .append("\"start_section\":\"").append(courseEntity.getStartSection()).append("\",")
                           .append("\"end_section\":\"").append(courseEntity.getEndSection()).append("\",")
                           .append("\"place\":\"").append(jsonEscape(courseEntity.getPlace())).append("\",")
                           .append("\"teacher\":\"").append(jsonEscape(courseEntity.getTeacher())).append("\",")
                           //课程表的总周数
                           .append("\"max_week_count\":\"").append(curriculum.getMaxWeekCount()).append("\",")
                           // 整个课表的节数
                           .append("\"section_count\":\"").append(curriculum.getSections().size()).append("\"")
                           .append("}");
                break;
            }
            // Schedules may be null or empty when none have been loaded; in that case only course
            // entries are written.
            if (null != schedules && schedules.size() > 0) {

                for (ScheduleEntity scheduleEntity : schedules) {
                    if (!scheduleEntity.getId().equals(thisEvent.getId())) {
                        continue;
                    }

                    if (isFirst) {
                        isFirst = false;
                    } else {
                        jsonBuilder.append(",");
                    }
                    jsonBuilder.append("{")
                               .append("\"type\":\"schedule\",")
                               .append("\"id\":\"").append(scheduleEntity.getId()).append("\",")
                               .append("\"course_id\":\"").append(scheduleEntity.getId()).append("\",")
                               .append("\"course_name\":\"").append(jsonEscape(scheduleEntity.getTitle())).append("\",")
                               .append("\"place\":\"").append(jsonEscape(scheduleEntity.getPlace())).append("\"")
                               .append("}");
                    break;

                }
            }
        }
        // When nothing matches, the result is the empty array [] and the page still opens.
        jsonBuilder.append("]");

        Intent intent = new Intent(activity, CourseDetailActivity.class);
        intent.putExtra("course_detail", jsonBuilder.toString());
        activity.startActivity(intent);
    }

    /**
     * Backslashes are escaped before quotes so that the backslash added for a quote is not
     * doubled. For example, a"b\c becomes a\"b\\c. A null value becomes the text null through
     * String.valueOf.
     */
    private static String jsonEscape(Object value)
    {
        return String.valueOf(value).replace("\\", "\\\\").replace("\"", "\\\"");
    }

    /**
     * 设置周视图的星期标识
     *
     * @param date 需要解析的日期
     */
    @Override
    public String interpretDayOfWeek(Calendar date)
    {
        SimpleDateFormat sdf = new SimpleDateFormat("EEE", Locale.SIMPLIFIED_CHINESE);
        // Uses the second character of the Chinese abbreviated weekday name as the column label.
        char weekChar = sdf.format(date.getTime()).toUpperCase().charAt(1);
        return String.valueOf(weekChar);
    }

    /**
     * 设置周视图的月中日期
     *
     * @param date 需要解析的日期
     * @return 解析后的日期
     */
    @Override
    public String interpretDate(Calendar date)
    {
        // Gives the day of the month without padding, so the 5th shows as 5.
        SimpleDateFormat sdf = new SimpleDateFormat("d", Locale.SIMPLIFIED_CHINESE);
        return sdf.format(date.getTime());
    }

    /**
     * 设置合理时间
     *
     * @param hour 输入需要解析的小时
     * @return 解析后的时间
     */
    @Override
    public String interpretTime(int hour)
    {
        // Only the hour and minute of today's calendar are set, so 9 formats as 09:00 and 14 as
        // 14:00.
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, hour);
        calendar.set(Calendar.MINUTE, 0);
        try {
            SimpleDateFormat sdf = new SimpleDateFormat("HH:mm", Locale.SIMPLIFIED_CHINESE);
            return sdf.format(calendar.getTime());
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * 渲染当前课程表
     */
    @Override
    public void renderNowCurriculum(CurriculumEntity curriculumEntity)
    {
        if (null != curriculumEntity) {
            //当前课表信息
            int weekCount = curriculumEntity.getMaxWeekCount();
            final Date firstMondayDate = curriculumEntity.getFirstMondayDate();

            // A curriculum without a first Monday cannot be placed on the calendar, so it is
            // rejected before it is stored in mNowCurriculum.
            if (null == firstMondayDate) {
                Toast.makeText(this, "课表数据错误", Toast.LENGTH_SHORT).show();
                return;
            }
            mNowCurriculum = curriculumEntity;

            // All three times are in seconds. The term ends weekCount whole weeks after the first
            // Monday; for example, 20 weeks add 20 × 604,800 = 12,096,000 seconds.
            final long firstTimestamp = firstMondayDate.getTime() / 1000;
            final long endTimestamp = firstTimestamp + (weekCount * 7 * 24 * 60 * 60);
            final long nowMillis = System.currentTimeMillis() / 1000;

            // With Monday as the first day of the week, this moves to the Monday of the first
            // Monday's week, so later week arithmetic lands on Mondays.
            final Calendar selectedFirstSchoolDate = Calendar.getInstance();
            selectedFirstSchoolDate.setTimeZone(TimeZone.getDefault());
            selectedFirstSchoolDate.setFirstDayOfWeek(Calendar.MONDAY);
            selectedFirstSchoolDate.setTime(firstMondayDate);
            selectedFirstSchoolDate.set(Calendar.DAY_OF_WEEK, Calendar.MONDAY);
            int nowWeek = 1;

            // Before the term starts, the view shows week 1, and -1 is passed to the adapter as
            // the current week instead of a real week number.
            if (nowMillis < firstTimestamp) {
                //课表未开始时跳转到第一周
                isOpening = false;
                mWeekView.goToDate(selectedFirstSchoolDate);
                weekCount = mNowCurriculum.getMaxWeekCount();
                mSelectedWeek = 1;
                nowWeek = -1;
            } else {

                //计算当前实际周数
                try {
                    // The time span from the first Monday to now is parsed up to its day part.
                    // Whole days divided by 7, plus 1, give the week; for example, 20 days gives
                    // 20/7+1 = 3. If the text has no leading day count, parsing fails and nowWeek
                    // stays 1.
                    nowWeek = Integer.valueOf(
                            TimeUtils.getFitTimeSpanByNow(firstTimestamp * 1000, 5)
                                    .split("天")[0]
                    ) / 7 + 1;
                } catch (Exception e) {
                    e.printStackTrace();
                }
                //选中当前周
                if (!curriculumEntity.getId().equals(mNowCurriculumId)) {
                    mSelectedWeek = nowWeek;
                }

                // The clone leaves the first Monday untouched. Week n is that Monday plus n-1
                // weeks; for example, week 3 is two weeks later.
                final Calendar nowSchoolDate = (Calendar) selectedFirstSchoolDate.clone();
                nowSchoolDate.setFirstDayOfWeek(Calendar.MONDAY);
                nowSchoolDate.set(Calendar.DAY_OF_WEEK, Calendar.MONDAY);
                nowSchoolDate.add(Calendar.WEEK_OF_YEAR, mSelectedWeek - 1);
                mWeekView.goToDate(nowSchoolDate);

                // Once the term has ended, weekCount becomes nowWeek. On the first opening only,
                // the user is offered a new curriculum if their calendar's first Monday is later
                // than this curriculum's.
                if (endTimestamp < nowMillis) {
                    //课表已过期就提示新建课表
                    CalendarEntity calendarEntity = AppApplication.getCurrentUser().getCalendar();
                    // Parses the user calendar's first Monday in yyyy/MM/dd form; a parse failure
                    // only skips the alert.
                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd");
                    if (null != calendarEntity) {
                        try {
                            if (sdf.parse(calendarEntity.getFirstMonday()).getTime() > firstMondayDate.getTime() && isOpening) {
                                showAlert(getResources().getString(R.string.schedule_curriculum_overdue),
                                        getResources().getString(R.string.schedule_create_curriculum),
                                        new MaterialDialog.SingleButtonCallback()
                                        {
                                            @Override
                                            public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which)
                                            {
                                                toCreateSyllabus();
                                                dialog.dismiss();
                                            }
                                        });
                            }
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }
                    }
                    weekCount = nowWeek;
                } else {
                    weekCount = mNowCurriculum.getMaxWeekCount();
                }

                // Cleared after the first render, so the overdue alert appears at most once per
                // opening.
                isOpening = false;
            }
            // Rebuilt on every render with the current week count and current week.
            mWeekHeaderAdapter = new WeekItemAdapter(this, weekCount, nowWeek, new WeekItemAdapter.ClickListener()
            {
                @Override
                public void onClick(int pos)
                {
                    // The WeekView moves relative to the week it shows, so the offset is the
                    // target week minus the selected week. For example, from week 3, tapping
                    // position 5 (week 6) moves 3 weeks forward.
                    mWeekView.goToWeekFromNow(pos + 1 - mSelectedWeek);
                    mSelectedWeek = pos + 1;
                    String weekTitle = "第" + mSelectedWeek + "周";
                    mWeekTitle.setText(weekTitle);
                }
            });

            mWeekRV.setAdapter(mWeekHeaderAdapter);
            goToWeek(mSelectedWeek);
            // Stored last, so the next render compares against this curriculum.
            mNowCurriculumId = mNowCurriculum.getId();
        } else {
            handleNoCurriculum();
        }
    }

    /**
     * 渲染所有课程表
     */
    @Override
    public void renderCurriculums(List<CurriculumEntity> curriculumEntityList)
    {

    }

    /**
     * 渲染课程
     */
    @Override
    public void renderCourses(List<CourseEntity> courseList)
    {
        mWeekView.goToHour(7.8);
        // Dismissed first, so the dialog closes whichever branch follows.
        if (null != dialog && dialog.isShowing()) {
            dialog.dismiss();
        }
        // A null list means no courses arrived; only the dialog closes, and the current events
        // stay.
        if (courseList == null) {
            handleNoCourse();
        } else if (mNowCurriculum != null) {
            mCourseList = courseList;
            mCourseEventList = new ArrayList<>();
            for (CourseEntity item : courseList) {
                mCourseEventList.addAll(item.toWeekViewEvents(mNowCurriculum));
            }
            // Schedules are placed in the curriculum's weeks: fetched once per opening when the
            // first courses are in place (the answer replaces the empty list), and kept when the
            // courses are rendered again, which each presenter callback does.
            if (mScheduleList == null) {
                mScheduleList = new ArrayList<>();
                mSchedulePresenter.loadSchedule();
            }
            // Re-adds the stored schedules' events, which the new list dropped. On the first pass
            // the stored list is empty, and the presenter's later schedule answer adds them.
            renderSchedule(mScheduleList);
            mWeekView.notifyDatasetChanged();
        } else {
            mCourseEventList = new ArrayList<>();
            mWeekView.notifyDatasetChanged();
        }
    }

    @Override
    protected void onResume()
    {
        super.onResume();
    }

    /**
     * 渲染日程
     */
    @Override
    public void renderSchedule(List<ScheduleEntity> scheduleList)
    {
        mWeekView.goToHour(7.8);
        // A null answer leaves both the stored schedules and the events as they are.
        if (null != scheduleList) {
            mScheduleList = scheduleList;
            for (ScheduleEntity scheduleEntity : scheduleList) {
                // Events are appended after the course events, so this depends on renderCourses
                // having just rebuilt the list, and on mNowCurriculum for the conversion.
                mCourseEventList.addAll(scheduleEntity.toWeekViewEvents(mNowCurriculum));
            }
            mWeekView.notifyDatasetChanged();
        }
    }

    /**
     * 没有课表时重置周视图并提示创建课表
     */
    @Override
    public void handleNoCurriculum()
    {
        if (null != dialog && dialog.isShowing()) {
            dialog.dismiss();
        }
        // With no curriculum stored, resetWeekView falls back to the current calendar week.
        resetWeekView();
        mWeekTitle.setClickable(false);
        // The alert is shown only for the first answer of this opening.
        if (isOpening) {
            isOpening = false;
            showAlert(getResources().getString(R.string.schedule_no_curriculum),
                    getResources().getString(R.string.schedule_create_curriculum),
                    new MaterialDialog.SingleButtonCallback()
                    {
                        @Override
                        public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which)
                        {
                            toCreateSyllabus();
                            dialog.dismiss();
                        }
                    });
        }

    }

    @Override
    public void handleNoCourse()
    {
        if (null != dialog && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    /**
     * 重置周视图为当前周
     */
    private void resetWeekView()
    {
        //切换日期
        final Calendar newSelectedFirstSchoolDate = Calendar.getInstance(TimeZone.getDefault());
        newSelectedFirstSchoolDate.setFirstDayOfWeek(Calendar.MONDAY);
        // With a curriculum, this shows its selected week: the first Monday plus mSelectedWeek-1
        // weeks. Without one, it moves to the Monday of today's week, with Monday as the first
        // day.
        if (null != mNowCurriculum) {
            newSelectedFirstSchoolDate.setTime(mNowCurriculum.getFirstMondayDate());
            newSelectedFirstSchoolDate.add(Calendar.WEEK_OF_YEAR, mSelectedWeek - 1);
        } else {
            newSelectedFirstSchoolDate.setTime(new Date());
            final int nowWeek = newSelectedFirstSchoolDate.get(Calendar.WEEK_OF_YEAR);
            newSelectedFirstSchoolDate.set(Calendar.DAY_OF_WEEK, Calendar.MONDAY);
            newSelectedFirstSchoolDate.set(Calendar.WEEK_OF_YEAR, nowWeek);
        }
        mWeekView.goToDate(newSelectedFirstSchoolDate);
    }

    /**
     * 显示弹窗
     *
     * @param message 弹窗内容
     * @param OKText  弹窗确定键文字
     */
    private void showAlert(String message,
                           String OKText,
                           final MaterialDialog.SingleButtonCallback callback)
    {
        // Only one alert shows at a time, and a call made while one is showing is dropped, not
        // queued. The dialog cannot be cancelled, so the flag is reset only through its two
        // buttons.
        if (!mShowingAlert) {
            mShowingAlert = true;
            (new MaterialDialog
                    .Builder(ScheduleActivity.this))
                    .content(message)
                    .positiveText(OKText)
                    .onPositive(new MaterialDialog.SingleButtonCallback()
                    {
                        @Override
                        public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which)
                        {
                            // Runs the caller's action before clearing the flag.
                            callback.onClick(dialog, which);
                            mShowingAlert = false;
                        }
                    })
                    .negativeText("取消")
                    .cancelable(false)
                    .onNegative(new MaterialDialog.SingleButtonCallback()
                    {
                        @Override
                        public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which)
                        {
                            mShowingAlert = false;
                        }
                    })
                    .show();
        }
    }

    /**
     * Only showAlert and its two buttons set and clear this flag.
     */
    private boolean mShowingAlert = false;

    /**
     * 显示右侧弹出菜单
     */
    private void showPopupMenu()
    {
        PopupWindow popupWindow;
        // A new popup is built on every tap of the menu button.
        View popupView = getLayoutInflater().inflate(R.layout.widget_container_menu_schedule, null);
        popupWindow = new PopupWindow(popupView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // The popup is focusable, touchable outside and has a background drawable, so a tap
        // outside closes it.
        popupWindow.setOutsideTouchable(true);
        popupWindow.setTouchable(true);
        popupWindow.setFocusable(true);
        popupWindow.showAsDropDown(mMenuIB, 0, 0);
        popupWindow.update();
        /* 定义更多菜单项 */
        TextView addClassButton = (TextView) popupView.findViewById(R.id.add_class_tv);
        TextView createSyllabusButton = (TextView) popupView.findViewById(R.id.create_syllabus_tv);
        TextView importClassButton = (TextView) popupView.findViewById(R.id.import_class_tv);
        TextView    myClassButton   = (TextView) popupView.findViewById(R.id.my_class_tv);


        // Each menu item starts its page and then closes the popup.
        addClassButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                toAddCourse();
                popupWindow.dismiss();
            }
        });
        importClassButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                toImportCourse();
                popupWindow.dismiss();
            }
        });
        createSyllabusButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                toCreateSyllabus();
                popupWindow.dismiss();
            }
        });
        myClassButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                startActivity(new Intent(ScheduleActivity.this, MySyllabusActivity.class));
                popupWindow.dismiss();
                StatService.trackCustomEvent(ScheduleActivity.this, "all_curriculum");
            }
        });

    }
    private void toImportCourse()
    {
        // Opens the import page in the hybrid WebView. Unlike the other pages opened here, it also
        // passes signed request headers.
        Intent intent = new Intent(this, WebViewActivity.class);
        intent.putExtra("url", HybridUrls.importCourseHtmlUrl);
        intent.putExtra("http_headers", WebViewUtils.buildSignedParams());
        intent.putExtra("page_type", false);
        intent.putExtra("container_level", 10);
        // The current time in milliseconds keys the top bar settings cached in TopBarHelper, and
        // the page receives that key through top_bar_key.
        String keyID = String.valueOf(System.currentTimeMillis());
        intent.putExtra("top_bar_key", keyID);
        WritableHBMap dynamicMap = new WritableHBMap.DefaultWritableHBMap();
        dynamicMap.putString("left_icon", "back");
        dynamicMap.putString("title", "导入课程");
        TopBarHelper.cachePageParams(keyID, dynamicMap);
        StatService.trackCustomEvent(ScheduleActivity.this, "import_course");
        startActivity(intent);
    }
    private void toCreateSyllabus()
    {
        // Notifies the presenter before opening the creation page.
        mSchedulePresenter.onCreateSyllabus();
        Intent intent = new Intent(this, WebViewActivity.class);
        intent.putExtra("url", HybridUrls.createCourseTableUrl);
        intent.putExtra("page_type", false);
        intent.putExtra("container_level", 10);
        String keyID = String.valueOf(System.currentTimeMillis());
        intent.putExtra("top_bar_key", keyID);
        WritableHBMap dynamicMap = new WritableHBMap.DefaultWritableHBMap();
        dynamicMap.putString("left_icon", "back");
        dynamicMap.putString("title", "创建课表");
        dynamicMap.putString("right_text", "完成");
        dynamicMap.putString("right_text_color", "#00b7ee");
        TopBarHelper.cachePageParams(keyID, dynamicMap);
        StatService.trackCustomEvent(ScheduleActivity.this, "create_curriculum");
        startActivity(intent);
    }
    private void toAddCourse()
    {
        // Uses the same launch pattern as the other web pages, with a cancel text on the left of
        // the top bar and an add button on the right.
        Intent intent = new Intent(this, WebViewActivity.class);
        intent.putExtra("url", HybridUrls.addCourseUrl);
        intent.putExtra("page_type", false);
        intent.putExtra("container_level", 10);
        String keyID = String.valueOf(System.currentTimeMillis());
        intent.putExtra("top_bar_key", keyID);
        WritableHBMap dynamicMap = new WritableHBMap.DefaultWritableHBMap();
        dynamicMap.putString("left_text", "取消");
        dynamicMap.putString("title", "添加课程");
        dynamicMap.putString("right_text", "添加");
        dynamicMap.putString("right_text_color", "#00b7ee");
        TopBarHelper.cachePageParams(keyID, dynamicMap);
        StatService.trackCustomEvent(ScheduleActivity.this, "add_course");
        startActivity(intent);
    }
    private void toMore()
    {
        // Opens the more page with a back icon and a title in its top bar.
        Intent intent = new Intent(this, WebViewActivity.class);
        intent.putExtra("url", HybridUrls.courseMoreUrl);
        intent.putExtra("page_type", false);
        intent.putExtra("container_level", 10);
        String keyID = String.valueOf(System.currentTimeMillis());
        intent.putExtra("top_bar_key", keyID);
        WritableHBMap dynamicMap = new WritableHBMap.DefaultWritableHBMap();
        dynamicMap.putString("left_icon", "back");
        dynamicMap.putString("title", "更多");
        TopBarHelper.cachePageParams(keyID, dynamicMap);
        StatService.trackCustomEvent(ScheduleActivity.this, "import_course");
        startActivity(intent);
    }

    @OnClick(R.id.iv_close)
    void close()
    {
        finish();
    }

    /**
     * Opens the whole-term syllabus and records the visit as a custom statistics event.
     */
    @OnClick(R.id.ll_my_syllabus)
    void toSyllabus()
    {
        startActivity(new Intent(this, SyllabusActivity.class));
        StatService.trackCustomEvent(this, "open_syllabus");
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        mSchedulePresenter.removeView(this);
        // Emptying the static fields makes the next opening fetch schedules again, because
        // renderCourses requests them only while mScheduleList is null.
        CurriculumModule.mCurriculumObserver = null;
        mNowCurriculum = null;
        mCourseList = null;
        mScheduleList = null;
        unregisterReceiver(timeChangeReceiver);
    }
}
