/*
 * Runs an Alipay payment for the page. submitOrder turns order_info into a string, asks
 * GetAliPayOrderUseCase for a signed order, and runs PayTask on a new thread, and
 * processOrderResult then reports the outcome. Every call switches the SDK to its sandbox
 * environment first, and results reach the page through ResultCallbacks and a toast.
 */
package com.brilaria.zxy.modules;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.Toast;

import com.alipay.sdk.app.EnvUtils;
import com.alipay.sdk.app.PayTask;
import com.brilaria.hybridge.HyBridgeMethod;
import com.brilaria.hybridge.HyBridgePermissionLevel;
import com.brilaria.hybridge.type.HBArray;
import com.brilaria.hybridge.type.HBMap;
import com.brilaria.zxy.app.AppApplication;
import com.brilaria.zxy.data.entity.GetAliPayOrderEntity;

import java.util.Map;

import unnamed.ErrorHandlingObserver;
import unnamed.GetAliPayOrderUseCase;
import unnamed.PayResult;

public class PayModule extends BaseModule {

    @HyBridgeMethod
    @HyBridgePermissionLevel(level = 10)
    public void submitOrder(HBMap jsParam) {

        String orderInfo;
        EnvUtils.setEnv(EnvUtils.EnvEnum.SANDBOX);

        final ResultCallbacks resultCallbacks = new ResultCallbacks(jsParam);
        HBArray params = jsParam.getHBArray("order_info");
        // A missing array, or one whose string form is empty, fails before any network work.
        orderInfo = params == null ? null : params.toString();
        if (TextUtils.isEmpty(orderInfo)) {

            resultCallbacks.notifyFail("参数错误");
            return;
        }

        // 获得签名后的订单内容
        final GetAliPayOrderUseCase getAliPayOrderUseCase = new GetAliPayOrderUseCase();
        getAliPayOrderUseCase.executeWith(new ErrorHandlingObserver<GetAliPayOrderEntity>(true) {

            @Override
            public void onNext(GetAliPayOrderEntity entity) {

                startPayment(entity);
            }

            // Called from onNext with the signed order. super.onNext runs the observer's own
            // handling before the payment thread starts.
            public void startPayment(final GetAliPayOrderEntity entity) {

                super.onNext(entity);
                Runnable payRunnable = new Runnable() {

                    @Override
                    public void run() {

                        // The module's context is cast to Activity, so it must be one. payV2
                        // blocks until the payment flow ends and returns its result map.
                        PayTask alipay = new PayTask((Activity) PayModule.this.getContext());
                        final boolean isShowPayLoading = true;
                        final Map<String, String> result = alipay.payV2(entity.getSignedOrder(), isShowPayLoading);
                        // The result is handed to the main looper so that the callbacks and the
                        // toast run on the UI thread.
                        new Handler(Looper.getMainLooper()).post(new Runnable() {
                            @Override
                            public void run() {
                                processOrderResult(result, resultCallbacks);
                            }
                        });
                    }
                };

                // 必须异步调用
                Thread payThread = new Thread(payRunnable);
                payThread.start();
            }

            @Override
            public void onError(Throwable e) {

                super.onError(e);
                resultCallbacks.notifyFail(e);
            }
        }, new GetAliPayOrderUseCase.GetAliPayOrderRequest(orderInfo));
    }

    /**
     * Success requires a resultStatus of exactly "9000". Any other value, including null, is
     * reported as failure, and each outcome shows a matching short toast.
     */
    private void processOrderResult(Map<String, String> pResult, ResultCallbacks pCallbacks) {

        PayResult payResult = new PayResult(pResult);
        String resultInfo = payResult.getResult();
        String resultStatus = payResult.getResultStatus();
        if (TextUtils.equals(resultStatus, "9000")) {
            pCallbacks.notifySuccess("支付成功");
            Toast.makeText(AppApplication.getInstance(), "支付成功", Toast.LENGTH_SHORT).show();
        } else {
            pCallbacks.notifyFail("支付失败");
            Toast.makeText(AppApplication.getInstance(), "支付失败", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public String getModuleName() {
        return "Pay";
    }
}
