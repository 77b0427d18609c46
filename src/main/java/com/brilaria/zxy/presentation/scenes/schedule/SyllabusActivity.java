/*
 * Shows every course of the current curriculum for the whole term in a SyllabusView. startEvent
 * sets this activity as the view's click, long-press, month-change and date/time formatter, then
 * gets its data from the presenter or from ScheduleActivity's static cache. renderNowCurriculum
 * has to store the curriculum before renderCourses runs, because courses are turned into view
 * events relative to it and are skipped without it. The view pulls events through onMonthChange. A
 * tap or a long press opens the course detail through ScheduleActivity's static helper.
 */
package com.brilaria.zxy.presentation.scenes.schedule;

import android.graphics.RectF;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.alamkanak.syllabusview.SyllabusLoader;
import com.alamkanak.syllabusview.SyllabusView;
import com.alamkanak.weekview.CourseEvent;
import com.alamkanak.weekview.DateTimeInterpreter;
import com.brilaria.zxy.R;
import com.brilaria.zxy.app.AppApplication;
import com.brilaria.zxy.data.entity.CalendarEntity;
import com.brilaria.zxy.data.entity.CourseEntity;
import com.brilaria.zxy.data.entity.CurriculumEntity;
import com.brilaria.zxy.data.entity.ScheduleEntity;
import com.brilaria.zxy.presentation.base.BaseActivity;
import com.brilaria.zxy.presentation.presenters.contracts.ScheduleContract;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import unnamed.DaoSessionHolder;
import unnamed.SchedulePresenter;

public class SyllabusActivity extends BaseActivity implements SyllabusLoader.MonthChangeListener,
        SyllabusView.EventClickListener, SyllabusView.EventLongPressListener, DateTimeInterpreter,
        ScheduleContract.View {
    @BindView(R.id.syllabus_view)
    SyllabusView mSyllabusView;
    @BindView(R.id.week_title_tv)
    TextView mWeekTitleTV;
    /**
     * The raw courses; mCourseEventList holds the view events built from them.
     */
    private List<CourseEntity> mCourseList;
    private List<CourseEvent> mCourseEventList;
    private CurriculumEntity mNowCurriculum;
    private CalendarEntity demo;

    private SchedulePresenter mSchedulePresenter;

    @Override
    protected int attachLayoutRes() {
        return R.layout.activity_syllabus;
    }

    @Override
    protected void startEvent() {
        // Starts empty so onMonthChange returns an empty list, not null, before any courses
        // arrive.
        mCourseEventList = new ArrayList<>();
        mSchedulePresenter = SchedulePresenter.newInstance();
        // Attached before any getCourses call and removed in onDestroy.
        mSchedulePresenter.attachView(this);
        demo = AppApplication.getCurrentUser().getCalendar();
        mSyllabusView.setOnEventClickListener(this);
        mSyllabusView.setMonthChangeListener(this);
        mSyllabusView.setEventLongPressListener(this);
        mSyllabusView.setDateTimeInterpreter(this);
        // When an id is passed, it is stored as the user's current curriculum and the presenter is
        // asked for its courses. Otherwise data cached by ScheduleActivity is reused, or the
        // presenter is asked for it.
        String curridulumId = getIntent().getStringExtra("show_curriculum");
        if (curridulumId != null) {
            AppApplication.getCurrentUser().setNowCurriculumId(curridulumId);
            // Saves the changed current-curriculum id to the user's row in the database.
            DaoSessionHolder.getDaoSession().getUserEntityDao().update(AppApplication.getCurrentUser());
            mSchedulePresenter.getCourses();
        } else {
            if (ScheduleActivity.mNowCurriculum != null) {
                // The curriculum is rendered first so that renderCourses finds mNowCurriculum set.
                renderNowCurriculum(ScheduleActivity.mNowCurriculum);
                renderCourses(ScheduleActivity.mCourseList);
            } else {
                mSchedulePresenter.getCourses();
            }
        }
    }

    @Override
    public List<? extends CourseEvent> onMonthChange(int newYear, int newMonth) {
        // Year and month are ignored; the view gets the same full-term list for every month.
        return mCourseEventList;
    }

    @Override
    public void onEventClick(CourseEvent courseEvent, RectF rectF) {
        showCourseDetail(courseEvent);
    }

    @Override
    public void onEventLongPress(CourseEvent courseEvent, RectF rectF) {
        // A long press does the same as a tap.
        showCourseDetail(courseEvent);
    }

    private void showCourseDetail(CourseEvent ce) {
        // The whole-term view shows no schedules.
        ScheduleActivity.showCourseDetail(this, ce, mCourseEventList, mCourseList, null, mNowCurriculum);
    }

    @Override
    public String interpretDayOfWeek(Calendar date) {
        SimpleDateFormat format = new SimpleDateFormat("EEE", Locale.SIMPLIFIED_CHINESE);
        String dayOfWeek = format.format(date.getTime());
        // Takes the second character of the short Chinese weekday. For a Monday, "周一" gives "一".
        String result = dayOfWeek.toUpperCase().substring(1, 2);
        return result;
    }

    @Override
    public String interpretDate(Calendar date) {
        // Day of month with no padding; the 5th becomes "5".
        SimpleDateFormat format = new SimpleDateFormat("d", Locale.SIMPLIFIED_CHINESE);
        return format.format(date.getTime());
    }

    @Override
    public String interpretTime(int hour) {
        // Reads the hour back from a lenient Calendar, so 0–23 come back unchanged (9 gives "9")
        // and larger hours wrap (25 gives "1").
        Calendar time = Calendar.getInstance();
        time.set(Calendar.MINUTE, 0);
        time.set(Calendar.HOUR_OF_DAY, hour);
        return String.valueOf(time.get(Calendar.HOUR_OF_DAY));
    }

    @OnClick(R.id.syllabus_back)
    void back() {
        finish();
    }

    @Override
    public void handleNoCurriculum() {

    }

    @Override
    public void renderNowCurriculum(CurriculumEntity curriculum) {
        if (curriculum != null) {
            mNowCurriculum = curriculum;
            mWeekTitleTV.setText(curriculum.getCurriculumName());
            // The grid gets one row per section of the curriculum.
            mSyllabusView.setmSectionCount(curriculum.getSections().size());
        } else {
            handleNoCurriculum();
        }
    }

    @Override
    public void renderCurriculums(List<CurriculumEntity> curriculums) {

    }

    @Override
    public void renderCourses(List<CourseEntity> courses) {
        if (courses != null && mNowCurriculum != null) {
            mCourseList = courses;
            // A new list replaces the old one instead of clearing it, so each call shows only the
            // latest courses.
            mCourseEventList = new ArrayList<>();

            for (CourseEntity ce : courses) {
                // One course can give several events, for example one per weekly time slot.
                mCourseEventList.addAll(ce.toSyllabusViewEvents(mNowCurriculum));
            }
            mSyllabusView.notifyDatasetChanged();
        } else {
            // Reached when courses is null or no curriculum has been rendered yet.
            handleNoCourse();
        }
    }

    @Override
    public void handleNoCourse() {

    }

    @Override
    public void renderSchedule(List<ScheduleEntity> schedules) {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mSchedulePresenter.removeView(this);
    }
}
