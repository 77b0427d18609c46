/*
 * Sends a curriculumId from a SetCurrentCurriculumRequest to setCurrentCurriculum on the
 * CurriculumService built by the getMiniAppInstance client, and emits the BaseEntity reply.
 */
package unnamed;

import com.brilaria.zxy.data.entity.BaseEntity;
import com.brilaria.zxy.data.interactors.UseCase;
import com.brilaria.zxy.data.request.service.CurriculumService;

import io.reactivex.Observable;

public class SetCurrentCurriculumUseCase extends UseCase<BaseEntity, SetCurrentCurriculumUseCase.SetCurrentCurriculumRequest, UseCase.ResponseValues> {
    @Override
    protected Observable<BaseEntity> createObservable() {
        // requestValues must be set before this runs.
        return ApiClient.getMiniAppInstance()
                .createService(CurriculumService.class)
                .setCurrentCurriculum(requestValues.curriculumId);
    }

    public static final class SetCurrentCurriculumRequest implements RequestValues {
        private String curriculumId;

        public SetCurrentCurriculumRequest(String curriculumId) {
            this.curriculumId = curriculumId;
        }
    }
}
