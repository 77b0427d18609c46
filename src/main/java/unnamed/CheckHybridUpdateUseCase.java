/*
 * Asks the user service whether a newer hybrid package exists for the given integer version, and
 * emits the reply as a CheckHybridUpdateEntity.
 */
package unnamed;

import com.brilaria.zxy.data.entity.CheckHybridUpdateEntity;
import com.brilaria.zxy.data.interactors.UseCase;
import com.brilaria.zxy.data.request.service.UserService;

import io.reactivex.Observable;

public class CheckHybridUpdateUseCase extends UseCase<CheckHybridUpdateEntity, CheckHybridUpdateUseCase.CheckHybridUpdateRequest, UseCase.ResponseValues> {
    
    @Override
    protected Observable<CheckHybridUpdateEntity> createObservable() {
        return ApiClient.getInstance().createService(UserService.class)
                .checkHybridUpdate(requestValues.version);
    }
    
    public static final class CheckHybridUpdateRequest implements RequestValues {

        /**
         * Sent as-is; no range or sign check is made here, so zero or negative values reach the
         * server too.
         */
        private int version;

        public CheckHybridUpdateRequest(int version) {
            this.version = version;
        }
    }
}
