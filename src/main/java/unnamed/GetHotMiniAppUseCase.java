/*
 * Requests hot mini apps from the mini-app service and emits a GetHotMiniAppEntity, using the
 * client bound to the base host.
 */
package unnamed;

import com.brilaria.zxy.data.entity.GetHotMiniAppEntity;
import com.brilaria.zxy.data.interactors.UseCase;
import com.brilaria.zxy.data.request.service.MiniAppService;

import io.reactivex.Observable;

public class GetHotMiniAppUseCase
        extends UseCase<GetHotMiniAppEntity, UseCase.RequestValues, UseCase.ResponseValues> {
    @Override
    protected Observable<GetHotMiniAppEntity> createObservable() {
        return ApiClient.getInstance().createService(MiniAppService.class).hotApp();
    }
}
