/*
 * Updates a curriculum remotely: createObservable passes the curriculumId, name, first Monday,
 * maximum week count and section time from an UpdateCurriculumRequest to updateCurriculum, and
 * emits the BaseEntity reply.
 */
package unnamed;

import com.brilaria.zxy.data.entity.BaseEntity;
import com.brilaria.zxy.data.interactors.UseCase;
import com.brilaria.zxy.data.request.service.CurriculumService;

import io.reactivex.Observable;

public class UpdateCurriculumUseCase extends UseCase<BaseEntity, UpdateCurriculumUseCase.UpdateCurriculumRequest, UseCase.ResponseValues> {
    @Override
    protected Observable<BaseEntity> createObservable() {
        // Sends the same settings as CreateCurriculumUseCase plus the curriculumId, but no
        // extraId.
        return ApiClient.getMiniAppInstance()
                .createService(CurriculumService.class)
                .updateCurriculum(
                        requestValues.curriculumId,
                        requestValues.curriculumName,
                        requestValues.firstMonday,
                        requestValues.maxWeekCount,
                        requestValues.sectionTime
                );
    }

    public static final class UpdateCurriculumRequest implements RequestValues {
        private String curriculumId;
        private String curriculumName;
        private String firstMonday;
        /**
         * A primitive int, so unlike the boxed extraId in the create request it can never be null.
         */
        private int maxWeekCount;
        private String sectionTime;

        public UpdateCurriculumRequest(String curriculumId, String curriculumName, String firstMonday, int maxWeekCount, String sectionTime) {
            this.curriculumId = curriculumId;
            this.curriculumName = curriculumName;
            this.firstMonday = firstMonday;
            this.maxWeekCount = maxWeekCount;
            this.sectionTime = sectionTime;
        }
    }
}
