/*
 * Fetches one user's info: createObservable passes the userId from a GetUserInfoRequest to
 * getUserInfo on the MessageService built by the getInstance client, and emits the
 * GetUserInfoEntity result.
 */
package unnamed;

import com.brilaria.zxy.data.entity.GetUserInfoEntity;
import com.brilaria.zxy.data.interactors.UseCase;
import com.brilaria.zxy.data.request.service.MessageService;

import io.reactivex.Observable;

public class GetUserInfoUseCase extends UseCase<GetUserInfoEntity, GetUserInfoUseCase.GetUserInfoRequest, UseCase.ResponseValues> {
    @Override
    protected Observable<GetUserInfoEntity> createObservable() {
        // The user call goes through MessageService, the same service used for the notice count.
        return ApiClient.getInstance()
                .createService(MessageService.class)
                .getUserInfo(requestValues.userId);
    }

    public static final class GetUserInfoRequest implements RequestValues {
        private String userId;

        public GetUserInfoRequest(String userId) {
            this.userId = userId;
        }
    }
}
