package com.brilaria.zxy.utils.configs;

import android.os.Looper;

import com.brilaria.zxy.app.AppApplication;
import com.brilaria.zxy.data.entity.AppConfigEntity;
import com.readystatesoftware.chuck.internal.data.ChuckContentProvider;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.concurrent.atomic.AtomicReference;

import unnamed.TestApiServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The H5 bundle check picks among the bundles kept in files/system/<version>/.
 */
@RunWith(RobolectricTestRunner.class)
public class SystemConfigUtilTest {
    private static final String CHECK_PATH = "/api-v4/user/check-hybrid-version";
    private TestApiServer server;

    @Before
    public void setUp() throws Exception {
        server = TestApiServer.get();
        Robolectric.setupContentProvider(ChuckContentProvider.class, "com.brilaria.zxy.chuck.provider");
        keepBundle("9");
        keepBundle("10");
    }

    private static void keepBundle(String version) throws IOException {
        File dir = new File(AppApplication.getInstance().getFilesDir(), "system/" + version);
        assertTrue(dir.mkdirs());
        FileWriter writer = new FileWriter(new File(dir, "app.json"));
        writer.write("{\"version\":{\"name\":\"" + version + ".0\",\"code\":" + version + "}}");
        writer.close();
    }

    private static Object check() throws InterruptedException {
        final AtomicReference<Object> result = new AtomicReference<>();
        new SystemConfigUtil(AppApplication.getInstance(), 10, new SystemConfigUtil.Callback() {
            @Override
            public void onSuccess(AppConfigEntity config) {
                result.set(config);
            }

            @Override
            public void onFailure(String message) {
                result.set(message);
            }
        }).checkUpdate();
        long end = System.currentTimeMillis() + 10000;
        while (result.get() == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        return result.get();
    }

    @Test
    public void noUpdateOpensTheNewestKeptBundle() throws Exception {
        server.answer(CHECK_PATH, "{\"is_need_update\":\"N\"}");

        Object result = check();

        assertTrue(String.valueOf(result), result instanceof AppConfigEntity);
        assertEquals(10, ((AppConfigEntity) result).getVersion().getCode());
    }

    @Test
    public void updateToAKeptVersionDownloadsNothing() throws Exception {
        server.answer(CHECK_PATH, "{\"is_need_update\":\"Y\",\"app_data\":{\"ver_code\":\"10\",\"download\":\"http://127.0.0.1:1/h5-10.zip\"}}");

        Object result = check();

        assertTrue(String.valueOf(result), result instanceof AppConfigEntity);
        assertEquals(10, ((AppConfigEntity) result).getVersion().getCode());
        assertEquals(CHECK_PATH, server.lastPath);
    }
}
