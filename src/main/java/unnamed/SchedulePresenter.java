/*
 * Feeds schedule screens with curricula, courses and schedules. All instances share one static
 * view list. The first instance registers a single refresh callback with CoursesHolder, which
 * pushes the holder's curriculum and course lists to every view in that list; later instances skip
 * the registration. getCourses, loadSchedule and fetchCalendar trigger loading, and fetchCalendar
 * also writes the fetched calendar to the local database and links it to the current user.
 */
package unnamed;

import com.blankj.utilcode.util.NetworkUtils;
import com.brilaria.zxy.app.AppApplication;
import com.brilaria.zxy.data.entity.CurriculumEntity;
import com.brilaria.zxy.data.entity.GetCalendarEntity;
import com.brilaria.zxy.data.entity.GetScheduleEntity;
import com.brilaria.zxy.presentation.presenters.contracts.ScheduleContract;
import com.brilaria.zxy.presentation.scenes.schedule.CoursesHolder;

import java.util.ArrayList;
import java.util.List;

public class SchedulePresenter extends BasePresenter<ScheduleContract.View> implements ScheduleContract.Presenter {
    /**
     * Static, so a view added through any instance receives pushes from every one; it stays listed
     * until removeView is called.
     */
    private static List<ScheduleContract.View> views = new ArrayList<>();
    private GetCurriculumUseCase getCurriculumUseCase = new GetCurriculumUseCase();
    private GetCourseUseCase getCourseUseCase = new GetCourseUseCase();
    private GetCourseListUseCase getCourseListUseCase = new GetCourseListUseCase();
    private GetCurriculumByDateUseCase getCurriculumByDateUseCase = new GetCurriculumByDateUseCase();
    private UpdateCourseUseCase updateCourseUseCase = new UpdateCourseUseCase();
    private AddCourseUseCase addCourseUseCase = new AddCourseUseCase();
    private DeleteCourseUseCase deleteCourseUseCase = new DeleteCourseUseCase();
    private CreateCurriculumUseCase createCurriculumUseCase = new CreateCurriculumUseCase();
    private UpdateCurriculumUseCase updateCurriculumUseCase = new UpdateCurriculumUseCase();
    private DeleteCurriculumUseCase deleteCurriculumUseCase = new DeleteCurriculumUseCase();
    private GetScheduleUseCase getScheduleUseCase = new GetScheduleUseCase();

    private CoursesHolder coursesHolder = CoursesHolder.getInstance();

    /**
     * Set by the first constructor call and never reset, so the callback is registered once while
     * the class stays loaded.
     */
    private static boolean refreshCallbackRegistered;

    @Override
    public void attachView(ScheduleContract.View view) {
        addView(view);
    }

    /**
     * The constructor is private, so instances come only from here.
     */
    public static SchedulePresenter newInstance() {
        return new SchedulePresenter();
    }

    public void addView(ScheduleContract.View view) {
        views.add(view);
    }

    public void removeView(ScheduleContract.View view) {
        views.remove(view);
    }

    private SchedulePresenter() {
        // A single callback is registered with the CoursesHolder singleton; it serves the shared view list.
        if (refreshCallbackRegistered) {
            return;
        }
        refreshCallbackRegistered = true;
        coursesHolder.addRefreshCallback(new CoursesHolder.RefreshDataCallBack() {
            @Override
            public void notifyDataChanged() {
                // The list is read again for each view. A null or empty list is still rendered,
                // then handleNoCurriculum is called instead of renderNowCurriculum; with three
                // curricula, each view gets renderCurriculums(list) and then
                // renderNowCurriculum(current).
                for (ScheduleContract.View view : views) {
                    List<CurriculumEntity> list = coursesHolder.getCurriculumList();
                    view.renderCurriculums(list);
                    if (list == null || list.size() == 0) {
                        view.handleNoCurriculum();
                    } else {
                        view.renderNowCurriculum(coursesHolder.getNowCurriculum());
                    }
                }
            }

            @Override
            public void notifyCourseChanged() {
                // Every listed view gets the holder's current course list.
                for (ScheduleContract.View view : views) {
                    view.renderCourses(coursesHolder.getCourseList());
                }
            }
        });

    }

    public void fetchCalendar() {
        // Does nothing while offline, and no error is reported.
        if (NetworkUtils.isConnected()) {
            // The use case is started from a new background thread.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    new GetCalendarUseCase().execute(new ErrorHandlingObserver(true) {
                        @Override
                        public void onNext(Object result) {
                            handleCalendar((GetCalendarEntity) result);
                        }

                        public void handleCalendar(GetCalendarEntity data) {
                            super.onNext(data);
                            // The calendar row is stored first. Then the user's calendarId is set
                            // to its id and the user row is updated, so the saved user points at a
                            // stored calendar.
                            DaoSessionHolder.getDaoSession().getCalendarEntityDao().insertOrReplace(data.getCalendar());
                            AppApplication.getCurrentUser().setCalendarId(data.getCalendar().getId());
                            DaoSessionHolder.getDaoSession().getUserEntityDao().update(AppApplication.getCurrentUser());
                        }

                        @Override
                        public void onError(Throwable e) {
                            super.onError(e);
                        }
                    });
                }
            }).start();
        }
    }

    @Override
    public void getCourses() {
        // Delegates to the holder; in this class, views receive course lists only through
        // notifyCourseChanged.
        coursesHolder.getCourses();
    }

    /**
     * Called before the create-curriculum page opens: the page's defaults come from the user's
     * calendar, so it is fetched (and stored) beforehand.
     */
    public void onCreateSyllabus() {
        fetchCalendar();
    }

    /**
     * Fetches the user's schedules and hands them to every registered view. Views place schedules
     * in the weeks of the current curriculum, so nothing is rendered while there is none.
     */
    public void loadSchedule() {
        getScheduleUseCase.execute(new ErrorHandlingObserver<GetScheduleEntity>(true) {
            @Override
            public void onNext(GetScheduleEntity result) {
                // Base handling runs before the checks below.
                super.onNext(result);
                if (result.getScheduleList() == null || coursesHolder.getNowCurriculum() == null) {
                    return;
                }
                for (ScheduleContract.View view : views) {
                    view.renderSchedule(result.getScheduleList());
                }
            }
        });
    }
}
