/*
 * Logs in with a QQ access token and open id through the user service, and emits the resulting
 * UserEntity.
 */
package unnamed;

import com.brilaria.zxy.data.entity.UserEntity;
import com.brilaria.zxy.data.interactors.UseCase;
import com.brilaria.zxy.data.request.service.UserService;

import io.reactivex.Observable;

public class QqLoginUseCase extends UseCase<UserEntity, QqLoginUseCase.QqLoginRequest, UseCase.ResponseValues> {

    @Override
    protected Observable<UserEntity> createObservable() {
        return ApiClient.getInstance().createService(UserService.class)
                .qqLogin(requestValues.mAccessToken, requestValues.openId);
    }

    /**
     * Carries the token and open id passed unchanged to the login call; neither is checked for
     * null or emptiness here.
     */
    public static final class QqLoginRequest implements RequestValues {

        private String mAccessToken;
        private String openId;

        public QqLoginRequest(String accessToken, String openId) {
            this.mAccessToken = accessToken;
            this.openId = openId;
        }
    }
}
