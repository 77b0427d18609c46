/*
 * Logs in with a WeChat code through the user service, and emits the resulting UserEntity.
 */
package unnamed;

import com.brilaria.zxy.data.entity.UserEntity;
import com.brilaria.zxy.data.interactors.UseCase;
import com.brilaria.zxy.data.request.service.UserService;

import io.reactivex.Observable;

public class WeChatLoginUseCase extends UseCase<UserEntity, WeChatLoginUseCase.WeChatLoginRequest, UseCase.ResponseValues> {

    @Override
    protected Observable<UserEntity> createObservable() {
        return ApiClient.getInstance().createService(UserService.class)
                .weChatLogin(requestValues.code);
    }

    /**
     * Carries the code passed unchanged to the login call; it is not checked for null or
     * emptiness.
     */
    public static final class WeChatLoginRequest implements RequestValues {

        private String code;

        public WeChatLoginRequest(String code) {
            this.code = code;
        }
    }
}
