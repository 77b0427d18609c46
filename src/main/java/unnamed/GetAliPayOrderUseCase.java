/*
 * Requests payment order data for one order id: createObservable passes the orderId from a
 * GetAliPayOrderRequest to getAliPayOrder on the MallService built by the getInstance client, and
 * emits the GetAliPayOrderEntity result.
 */
package unnamed;

import com.brilaria.zxy.data.entity.GetAliPayOrderEntity;
import com.brilaria.zxy.data.interactors.UseCase;
import com.brilaria.zxy.data.request.service.MallService;

import io.reactivex.Observable;

public class GetAliPayOrderUseCase extends UseCase<GetAliPayOrderEntity, GetAliPayOrderUseCase.GetAliPayOrderRequest, UseCase.ResponseValues> {
    @Override
    protected Observable<GetAliPayOrderEntity> createObservable() {
        // Uses the getInstance client, not getMiniAppInstance.
        return ApiClient.getInstance()
                .createService(MallService.class)
                .getAliPayOrder(requestValues.orderId);
    }

    public static final class GetAliPayOrderRequest implements RequestValues {
        private String orderId;

        public GetAliPayOrderRequest(String orderId) {
            this.orderId = orderId;
        }
    }
}
