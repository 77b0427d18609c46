/*
 * Queries the user service for a native update; no parameters are needed, so the request type is
 * the base RequestValues.
 */
package unnamed;

import com.brilaria.zxy.data.entity.CheckNativeUpdateEntity;
import com.brilaria.zxy.data.interactors.UseCase;
import com.brilaria.zxy.data.request.service.UserService;

import io.reactivex.Observable;

public class CheckNativeUpdateUseCase extends UseCase<CheckNativeUpdateEntity, UseCase.RequestValues, UseCase.ResponseValues> {

    @Override
    protected Observable<CheckNativeUpdateEntity> createObservable() {
        return ApiClient.getInstance().createService(UserService.class).checkNativeUpdate();
    }
}
