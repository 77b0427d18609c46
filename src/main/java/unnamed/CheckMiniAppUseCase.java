/*
 * Checks a mini app remotely: createObservable passes the appId and type from a
 * CheckMiniAppRequest to checkMiniApp on the MiniAppService built by the getInstance client, and
 * emits the CheckMiniAppEntity result.
 */
package unnamed;

import com.brilaria.zxy.data.entity.CheckMiniAppEntity;
import com.brilaria.zxy.data.interactors.UseCase;
import com.brilaria.zxy.data.request.service.MiniAppService;

import io.reactivex.Observable;

public class CheckMiniAppUseCase extends UseCase<CheckMiniAppEntity, CheckMiniAppUseCase.CheckMiniAppRequest, UseCase.ResponseValues> {
    @Override
    protected Observable<CheckMiniAppEntity> createObservable() {
        // Uses the getInstance client, not getMiniAppInstance as the curriculum calls do.
        return ApiClient.getInstance()
                .createService(MiniAppService.class)
                .checkMiniApp(requestValues.appId, requestValues.type);
    }

    public static final class CheckMiniAppRequest implements RequestValues {
        private String appId;
        private int type;

        public CheckMiniAppRequest(String appId, int type) {
            this.appId = appId;
            this.type = type;
        }
    }
}
