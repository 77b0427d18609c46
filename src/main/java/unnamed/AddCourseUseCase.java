/*
 * Adds a course to a curriculum remotely: createObservable passes the curriculumId and courseInfo
 * from an AddCourseRequest to addCourse on the CurriculumService built by the getMiniAppInstance
 * client, and emits the AddCourseRespEntity it returns.
 */
package unnamed;

import com.brilaria.zxy.data.entity.AddCourseRespEntity;
import com.brilaria.zxy.data.interactors.UseCase;
import com.brilaria.zxy.data.request.service.CurriculumService;

import io.reactivex.Observable;

public class AddCourseUseCase extends UseCase<AddCourseRespEntity, AddCourseUseCase.AddCourseRequest, UseCase.ResponseValues> {
    @Override
    protected Observable<AddCourseRespEntity> createObservable() {
        // Reads requestValues, so the request must be set before the observable is built.
        return ApiClient.getMiniAppInstance()
                .createService(CurriculumService.class)
                .addCourse(requestValues.curriculumId, requestValues.courseInfo);
    }

    public static final class AddCourseRequest implements RequestValues {
        private String curriculumId;
        private String courseInfo;
        private long importTime;

        public AddCourseRequest(String curriculumId, String courseInfo, long importTime) {
            this.curriculumId = curriculumId;
            this.courseInfo = courseInfo;
            this.importTime = importTime;
        }
    }
}
