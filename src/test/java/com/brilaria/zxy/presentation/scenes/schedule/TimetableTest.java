/*
 * Tests the week timetable in ScheduleActivity and the hybrid pages it opens (add course, course
 * detail, create curriculum, import and the week picker) against the StubServer account that
 * ScheduleScreens creates and logs in for each test. A typical test sets up a current curriculum
 * on the server, opens the timetable through openTimetable, drives a page with Page.call and waits
 * until shownWeek shows the change. The static helpers here are shared with ScheduleScreens and
 * SchoolCalendarTest through static imports. They build dates, curricula and period JSON, pump the
 * main looper until a condition holds, tap the WeekView and read page callbacks. Activities opened
 * through open or openStarted are destroyed in reverse order by ScheduleScreens.tearDown.
 */
package com.brilaria.zxy.presentation.scenes.schedule;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.alamkanak.weekview.CourseEvent;
import com.alamkanak.weekview.WeekView;
import com.brilaria.zxy.Page;
import com.brilaria.zxy.R;
import com.brilaria.zxy.app.AppApplication;
import com.brilaria.zxy.data.entity.CurriculumEntity;
import com.brilaria.zxy.data.entity.UserEntity;
import com.brilaria.zxy.presentation.scenes.common.WebViewActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import stubserver.Curriculum;
import unnamed.CreateCurriculumUseCase;
import unnamed.DaoSessionHolder;
import unnamed.HybridUrls;

import static com.brilaria.zxy.LocalServer.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The week timetable (ScheduleActivity, opened as the schedule mini app and the "+" menu open it) with the pages it
 * opens: add course, course detail (edit, delete), create curriculum; against the stand-in server.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = Page.Recorder.class)
public class TimetableTest extends ScheduleScreens {
    /**
     * Ten class sections, each a [start, end] pair of times in a JSON array string; used both for
     * the server calendar and for every curriculum created here.
     */
    static final String SECTIONS = "[[\"08:00\",\"08:45\"],[\"08:55\",\"09:40\"],[\"10:00\",\"10:45\"],"
            + "[\"10:55\",\"11:40\"],[\"14:00\",\"14:45\"],[\"14:55\",\"15:40\"],[\"16:00\",\"16:45\"],"
            + "[\"16:55\",\"17:40\"],[\"19:00\",\"19:45\"],[\"19:55\",\"20:40\"]]";

    /** The Monday weeksFromNow weeks from this week's, as yyyy/MM/dd. */
    static String monday(int weeksFromNow) {
        // Keeps the current time of day; only the date is formatted, in the default zone, which
        // setUp sets to UTC.
        Calendar day = Calendar.getInstance();
        // With Monday as the first day, setting DAY_OF_WEEK on a Sunday moves back to this week's
        // Monday; with a Sunday-first week it would move forward to the next day's Monday.
        day.setFirstDayOfWeek(Calendar.MONDAY);
        day.set(Calendar.DAY_OF_WEEK, Calendar.MONDAY);
        // Moves by whole weeks, e.g. weeksFromNow -2 gives the Monday fourteen days before this
        // week's.
        day.add(Calendar.DATE, 7 * weeksFromNow);
        return new SimpleDateFormat("yyyy/MM/dd").format(day.getTime());
    }

    /** A curriculum on the server, made the user's current one as createCurriculum does. */
    static CurriculumEntity currentCurriculum(String name, String firstMonday, int weeks) throws Exception {
        // await runs the use case and returns its result, which is cast to the created curriculum.
        CurriculumEntity curriculum = (CurriculumEntity) await(new CreateCurriculumUseCase(),
                new CreateCurriculumUseCase.CreateCurriculumRequest(name, firstMonday, weeks, null, SECTIONS));
        UserEntity user = AppApplication.getCurrentUser();
        // The user's current curriculum id is set and written through the DAO, so the timetable
        // loads this curriculum when it opens.
        user.setNowCurriculumId(curriculum.getId());
        DaoSessionHolder.getDaoSession().getUserEntityDao().update(user);
        return curriculum;
    }

    /** Lets the curriculum loads still running (CoursesHolder is process-wide) end inside the test that began them. */
    static void drainLoads() throws Exception {
        final boolean[] idle = {false};
        // The callback only sets a flag; the wait gives up after ten seconds without failing, so
        // drainLoads always returns.
        CoursesHolder.getInstance().getRecentSchedule(list -> idle[0] = true);
        waitFor(() -> idle[0]);
    }

    /**
     * Polls for up to 10000 ms; each pass runs main-looper tasks over 20 ms, checks the condition,
     * then sleeps 10 ms of real time so that background work can progress. It returns false on
     * timeout instead of throwing, and callers wrap it in assertTrue.
     */
    static boolean waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
            if (condition.call()) {
                return true;
            }
            Thread.sleep(10);
        }
        return false;
    }

    ScheduleActivity openTimetable() throws Exception {
        // Opened through ScheduleScreens.open so that tearDown destroys it.
        ScheduleActivity timetable = open(ScheduleActivity.class, new Intent(RuntimeEnvironment.getApplication(), ScheduleActivity.class));
        // loaded: the courses are there, or the screen asks something (the loading dialog does not count)
        assertTrue("timetable did not load", waitFor(() -> ScheduleActivity.mCourseList != null
                || (alert() != null && !alert().getContentView().getText().toString().equals("加载中..."))));
        return timetable;
    }

    /** The alert the screen shows (a MaterialDialog), or null. */
    static MaterialDialog alert() {
        // Only the latest dialog is examined, so an alert hidden behind a newer dialog gives null,
        // as does a dialog that is not showing or not a MaterialDialog.
        return ShadowDialog.getLatestDialog() instanceof MaterialDialog && ShadowDialog.getLatestDialog().isShowing()
                ? (MaterialDialog) ShadowDialog.getLatestDialog() : null;
    }

    /** The courses' events in the week the timetable shows. */
    static List<CourseEvent> shownWeek(ScheduleActivity timetable) {
        // The window runs from the first visible day to seven days later; an event counts if its
        // start is at or after from and before to.
        Calendar from = timetable.mWeekView.getFirstVisibleDay();
        Calendar to = (Calendar) from.clone();
        to.add(Calendar.DATE, 7);
        List<CourseEvent> shown = new ArrayList<>();
        // onMonthChange takes a one-based month, so the zero-based Calendar.MONTH gets 1 added.
        for (CourseEvent event : timetable.onMonthChange(from.get(Calendar.YEAR), from.get(Calendar.MONTH) + 1)) {
            if (!event.getStartTime().before(from) && event.getStartTime().before(to)) {
                shown.add(event);
            }
        }
        return shown;
    }

    /**
     * Each name is followed by ';', so no events give "" and two give "Maths;Maths;", in the order
     * onMonthChange returned them.
     */
    static String names(List<CourseEvent> events) {
        StringBuilder names = new StringBuilder();
        for (CourseEvent event : events) {
            names.append(event.getName()).append(';');
        }
        return names.toString();
    }

    /** Taps the week view halfway down, in the left part of the column of the given weekday (1 = Monday). */
    static void tapWeekday(WeekView view, int weekday) {
        // Takes the time column as 40 dp wide; x lies a quarter of a day column into the given
        // day, e.g. weekday 2 gives the time column plus 1.25 column widths.
        float timeColumn = 40 * view.getResources().getDisplayMetrics().density;
        tap(view, timeColumn + (weekday - 0.75f) * (view.getWidth() - timeColumn) / 7, view.getHeight() / 2f);
    }

    /** Draws the view (which places its events), then taps it at x, y. */
    static void tap(View view, float x, float y) {
        // createBitmap takes the view's own size, so the view must already be laid out with a
        // non-zero width and height.
        view.draw(new Canvas(Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888)));
        long now = SystemClock.uptimeMillis();
        // A DOWN and an UP at the same point, 50 ms apart, make a tap; the looper then runs 500 ms
        // so that the handlers the tap posts get to run.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
    }

    /**
     * Every period has teacher "Li"; week is a string such as "1,2,3", "3" or "1-20".
     */
    static JSONObject period(String week, int weekday, int start, int end, String place) throws Exception {
        return new JSONObject().put("week", week).put("weekday", weekday).put("start_section", start)
                .put("end_section", end).put("place", place).put("teacher", "Li");
    }

    static JSONObject withCallbacks(JSONObject data, String token) throws Exception {
        // Callbacks are named "[Function]::" plus the token plus "ok" or "fail"; answer looks for
        // calls to exactly those names.
        return data.put("success", "[Function]::" + token + "ok").put("fail", "[Function]::" + token + "fail");
    }

    /** Waits for the page callback token+"ok" or token+"fail"; returns "ok:args" or "fail:args". */
    static String answer(String token) throws Exception {
        // If neither callback arrives within ten seconds the result is "fail:null", because the
        // null from lastCallTo is joined as text.
        waitFor(() -> Page.lastCallTo(token + "ok") != null || Page.lastCallTo(token + "fail") != null);
        return Page.lastCallTo(token + "ok") != null ? "ok:" + Page.lastCallTo(token + "ok") : "fail:" + Page.lastCallTo(token + "fail");
    }

    /** A course straight on the server (as another device or the import page would add it). */
    static void serverCourse(CurriculumEntity curriculum, String name, int weekday, int start, int end) throws Exception {
        // One period over weeks 1-20 whose place is "R" plus the start section (start 3 gives
        // "R3"), with course_name set on the period itself.
        String json = new JSONArray().put(period("1-20", weekday, start, end, "R" + start).put("course_name", name)).toString();
        await(new unnamed.AddCourseUseCase(), new unnamed.AddCourseUseCase.AddCourseRequest(curriculum.getId(), json, 0L));
    }

    private Page addCoursePage(ScheduleActivity timetable) throws Exception {
        timetable.findViewById(R.id.menu_ib).performClick();
        // The menu button shows a popup window; its content view holds the add and import items.
        View menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        menu.findViewById(R.id.add_class_tv).performClick();
        WebViewActivity page = openStarted(WebViewActivity.class);
        assertEquals(HybridUrls.addCourseUrl, page.getIntent().getStringExtra("url"));
        return Page.in(page);
    }

    @Test
    public void aCourseAddedFromThePageAppearsInTheWeekTheTimetableShows() throws Exception {
        // First Monday two weeks back, so the timetable opens on week 3 with nothing in it.
        currentCurriculum("Term", monday(-2), 20);
        ScheduleActivity timetable = openTimetable();
        assertEquals("第3周", ((TextView) timetable.findViewById(R.id.week_title_tv)).getText().toString());
        assertEquals("", names(shownWeek(timetable)));

        Page page = addCoursePage(timetable);
        // Period one is weeks 1-3, Tuesday, sections 1-2; period two is week 3 only, Thursday,
        // sections 3-4. Both fall in week 3, so two Maths events appear and the server stores two
        // courses.
        JSONObject course = new JSONObject().put("course_name", "Maths")
                .put("periods", new JSONArray().put(period("1,2,3", 2, 1, 2, "A101")).put(period("3", 4, 3, 4, "B2")));
        page.call("Curriculum", "addCourse", withCallbacks(course, "add"));
        assertEquals("ok:", answer("add"));

        assertTrue(waitFor(() -> names(shownWeek(timetable)).equals("Maths;Maths;")));
        assertEquals(2, server.curricula(account.uuid).get(0).courses.size());
    }

    @Test
    public void aTappedCourseReachesTheDetailPageWithTheCoursesItOverlapsAndIsEditedAndDeletedThere() throws Exception {
        CurriculumEntity curriculum = currentCurriculum("Term", monday(0), 20);
        // Maths (sections 1-10) and Physics (3-8) overlap on Tuesday; Art is on Wednesday.
        serverCourse(curriculum, "Maths", 2, 1, 10);
        serverCourse(curriculum, "Physics", 2, 3, 8);
        serverCourse(curriculum, "Art", 3, 1, 10);
        ScheduleActivity timetable = openTimetable();
        assertEquals("第1周", ((TextView) timetable.findViewById(R.id.week_title_tv)).getText().toString());

        assertTrue(waitFor(() -> names(shownWeek(timetable)).equals("Maths;Physics;Art;")));
        // A tap at half height on Tuesday hits where the two Tuesday courses overlap, so the
        // detail page receives both.
        tapWeekday(timetable.mWeekView, 2);
        CourseDetailActivity detail = openStarted(CourseDetailActivity.class);
        JSONArray courses = new JSONArray(detail.getIntent().getStringExtra("course_detail"));
        assertEquals(2, courses.length());
        assertTrue(courses.toString(), courses.toString().contains("Maths") && courses.toString().contains("Physics"));
        Page page = Page.in(detail);
        // Runs the looper so that the JavaScript rendering the course detail is evaluated before
        // it is read.
        ShadowLooper.idleMainLooper();
        String shown = shadowOf(page.view()).getLastEvaluatedJavascript();
        assertTrue(shown, shown.contains("HB.Curriculum.renderCourseDetail") && shown.contains("Physics"));

        // The detail list's order is not fixed, so Physics is found by name.
        JSONObject physics = courses.getJSONObject(courses.getJSONObject(0).getString("course_name").equals("Physics") ? 0 : 1);
        page.call("Curriculum", "updateCourse", withCallbacks(new JSONObject().put("id", physics.getString("id"))
                .put("course_id", physics.getString("course_id")).put("place", "C303"), "update"));
        assertEquals("ok:", answer("update"));
        assertTrue(waitFor(() -> names(shownWeek(timetable)).contains("Physics") && ScheduleActivity.mCourseList.toString() != null
                && shownWeek(timetable).stream().anyMatch(e -> "C303".equals(e.getLocation()))));
        // Physics is the second course added on the server, so it sits at index 1.
        assertEquals("C303", server.curricula(account.uuid).get(0).courses.get(1).place);

        page.call("Curriculum", "deleteCourse", withCallbacks(new JSONObject().put("id", physics.getString("id")), "delete"));
        assertEquals("ok:", answer("delete"));
        assertTrue(waitFor(() -> !names(shownWeek(timetable)).contains("Physics")));
        // Maths and Art remain after Physics is deleted.
        assertEquals(2, server.curricula(account.uuid).get(0).courses.size());
    }

    @Test
    public void theUsersSchedulesShowBesideTheCoursesStayWhenTheCoursesAreRenderedAgainAndOpenTheirDetail() throws Exception {
        CurriculumEntity curriculum = currentCurriculum("Term", monday(0), 20);
        serverCourse(curriculum, "Maths", 3, 1, 2);
        // Seconds since the epoch at 00:00 UTC of this Monday; the schedule then runs from 08:00
        // to 20:00 that day.
        int day = (int) (new SimpleDateFormat("yyyy/MM/dd").parse(monday(0)).getTime() / 1000);
        unnamed.ApiClient.getInstance().createService(com.brilaria.zxy.data.request.service.ScheduleService.class)
                .addSchedule("Lunch talk", "Hall", day + 8 * 3600, day + 20 * 3600, "", 0, 0, 0, 0, 0, 0).blockingFirst();
        ScheduleActivity timetable = openTimetable();
        // Courses are listed before the user's schedules in shownWeek.
        assertTrue(waitFor(() -> names(shownWeek(timetable)).equals("Maths;Lunch talk;")));

        serverCourse(curriculum, "Art", 4, 1, 2);
        // A reload picks up the course added straight on the server while the schedule stays
        // shown.
        CoursesHolder.getInstance().getCourses();
        assertTrue(waitFor(() -> names(shownWeek(timetable)).equals("Maths;Art;Lunch talk;")));

        // Monday has only the schedule, so the detail list holds just that entry, with type
        // "schedule".
        tapWeekday(timetable.mWeekView, 1);
        JSONArray detail = new JSONArray(openStarted(CourseDetailActivity.class).getIntent().getStringExtra("course_detail"));
        assertEquals(1, detail.length());
        assertEquals("schedule", detail.getJSONObject(0).getString("type"));
        assertEquals("Lunch talk", detail.getJSONObject(0).getString("course_name"));

        // a curriculum that comes without its first Monday is refused, and the week stays
        server.curricula(account.uuid).get(0).firstMonday = null;
        CoursesHolder.getInstance().getCourses();
        assertTrue(waitFor(() -> "课表数据错误".equals(ShadowToast.getTextOfLatestToast())));
        assertEquals("Maths;Art;Lunch talk;", names(shownWeek(timetable)));
    }

    @Test
    public void withoutACurriculumTheTimetableAsksToCreateOneAndTheCreatedOneIsShown() throws Exception {
        ScheduleActivity timetable = openTimetable();
        assertTrue(waitFor(() -> alert() != null && alert().getContentView().getText().toString().equals("还没有课表")));
        alert().getActionButton(com.afollestad.materialdialogs.DialogAction.POSITIVE).performClick();
        WebViewActivity create = openStarted(WebViewActivity.class);
        assertEquals(HybridUrls.createCourseTableUrl, create.getIntent().getStringExtra("url"));
        Page page = Page.in(create);

        // The answer is "ok:" followed by JSON, so substring(3) drops the prefix; the defaults
        // come from the calendar set in setUp (this Monday, 20 weeks).
        page.call("Curriculum", "getDefaultInfo", withCallbacks(new JSONObject(), "info"));
        JSONObject info = new JSONObject(answer("info").substring(3));
        assertEquals(monday(0), info.getString("first_monday"));
        assertEquals(20, info.getInt("max_week_count"));

        // First Monday last week with 18 weeks, so after creation the timetable shows week 2.
        page.call("Curriculum", "createCurriculum", withCallbacks(new JSONObject().put("curriculum_name", "Mine")
                .put("first_monday", monday(-1)).put("max_week_count", 18).put("section_time", SECTIONS), "create"));
        assertEquals("ok:", answer("create"));
        Curriculum created = server.curricula(account.uuid).get(0);
        assertEquals("Mine", created.name);
        assertEquals(created.id, AppApplication.getCurrentUser().getNowCurriculumId());
        // the school's curriculum can be imported: the timetable offers it and shows the new curriculum
        assertTrue(waitFor(() -> alert() != null && alert().getContentView().getText().toString().equals("创建新课表")));
        assertTrue(waitFor(() -> ScheduleActivity.mNowCurriculum != null && ScheduleActivity.mNowCurriculum.getId().equals(created.id)));
        assertEquals("第2周", ((TextView) timetable.findViewById(R.id.week_title_tv)).getText().toString());
    }

    @Test
    public void aCurriculumPastItsLastWeekWarnsWhenTheSchoolCalendarHasANewTerm() throws Exception {
        // The school calendar is fetched from the server, stored, and linked to the current user
        // before the timetable opens.
        com.brilaria.zxy.data.entity.GetCalendarEntity got = (com.brilaria.zxy.data.entity.GetCalendarEntity)
                await(new unnamed.GetCalendarUseCase(), null);
        DaoSessionHolder.getDaoSession().getCalendarEntityDao().insertOrReplace(got.getCalendar());
        AppApplication.getCurrentUser().setCalendarId(got.getCalendar().getId());
        // Four weeks from ten weeks back: this week is week 11, past the curriculum's last week.
        currentCurriculum("Old term", monday(-10), 4);

        ScheduleActivity timetable = openTimetable();
        // the loading dialog may still be the latest one; the warning follows it
        assertTrue(waitFor(() -> alert() != null && alert().getContentView().getText().toString().equals("课表已过期")));
        // The title still counts from the first Monday even past the last week.
        assertEquals("第11周", ((TextView) timetable.findViewById(R.id.week_title_tv)).getText().toString());
    }

    @Test
    public void weeksPickedOnThePageComeBackAsWeekNumbers() throws Exception {
        currentCurriculum("Term", monday(0), 20);
        Page page = addCoursePage(openTimetable());
        // Selected weeks 3, 1 and 12 with a maximum of 10 come back as [1,3]: sorted, with 12 left
        // out.
        page.call("Curriculum", "weekPicker", withCallbacks(new JSONObject().put("max_week", 10)
                .put("selected", new JSONArray().put(3).put(1).put(12)), "pick"));
        android.app.Dialog sheet = ShadowDialog.getLatestDialog();
        assertTrue(sheet.isShowing());
        sheet.findViewById(R.id.week_btn_submit).performClick();
        assertEquals("ok:{\"week\":[1,3]}", answer("pick"));
    }

    @Test
    public void theWeekListMovesTheTimetableToTheChosenWeek() throws Exception {
        // First Monday last week makes this week week 2; the course is in week 5 only (Wednesday,
        // sections 1-2).
        CurriculumEntity curriculum = currentCurriculum("Term", monday(-1), 20);
        String json = new JSONArray().put(period("5", 3, 1, 2, "A1").put("course_name", "Week five only")).toString();
        await(new unnamed.AddCourseUseCase(), new unnamed.AddCourseUseCase.AddCourseRequest(curriculum.getId(), json, 0L));
        ScheduleActivity timetable = openTimetable();
        assertTrue(waitFor(() -> ScheduleActivity.mCourseList != null && ScheduleActivity.mCourseList.size() == 1));
        assertEquals("第2周", ((TextView) timetable.findViewById(R.id.week_title_tv)).getText().toString());
        assertEquals("", names(shownWeek(timetable)));

        timetable.findViewById(R.id.ll_week_view).performClick();
        android.support.v7.widget.RecyclerView weeks = timetable.findViewById(R.id.week_rv);
        assertEquals(View.VISIBLE, weeks.getVisibility());
        // The list has one item for each of the curriculum's 20 weeks.
        assertEquals(20, weeks.getAdapter().getItemCount());
        // Scrolling first makes sure a view holder exists for position 4, which is week 5 since
        // positions start at 0.
        weeks.scrollToPosition(4);
        ShadowLooper.idleMainLooper();
        weeks.findViewHolderForAdapterPosition(4).itemView.findViewById(R.id.week_ll).performClick();
        assertEquals("第5周", ((TextView) timetable.findViewById(R.id.week_title_tv)).getText().toString());
        assertTrue(waitFor(() -> names(shownWeek(timetable)).equals("Week five only;")));
    }

    @Test
    public void coursesImportedOnTheImportPageAppearWhenThePageAsksForAReload() throws Exception {
        CurriculumEntity curriculum = currentCurriculum("Term", monday(0), 20);
        // the import page is on the school-service host, which the server's white list (stored at start) allows
        unnamed.AppSettings.setAppWhiteList(java.util.Collections.singletonList(android.net.Uri.parse(HybridUrls.importCourseHtmlUrl).getHost()));
        ScheduleActivity timetable = openTimetable();
        timetable.findViewById(R.id.menu_ib).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.import_class_tv).performClick();
        WebViewActivity importPage = openStarted(WebViewActivity.class);
        assertEquals(HybridUrls.importCourseHtmlUrl, importPage.getIntent().getStringExtra("url"));
        Page page = Page.in(importPage);

        // The course is added on the server after the page opened; the timetable shows it only
        // after the page asks for a reload.
        serverCourse(curriculum, "Imported", 1, 1, 2);
        assertEquals("", names(shownWeek(timetable)));
        page.call("Curriculum", "reloadCourse", withCallbacks(new JSONObject(), "reload"));
        assertEquals("ok:", answer("reload"));
        assertTrue(waitFor(() -> names(shownWeek(timetable)).equals("Imported;")));
    }

    @Test
    public void aTermThatHasNotBegunShowsItsFirstWeek() throws Exception {
        // A term starting in two weeks opens on week 1, and the week view starts at that Monday
        // rather than at today.
        CurriculumEntity curriculum = currentCurriculum("Next term", monday(2), 20);
        serverCourse(curriculum, "Maths", 1, 1, 2);
        ScheduleActivity timetable = openTimetable();
        assertEquals("第1周", ((TextView) timetable.findViewById(R.id.week_title_tv)).getText().toString());
        assertEquals(monday(2), new SimpleDateFormat("yyyy/MM/dd").format(timetable.mWeekView.getFirstVisibleDay().getTime()));
        assertTrue(waitFor(() -> names(shownWeek(timetable)).equals("Maths;")));
    }
}
