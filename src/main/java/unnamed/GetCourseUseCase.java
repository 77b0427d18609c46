/*
 * Fetches one course remotely: createObservable passes the courseId from a GetCourseRequest to
 * getCourse on the CurriculumService built by the getMiniAppInstance client, and emits the
 * GetCourseEntity result.
 */
package unnamed;

import com.brilaria.zxy.data.entity.GetCourseEntity;
import com.brilaria.zxy.data.interactors.UseCase;
import com.brilaria.zxy.data.request.service.CurriculumService;

import io.reactivex.Observable;

public class GetCourseUseCase extends UseCase<GetCourseEntity, GetCourseUseCase.GetCourseRequest, UseCase.ResponseValues> {
    @Override
    protected Observable<GetCourseEntity> createObservable() {
        // Unlike GetCourseListUseCase, this goes to the server, not the local database.
        return ApiClient.getMiniAppInstance()
                .createService(CurriculumService.class)
                .getCourse(requestValues.courseId);
    }

    public static final class GetCourseRequest implements RequestValues {
        private String courseId;

        public GetCourseRequest(String courseId) {
            this.courseId = courseId;
        }
    }
}
