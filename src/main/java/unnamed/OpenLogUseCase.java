/*
 * Calls the user service's open-log endpoint with no parameters and emits the reply as a
 * BaseEntity.
 */
package unnamed;

import com.brilaria.zxy.data.entity.BaseEntity;
import com.brilaria.zxy.data.interactors.UseCase;
import com.brilaria.zxy.data.request.service.UserService;

import io.reactivex.Observable;

public class OpenLogUseCase extends UseCase<BaseEntity, UseCase.RequestValues, UseCase.ResponseValues> {

    @Override
    protected Observable<BaseEntity> createObservable() {
        return ApiClient.getInstance().createService(UserService.class)
                .openLog();
    }
}
