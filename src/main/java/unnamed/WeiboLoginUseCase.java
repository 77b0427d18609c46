/*
 * Logs in with a Weibo access token and uid through the user service, and emits the resulting
 * UserEntity.
 */
package unnamed;

import com.brilaria.zxy.data.entity.UserEntity;
import com.brilaria.zxy.data.interactors.UseCase;
import com.brilaria.zxy.data.request.service.UserService;

import io.reactivex.Observable;

public class WeiboLoginUseCase extends UseCase<UserEntity, WeiboLoginUseCase.WeiboLoginRequest, UseCase.ResponseValues> {

    @Override
    protected Observable<UserEntity> createObservable() {
        return ApiClient.getInstance().createService(UserService.class)
                .weiboLogin(requestValues.mAccessToken, requestValues.mUid);
    }

    /**
     * Carries the token and uid passed unchanged to the login call; neither is checked for null or
     * emptiness here.
     */
    public static final class WeiboLoginRequest implements RequestValues {

        private String mAccessToken;
        private String mUid;

        public WeiboLoginRequest(String accessToken, String uid) {
            mAccessToken = accessToken;
            mUid = uid;
        }
    }
}
