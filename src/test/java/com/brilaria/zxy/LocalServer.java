package com.brilaria.zxy;

import android.os.Looper;

import com.brilaria.zxy.data.entity.UserEntity;
import com.brilaria.zxy.data.interactors.UseCase;
import com.readystatesoftware.chuck.internal.data.ChuckContentProvider;

import org.robolectric.Robolectric;

import java.util.concurrent.atomic.AtomicReference;

import stubserver.Account;
import stubserver.StubServer;
import unnamed.AppSettings;
import unnamed.DaoSessionHolder;
import unnamed.ErrorHandlingObserver;
import unnamed.KeyValueStore;
import unnamed.PhoneLoginUseCase;

import static org.robolectric.Shadows.shadowOf;

/**
 * Test support: the stand-in server, started once per Robolectric sandbox, with ApiConfig's origin pointed at it
 * (system property zxy.api.origin, read when ApiConfig is first used).
 */
public final class LocalServer {
    private static StubServer server;

    private LocalServer() {
    }

    public static synchronized StubServer get() throws Exception {
        if (server == null) {
            server = new StubServer();
            server.start(0);
            System.setProperty("zxy.api.origin", server.origin());
        }
        // Robolectric does not start manifest providers; ApiClient's ChuckInterceptor writes to this one
        Robolectric.setupContentProvider(ChuckContentProvider.class, "com.brilaria.zxy.chuck.provider");
        return server;
    }

    /** Logs the account in through PhoneLoginUseCase and stores the login and the user as LoginActivity does. */
    public static UserEntity login(Account account, String password) {
        UserEntity user = new PhoneLoginUseCase().executeBlocking(new PhoneLoginUseCase.PhoneLoginRequest(account.phone, password));
        KeyValueStore store = AppSettings.getInstance().getStore();
        store.put("has_login", true);
        store.put("token", user.getToken());
        AppSettings.setUuid(user.getUuid());
        DaoSessionHolder.getDaoSession().getUserEntityDao().insertOrReplace(user);
        return user;
    }

    /** Runs the use case as the screens do and idles the main looper until onNext or onError; returns what arrived. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public static Object await(UseCase useCase, UseCase.RequestValues request) throws InterruptedException {
        final AtomicReference<Object> result = new AtomicReference<>();
        ErrorHandlingObserver observer = new ErrorHandlingObserver<Object>(true) {
            @Override
            public void onNext(Object entity) {
                result.set(entity);
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                result.set(e);
            }
        };
        if (request == null) {
            useCase.execute(observer);
        } else {
            useCase.executeWith(observer, request);
        }
        long end = System.currentTimeMillis() + 10000;
        while (result.get() == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        return result.get();
    }
}
