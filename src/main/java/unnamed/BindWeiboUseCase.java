/*
 * Binds a Weibo account to the current user by sending an access token and uid to the user
 * service, and emits the resulting UserEntity.
 */
package unnamed;

import com.brilaria.zxy.data.entity.UserEntity;
import com.brilaria.zxy.data.interactors.UseCase;
import com.brilaria.zxy.data.request.service.UserService;

import io.reactivex.Observable;

public class BindWeiboUseCase extends UseCase<UserEntity, BindWeiboUseCase.BindWeiboRequest, UseCase.ResponseValues> {

    @Override
    protected Observable<UserEntity> createObservable() {
        return ApiClient.getInstance().createService(UserService.class)
                .bindWeibo(requestValues.mAccessToken, requestValues.mUid);
    }

    /**
     * Carries the token and uid passed unchanged to the bind call; neither is checked for null or
     * emptiness.
     */
    public static final class BindWeiboRequest implements RequestValues {

        private String mAccessToken;
        private String mUid;

        public BindWeiboRequest(String accessToken, String uid) {
            mAccessToken = accessToken;
            mUid = uid;
        }
    }

}
