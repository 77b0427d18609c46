/*
 * Deletes one course remotely: createObservable passes the id from a DeleteCourseRequest to
 * deleteCourse on the CurriculumService built by the getMiniAppInstance client, and emits the
 * BaseEntity reply.
 */
package unnamed;

import com.brilaria.zxy.data.entity.BaseEntity;
import com.brilaria.zxy.data.interactors.UseCase;
import com.brilaria.zxy.data.request.service.CurriculumService;

import io.reactivex.Observable;

public class DeleteCourseUseCase extends UseCase<BaseEntity, DeleteCourseUseCase.DeleteCourseRequest, UseCase.ResponseValues> {
    @Override
    protected Observable<BaseEntity> createObservable() {
        // requestValues must be set before this runs.
        return ApiClient.getMiniAppInstance()
                .createService(CurriculumService.class)
                .deleteCourse(requestValues.id);
    }

    public static final class DeleteCourseRequest implements RequestValues {
        private String id;

        public DeleteCourseRequest(String id) {
            this.id = id;
        }
    }
}
