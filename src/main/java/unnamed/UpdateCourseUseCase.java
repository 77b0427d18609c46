/*
 * Updates a course remotely: createObservable passes the id, courseName and courseInfo from an
 * UpdateCourseRequest to updateCourse on the CurriculumService built by the getMiniAppInstance
 * client, and emits the BaseEntity reply.
 */
package unnamed;

import com.brilaria.zxy.data.entity.BaseEntity;
import com.brilaria.zxy.data.interactors.UseCase;
import com.brilaria.zxy.data.request.service.CurriculumService;

import io.reactivex.Observable;

public class UpdateCourseUseCase extends UseCase<BaseEntity, UpdateCourseUseCase.UpdateCourseRequest, UseCase.ResponseValues> {
    @Override
    protected Observable<BaseEntity> createObservable() {
        // requestValues must be set first; the three strings are positional, so id, name and info
        // must stay in this order.
        return ApiClient.getMiniAppInstance()
                .createService(CurriculumService.class)
                .updateCourse(requestValues.id, requestValues.courseName, requestValues.courseInfo);
    }

    public static final class UpdateCourseRequest implements RequestValues {
        private String id;
        private String courseName;
        private String courseInfo;

        public UpdateCourseRequest(String id, String courseName, String courseInfo) {
            this.id = id;
            this.courseName = courseName;
            this.courseInfo = courseInfo;
        }
    }
}
