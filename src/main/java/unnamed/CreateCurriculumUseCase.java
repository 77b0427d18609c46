/*
 * Creates a curriculum remotely: createObservable sends the name, first Monday, maximum week
 * count, extra id and section time from a CreateCurriculumRequest to createCurriculum, and emits
 * the CurriculumEntity it returns.
 */
package unnamed;

import com.brilaria.zxy.data.entity.CurriculumEntity;
import com.brilaria.zxy.data.interactors.UseCase;
import com.brilaria.zxy.data.request.service.CurriculumService;

import io.reactivex.Observable;

public class CreateCurriculumUseCase extends UseCase<CurriculumEntity, CreateCurriculumUseCase.CreateCurriculumRequest, UseCase.ResponseValues> {
    @Override
    protected Observable<CurriculumEntity> createObservable() {
        // Reads requestValues, which must be set before the observable is built.
        return ApiClient.getMiniAppInstance()
                .createService(CurriculumService.class)
                .createCurriculum(
                        requestValues.curriculumName,
                        requestValues.firstMonday,
                        requestValues.maxWeekCount,
                        requestValues.extraId,
                        requestValues.sectionTime
                );
    }

    public static final class CreateCurriculumRequest implements RequestValues {
        private String curriculumName;
        private String firstMonday;
        private int maxWeekCount;
        private String sectionTime;
        /**
         * A boxed Long, so it can hold null, unlike the primitive maxWeekCount.
         */
        private Long extraId;

        public CreateCurriculumRequest(String curriculumName, String firstMonday, int maxWeekCount, Long extraId, String sectionTime) {
            this.curriculumName = curriculumName;
            this.firstMonday = firstMonday;
            this.maxWeekCount = maxWeekCount;
            this.sectionTime = sectionTime;
            this.extraId = extraId;
        }
    }
}
