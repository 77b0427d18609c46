/*
 * Fetches the calendar by calling getCalendar on the CalendarService built by the
 * getMiniAppInstance client; it reads no request values, so it uses the bare UseCase.RequestValues
 * type.
 */
package unnamed;

import com.brilaria.zxy.data.entity.GetCalendarEntity;
import com.brilaria.zxy.data.interactors.UseCase;
import com.brilaria.zxy.data.request.service.CalendarService;

import io.reactivex.Observable;

public class GetCalendarUseCase extends UseCase<GetCalendarEntity, UseCase.RequestValues, UseCase.ResponseValues> {
    @Override
    protected Observable<GetCalendarEntity> createObservable() {
        return ApiClient.getMiniAppInstance()
                .createService(CalendarService.class)
                .getCalendar();
    }
}
