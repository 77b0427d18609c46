/*
 * Fetches start-up parameters from the user service, either as an Observable or synchronously
 * through fetchInitParams. The synchronous path wraps the stream in InitParamsResponse, which
 * subscribes on the app executor's scheduler and blocks the caller until the first item or an
 * error.
 */
package unnamed;

import android.support.annotation.Nullable;

import com.brilaria.zxy.data.entity.StartInitEntity;
import com.brilaria.zxy.data.interactors.UseCase;
import com.brilaria.zxy.data.request.service.UserService;

import io.reactivex.Observable;
import io.reactivex.schedulers.Schedulers;

public class GetInitParamsUseCase extends UseCase<StartInitEntity, UseCase.RequestValues, UseCase.ResponseValues> {

    @Override
    protected Observable<StartInitEntity> createObservable() {
        return ApiClient.getInstance().createService(UserService.class).getInitParams();
    }

    @Nullable
    public StartInitEntity fetchInitParams() {
        // Returns null on any failure, and blocks the calling thread until the reply arrives.
        return new InitParamsResponse(createObservable()).getResult();
    }
    
    public static final class InitParamsResponse implements ResponseValues {
        
        private StartInitEntity result;

        // Blocks until the first item arrives; null if the request fails
        public InitParamsResponse(Observable<StartInitEntity> observable) {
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

        public StartInitEntity getResult() {
            return this.result;
        }
    }
}
