/*
 * Shows a month calendar paged by a MonthPager above a list of schedule entries, and opens a web
 * page for adding a schedule. startEvent runs setup in order: fill the local list and attach it to
 * the RecyclerView, set the title from a fresh CalendarDate, then build the calendar adapter, mark
 * days and hand the adapter to the pager. After that, page swipes and day taps rewrite the title
 * text. The back button finishes the screen; the add button launches WebViewActivity with top-bar
 * parameters cached under a key that is also put in the intent.
 */
package com.brilaria.zxy.presentation.scenes.schedule;

import android.content.Context;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.ldf.calendar.component.CalendarAttr;
import com.ldf.calendar.component.CalendarViewAdapter;
import com.ldf.calendar.interf.OnSelectDateListener;
import com.ldf.calendar.model.CalendarDate;
import com.ldf.calendar.view.Calendar;
import com.ldf.calendar.view.MonthPager;
import com.brilaria.hybridge.type.WritableHBMap;
import com.brilaria.zxy.R;
import com.brilaria.zxy.data.entity.ScheduleEntity;
import com.brilaria.zxy.presentation.adapter.CalendarScheduleItemAdapter;
import com.brilaria.zxy.presentation.base.BaseActivity;
import com.brilaria.zxy.presentation.scenes.common.WebViewActivity;
import com.brilaria.zxy.presentation.widget.CustomDayView;
import com.brilaria.zxy.presentation.widget.LineDividerItemDecoration;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import unnamed.HybridUrls;
import unnamed.TopBarHelper;

public class CalendarActivity extends BaseActivity {

    /**
     * Filled by initData with eight identical entries; the schedule adapter is built over this
     * list.
     */
    private List<ScheduleEntity> mScheduleList;
    /**
     * Replaced on each page selection with the adapter's current pager list, which is indexed by
     * pager position modulo its size.
     */
    private List<Calendar> mCurrentCalendars = new ArrayList<>();

    private CalendarViewAdapter mCalendarAdapter;
    private CalendarScheduleItemAdapter mScheduleAdapter;
    private int mCurrentPage = MonthPager.CURRENT_DAY_INDEX;

    /**
     * Holds the date whose month the title shows; set at start and again on each selected page.
     */
    private CalendarDate currentDate;
    private boolean initiated = false;

    private Context context;

    /**
     * Shows the year and the month, each followed by its Chinese unit character.
     */
    @BindView(R.id.calendar_title_tv)
    TextView mDateTitle;

    @BindView(R.id.rv_schedule)
    RecyclerView mScheduleRecyclerView;

    @BindView(R.id.calendar_view)
    MonthPager mMonthPager;

    @Override
    protected int attachLayoutRes() {
        return R.layout.activity_calendar;
    }

    /**
     * Order matters: initData must fill mScheduleList before the adapter is built over it, and the
     * calendar setup uses mDateTitle and mMonthPager, which must already be bound.
     */
    @Override
    protected void startEvent() {
        initData();

        // initialize recycler view
        mScheduleRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mScheduleRecyclerView.addItemDecoration(new LineDividerItemDecoration(this));
        // On the first start the adapter is null, so it is created over mScheduleList and
        // attached; otherwise only a data-changed signal is sent.
        if (mScheduleAdapter == null) {
            mScheduleAdapter = new CalendarScheduleItemAdapter(this, mScheduleList);
            mScheduleRecyclerView.setAdapter(mScheduleAdapter);
        } else {
            mScheduleAdapter.notifyDataSetChanged();
        }

        initCurrentDate();
        initCalendarView();
    }

    /**
     * local mock data
     */
    private void initData() {
        mScheduleList = new ArrayList<>();
        // Eight entries, all with the same start time, end time and title.
        for (int i = 0; i < 8; i++) {
            ScheduleEntity schedule = new ScheduleEntity();
            schedule.setStartTime("18:30");
            schedule.setEndTime("21:00");
            schedule.setTitle("十大歌手决赛");
            mScheduleList.add(schedule);
        }
    }

    /**
     * add title
     */
    private void initCurrentDate() {
        currentDate = new CalendarDate();
        String date = currentDate.getYear() + "年" + currentDate.getMonth() + "月";
        mDateTitle.setText(date);
    }

    /**
     * initialize custom calendar view
     */
    private void initCalendarView() {
        // A tap on a day sets the title to that day's year and month; a tap on a day from a
        // neighbouring month asks the pager to move by the given offset.
        OnSelectDateListener mOnSelectDateListener = new OnSelectDateListener() {
            @Override
            public void onSelectDate(CalendarDate date) {
                String newDate = date.getYear() + "年" + date.getMonth() + "月";
                mDateTitle.setText(newDate);
            }

            @Override
            public void onSelectOtherMonth(int offset) {
                mMonthPager.selectOtherMonth(offset);
            }
        };
        CustomDayView customDayView = new CustomDayView(this, R.layout.widget_custom_day);

        // Month view with weeks starting on Monday, each day cell drawn from the CustomDayView
        // layout.
        mCalendarAdapter = new CalendarViewAdapter(
                this,
                mOnSelectDateListener,
                CalendarAttr.CalendarType.MONTH,
                CalendarAttr.WeekArrayType.Monday,
            customDayView);
        // Switching between calendar types scrolls the schedule list back to its first item.
        mCalendarAdapter.setOnCalendarTypeChangedListener(new CalendarViewAdapter.OnCalendarTypeChanged() {
            @Override
            public void onCalendarTypeChanged(CalendarAttr.CalendarType type) {
                mScheduleRecyclerView.scrollToPosition(0);
            }
        });
        // Marks are set on the adapter before the pager receives it in initMonthPager.
        initMarkData();
        initMonthPager();
    }

    private void initMarkData() {
        // Keys are year-month-day with no zero padding; every value is "1".
        HashMap<String, String> markMap = new HashMap<>();
        markMap.put("2018-2-9", "1");
        markMap.put("2018-2-10", "1");
        markMap.put("2018-2-11", "1");
        markMap.put("2018-2-12", "1");
        markMap.put("2018-2-13", "1");
        markMap.put("2018-2-15", "1");
        mCalendarAdapter.setMarkData(markMap);
    }

    private void initMonthPager() {
        mMonthPager.setAdapter(mCalendarAdapter);
        mMonthPager.setCurrentItem(MonthPager.CURRENT_DAY_INDEX);
        mMonthPager.setPageTransformer(false, new ViewPager.PageTransformer() {
            @Override
            public void transformPage(View page, float position) {
                // Fades pages by distance from the centre: offset 0 gives alpha 1, offset 0.75
                // gives sqrt(0.25) = 0.5, and offset 1 gives 0.
                page.setAlpha((float) Math.sqrt(1 - Math.abs(position)));
            }
        });
        mMonthPager.addOnPageChangeListener(new MonthPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                    mCurrentPage = position;
                    mCurrentCalendars = mCalendarAdapter.getPagers();
                    // Pager positions run past the number of calendar pages, so the position is
                    // wrapped. With 3 pagers, position 1001 maps to index 2. An empty pager list
                    // would make the modulo throw.
                    if (mCurrentCalendars.get(position %
                        mCurrentCalendars.size()) != null) {
                    CalendarDate date = mCurrentCalendars
                        .get(position %
                            mCurrentCalendars.size())
                        .getSeedDate();
                    currentDate = date;
                    String newDateText = date.getYear() + "年" + date.getMonth() + "月";
                    mDateTitle.setText(newDateText);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    @OnClick(R.id.calendar_back_tv)
    void back() {
        finish();
    }

    @OnClick(R.id.add_ib)
    void createSchedule() {
        Intent intent = new Intent(CalendarActivity.this, WebViewActivity.class);
        intent.putExtra("url", HybridUrls.addActivityUrl);
    /* page type - container level */
        intent.putExtra("page_type", false);
        intent.putExtra("container_level", 10);
    /* top bar key */
        String topBarKey = String.valueOf(System.currentTimeMillis());
        intent.putExtra("top_bar_key", topBarKey);
    /* params */
        WritableHBMap hbMap = new WritableHBMap.DefaultWritableHBMap();
    /* left text */
        hbMap.putString("left_text", "取消");
    /* title */
        hbMap.putString("title", "添加日程");
    /* right text */
        hbMap.putString("right_text", "添加");
        hbMap.putString("right_text_color", "#00b7ee");
    /* cache param */
        TopBarHelper.cachePageParams(topBarKey, hbMap);

        startActivity(intent);
    }
}
