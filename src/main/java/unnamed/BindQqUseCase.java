/*
 * Binds a QQ account to the current user by sending an access token and open id to the user
 * service, and emits the resulting UserEntity.
 */
package unnamed;

import com.brilaria.zxy.data.entity.UserEntity;
import com.brilaria.zxy.data.interactors.UseCase;
import com.brilaria.zxy.data.request.service.UserService;

import io.reactivex.Observable;

public class BindQqUseCase extends UseCase<UserEntity, BindQqUseCase.BindQqRequest, UseCase.ResponseValues> {

    @Override
    protected Observable<UserEntity> createObservable() {
        return ApiClient.getInstance().createService(UserService.class)
                .bindQq(requestValues.mAccessToken, requestValues.openId);
    }

    /**
     * Carries the two values passed unchanged to the bind call; neither is checked for null or
     * emptiness.
     */
    public static final class BindQqRequest implements RequestValues {

        private String mAccessToken;
        private String openId;

        public BindQqRequest(String accessToken, String openId) {
            this.mAccessToken = accessToken;
            this.openId = openId;
        }
    }
}
