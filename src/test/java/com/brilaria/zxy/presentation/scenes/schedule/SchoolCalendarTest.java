/*
 * Exercises the school calendar under Robolectric against the StubServer from LocalServer: the
 * teaching week in the home screen's "+" menu, CalendarHelper's week count, the month calendar,
 * and the schedule page's answer through Interface.setScheduleResult. Each test gets a fresh
 * account in setUp but logs in itself, so a test can put a calendar on the server before logging
 * in. Tests drive the real activities or CalendarHelper, then check the text they show, the intent
 * they start or the callback the page receives. Page.Recorder shadows page loads, and tearDown
 * drains curriculum loads so that none runs on into the next test.
 */
package com.brilaria.zxy.presentation.scenes.schedule;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.brilaria.zxy.AppHost;
import com.brilaria.zxy.LocalServer;
import com.brilaria.zxy.Page;
import com.brilaria.zxy.R;
import com.brilaria.zxy.app.AppApplication;
import com.brilaria.zxy.data.entity.CalendarEntity;
import com.brilaria.zxy.presentation.scenes.common.WebViewActivity;
import com.brilaria.zxy.presentation.scenes.home.HomeActivity;
import com.ldf.calendar.view.MonthPager;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import stubserver.Account;
import stubserver.StubServer;
import unnamed.CalendarHelper;
import unnamed.DaoSessionHolder;
import unnamed.HybridUrls;

import static com.brilaria.zxy.presentation.scenes.schedule.TimetableTest.SECTIONS;
import static com.brilaria.zxy.presentation.scenes.schedule.TimetableTest.answer;
import static com.brilaria.zxy.presentation.scenes.schedule.TimetableTest.monday;
import static com.brilaria.zxy.presentation.scenes.schedule.TimetableTest.waitFor;
import static com.brilaria.zxy.presentation.scenes.schedule.TimetableTest.withCallbacks;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The school calendar: the teaching week in the "+" menu (CalendarHelper), the month calendar (CalendarActivity) and
 * the schedule page (CreateScheduleActivity) that answers through Interface.setScheduleResult.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = Page.Recorder.class)
public class SchoolCalendarTest {
    /**
     * The server comes from LocalServer.get() in every setUp and is shared, so tests keep apart
     * only through the account each one creates.
     */
    private StubServer server;
    private Account account;

    @Before
    public void setUp() throws Exception {
        // weeks are counted in whole days; a zone with daylight saving would make a week an hour short
        java.util.TimeZone.setDefault(java.util.TimeZone.getTimeZone("UTC"));
        server = LocalServer.get();
        // The name is "133" plus the last eight digits of nanoTime, e.g. nanoTime 123456789012
        // gives 56789012 and the name "13356789012"; a new name per test keeps accounts apart on
        // the shared server, and the "133" prefix differs from the "135" that ScheduleScreens
        // uses.
        account = server.addAccount("133" + System.nanoTime() % 100000000L, "secret", "Alice", "school1");
        // LOADED is static, so records from earlier tests are cleared before this test loads any
        // page.
        Page.Recorder.LOADED.clear();
    }

    @org.junit.After
    public void tearDown() throws Exception {
        // Waits, for at most ten seconds, until CoursesHolder answers a recent-schedule request.
        TimetableTest.drainLoads();
    }

    @Test
    public void thePlusMenuShowsTheTeachingWeekAndOpensTheTimetable() throws Exception {
        // The calendar's first Monday is two weeks back, so by the count the next test checks (the
        // first Monday's week is week 1) this week is week 3.
        server.setCalendar(monday(-2), 20, SECTIONS, "This term");
        LocalServer.login(account, "secret");
        AppHost.prepareDevice();
        AppHost host = new AppHost(System.out);
        host.launch();
        // The whole app is launched through AppHost and run for up to 15000 ms until HomeActivity
        // is on top; the assertion message shows whatever activity was reached instead.
        Activity home = host.runUntil(HomeActivity.class, 15000);
        assertTrue(String.valueOf(home), home instanceof HomeActivity);

        home.findViewById(R.id.home_plus).performClick();
        // The "+" menu is a fragment tagged "PostPopupMenu"; its view holds the week, date and
        // schedule texts.
        View menu = ((HomeActivity) home).getSupportFragmentManager().findFragmentByTag("PostPopupMenu").getView();
        TextView week = menu.findViewById(R.id.tv_week);
        // The week text is filled in once the calendar loads, so it is polled rather than read at
        // once.
        assertTrue(waitFor(() -> "第3周".equals(week.getText().toString())));
        assertEquals(CalendarHelper.getInstance().getCurrentDate(), ((TextView) menu.findViewById(R.id.tv_date)).getText().toString());

        // no course today: the empty schedule text opens the timetable
        TextView none = menu.findViewById(R.id.tv_schedule);
        // The empty-schedule text becomes visible only after the day's schedule is loaded, so the
        // test waits before clicking it.
        assertTrue(waitFor(() -> none.getVisibility() == View.VISIBLE));
        none.performClick();
        // getNextStartedActivity takes the intent the click started; the timetable itself is never
        // opened here.
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(ScheduleActivity.class.getName(), started.getComponent().getClassName());
    }

    @Test
    public void theTeachingWeekCountsFromTheFirstMondayAndIsNoneBeforeIt() throws Exception {
        LocalServer.login(account, "secret");
        final List<Integer> weeks = new ArrayList<>();
        // Every message the helper sends is recorded in order: what == 1 carries the week in arg1,
        // and any other what is recorded as 0.
        Handler handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                weeks.add(msg.what == 1 ? msg.arg1 : 0);
            }
        };
        // no stored calendar: it is fetched, stored and counted (the first Monday's week is week 1)
        server.setCalendar(monday(0), 20, SECTIONS, "This term");
        CalendarHelper.getInstance().loadCalendar(handler);
        assertTrue(waitFor(() -> weeks.size() == 1));
        assertEquals(1, (int) weeks.get(0));
        CalendarEntity stored = AppApplication.getCurrentUser().getCalendar();
        // The fetched calendar is stored on the current user with the server's first Monday
        // unchanged.
        assertEquals(monday(0), stored.getFirstMonday());

        // the stored calendar counts; a term that has not begun has no week
        stored.setFirstMonday(monday(1));
        // Writing an altered first Monday into the stored calendar makes the second load count
        // from the store; the server still says this week.
        DaoSessionHolder.getDaoSession().getCalendarEntityDao().update(stored);
        CalendarHelper.getInstance().loadCalendar(handler);
        assertTrue(waitFor(() -> weeks.size() == 2));
        // A first Monday one week ahead gives -1, sent with what == 1, so it differs from the 0
        // recorded for any other message.
        assertEquals(-1, (int) weeks.get(1));
    }

    @Test
    public void theMonthCalendarShowsTheMonthItPagesToAndOpensTheAddSchedulePage() throws Exception {
        LocalServer.login(account, "secret");
        CalendarActivity calendar = Robolectric.buildActivity(CalendarActivity.class).setup().get();
        TextView title = calendar.findViewById(R.id.calendar_title_tv);
        Calendar today = Calendar.getInstance();
        // Calendar.MONTH is zero-based, so 1 is added: January (index 0) shows as 1.
        assertEquals(today.get(Calendar.YEAR) + "年" + (today.get(Calendar.MONTH) + 1) + "月", title.getText().toString());

        MonthPager pager = calendar.findViewById(R.id.calendar_view);
        // CURRENT_DAY_INDEX is the page for today's month; one page on is the next month.
        pager.setCurrentItem(MonthPager.CURRENT_DAY_INDEX + 1);
        // Calendar.add rolls over the year, so paging from December expects January of the next
        // year.
        today.add(Calendar.MONTH, 1);
        assertEquals(today.get(Calendar.YEAR) + "年" + (today.get(Calendar.MONTH) + 1) + "月", title.getText().toString());

        RecyclerView list = calendar.findViewById(R.id.rv_schedule);
        assertEquals(8, list.getAdapter().getItemCount());

        calendar.findViewById(R.id.add_ib).performClick();
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), started.getComponent().getClassName());
        // The add button opens the hybrid add-activity page in WebViewActivity, with the URL in
        // the "url" extra.
        assertEquals(HybridUrls.addActivityUrl, started.getStringExtra("url"));
    }

    @Test
    public void theSchedulePageAnswersWithTheScheduleAndOnlyThere() throws Exception {
        LocalServer.login(account, "secret");
        // Times and dates are passed as int extras; the same keys come back in the result intent.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CreateScheduleActivity.class)
                .putExtra("title", "Concert").putExtra("place", "Hall").putExtra("start_time", 1000)
                .putExtra("end_time", 2000).putExtra("start_date", 3).putExtra("end_date", 4)
                .putExtra("url", HybridUrls.addActivityUrl);
        CreateScheduleActivity create = Robolectric.buildActivity(CreateScheduleActivity.class, intent).setup().get();
        Page page = Page.in(create);
        // Once set up, the page is handed the schedule through HB.Interface.editSchedule, which
        // the recorded JavaScript must contain along with the title.
        String edit = shadowOf(page.view()).getLastEvaluatedJavascript();
        assertTrue(edit, edit.contains("HB.Interface.editSchedule") && edit.contains("Concert"));

        // The page calls back with the tokens "setok" and "setfail"; answer("set") gives "ok:"
        // plus the arguments, and here there are none.
        page.call("Interface", "setScheduleResult", withCallbacks(new JSONObject().put("title", "Concert 2")
                .put("place", "Hall B").put("start_time", 5000).put("end_time", 6000).put("start_date", 7)
                .put("end_date", 8), "set"));
        assertEquals("ok:", answer("set"));
        assertTrue(create.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(create).getResultCode());
        // The page's fields come back as extras, and end_time stays an int (6000).
        Intent result = shadowOf(create).getResultIntent();
        assertEquals("Concert 2", result.getStringExtra("title"));
        assertEquals(6000, result.getIntExtra("end_time", 0));

        // A plain WebViewActivity on the same URL refuses the call through the fail callback, so
        // the method answers only inside CreateScheduleActivity.
        WebViewActivity other = Robolectric.buildActivity(WebViewActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                WebViewActivity.class).putExtra("url", HybridUrls.addActivityUrl)).setup().get();
        Page.in(other).call("Interface", "setScheduleResult", withCallbacks(new JSONObject().put("title", "x"), "other"));
        assertEquals("fail:'当前Activity不支持该方法'", answer("other"));
    }
}
