/*
 * Fetches a DID entity from the user service, either as an Observable or synchronously through
 * fetchDid. The synchronous path wraps the stream in DidResponse, which subscribes on the app
 * executor's scheduler and blocks the caller until the first item or an error.
 */
package unnamed;

import android.support.annotation.Nullable;

import com.brilaria.zxy.data.entity.DIDEntity;
import com.brilaria.zxy.data.interactors.UseCase;
import com.brilaria.zxy.data.request.service.UserService;

import io.reactivex.Observable;
import io.reactivex.schedulers.Schedulers;

public class GetDidUseCase extends UseCase<DIDEntity, UseCase.RequestValues, UseCase.ResponseValues> {

    @Override
    public Observable<DIDEntity> createObservable() {
        return ApiClient.getInstance().createService(UserService.class).getDID();
    }
    
    @Nullable
    public DIDEntity fetchDid() {
        // Returns null on any failure, and blocks the calling thread until the reply arrives.
        return new DidResponse(createObservable()).getResult();
    }

    public static final class DidResponse implements ResponseValues {
        private DIDEntity result;
        
        // Blocks until the first item arrives; null if the request fails
        public DidResponse(Observable<DIDEntity> observable) {
            try {
                // blockingFirst also throws when the stream completes without an item, and the
                // catch turns that into null too.
                result = observable.subscribeOn(Schedulers.from(AppExecutor.getInstance()))
                        .blockingFirst();
            } catch (Exception e) {
                result = null;
                e.printStackTrace();
            }
        }

        public DIDEntity getResult() {
            return this.result;
        }
    }
}
