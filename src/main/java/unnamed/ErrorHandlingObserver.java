/*
 * Gives RxJava subscribers one place to turn a failed network or data call into a user-visible
 * error alert. onError sorts the throwable by type: Retrofit HTTP failures get a message chosen by
 * status code, DataException supplies its own code and message, and anything else gets a generic
 * string. The other callbacks are empty, so subclasses override only what they need.
 */
package unnamed;

import android.content.Context;

import com.brilaria.zxy.R;
import com.brilaria.zxy.app.AppApplication;
import com.brilaria.zxy.data.DataException;

import io.reactivex.Observer;
import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.Disposable;

import retrofit2.HttpException;

public class ErrorHandlingObserver<T> implements Observer<T> {

    /**
     * Only suppresses the alert; logging and the login-flag reset in handleDataError still happen
     * when this is true.
     */
    private boolean silent = false;

    public ErrorHandlingObserver() {
        super();
    }

    public ErrorHandlingObserver(boolean silent) {
        super();
        this.silent = silent;
    }

    @Override
    public void onSubscribe(@NonNull Disposable d) {

    }

    @Override
    public void onNext(@NonNull T t) {

    }

    @Override
    public void onError(@NonNull Throwable e) {

        if (e instanceof HttpException) {
            handleHttpError((HttpException) e);
        } else if (e instanceof DataException) {
            handleDataError((DataException) e);
        } else {
            // An unknown error has no message meant for users, so its stack trace goes to the log
            // and the user sees the generic text.
            e.printStackTrace();
            showToast(AppApplication.getInstance().getResources().getString(R.string.unknown_error));

        }
    }

    @Override
    public void onComplete() {

    }

    public void handleDataError(DataException e) {
        // 10006: the server no longer knows this login, so the stored login flag is cleared.
        if ("10006".equals(e.getCode())) {
            AppSettings.getInstance().getStore().put("has_login", false);
        }
        LogUtil.e(e, "DataError");
        showToast(e.getMessage());
    }

    public void handleHttpError(HttpException e) {
        // Strings are read through the application instance, so this works without an activity
        // context.
        Context context = AppApplication.getInstance();
        // Fallback for status codes without their own string, such as 400 or 429, which keep this
        // text built from the response's reason phrase.
        String message = "Http Response Error: " + e.message();

        switch (e.code()) {
            case 403:
                message = context.getString(R.string.http_403);
                break;
            case 404:
                message = context.getString(R.string.http_404);
                break;
            case 500:
                message = context.getString(R.string.http_500);
                break;
            case 501:
                message = context.getString(R.string.http_501);
                break;
            case 502:
                message = context.getString(R.string.http_502);
                break;
            case 503:
                message = context.getString(R.string.http_503);
                break;
            case 504:
                message = context.getString(R.string.http_504);
                break;
            case 505:
                message = context.getString(R.string.http_505);
                break;
            case 401:
                message = context.getString(R.string.http_401);
                break;
            default:
                break;
        }
        showToast(message);
    }

    private void showToast(String message) {
        if (!silent) {
            Alerter.showErrorTitle(message);
        }
    }
}
