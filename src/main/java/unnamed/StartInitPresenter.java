/*
 * Presenter for the start-up screen: it fetches initial parameters, stores the DID in the app's
 * key-value store, and checks whether the user is still logged in. The three use cases are created
 * in the constructor and called on demand. getInitParams and getDID return or store their results
 * directly, while checkCookie reports through the view's handleHasLogin or handleNoLogin.
 */
package unnamed;

import com.brilaria.zxy.data.DataException;
import com.brilaria.zxy.data.entity.BaseEntity;
import com.brilaria.zxy.data.entity.DIDEntity;
import com.brilaria.zxy.data.entity.StartInitEntity;
import com.brilaria.zxy.presentation.presenters.contracts.StartInitContract;

public class StartInitPresenter extends BasePresenter<StartInitContract.View> implements StartInitContract.Presenter {

    private GetInitParamsUseCase initParamsStore;
    private GetDidUseCase didStore;
    private CheckSignUseCase loginChecker;

    public StartInitPresenter() {
        initParamsStore = new GetInitParamsUseCase();
        didStore = new GetDidUseCase();
        loginChecker = new CheckSignUseCase();
    }

    @Override
    public StartInitEntity getInitParams() {
        return initParamsStore.fetchInitParams();
    }

    @Override
    public void getDID() {
        KeyValueStore store = AppSettings.getInstance().getStore();
        DIDEntity didEntity = didStore.fetchDid();
        // A null result leaves the store untouched, so any earlier has_did and did values stay as
        // they were.
        if (didEntity != null) {
            store.put("has_did", true);
            store.put("did", didEntity.getDid());
        }
    }

    @Override
    public void checkCookie() {
        loginChecker.execute(new ErrorHandlingObserver(true) {
            @Override
            public void onNext(Object entity) {
                handleLoginEntity((BaseEntity) entity);
            }

            public void handleLoginEntity(BaseEntity baseEntity) {
                super.onNext(baseEntity);
                if (view != null) {
                    view.handleHasLogin();
                }
            }

            @Override
            public void onError(Throwable e) {
                // A DataException is treated as not logged in and skips the generic error
                // handling. Any other error runs that handling and then falls back to the locally
                // stored has_login flag, which defaults to false.
                if (e instanceof DataException) { // 未登录
                    if (view != null) {
                        view.handleNoLogin();
                    }
                } else {
                    super.onError(e);
                    boolean hasLogin = AppSettings.getInstance().getStore().getBoolean("has_login", false);
                    if (hasLogin) {
                        if (view != null) {
                            view.handleHasLogin();
                        }
                    } else {
                        if (view != null) {
                            view.handleNoLogin();
                        }
                    }
                }
            }
        });
    }
}
