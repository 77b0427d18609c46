/*
 * Fetches the open parameters for one circle: createObservable passes the circleId from an
 * OpenCircleRequest to getCircleOpenPramter on the CircleService built by the getInstance client,
 * and emits the OpenCircleEntity result.
 */
package unnamed;

import com.brilaria.zxy.data.entity.OpenCircleEntity;
import com.brilaria.zxy.data.interactors.UseCase;
import com.brilaria.zxy.data.request.service.CircleService;

import io.reactivex.Observable;

public class GetCircleOpenParamUseCase extends UseCase<OpenCircleEntity, GetCircleOpenParamUseCase.OpenCircleRequest, UseCase.ResponseValues> {
    @Override
    protected Observable<OpenCircleEntity> createObservable() {
        // requestValues must be set before this runs.
        return ApiClient.getInstance()
                .createService(CircleService.class)
                .getCircleOpenPramter(requestValues.circleId);
    }

    public static final class OpenCircleRequest implements RequestValues {
        private String circleId;

        public OpenCircleRequest(String circleId) {
            this.circleId = circleId;
        }
    }
}
