/*
 * Fetches the curriculum data with no parameters by calling getCurriculum on the CurriculumService
 * built by the getMiniAppInstance client, emitting a GetCurriculumEntity; no request values are
 * read.
 */
package unnamed;

import com.brilaria.zxy.data.entity.GetCurriculumEntity;
import com.brilaria.zxy.data.interactors.UseCase;
import com.brilaria.zxy.data.request.service.CurriculumService;

import io.reactivex.Observable;

public class GetCurriculumUseCase extends UseCase<GetCurriculumEntity, UseCase.RequestValues, UseCase.ResponseValues> {
    @Override
    protected Observable<GetCurriculumEntity> createObservable() {
        return ApiClient.getMiniAppInstance()
                .createService(CurriculumService.class)
                .getCurriculum();
    }
}
