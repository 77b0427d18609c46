/*
 * Deletes a curriculum remotely: createObservable passes the curriculumId from a
 * DeleteCurriculumRequest to deleteCurriculum on the CurriculumService built by the
 * getMiniAppInstance client, and emits the BaseEntity reply.
 */
package unnamed;

import com.brilaria.zxy.data.entity.BaseEntity;
import com.brilaria.zxy.data.interactors.UseCase;
import com.brilaria.zxy.data.request.service.CurriculumService;

import io.reactivex.Observable;

public class DeleteCurriculumUseCase extends UseCase<BaseEntity, DeleteCurriculumUseCase.DeleteCurriculumRequest, UseCase.ResponseValues> {
    @Override
    protected Observable<BaseEntity> createObservable() {
        // Only the id is sent, and the reply is a BaseEntity rather than the removed curriculum.
        return ApiClient.getMiniAppInstance()
                .createService(CurriculumService.class)
                .deleteCurriculum(requestValues.curriculumId);
    }

    public static final class DeleteCurriculumRequest implements RequestValues {
        private String curriculumId;

        public DeleteCurriculumRequest(String curriculumId) {
            this.curriculumId = curriculumId;
        }
    }
}
