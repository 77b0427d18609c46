/*
 * Lets web pages read and change timetables ("curricula") and their courses through a JS bridge.
 * Each @HyBridgeMethod reads its arguments from an HBMap and answers through a ResultCallbacks
 * built from that same map. Most write methods call a server use case first and change the local
 * greenDAO tables only once the server reports success. The current curriculum is the current
 * user's now-curriculum id, which several methods read, change and save through the user DAO.
 * After local data changes, reload pushes CurriculumEvent values to up to two static observers so
 * native screens can refresh; two static helpers push data the other way, into a WebView, by
 * evaluating named JS callbacks.
 */
package com.brilaria.zxy.modules;

import android.app.Dialog;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.TextView;

import com.blankj.utilcode.util.NetworkUtils;
import com.michaelflisar.dragselectrecyclerview.DragSelectTouchListener;
import com.michaelflisar.dragselectrecyclerview.DragSelectionProcessor;
import com.tencent.stat.StatService;
import com.brilaria.hybridge.HyBridgeMethod;
import com.brilaria.hybridge.HyBridgePermissionLevel;
import com.brilaria.hybridge.type.HBArray;
import com.brilaria.hybridge.type.HBMap;
import com.brilaria.hybridge.type.WritableHBArray;
import com.brilaria.hybridge.type.WritableHBMap;
import com.brilaria.zxy.R;
import com.brilaria.zxy.app.AppApplication;
import com.brilaria.zxy.data.entity.AddCourseRespEntity;
import com.brilaria.zxy.data.entity.BaseEntity;
import com.brilaria.zxy.data.entity.CalendarEntity;
import com.brilaria.zxy.data.entity.CourseEntity;
import com.brilaria.zxy.data.entity.CurriculumEntity;
import com.brilaria.zxy.data.entity.GetCalendarEntity;
import com.brilaria.zxy.data.entity.UserEntity;
import com.brilaria.zxy.data.greendao.CourseEntityDao;
import com.brilaria.zxy.data.greendao.CurriculumEntityDao;
import com.brilaria.zxy.presentation.adapter.WeekPickerItemAdapter;
import com.brilaria.zxy.presentation.base.BaseActivity;
import com.brilaria.zxy.presentation.scenes.schedule.CoursesHolder;
import com.brilaria.zxy.presentation.widget.GridSpaceDividerItemDecoration;

import io.reactivex.Observer;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

import unnamed.AddCourseUseCase;
import unnamed.AddCourseUseCase.AddCourseRequest;
import unnamed.Alerter;
import unnamed.AppSettings;
import unnamed.CreateCurriculumUseCase;
import unnamed.CreateCurriculumUseCase.CreateCurriculumRequest;
import unnamed.DaoSessionHolder;
import unnamed.DeleteCourseUseCase;
import unnamed.DeleteCourseUseCase.DeleteCourseRequest;
import unnamed.DeleteCurriculumUseCase;
import unnamed.DeleteCurriculumUseCase.DeleteCurriculumRequest;
import unnamed.ErrorHandlingObserver;
import unnamed.GetCalendarUseCase;
import unnamed.JsBridgeUtils;
import unnamed.SetCurrentCurriculumUseCase;
import unnamed.SetCurrentCurriculumUseCase.SetCurrentCurriculumRequest;
import unnamed.UpdateCourseUseCase;
import unnamed.UpdateCourseUseCase.UpdateCourseRequest;
import unnamed.UpdateCurriculumUseCase;
import unnamed.UpdateCurriculumUseCase.UpdateCurriculumRequest;

public class CurriculumModule extends BaseModule {

    /**
     * Wraps the course string under the key "course" and evaluates the JS callback
     * HB.Curriculum.renderCourseDetail in the given WebView; the string is passed on as given and
     * is not parsed here.
     */
    public static void renderCourseDetail(WebView webView, String courseEntity) {
        WritableHBMap map = new WritableHBMap.Impl();
        map.putString("course", courseEntity);
        JsBridgeUtils.evaluateCallback("HB.Curriculum.renderCourseDetail", webView, map);
    }

    /**
     * Unlike renderCourseDetail, hands the curriculum string straight to the callback without
     * wrapping it in a map, so the page receives exactly what the caller serialised.
     */
    public static void renderCurriculum(WebView webView, String curriculum) {
        String js = "HB.Curriculum.renderCurriculum";
        JsBridgeUtils.evaluateCallback(js, webView, curriculum);
    }

    /**
     * Static, so all module instances share these listeners; a null field means nobody is
     * listening, and events sent while it is null are dropped.
     */
    public static Observer<CurriculumEvent> mCurriculumObserver;
    public static Observer<CurriculumEvent> mCurriculumObserver1;

    /**
     * Broadcasts reload to every listener that is set, so both native listeners refresh after any
     * local change.
     */
    private void reload() {
        if (mCurriculumObserver != null) {
            mCurriculumObserver.onNext(CurriculumEvent.reload);
        }
        if (mCurriculumObserver1 != null) {
            mCurriculumObserver1.onNext(CurriculumEvent.reload);
        }
    }

    /**
     * Unlike reload(), delivers the event to at most one listener: mCurriculumObserver1 when it is
     * set, otherwise mCurriculumObserver, so a create event never reaches both.
     */
    private void reload(CurriculumEvent event) {
        if (mCurriculumObserver1 != null) {
            mCurriculumObserver1.onNext(event);
        } else if (mCurriculumObserver != null) {
            mCurriculumObserver.onNext(event);
        }
    }

    /**
     * Resolves the user's current curriculum, or null when the user has no current id. It checks
     * the in-memory list from CoursesHolder first and queries the database only on a miss, so an
     * entity held in memory takes precedence over the stored row. The user from getCurrentUser is
     * dereferenced at once and must not be null.
     */
    private CurriculumEntity getCurriculum() {
        UserEntity user = AppApplication.getCurrentUser();

        if (user.getNowCurriculumId() == null) {
            return null;
        }
        List<CurriculumEntity> list = CoursesHolder.getInstance().getCurriculumList();
        CurriculumEntity entity = null;
        if (list != null) {
            for (CurriculumEntity curriculumEntity : list) {
                // The first entity whose id equals the current id wins; later duplicates in the
                // list are never looked at.
                if (curriculumEntity.getId().equals(AppApplication.getCurrentUser().getNowCurriculumId())) {
                    entity = curriculumEntity;
                    break;
                }
            }
        }
        // On a cache miss, unique() returns null when no row has that id, so the caller can still
        // receive null.
        if (entity == null) {
            CurriculumEntityDao curriculumEntityDao = DaoSessionHolder.getDaoSession().getCurriculumEntityDao();
            entity = curriculumEntityDao.queryBuilder()
                    .where(CurriculumEntityDao.Properties.id.eq(AppApplication.getCurrentUser().getNowCurriculumId()))
                    .unique();
        }
        return entity;
    }


    /**
     * 获取基本设置信息
     */
    @HyBridgeMethod
    @HyBridgePermissionLevel(level = 10)
    public void getDefaultInfo(HBMap data) {
        // Answers with first_monday, max_week_count, section_time and curriculum_name from the
        // user's calendar. With a stored calendar it answers synchronously; without one it fetches
        // the calendar from the server, saves it and links the user to it, then answers from the
        // callback.
        final ResultCallbacks resultCallbacks = new ResultCallbacks(data);
        CalendarEntity calendar = AppApplication.getCurrentUser().getCalendar();

        WritableHBMap writableHBMap = new WritableHBMap.Impl();
        if (calendar == null) {
            GetCalendarUseCase getCalendarUseCase = new GetCalendarUseCase();
            getCalendarUseCase.execute(new ErrorHandlingObserver<GetCalendarEntity>(true) {
                @Override
                public void onNext(GetCalendarEntity getCalendarEntity) {
                    handleCalendar(getCalendarEntity);
                }

                // Runs on server success: it saves the calendar, points the user's calendar id at
                // it and saves the user, so the stored user refers to the fetched calendar before
                // the page gets its answer.
                public void handleCalendar(GetCalendarEntity data) {
                    super.onNext(data);
                    DaoSessionHolder.getDaoSession().getCalendarEntityDao().insertOrReplace(data.getCalendar());

                    AppApplication.getCurrentUser().setCalendarId(data.getCalendar().getId());
                    DaoSessionHolder.getDaoSession().getUserEntityDao().update(AppApplication.getCurrentUser());

                    writableHBMap.putString("first_monday", data.getCalendar().getFirstMonday());
                    // The calendar holds the week count as text, so it is parsed here; for example
                    // "20" becomes the int 20, while non-numeric text makes parseInt throw
                    // NumberFormatException.
                    writableHBMap.putInt("max_week_count", Integer.parseInt(data.getCalendar().getMaxWeekCount()));
                    writableHBMap.putString("section_time", data.getCalendar().getSectionTime());
                    writableHBMap.putString("curriculum_name", data.getCalendar().getCurriculumName());
                    resultCallbacks.notifySuccess(writableHBMap);
                }


                @Override
                public void onError(Throwable e) {
                    // The failure text sent to the page is the throwable's message.
                    super.onError(e);
                    resultCallbacks.notifyFail(e.getMessage());
                }
            });
        } else {
            // The try lets a bad value, such as a week count that parseInt cannot read, become
            // notifyFail with the exception's message rather than an uncaught exception.
            try {
                writableHBMap.putString("first_monday", calendar.getFirstMonday());
                writableHBMap.putInt("max_week_count", Integer.parseInt(calendar.getMaxWeekCount()));
                writableHBMap.putString("section_time", calendar.getSectionTime());
                writableHBMap.putString("curriculum_name", calendar.getCurriculumName());
                resultCallbacks.notifySuccess(writableHBMap);
            } catch (Exception e) {
                resultCallbacks.notifyFail(e.getMessage());
            }

        }
    }


    /**
     * 通知重新加载课程
     */
    @HyBridgeMethod
    @HyBridgePermissionLevel(level = 10)
    public void reloadCourse(HBMap data) {
        // Reports success right after broadcasting reload; it does not wait for the listeners to
        // finish reloading.
        final ResultCallbacks resultCallbacks = new ResultCallbacks(data);
        reload();
        resultCallbacks.notifySuccess();
    }

    @HyBridgeMethod
    @HyBridgePermissionLevel(level = 10)
    public void getNowCurriculum(HBMap data) {
        final ResultCallbacks resultCallbacks = new ResultCallbacks(data);
        // Null covers both a user with no current id and an id that matches neither the cached
        // list nor the database.
        CurriculumEntity curriculum = getCurriculum();

        if (curriculum == null) {
            resultCallbacks.notifyFail("还没有课表");
            return;
        }

        WritableHBMap writableHBMap1 = new WritableHBMap.Impl();
        WritableHBMap writableHBMap2 = new WritableHBMap.Impl();

        writableHBMap2.putString("id", curriculum.getId());
        writableHBMap2.putString("name", curriculum.getCurriculumName());
        writableHBMap2.putString("first_monday", curriculum.getFirstMonday());
        writableHBMap2.putInt("max_week_count", curriculum.getMaxWeekCount());
        writableHBMap2.putString("section_time", curriculum.getSectionTime());
        // Both timestamps are narrowed from long to int by the cast, so any value above
        // Integer.MAX_VALUE wraps around.
        writableHBMap2.putInt("create_time", (int) curriculum.getCreateTime());
        writableHBMap2.putInt("update_time", (int) curriculum.getUpdateTime());
        // The page receives the curriculum fields nested under the single key "curriculum".
        writableHBMap1.putHBMap("curriculum", writableHBMap2);
        resultCallbacks.notifySuccess(writableHBMap1);
    }

    /**
     * 创建新课表
     */
    @HyBridgeMethod
    @HyBridgePermissionLevel(level = 10)
    public void createCurriculum(HBMap data) {
        String name = data.getString("curriculum_name");
        String firstMonday = data.getString("first_monday");
        int maxWeekCount = data.getInt("max_week_count");
        String courseTime = data.getString("section_time");

        final ResultCallbacks resultCallbacks = new ResultCallbacks(data);
        // Offline, the method fails at once, shows an error banner and makes no server call or
        // local change.
        if (NetworkUtils.isConnected()) {
            CreateCurriculumUseCase createCurriculumUseCase = new CreateCurriculumUseCase();
            CreateCurriculumRequest create_Request = new CreateCurriculumRequest(name, firstMonday, maxWeekCount, null, courseTime);
            createCurriculumUseCase.executeWith(new ErrorHandlingObserver<CurriculumEntity>() {
                @Override
                public void onNext(CurriculumEntity curriculumEntity) {
                    handleCreated(curriculumEntity);
                }

                // Runs on server success: it stamps the new curriculum with the app uuid, saves
                // it, makes it the user's current curriculum locally and saves the user, then
                // tells the server it is current. That last call is not awaited, and its outcome
                // has no effect on what this method reports.
                public void handleCreated(CurriculumEntity curriculumEntity) {
                    super.onNext(curriculumEntity);

                    curriculumEntity.setUuid(AppSettings.getUuid());

                    CurriculumEntityDao curriculumEntityDao = DaoSessionHolder.getDaoSession().getCurriculumEntityDao();
                    curriculumEntityDao.insertOrReplace(curriculumEntity);
                    AppApplication.getCurrentUser().setNowCurriculumId(curriculumEntity.getId());
                    DaoSessionHolder.getDaoSession().getUserEntityDao().update(AppApplication.getCurrentUser());

                    SetCurrentCurriculumUseCase setCurriculumUseCase = new SetCurrentCurriculumUseCase();
                    SetCurrentCurriculumRequest set_Request = new SetCurrentCurriculumRequest(curriculumEntity.getId());
                    setCurriculumUseCase.executeWith(new ErrorHandlingObserver<BaseEntity>() {
                        @Override
                        public void onNext(BaseEntity baseEntity) {
                            handleSetCurrent(baseEntity);
                        }

                        public void handleSetCurrent(BaseEntity data) {
                            super.onNext(data);
                        }

                        @Override
                        public void onError(Throwable e) {
                            super.onError(e);
                        }
                    }, set_Request);

                    // Only the exact string "Y" selects the create event, which goes to one
                    // listener; any other value sends the ordinary reload broadcast.
                    if (curriculumEntity.getCanImport().equals("Y")) {
                        reload(CurriculumEvent.create);
                    } else {
                        reload();
                    }
                    resultCallbacks.notifySuccess();
                }

                @Override
                public void onError(Throwable e) {
                    // Every local write happens in handleCreated, so a failed create leaves the
                    // database unchanged.
                    super.onError(e);
                    resultCallbacks.notifyFail(e.getMessage());
                }
            }, create_Request);
        } else {
            resultCallbacks.notifyFail("无网络");
            Alerter.showErrorTitle("请检查网络连接");
        }
    }

    /**
     * 新加课程
     */
    @HyBridgeMethod
    @HyBridgePermissionLevel(level = 10)
    public void addCourse(HBMap data) {
        // Builds one CourseEntity per entry in periods, all sharing the course name, the current
        // curriculum, one import time and the user uuid. It sends them as a single JSON array and,
        // once the server accepts them, copies the server ids back onto the entities by position
        // before saving them.
        String courseName = data.getString("course_name");
        HBArray periods = data.getHBArray("periods");
        final ResultCallbacks resultCallbacks = new ResultCallbacks(data);

        // Only a missing periods array is rejected; an empty array passes and is sent as an empty
        // JSON array.
        if (periods == null) {
            resultCallbacks.notifyFail("时段不能为空");
            return;
        }

        UserEntity user = AppApplication.getCurrentUser();
        CourseEntityDao dao = DaoSessionHolder.getDaoSession().getCourseEntityDao();

        // New courses reuse the earliest non-null import time already stored for the current
        // curriculum; with stored times 1000 and 1500, for example, 1000 is used. When no such
        // course exists, unique() returns null, the call on it throws, and the catch uses the
        // current time in seconds instead.
        long importTime = 0;
        try {
            //取已有课程的导入时间作为此次导入时间
            CourseEntity oldestCourseEntity = dao.queryBuilder()
                    .where(CourseEntityDao.Properties.curriculumId.eq(user.getNowCurriculumId()),
                            CourseEntityDao.Properties.importTime.isNotNull()
                    )
                    .orderAsc(CourseEntityDao.Properties.importTime)
                    .limit(1)
                    .unique();
            importTime = oldestCourseEntity.getImportTime();
        } catch (Exception e) {
            importTime = System.currentTimeMillis() / 1000;
        }

        long updateTime = System.currentTimeMillis() / 1000;
        if (NetworkUtils.isConnected()) {
            // Joins the entities' JSON by hand with a comma only between items, so three periods
            // give "[a,b,c]" with no trailing comma.
            StringBuilder courseJson = new StringBuilder("[");
            List<CourseEntity> list = new ArrayList<>();
            for (int i = 0; i < periods.size(); i++) {
                // Each element is cast to HBMap, so an element that is not a map throws
                // ClassCastException and stops the whole call.
                HBMap period = (HBMap) periods.get(i);
                String week = period.getString("week");
                int weekday = period.getInt("weekday");
                int startSection = period.getInt("start_section");
                int endSection = period.getInt("end_section");
                String place = period.getString("place");
                String teacher = period.getString("teacher");
                // Built before the request so that these same objects can be saved once the server
                // answers; handleAdded then overwrites their id, course id and status.
                CourseEntity courseEntity = new CourseEntity("", "", user.getNowCurriculumId(),
                        courseName, week, weekday, startSection, endSection, place, teacher, importTime, user.getUuid(), 1);
                list.add(courseEntity);
                courseJson.append(courseEntity.getJson());
                if (i != periods.size() - 1) {
                    courseJson.append(",");
                }
            }
            courseJson.append("]");

            // 网络操作
            AddCourseUseCase addCourseUseCase = new AddCourseUseCase();
            AddCourseRequest request = new AddCourseRequest(user.getNowCurriculumId(), courseJson.toString(), importTime);
            addCourseUseCase.executeWith(new ErrorHandlingObserver<AddCourseRespEntity>() {
                @Override
                public void onNext(AddCourseRespEntity addCourseRespEntity) {
                    handleAdded(addCourseRespEntity);
                }

                // Pairs the server's course list with the local list by index, so the response
                // must be in request order and have at least as many entries; fewer entries throw
                // IndexOutOfBoundsException. All courses are saved in one transaction, and the
                // current curriculum then takes the update time of the first returned course
                // before listeners are told to reload.
                public void handleAdded(AddCourseRespEntity data) {
                    super.onNext(data);
                    int i = 0;
                    for (CourseEntity courseEntity : list) {
                        courseEntity.setId(data.getCourseList().get(i).getId());
                        courseEntity.setCourseId(data.getCourseList().get(i).getCourseId());
                        courseEntity.setStatus(0);
                        i++;
                    }
                    dao.insertOrReplaceInTx(list);

                    CurriculumEntity curriculumEntity = DaoSessionHolder.getDaoSession().getCurriculumEntityDao()
                            .queryBuilder()
                            .where(CurriculumEntityDao.Properties.id.eq(user.getNowCurriculumId()))
                            .unique();
                    curriculumEntity.setUpdateTime(data.getCourseList().get(0).getUpdateTime());
                    DaoSessionHolder.getDaoSession().getCurriculumEntityDao().update(curriculumEntity);
                    reload();
                    resultCallbacks.notifySuccess();
                }

                @Override
                public void onError(Throwable e) {
                    super.onError(e);
                    // toString() puts the exception class name before the message, so this failure
                    // text differs in form from the getMessage() text used in other methods.
                    resultCallbacks.notifyFail(e.toString());
                }
            }, request);
        } else {
            resultCallbacks.notifyFail("无网络");
            Alerter.showErrorTitle("请检查网络连接");
        }
    }


    /**
     * 更新课程
     */
    @HyBridgeMethod
    @HyBridgePermissionLevel(level = 10)
    public void updateCourse(HBMap data) {
        // Each optional field missing from data keeps the course's stored value, and only id and
        // course_id are required. The stats event is recorded even when the call then fails for
        // lack of network.
        final ResultCallbacks resultCallbacks = new ResultCallbacks(data);
        CourseEntityDao courseEntityDao = DaoSessionHolder.getDaoSession().getCourseEntityDao();
        StatService.trackCustomEvent(getContext(), "edit_course");
        if (NetworkUtils.isConnected()) {
            String entityId = data.getString("id");
            String courseId = data.getString("course_id");
            CourseEntity oldCourseEntity = null;

            // greenDAO's unique() throws when more than one row matches, so the catch covers
            // duplicate ids while the null check below covers a missing course; both report the
            // same failure.
            try {
                oldCourseEntity = courseEntityDao
                        .queryBuilder()
                        .where(CourseEntityDao.Properties.id.eq(entityId))
                        .unique();
            } catch (Exception e) {
                resultCallbacks.notifyFail("课程不存在");
                return;
            }

            if (oldCourseEntity == null) {
                resultCallbacks.notifyFail("课程不存在");
                return;
            }

            // newCourseEntity is the same object as oldCourseEntity, so each setter changes the
            // loaded entity. Each fallback is read before its own field is set, which is why every
            // field defaults to its previous value.
            CourseEntity newCourseEntity = oldCourseEntity;
            newCourseEntity.setCourseName(data.optString("course_name", oldCourseEntity.getCourseName()));
            newCourseEntity.setWeek(data.optString("week", oldCourseEntity.getWeek()));
            newCourseEntity.setWeekday(data.optInt("weekday", oldCourseEntity.getWeekday()));
            newCourseEntity.setStartSection(data.optInt("start_section", oldCourseEntity.getStartSection()));
            newCourseEntity.setEndSection(data.optInt("end_section", oldCourseEntity.getEndSection()));
            newCourseEntity.setPlace(data.optString("place", oldCourseEntity.getPlace()));
            newCourseEntity.setTeacher(data.optString("teacher", oldCourseEntity.getTeacher()));

            UpdateCourseUseCase updateCourseUseCase = new UpdateCourseUseCase();
            // The server receives both ids together with the full JSON of the edited entity,
            // including the fields that were not changed.
            UpdateCourseRequest updateCourseRequest = new UpdateCourseRequest(entityId, courseId, newCourseEntity.getJson());

            updateCourseUseCase.executeWith(new ErrorHandlingObserver<BaseEntity>() {
                @Override
                public void onNext(BaseEntity baseEntity) {
                    handleUpdated(baseEntity);
                }

                // The edited entity is written to the database only after the server confirms the
                // update.
                public void handleUpdated(BaseEntity data) {
                    super.onNext(data);
                    courseEntityDao.update(newCourseEntity);
                    reload();
                    resultCallbacks.notifySuccess();
                }

                @Override
                public void onError(Throwable e) {
                    super.onError(e);
                    resultCallbacks.notifyFail(e.toString());
                }
            }, updateCourseRequest);
        } else {
            resultCallbacks.notifyFail("请在连接网络后使用");
        }
    }

    /**
     * 删除课程
     */
    @HyBridgeMethod
    @HyBridgePermissionLevel(level = 10)
    public void deleteCourse(HBMap data) {
        // Looks the course up by id, as updateCourse does, and deletes the local row only after
        // the server confirms the deletion; offline, it fails without contacting the server.
        final ResultCallbacks resultCallbacks = new ResultCallbacks(data);

        CourseEntityDao courseEntityDao = DaoSessionHolder.getDaoSession().getCourseEntityDao();

        StatService.trackCustomEvent(getContext(), "delete_course");

        if (NetworkUtils.isConnected()) {
            String entityId = data.getString("id");

            CourseEntity courseEntity;
            try {
                courseEntity = courseEntityDao.queryBuilder()
                        .where(CourseEntityDao.Properties.id.eq(entityId))
                        .unique();
            } catch (Exception e) {
                resultCallbacks.notifyFail("课程不存在");
                return;
            }

            if (courseEntity == null) {
                resultCallbacks.notifyFail("课程不存在");
                return;
            }
            // 网络操作
            DeleteCourseUseCase deleteCourseUseCase = new DeleteCourseUseCase();
            DeleteCourseRequest request = new DeleteCourseRequest(entityId);
            deleteCourseUseCase.executeWith(new ErrorHandlingObserver<BaseEntity>() {
                @Override
                public void onNext(BaseEntity baseEntity) {
                    handleDeleted(baseEntity);
                }

                // The entity deleted here is the one found before the request, and it is deleted
                // through its key.
                public void handleDeleted(BaseEntity data) {
                    super.onNext(data);
                    courseEntityDao.delete(courseEntity);
                    reload();
                    resultCallbacks.notifySuccess();
                }

                @Override
                public void onError(Throwable e) {
                    super.onError(e);
                    resultCallbacks.notifyFail(e.toString());
                }
            }, request);
        } else {
            resultCallbacks.notifyFail("请在连接网络后使用");
        }
    }

    @HyBridgeMethod
    @HyBridgePermissionLevel(level = 10)
    public void updateCurriculum(HBMap data) {
        // A null string or a max_week_count of -1 means "keep the stored value"; for a request
        // carrying only a new curriculum_name, optInt returns -1 and the stored week count is
        // kept. Sending -1 explicitly has the same effect.
        String curriculumId = data.getString("curriculum_id");
        String name = data.getString("curriculum_name");
        String firstMonday = data.getString("first_monday");
        int maxWeekCount = data.optInt("max_week_count", -1);
        String sectionTime = data.getString("section_time");

        final ResultCallbacks resultCallbacks = new ResultCallbacks(data);

        if (NetworkUtils.isConnected()) {
            CurriculumEntityDao curriculumEntityDao = DaoSessionHolder.getDaoSession().getCurriculumEntityDao();
            CurriculumEntity curriculumEntity;
            try {
                curriculumEntity = curriculumEntityDao
                        .queryBuilder()
                        .where(CurriculumEntityDao.Properties.id.eq(curriculumId))
                        .unique();
            } catch (Exception e) {
                resultCallbacks.notifyFail("课表不存在");
                return;
            }
            if (curriculumEntity == null) {
                resultCallbacks.notifyFail("课表不存在");
                return;
            }
            name = (name == null) ? curriculumEntity.getCurriculumName() : name;
            firstMonday = (firstMonday == null) ? curriculumEntity.getFirstMonday() : firstMonday;
            maxWeekCount = (maxWeekCount == -1) ? curriculumEntity.getMaxWeekCount() : maxWeekCount;
            sectionTime = (sectionTime == null) ? curriculumEntity.getSectionTime() : sectionTime;

            // The entity is changed in memory before the request, but it is saved to the database
            // only in handleUpdated, after the server confirms.
            curriculumEntity.setCurriculumName(name);
            curriculumEntity.setFirstMonday(firstMonday);
            curriculumEntity.setMaxWeekCount(maxWeekCount);
            curriculumEntity.setSectionTime(sectionTime);

            UpdateCurriculumUseCase updateCurriculumUseCase = new UpdateCurriculumUseCase();
            UpdateCurriculumRequest updateCurriculumRequest = new UpdateCurriculumRequest(curriculumId, name, firstMonday, maxWeekCount, sectionTime);
            updateCurriculumUseCase.executeWith(new ErrorHandlingObserver<BaseEntity>() {
                @Override
                public void onNext(BaseEntity baseEntity) {
                    handleUpdated(baseEntity);
                }

                public void handleUpdated(BaseEntity data) {
                    super.onNext(data);
                    curriculumEntityDao.update(curriculumEntity);
                    // Here success is reported before reload(), while the course methods reload
                    // first.
                    resultCallbacks.notifySuccess();
                    reload();
                }

                @Override
                public void onError(Throwable e) {
                    super.onError(e);
                    resultCallbacks.notifyFail(e.getMessage());
                }
            }, updateCurriculumRequest);
        } else {
            resultCallbacks.notifyFail("请在连接网络后使用");
        }
    }

    /**
     * 删除课表
     */
    @HyBridgeMethod
    @HyBridgePermissionLevel(level = 10)
    public void manageCurriculum(HBMap data) {

        // For each id in "deleted", this starts a server delete without waiting for it, marks the
        // local row with status 3 instead of removing it, and clears the user's current id when
        // that curriculum was current. With no "deleted" array it still reloads and reports
        // success.
        StatService.trackCustomEvent(getContext(), "create_curriculum");
        HBArray deleted = data.getHBArray("deleted");
        final ResultCallbacks resultCallbacks = new ResultCallbacks(data);


        try {
            if (deleted != null) {
                CurriculumEntityDao curriculumEntityDao = DaoSessionHolder.getDaoSession().getCurriculumEntityDao();
                for (int i = 0; i < deleted.size(); i++) {
                    // Elements of "deleted" are read as strings, one curriculum id per element.
                    String id = deleted.getString(i);
                    // The server forgets it too, so its list does not bring it back.
                    new DeleteCurriculumUseCase().executeWith(new ErrorHandlingObserver<BaseEntity>(),
                            new DeleteCurriculumRequest(id));
                    // Ids with no local row are skipped after the server request has been started.
                    CurriculumEntity curriculumEntity = curriculumEntityDao.queryBuilder()
                            .where(CurriculumEntityDao.Properties.id.eq(id))
                            .unique();
                    if (curriculumEntity != null) {
                        curriculumEntity.setStatus(3);
                        curriculumEntityDao.update(curriculumEntity);
                        // Clearing the current id makes getCurriculum return null until another
                        // curriculum is chosen; the user is saved so the change persists.
                        if (id.equals(AppApplication.getCurrentUser().getNowCurriculumId())) {
                            AppApplication.getCurrentUser().setNowCurriculumId(null);
                            DaoSessionHolder.getDaoSession().getUserEntityDao().update(AppApplication.getCurrentUser());
                        }
                    }
                }
            }
            reload();
            resultCallbacks.notifySuccess();
        } catch (Exception e) {
            e.printStackTrace();
            resultCallbacks.notifyFail(e.getMessage());
        }
    }

    /**
     * 展示特定课表
     */
    @HyBridgeMethod
    @HyBridgePermissionLevel(level = 10)
    public void showCurriculum(HBMap data) {
        // Switches the current curriculum and closes the hosting screen. The server is told of the
        // switch without waiting for its answer, while the local user is updated and saved at
        // once, so the local switch takes effect even if that server call fails.
        String id = data.getString("id");
        final ResultCallbacks resultCallbacks = new ResultCallbacks(data);

        SetCurrentCurriculumUseCase setCurriculumUseCase = new SetCurrentCurriculumUseCase();
        SetCurrentCurriculumRequest set_Request = new SetCurrentCurriculumRequest(id);
        setCurriculumUseCase.executeWith(new ErrorHandlingObserver<BaseEntity>() {
            @Override
            public void onNext(BaseEntity baseEntity) {
                handleSet(baseEntity);
            }

            public void handleSet(BaseEntity data) {
                super.onNext(data);
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
            }
        }, set_Request);

        UserEntity user = AppApplication.getCurrentUser();
        user.setNowCurriculumId(id);
        DaoSessionHolder.getDaoSession().getUserEntityDao().update(user);

        // Listeners are told to reload before the hosting activity is asked to finish.
        reload();
        ((BaseActivity) getContext()).clearlyFinish();
        // getContext() must be a BaseActivity; otherwise the cast on the line above throws
        // ClassCastException before success is reported.
        resultCallbacks.notifySuccess();
    }


    @HyBridgeMethod
    @HyBridgePermissionLevel(level = 10)
    public void weekPicker(HBMap data) {
        // Without a title or max_week the picker uses its default title and 20 weeks; the page may
        // pass already-selected weeks as 1-based numbers.
        String title = data.optString("title", "选择上课周数");
        int maxWeek = data.optInt("max_week", 20);
        HBArray selected = data.getHBArray("selected");
        final ResultCallbacks resultCallbacks = new ResultCallbacks(data);


        // The adapter uses 0-based positions, so each kept week is reduced by one, and values
        // above maxWeek are dropped; with maxWeek 20, [1,3,25] becomes {0,2}. A non-integer
        // element reads as 0 and is kept as position -1. The TreeSet removes duplicates.
        TreeSet<Integer> selectedItems = new TreeSet<>();
        if (selected != null) {
            for (int i = 0; i < selected.size(); i++) {
                if (selected.optInt(i, 0) <= maxWeek) {
                    selectedItems.add(selected.optInt(i, 0) - 1);
                }
            }
        }

        // Shows the picker as a dialog whose layout holds the title, a week grid, and cancel and
        // submit buttons.
        Dialog mBottomSheetDialog = new Dialog(getContext(), R.style.BottomDialog);
        View sheetView = LayoutInflater.from(getContext()).inflate(R.layout.widget_container_week_picker, null);

        RecyclerView rv_weeks = sheetView.findViewById(R.id.rv_weeks);
        TextView tv_title = sheetView.findViewById(R.id.week_tv_title);
        tv_title.setText(title);
        Button btn_cancel = sheetView.findViewById(R.id.week_btn_cancel);
        // Cancel only dismisses the dialog and sends no result, so the page gets no answer when
        // the user cancels.
        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mBottomSheetDialog.dismiss();
            }
        });
        Button btn_submit = sheetView.findViewById(R.id.week_btn_submit);
        // The same span count is given to the grid layout and the divider decoration so their
        // columns line up.
        int spanCount = 5;

        rv_weeks.setLayoutManager(new GridLayoutManager(getContext(), spanCount, GridLayoutManager.VERTICAL, false));
        WeekPickerItemAdapter weekPickerItemAdapter = new WeekPickerItemAdapter(getContext(), maxWeek, selectedItems);
        rv_weeks.setAdapter(weekPickerItemAdapter);
        // Converts the adapter's 0-based positions back to 1-based week numbers under "week";
        // positions {0,2} become [1,3]. The result is sent before the dialog is dismissed.
        btn_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                WritableHBMap wm = new WritableHBMap.Impl();
                WritableHBArray selection = new WritableHBArray.Impl();
                for (Integer i : weekPickerItemAdapter.getSelection()) {
                    selection.pushInt(i + 1);
                }
                wm.putHBArray("week", selection);
                resultCallbacks.notifySuccess(wm);
                mBottomSheetDialog.dismiss();
            }
        });

        // Bridges drag gestures to the adapter: selection queries read the adapter's set and each
        // dragged range goes to selectRange. In FirstItemDependent mode, whether a drag selects or
        // clears a range follows the state of the item where the drag began.
        DragSelectionProcessor dragSelectionProcessor = new DragSelectionProcessor(new DragSelectionProcessor.ISelectionHandler() {
            @Override
            public Set<Integer> getSelection() {
                return weekPickerItemAdapter.getSelection();
            }

            @Override
            public boolean isSelected(int i) {
                return weekPickerItemAdapter.getSelection().contains(i);
            }

            @Override
            public void updateSelection(int start, int end, boolean isSelected, boolean calledFromOnStart) {
                weekPickerItemAdapter.selectRange(start, end, isSelected);
            }
        }).withMode(DragSelectionProcessor.Mode.FirstItemDependent);

        DragSelectTouchListener dragSelectTouchListener = new DragSelectTouchListener()
                .withSelectListener(dragSelectionProcessor);

        // A tap toggles a single week, a drag starts range selection from the touched position,
        // and returning true from a long click consumes it so nothing else reacts.
        weekPickerItemAdapter.setClickListener(new WeekPickerItemAdapter.ItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                weekPickerItemAdapter.toggleSelection(position);
            }

            @Override
            public void onDrag(View view, MotionEvent motionEvent, int position) {
                dragSelectTouchListener.startDragSelection(position);
            }

            @Override
            public boolean onItemLongClick(View view, int position) {
                return true;
            }
        });
        rv_weeks.addItemDecoration(new GridSpaceDividerItemDecoration(spanCount, 5));
        // Without this listener the grid would never pass drag motion to the drag-select listener,
        // and range selection would not work.
        rv_weeks.addOnItemTouchListener(dragSelectTouchListener);

        // The back button can close the dialog, but a touch outside it cannot; either way the page
        // receives no result.
        mBottomSheetDialog.setCancelable(true);
        mBottomSheetDialog.setCanceledOnTouchOutside(false);
        mBottomSheetDialog.setContentView(sheetView);
        mBottomSheetDialog.show();

        // The window attributes are changed after show(): the sheet fills the screen width with no
        // margins and sits at the bottom edge.
        Window window = mBottomSheetDialog.getWindow();
        WindowManager.LayoutParams wmlp = window.getAttributes();
        //设置窗口宽度为充满全屏
        wmlp.width = WindowManager.LayoutParams.MATCH_PARENT;
        wmlp.horizontalMargin = 0f;
        wmlp.verticalMargin = 0f;
        //将窗口位置设置到屏幕底部
        wmlp.gravity = Gravity.BOTTOM;
        window.setAttributes(wmlp);

    }

    @Override
    public String getModuleName() {
        return "Curriculum";
    }

    /**
     * reload goes to every set listener through reload(); create is sent only by createCurriculum,
     * when the new curriculum's canImport is "Y", and reaches one listener.
     */
    public enum CurriculumEvent {
        reload,
        create,
    }
}
