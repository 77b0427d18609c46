/*
 * Adds one user, identified by a uuid string, to the block list through the shared API client, and
 * emits the server reply as a BaseEntity stream.
 */
package unnamed;

import com.brilaria.zxy.data.entity.BaseEntity;
import com.brilaria.zxy.data.interactors.UseCase;
import com.brilaria.zxy.data.request.service.UserService;

import io.reactivex.Observable;

public class AddToBlackListUseCase
        extends UseCase<BaseEntity, AddToBlackListUseCase.AddToBlackListRequest, UseCase.ResponseValues> {

    @Override
    protected Observable<BaseEntity> createObservable() {
        return ApiClient.getInstance().createService(UserService.class)
                .addToBlackList(requestValues.mUuid);
    }

    /**
     * Holds the uuid that createObservable sends unchanged to the service; it is not checked for
     * null or emptiness here.
     */
    public static final class AddToBlackListRequest implements RequestValues {

        private String mUuid;

        public AddToBlackListRequest(String uuid) {
            mUuid = uuid;
        }
    }
}
