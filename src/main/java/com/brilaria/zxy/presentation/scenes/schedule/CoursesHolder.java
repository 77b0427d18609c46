/*
 * Keeps one shared copy of the user's curricula, the current curriculum and its courses, filled by
 * getCourses through a chain of callbacks. The curriculum load leads into onCurriculumsLoaded,
 * which picks the current curriculum and then fetches or reads its courses, and the chain ends in
 * onCoursesLoaded. The loading counter, guarded by this object's lock, ties getCourses to
 * getRecentSchedule: a request that arrives during a load is queued and answered by the load that
 * brings the counter back to zero. The three data fields are only assigned here, never edited in
 * place.
 */
package com.brilaria.zxy.presentation.scenes.schedule;

import android.os.Handler;
import android.os.Looper;

import com.alamkanak.weekview.CourseEvent;
import com.alamkanak.weekview.EventUtils;
import com.blankj.utilcode.util.NetworkUtils;
import com.brilaria.zxy.app.AppApplication;
import com.brilaria.zxy.data.entity.CourseEntity;
import com.brilaria.zxy.data.entity.CurriculumEntity;
import com.brilaria.zxy.data.entity.GetCourseEntity;
import com.brilaria.zxy.data.entity.GetCurriculumEntity;
import com.brilaria.zxy.data.entity.ScheduleEntity;
import com.brilaria.zxy.data.entity.UserEntity;
import com.brilaria.zxy.data.greendao.CourseEntityDao;
import com.brilaria.zxy.data.greendao.CurriculumEntityDao;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.CopyOnWriteArrayList;

import unnamed.DaoSessionHolder;
import unnamed.ErrorHandlingObserver;
import unnamed.GetCourseListUseCase;
import unnamed.GetCourseListUseCase.GetCourseListRequest;
import unnamed.GetCourseUseCase;
import unnamed.GetCourseUseCase.GetCourseRequest;
import unnamed.GetCurriculumUseCase;

/**
 * Process-wide holder of the current user's curricula and of the courses of the current
 * curriculum (the one whose id is the user's nowCurriculumId).
 *
 * getCourses loads both from the server when online, storing them in the local database, and from
 * the database when offline or when a request fails. Every load ends by telling each callback
 * notifyDataChanged (curricula) and then notifyCourseChanged (courses), on the main thread, also
 * when there is no curriculum (an empty course list then).
 */
public class CoursesHolder {
    /**
     * Status value that marks a curriculum as deleted. The database query and withoutDeleted both
     * filter on it, and saveCurriculums keeps it across server reloads.
     */
    private static final int DELETED = 3;

    /**
     * Used for the offline curriculum load and for answering getRecentSchedule when no load is
     * running.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Copy-on-write, so the notification loops can iterate while another thread adds a callback
     * without a ConcurrentModificationException.
     */
    private final List<RefreshDataCallBack> callBacks = new CopyOnWriteArrayList<>();
    /**
     * A plain list, read and changed only inside synchronized (this) blocks, together with
     * loading.
     */
    private final List<getRecentScheduleCallBack> recentScheduleCallBacks = new ArrayList<>();
    /**
     * Loads started by getCourses and not finished yet.
     */
    private int loading = 0;

    /**
     * Volatile because load callbacks write these fields while the getters and buildRecentSchedule
     * may read them on other threads.
     */
    private volatile List<CurriculumEntity> mCurriculumList;
    private volatile CurriculumEntity mNowCurriculum;
    /**
     * Null until the first load ends; until then buildRecentSchedule returns an empty list.
     */
    private volatile List<CourseEntity> mCourseList;

    /**
     * Private, so the only instance is SingletonHolder.INSTANCE.
     */
    private CoursesHolder() {
    }

    /**
     * The instance is created when SingletonHolder is first used, and JVM class initialization
     * makes that thread-safe.
     */
    public static CoursesHolder getInstance() {
        return SingletonHolder.INSTANCE;
    }

    /**
     * Adding the same callback twice makes it notified twice per load.
     */
    public void addRefreshCallback(RefreshDataCallBack callBack) {
        callBacks.add(callBack);
    }

    /**
     * Null before the first load; afterwards the curricula with deleted ones left out.
     */
    public List<CurriculumEntity> getCurriculumList() {
        return mCurriculumList;
    }

    public CurriculumEntity getNowCurriculum() {
        return mNowCurriculum;
    }

    public List<CourseEntity> getCourseList() {
        return mCourseList;
    }

    /**
     * Loads the curricula, then the courses of the current one; may be called from any thread.
     */
    public void getCourses() {
        // Counted before any work starts, so a getRecentSchedule that arrives right after this
        // call waits. Each path through the callbacks below reaches onCoursesLoaded, which
        // decrements it.
        synchronized (this) {
            loading++;
        }
        // Online, the server is asked first and the database is the fallback on error. Offline,
        // the database read is posted to the main thread, so in both cases the chain starts
        // asynchronously.
        if (NetworkUtils.isConnected()) {
            new GetCurriculumUseCase().execute(new ErrorHandlingObserver<GetCurriculumEntity>(true) {
                @Override
                public void onNext(GetCurriculumEntity getCurriculumEntity) {
                    super.onNext(getCurriculumEntity);
                    List<CurriculumEntity> list = getCurriculumEntity.getCurriculumList();
                    // A missing list counts as empty, which ends the load with no current
                    // curriculum and an empty course list.
                    if (list == null) {
                        list = new ArrayList<>();
                    }
                    // Saving first matters: saveCurriculums copies local deleted marks onto these
                    // entities, so withoutDeleted then also drops curricula deleted on this
                    // device.
                    saveCurriculums(list);
                    onCurriculumsLoaded(withoutDeleted(list), true);
                }

                @Override
                public void onError(Throwable e) {
                    super.onError(e);
                    // A failed request publishes the stored curricula and continues offline, so
                    // courses are then read from the database too.
                    onCurriculumsLoaded(readLocalCurriculums(), false);
                }
            });
        } else {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    onCurriculumsLoaded(readLocalCurriculums(), false);
                }
            });
        }
    }

    /**
     * Hands the courses of the current curriculum that are still to come today, as schedule
     * entries with "HH:mm" times, to the callback (on the main thread). While getCourses is
     * loading, the answer waits for the loaded data.
     */
    public void getRecentSchedule(getRecentScheduleCallBack callBack) {
        // Checked under the same lock that onCoursesLoaded uses to drain the queue, so a callback
        // cannot be queued after the drain and left waiting.
        synchronized (this) {
            if (loading > 0) {
                recentScheduleCallBacks.add(callBack);
                return;
            }
        }
        // No load is running, so the answer is built from the current fields.
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                callBack.onDataParsed(buildRecentSchedule());
            }
        });
    }

    /**
     * online decides where the courses come from. It is false for curricula read from the
     * database, so a failed curriculum request never leads to a course request.
     */
    private void onCurriculumsLoaded(List<CurriculumEntity> curriculumList, boolean online) {
        UserEntity user = AppApplication.getCurrentUser();
        // With no user or no chosen id, no curriculum is current.
        String nowCurriculumId = user != null ? user.getNowCurriculumId() : null;
        CurriculumEntity nowCurriculum = null;
        if (nowCurriculumId != null) {
            for (CurriculumEntity curriculumEntity : curriculumList) {
                if (nowCurriculumId.equals(curriculumEntity.getId())) {
                    nowCurriculum = curriculumEntity;
                    break;
                }
            }
        }
        // Curricula are published and announced before the courses load, so during
        // notifyDataChanged mCourseList may still hold the previous curriculum's courses.
        mCurriculumList = curriculumList;
        mNowCurriculum = nowCurriculum;
        for (RefreshDataCallBack callBack : callBacks) {
            callBack.notifyDataChanged();
        }

        if (nowCurriculum == null) {
            onCoursesLoaded(null, new ArrayList<CourseEntity>());
        } else if (online) {
            fetchRemoteCourses(nowCurriculum);
        } else {
            readLocalCourses(nowCurriculum);
        }
    }

    private void fetchRemoteCourses(final CurriculumEntity curriculum) {
        new GetCourseUseCase().executeWith(new ErrorHandlingObserver<GetCourseEntity>(true) {
            @Override
            public void onNext(GetCourseEntity getCourseEntity) {
                super.onNext(getCourseEntity);
                List<CourseEntity> list = getCourseEntity.getCourseList();
                if (list == null) {
                    list = new ArrayList<>();
                }
                // Courses without a curriculum id get this one's, so the next saveCourses, which
                // deletes by curriculum id, finds and replaces them.
                for (CourseEntity courseEntity : list) {
                    if (courseEntity.getCurriculumId() == null) {
                        courseEntity.setCurriculumId(curriculum.getId());
                    }
                }
                // Stored before publishing. A storage failure is only printed, and the server list
                // is still published.
                saveCourses(curriculum.getId(), list);
                onCoursesLoaded(curriculum, list);
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                // A failed request falls back to the stored courses of the same curriculum.
                readLocalCourses(curriculum);
            }
        }, new GetCourseRequest(curriculum.getId()));
    }

    private void readLocalCourses(final CurriculumEntity curriculum) {
        new GetCourseListUseCase().executeWith(new ErrorHandlingObserver<List<CourseEntity>>(true) {
            @Override
            public void onNext(List<CourseEntity> courseEntities) {
                super.onNext(courseEntities);
                onCoursesLoaded(curriculum, courseEntities);
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                // Even a failed database read has to reach onCoursesLoaded, or loading would never
                // return to zero and queued schedule requests would wait forever.
                onCoursesLoaded(curriculum, new ArrayList<CourseEntity>());
            }
        }, new GetCourseListRequest(curriculum.getId()));
    }

    /**
     * End of every load. Courses of a curriculum that is no longer the current one (a later load
     * changed it meanwhile) are dropped; that later load reports its own.
     */
    private void onCoursesLoaded(CurriculumEntity curriculum, List<CourseEntity> courseList) {
        // Read once, because another load may replace mNowCurriculum meanwhile.
        CurriculumEntity nowCurriculum = mNowCurriculum;
        // Example: load A picks curriculum 1, then load B picks curriculum 2 before A's courses
        // arrive. A's courses fail this check and are dropped, but A still decrements loading
        // below. A null curriculum matches only while no curriculum is current.
        boolean current = curriculum == null ? nowCurriculum == null
                : nowCurriculum != null && curriculum.getId().equals(nowCurriculum.getId());
        if (current) {
            mCourseList = courseList;
            for (RefreshDataCallBack callBack : callBacks) {
                callBack.notifyCourseChanged();
            }
        }

        // Callbacks are copied out and called after the lock is released, so their code never runs
        // while holding this object's monitor.
        List<getRecentScheduleCallBack> waiting = new ArrayList<>();
        synchronized (this) {
            loading--;
            // The queue is answered only when the last overlapping load ends. Example: two
            // getCourses calls bring loading to 2; the first load to end leaves 1 and the queue
            // keeps waiting, and the second drains it. The counter is clamped at 0 so it never
            // goes negative.
            if (loading <= 0) {
                loading = 0;
                waiting.addAll(recentScheduleCallBacks);
                recentScheduleCallBacks.clear();
            }
        }
        if (!waiting.isEmpty()) {
            // Built once. Each waiting callback gets its own copy, so a caller that changes its
            // list does not affect another.
            ArrayList<ScheduleEntity> recent = buildRecentSchedule();
            for (getRecentScheduleCallBack callBack : waiting) {
                callBack.onDataParsed(new ArrayList<>(recent));
            }
        }
    }

    /**
     * Works on one snapshot of the two fields and keeps the day's course events that have not
     * ended yet.
     */
    private ArrayList<ScheduleEntity> buildRecentSchedule() {
        ArrayList<ScheduleEntity> recent = new ArrayList<>();
        CurriculumEntity curriculum = mNowCurriculum;
        List<CourseEntity> courseList = mCourseList;
        if (curriculum == null || courseList == null) {
            return recent;
        }
        Calendar now = Calendar.getInstance();
        List<CourseEvent> events = new ArrayList<>();
        for (CourseEntity courseEntity : courseList) {
            for (CourseEvent event : courseEntity.toWeekViewEvents(curriculum)) {
                // An event in progress counts because only its end must be after now. Example: a
                // 10:00–11:40 class is included at 10:30 but not at 11:45.
                if (EventUtils.isSameDay(event.getStartTime(), now) && event.getEndTime().after(now)) {
                    events.add(event);
                }
            }
        }
        // Sorted by start time because the events arrive grouped by course, not in time order.
        Collections.sort(events, new Comparator<CourseEvent>() {
            @Override
            public int compare(CourseEvent o1, CourseEvent o2) {
                return o1.getStartTime().compareTo(o2.getStartTime());
            }
        });
        // 24-hour hours and minutes, for example 14:05.
        SimpleDateFormat format = new SimpleDateFormat("HH:mm", Locale.getDefault());
        for (CourseEvent event : events) {
            ScheduleEntity scheduleEntity = new ScheduleEntity();
            scheduleEntity.setId(event.getId());
            scheduleEntity.setTitle(event.getName());
            scheduleEntity.setPlace(event.getLocation());
            scheduleEntity.setStartTime(format.format(event.getStartTime().getTime()));
            scheduleEntity.setEndTime(format.format(event.getEndTime().getTime()));
            recent.add(scheduleEntity);
        }
        return recent;
    }

    /**
     * The user's stored curricula, oldest first, without those marked deleted.
     */
    private List<CurriculumEntity> readLocalCurriculums() {
        // With no user there are no curricula, not an error.
        UserEntity user = AppApplication.getCurrentUser();
        if (user == null) {
            return new ArrayList<>();
        }
        List<CurriculumEntity> list = DaoSessionHolder.getDaoSession().getCurriculumEntityDao()
                .queryBuilder()
                .where(CurriculumEntityDao.Properties.uuid.eq(user.getUuid()),
                        CurriculumEntityDao.Properties.status.notEq(DELETED))
                .orderAsc(CurriculumEntityDao.Properties.createTime)
                .list();
        // The query result is copied into a new ArrayList before it is published.
        return new ArrayList<>(list);
    }

    /**
     * Applies the same status filter as the database query, so online and offline loads publish
     * the same set.
     */
    private List<CurriculumEntity> withoutDeleted(List<CurriculumEntity> curriculumList) {
        List<CurriculumEntity> list = new ArrayList<>();
        for (CurriculumEntity curriculumEntity : curriculumList) {
            if (curriculumEntity.getStatus() != DELETED) {
                list.add(curriculumEntity);
            }
        }
        return list;
    }

    /**
     * Curricula from the server are stored under the current user (the offline query selects by
     * it). One deleted on this device (only marked there) stays marked.
     */
    private void saveCurriculums(List<CurriculumEntity> curriculumList) {
        UserEntity user = AppApplication.getCurrentUser();
        try {
            CurriculumEntityDao dao = DaoSessionHolder.getDaoSession().getCurriculumEntityDao();
            for (CurriculumEntity curriculumEntity : curriculumList) {
                // Server entities without an owner get the current user's uuid; with no user they
                // are stored without one, and the offline query will not return them.
                if (curriculumEntity.getUuid() == null && user != null) {
                    curriculumEntity.setUuid(user.getUuid());
                }
                // An entity without an id cannot be looked up, so it keeps the server's status.
                CurriculumEntity stored = curriculumEntity.getId() == null ? null : dao.load(curriculumEntity.getId());
                if (stored != null && stored.getStatus() == DELETED) {
                    curriculumEntity.setStatus(DELETED);
                }
            }
            // insertOrReplace overwrites stored rows by key. Stored curricula that are missing
            // from the server list are left in place.
            dao.insertOrReplaceInTx(curriculumList);
        } catch (Exception e) {
            // Failures are only printed; the load continues with the server list.
            e.printStackTrace();
        }
    }

    /**
     * The stored courses of the curriculum become the ones from the server.
     */
    private void saveCourses(String curriculumId, List<CourseEntity> courseList) {
        try {
            CourseEntityDao dao = DaoSessionHolder.getDaoSession().getCourseEntityDao();
            List<CourseEntity> stored = dao.queryBuilder()
                    .where(CourseEntityDao.Properties.curriculumId.eq(curriculumId))
                    .list();
            // Deleting first removes courses the server no longer returns, which insertOrReplace
            // alone would keep.
            dao.deleteInTx(stored);
            dao.insertOrReplaceInTx(courseList);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * notifyDataChanged follows each curriculum publish. notifyCourseChanged follows only when the
     * courses belong to the curriculum that is still current.
     */
    public interface RefreshDataCallBack {
        void notifyDataChanged();

        void notifyCourseChanged();
    }

    public interface getRecentScheduleCallBack {
        void onDataParsed(ArrayList<ScheduleEntity> list);
    }

    static class SingletonHolder {
        private static final CoursesHolder INSTANCE = new CoursesHolder();
    }
}
