/*
 * Fetches the curriculum for a date remotely: createObservable passes the date from a
 * GetCurriculumByDateRequest to getCurriculumByDate, and emits the CurriculumEntity result.
 */
package unnamed;

import com.brilaria.zxy.data.entity.CurriculumEntity;
import com.brilaria.zxy.data.interactors.UseCase;
import com.brilaria.zxy.data.request.service.CurriculumService;

import io.reactivex.Observable;

public class GetCurriculumByDateUseCase extends UseCase<CurriculumEntity, GetCurriculumByDateUseCase.GetCurriculumByDateRequest, UseCase.ResponseValues> {
    @Override
    protected Observable<CurriculumEntity> createObservable() {
        return ApiClient.getMiniAppInstance()
                .createService(CurriculumService.class)
                .getCurriculumByDate(requestValues.date);
    }

    /**
     * Has no constructor argument; date stays null until setDate is called, and whatever it holds
     * when the observable is built is sent.
     */
    public static final class GetCurriculumByDateRequest implements RequestValues {
        private String date;

        public void setDate(String date) {
            this.date = date;
        }
    }
}
