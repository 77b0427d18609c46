/*
 * Reads courses from the local database rather than the network: createObservable wraps a greenDAO
 * query in Observable.fromCallable and emits the resulting list once; a curriculum with no stored
 * courses gives an empty list.
 */
package unnamed;

import com.brilaria.zxy.data.entity.CourseEntity;
import com.brilaria.zxy.data.greendao.CourseEntityDao;
import com.brilaria.zxy.data.interactors.UseCase;

import java.util.List;
import java.util.concurrent.Callable;

import io.reactivex.Observable;

public class GetCourseListUseCase extends UseCase<List<CourseEntity>, GetCourseListUseCase.GetCourseListRequest, UseCase.ResponseValues> {
    @Override
    protected Observable<List<CourseEntity>> createObservable() {
        // fromCallable defers the query to subscription time, so it runs anew on each
        // subscription; an exception, such as a NullPointerException when DaoSessionHolder holds
        // no session yet, reaches subscribers through onError.
        return Observable.fromCallable(new Callable<List<CourseEntity>>() {
            @Override
            public List<CourseEntity> call() throws Exception {
                // local courses whose curriculum id equals the requested id
                return DaoSessionHolder.getDaoSession()
                        .getCourseEntityDao()
                        .queryBuilder()
                        .where(CourseEntityDao.Properties.curriculumId.eq(requestValues.courseId))
                        .list();
            }
        });
    }

    public static final class GetCourseListRequest implements RequestValues {
        private String courseId;

        public GetCourseListRequest(String courseId) {
            this.courseId = courseId;
        }
    }
}
