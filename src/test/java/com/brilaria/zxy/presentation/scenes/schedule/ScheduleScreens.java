package com.brilaria.zxy.presentation.scenes.schedule;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.brilaria.zxy.LocalServer;
import com.brilaria.zxy.Page;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

import stubserver.Account;
import stubserver.StubServer;

import static com.brilaria.zxy.presentation.scenes.schedule.TimetableTest.SECTIONS;
import static com.brilaria.zxy.presentation.scenes.schedule.TimetableTest.monday;
import static com.brilaria.zxy.presentation.scenes.schedule.TimetableTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * What the timetable's tests share: a logged-in user with this term's school calendar on the stand-in server, and the
 * screens they open, closed again afterwards.
 */
abstract class ScheduleScreens {
    private final List<ActivityController<?>> opened = new ArrayList<>();
    StubServer server;
    Account account;

    @Before
    public void setUp() throws Exception {
        // weeks are counted in whole days; a zone with daylight saving would make a week an hour short
        java.util.TimeZone.setDefault(java.util.TimeZone.getTimeZone("UTC"));
        // what an earlier test's timetable loaded stays in these statics; a fresh process starts without
        ScheduleActivity.mCourseList = null;
        ScheduleActivity.mNowCurriculum = null;
        server = LocalServer.get();
        account = server.addAccount("135" + System.nanoTime() % 100000000L, "secret", "Alice", "school1");
        LocalServer.login(account, "secret");
        server.setCalendar(monday(0), 20, SECTIONS, "This term");
        Page.Recorder.LOADED.clear();
    }

    @After
    public void tearDown() throws Exception {
        TimetableTest.drainLoads();
        // the timetable's presenter views and the module's observers are static: close what was opened
        for (int i = opened.size() - 1; i >= 0; i--) {
            opened.get(i).pause().stop().destroy();
        }
    }

    <T extends Activity> T open(Class<T> cls, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(cls, intent).setup();
        opened.add(controller);
        return controller.get();
    }

    /** The next activity the app started, opened the way Android would. */
    <T extends Activity> T openStarted(Class<T> cls) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        final Intent[] started = new Intent[1];
        assertTrue("nothing started", waitFor(() -> (started[0] = shadowOf(app).getNextStartedActivity()) != null));
        assertEquals(cls.getName(), started[0].getComponent().getClassName());
        return open(cls, started[0]);
    }
}
