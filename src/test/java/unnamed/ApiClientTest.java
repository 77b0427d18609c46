package unnamed;

import android.os.Looper;

import com.brilaria.zxy.data.DataException;
import com.brilaria.zxy.data.entity.BaseEntity;
import com.readystatesoftware.chuck.internal.data.ChuckContentProvider;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.atomic.AtomicReference;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Requests through ApiClient and UseCase against the local TestApiServer.
 */
@RunWith(RobolectricTestRunner.class)
public class ApiClientTest {
    private TestApiServer server;

    @Before
    public void setUp() throws Exception {
        server = TestApiServer.get();
        // Robolectric does not start manifest providers by itself; ApiClient's ChuckInterceptor writes to this one
        Robolectric.setupContentProvider(ChuckContentProvider.class, "com.brilaria.zxy.chuck.provider");
    }

    /** Runs the use case and waits (idling the main looper) for onNext or onError. */
    private static void run(CheckSignUseCase useCase, final AtomicReference<Object> result) throws InterruptedException {
        useCase.execute(new ErrorHandlingObserver<BaseEntity>(true) {
            @Override
            public void onNext(BaseEntity entity) {
                result.set(entity);
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                result.set(e);
            }
        });
        long end = System.currentTimeMillis() + 10000;
        while (result.get() == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    @Test
    public void signsRequestsOfALoggedInUser() throws Exception {
        KeyValueStore store = AppSettings.getInstance().getStore();
        store.put("has_login", true);
        store.put("token", "tok");
        AppSettings.setUuid("u1");
        store.put("has_did", true);
        store.put("did", "dev-1");
        server.answer("/api-v4/user/check-sign", "{}");

        AtomicReference<Object> result = new AtomicReference<>();
        run(new CheckSignUseCase(), result);

        assertTrue(String.valueOf(result.get()), result.get() instanceof BaseEntity);
        assertEquals("/api-v4/user/check-sign", server.lastPath);
        String ts = server.lastHeaders.getFirst("TS");
        assertNotNull(ts);
        assertEquals("u1", server.lastHeaders.getFirst("UUID"));
        assertEquals(Md5Utils.md5("tok" + "u1" + ts), server.lastHeaders.getFirst("SIGN"));
        assertEquals("dev-1", server.lastHeaders.getFirst("DID"));
        assertEquals("Android", server.lastHeaders.getFirst("OS"));
    }

    @Test
    public void sendsNoSignWhenLoggedOut() throws Exception {
        AppSettings.getInstance().getStore().put("has_login", false);
        server.answer("/api-v4/user/check-sign", "{}");

        AtomicReference<Object> result = new AtomicReference<>();
        run(new CheckSignUseCase(), result);

        assertTrue(String.valueOf(result.get()), result.get() instanceof BaseEntity);
        assertNull(server.lastHeaders.getFirst("SIGN"));
        assertNull(server.lastHeaders.getFirst("UUID"));
    }

    @Test
    public void errCodeReachesOnErrorAsDataExceptionAndNotLoggedInClearsLogin() throws Exception {
        AppSettings.getInstance().getStore().put("has_login", true);
        server.answer("/api-v4/user/check-sign",
                "{\"err_code\":\"10006\",\"err_message\":\"未登录\",\"err_description\":\"login first\"}");

        AtomicReference<Object> result = new AtomicReference<>();
        run(new CheckSignUseCase(), result);

        assertTrue(String.valueOf(result.get()), result.get() instanceof DataException);
        DataException e = (DataException) result.get();
        assertEquals("10006", e.getCode());
        assertEquals("未登录", e.getMessage());
        assertEquals("login first", e.getDescription());
        assertFalse(AppSettings.getInstance().getStore().getBoolean("has_login", true));
    }
}
