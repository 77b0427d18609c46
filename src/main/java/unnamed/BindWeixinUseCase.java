/*
 * Binds a WeChat account to the current user by sending one code string to the user service, and
 * emits the resulting UserEntity.
 */
package unnamed;

import com.brilaria.zxy.data.entity.UserEntity;
import com.brilaria.zxy.data.interactors.UseCase;
import com.brilaria.zxy.data.request.service.UserService;

import io.reactivex.Observable;

public class BindWeixinUseCase extends UseCase<UserEntity, BindWeixinUseCase.BindWeixinRequest, UseCase.ResponseValues> {

    @Override
    protected Observable<UserEntity> createObservable() {
        return ApiClient.getInstance().createService(UserService.class)
                .bindWeixin(requestValues.code);
    }

    /**
     * Carries the code passed unchanged to the bind call; it is not checked for null or emptiness.
     */
    public static final class BindWeixinRequest implements RequestValues {

        private String code;

        public BindWeixinRequest(String code) {
            this.code = code;
        }
    }
}
