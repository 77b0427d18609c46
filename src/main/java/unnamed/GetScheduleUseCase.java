/*
 * Requests the schedule from the schedule service with no parameters, and emits the reply as a
 * GetScheduleEntity through the client bound to the base host.
 */
package unnamed;

import com.brilaria.zxy.data.entity.GetScheduleEntity;
import com.brilaria.zxy.data.interactors.UseCase;
import com.brilaria.zxy.data.request.service.ScheduleService;

import io.reactivex.Observable;

public class GetScheduleUseCase extends UseCase<GetScheduleEntity, UseCase.RequestValues, UseCase.ResponseValues> {

    @Override
    protected Observable<GetScheduleEntity> createObservable() {
        return ApiClient.getInstance()
                .createService(ScheduleService.class)
                .getSchedule();
    }
}
