package com.brilaria.zxy.presentation.scenes.schedule;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.widget.TextView;

import com.alamkanak.syllabusview.SyllabusView;
import com.alamkanak.weekview.CourseEvent;
import com.brilaria.zxy.Page;
import com.brilaria.zxy.R;
import com.brilaria.zxy.app.AppApplication;
import com.brilaria.zxy.data.entity.CurriculumEntity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;


import unnamed.DaoSessionHolder;

import static com.brilaria.zxy.presentation.scenes.schedule.TimetableTest.SECTIONS;
import static com.brilaria.zxy.presentation.scenes.schedule.TimetableTest.answer;
import static com.brilaria.zxy.presentation.scenes.schedule.TimetableTest.currentCurriculum;
import static com.brilaria.zxy.presentation.scenes.schedule.TimetableTest.monday;
import static com.brilaria.zxy.presentation.scenes.schedule.TimetableTest.serverCourse;
import static com.brilaria.zxy.presentation.scenes.schedule.TimetableTest.waitFor;
import static com.brilaria.zxy.presentation.scenes.schedule.TimetableTest.withCallbacks;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * All curricula (MySyllabusActivity, from the timetable's menu): listed online and offline, switched, changed and
 * deleted from the page; and the whole-term view (SyllabusActivity, the timetable's syllabus button).
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = Page.Recorder.class)
public class CurriculaTest extends ScheduleScreens {
    private ScheduleActivity openTimetable() throws Exception {
        ScheduleActivity timetable = open(ScheduleActivity.class, new Intent(RuntimeEnvironment.getApplication(), ScheduleActivity.class));
        assertTrue(waitFor(() -> ScheduleActivity.mCourseList != null));
        return timetable;
    }

    private Page openAllCurricula(ScheduleActivity timetable) throws Exception {
        timetable.findViewById(R.id.menu_ib).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.my_class_tv).performClick();
        return Page.in(openStarted(MySyllabusActivity.class));
    }

    private static String rendered(Page page) throws Exception {
        assertTrue(waitFor(() -> String.valueOf(shadowOf(page.view()).getLastEvaluatedJavascript())
                .contains("HB.Curriculum.renderCurriculum")));
        return shadowOf(page.view()).getLastEvaluatedJavascript();
    }

    @Test
    public void allCurriculaAreListedAndTheChosenOneBecomesTheTimetablesCurriculum() throws Exception {
        CurriculumEntity first = currentCurriculum("Autumn", monday(-1), 20);
        CurriculumEntity second = currentCurriculum("Spring", monday(0), 20);
        AppApplication.getCurrentUser().setNowCurriculumId(first.getId());
        ScheduleActivity timetable = openTimetable();
        Page page = openAllCurricula(timetable);
        String list = rendered(page);
        assertTrue(list, list.contains("Autumn") && list.contains("Spring"));

        page.call("Curriculum", "getNowCurriculum", withCallbacks(new JSONObject(), "now"));
        assertTrue(answer("now"), answer("now").contains("\"name\":\"Autumn\""));

        page.call("Curriculum", "updateCurriculum", withCallbacks(new JSONObject().put("curriculum_id", second.getId())
                .put("curriculum_name", "Spring 2"), "update"));
        assertEquals("ok:", answer("update"));
        assertEquals("Spring 2", server.curricula(account.uuid).get(1).name);

        page.call("Curriculum", "showCurriculum", withCallbacks(new JSONObject().put("id", second.getId()), "show"));
        assertEquals("ok:", answer("show"));
        assertTrue(((Activity) page.view().getContext()).isFinishing());
        assertEquals(second.getId(), AppApplication.getCurrentUser().getNowCurriculumId());
        assertTrue(waitFor(() -> ScheduleActivity.mNowCurriculum.getId().equals(second.getId())));
        assertEquals("第1周", ((TextView) timetable.findViewById(R.id.week_title_tv)).getText().toString());
    }

    @Test
    public void aCurriculumDeletedInTheListIsGoneFromTheServerAndStaysOutOfTheList() throws Exception {
        CurriculumEntity first = currentCurriculum("Autumn", monday(-1), 20);
        currentCurriculum("Spring", monday(0), 20);
        ScheduleActivity timetable = openTimetable();
        Page page = openAllCurricula(timetable);
        rendered(page);
        page.call("Curriculum", "manageCurriculum", withCallbacks(new JSONObject()
                .put("deleted", new JSONArray().put(first.getId())), "manage"));
        assertEquals("ok:", answer("manage"));
        assertEquals(3, DaoSessionHolder.getDaoSession().getCurriculumEntityDao().load(first.getId()).getStatus());
        assertTrue(waitFor(() -> server.curricula(account.uuid).stream().noneMatch(c -> c.id.equals(first.getId()))));
        String online = rendered(openAllCurricula(timetable));
        assertTrue(online, online.contains("Spring"));
        assertFalse(online, online.contains("Autumn"));

        ConnectivityManager network = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(network).setActiveNetworkInfo(null);
        Page offline = openAllCurricula(timetable);
        ShadowLooper.idleMainLooper(300, java.util.concurrent.TimeUnit.MILLISECONDS);
        String list = rendered(offline);
        assertTrue(list, list.contains("Spring"));
        assertFalse(list, list.contains("Autumn"));
    }

    @Test
    public void theWholeTermViewShowsEachCourseOnceUnderTheCurriculumName() throws Exception {
        CurriculumEntity curriculum = currentCurriculum("Autumn", monday(-1), 20);
        serverCourse(curriculum, "Maths", 2, 1, 1);
        serverCourse(curriculum, "Art", 5, 3, 4);
        serverCourse(curriculum, "Choir", 5, 4, 5);
        ScheduleActivity timetable = openTimetable();
        timetable.findViewById(R.id.second_ib).performClick();
        SyllabusActivity syllabus = openStarted(SyllabusActivity.class);
        assertEquals("Autumn", ((TextView) syllabus.findViewById(R.id.week_title_tv)).getText().toString());
        assertEquals(10, syllabus.mSyllabusView.getmSectionCount());
        StringBuilder shown = new StringBuilder();
        for (CourseEvent event : syllabus.onMonthChange(2026, 1)) {
            shown.append(event.getName()).append(event.getStartTime().get(java.util.Calendar.HOUR_OF_DAY)).append(';');
        }
        assertEquals("Maths1;Art3;Choir4;", shown.toString());

        // a tap on Maths (Tuesday, section 1 only) opens its detail
        SyllabusView view = syllabus.mSyllabusView;
        float density = view.getResources().getDisplayMetrics().density;
        float dayWidth = (view.getWidth() - 30 * density) / 7;
        TimetableTest.tap(view, 30 * density + 1.5f * dayWidth, (40 + 28) * density);
        JSONArray detail = new JSONArray(openStarted(CourseDetailActivity.class).getIntent().getStringExtra("course_detail"));
        assertEquals(1, detail.length());
        assertEquals("Maths", detail.getJSONObject(0).getString("course_name"));
        assertEquals("10", detail.getJSONObject(0).getString("section_count"));

        // a tap on Choir (Friday, section 5) opens it with Art, which shares its section 4, as the week view does
        TimetableTest.tap(view, 30 * density + 4.5f * dayWidth, (40 + 4.5f * 56) * density);
        detail = new JSONArray(openStarted(CourseDetailActivity.class).getIntent().getStringExtra("course_detail"));
        assertEquals(2, detail.length());
        assertTrue(detail.toString(), detail.toString().contains("Art") && detail.toString().contains("Choir"));
    }
}
