/*
 * Removes one user, identified by a uuid string, from the block list through the shared API
 * client, and emits the reply as a BaseEntity.
 */
package unnamed;

import com.brilaria.zxy.data.entity.BaseEntity;
import com.brilaria.zxy.data.interactors.UseCase;
import com.brilaria.zxy.data.request.service.UserService;

import io.reactivex.Observable;

public class RemoveFromBlackListUseCase
        extends UseCase<BaseEntity, RemoveFromBlackListUseCase.RemoveFromBlackListRequest, UseCase.ResponseValues> {

    @Override
    protected Observable<BaseEntity> createObservable() {
        return ApiClient.getInstance().createService(UserService.class)
                .removeFromBlackList(requestValues.mUuid);
    }

    /**
     * Holds the uuid that createObservable sends unchanged to the service; it is not checked for
     * null or emptiness.
     */
    public static final class RemoveFromBlackListRequest implements RequestValues {

        private String mUuid;

        public RemoveFromBlackListRequest(String uuid) {
            mUuid = uuid;
        }
    }
}
