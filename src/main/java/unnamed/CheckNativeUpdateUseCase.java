package unnamed;

import com.brilaria.zxy.data.entity.CheckNativeUpdateEntity;
import com.brilaria.zxy.data.interactors.UseCase;
import com.brilaria.zxy.data.request.service.UserService;

public class CheckNativeUpdateUseCase extends UseCase<CheckNativeUpdateEntity, UseCase.RequestValues, UseCase.ResponseValues> {

    @Override
    protected wg<CheckNativeUpdateEntity> createObservable() {
        return ApiClient.getInstance().createService(UserService.class).checkNativeUpdate();
    }
}
