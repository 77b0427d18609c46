/*
 * Logs in with a phone number and password through the user service, and emits the resulting
 * UserEntity.
 */
package unnamed;

import com.brilaria.zxy.data.entity.UserEntity;
import com.brilaria.zxy.data.interactors.UseCase;
import com.brilaria.zxy.data.request.service.UserService;

import io.reactivex.Observable;

public class PhoneLoginUseCase extends UseCase<UserEntity, PhoneLoginUseCase.PhoneLoginRequest, UseCase.ResponseValues> {

    @Override
    protected Observable<UserEntity> createObservable() {
        return ApiClient.getInstance().createService(UserService.class)
                .phoneLogin(requestValues.phone, requestValues.password);
    }


    /**
     * Carries the phone and password passed unchanged to the login call; neither is checked for
     * null or emptiness here.
     */
    public static final class PhoneLoginRequest implements RequestValues {

        private String phone;
        private String password;

        public PhoneLoginRequest(String phone, String password) {
            this.phone = phone;
            this.password = password;
        }
    }
}
