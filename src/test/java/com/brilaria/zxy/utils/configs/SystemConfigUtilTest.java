/*
 * Tests how SystemConfigUtil.checkUpdate chooses a bundle when bundles are already stored under
 * the app's files directory. Before each test, setUp writes bundles 9 and 10, and each holds an
 * app.json with a version name and code. check() then runs the update check and pumps the main
 * looper until the callback returns either an AppConfigEntity or a failure message. With nothing
 * newer on the server the result is the stored bundle with code 10. When the server offers bundle
 * 11, that bundle must end up unpacked under system/11, and HybridUrls.configBaseUrl must point
 * there.
 */
package com.brilaria.zxy.utils.configs;

import android.os.Looper;

import com.brilaria.zxy.app.AppApplication;
import com.brilaria.zxy.data.entity.AppConfigEntity;
import com.brilaria.zxy.LocalServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;


import stubserver.StubServer;
import unnamed.HybridUrls;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The H5 bundle check picks among the bundles kept in files/system/<version>/.
 */
@RunWith(RobolectricTestRunner.class)
public class SystemConfigUtilTest {
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        // The server comes from LocalServer.get(), and the second test registers its bundle on it.
        server = LocalServer.get();
        // Both versions are written before every test, so the check always starts with two
        // candidates, 9 and 10.
        keepBundle("9");
        keepBundle("10");
    }

    private static void keepBundle(String version) throws IOException {
        File dir = new File(AppApplication.getInstance().getFilesDir(), "system/" + version);
        // mkdirs returns false when the directory already exists, so this assertion needs an empty
        // files directory at the start of each test.
        assertTrue(dir.mkdirs());
        FileWriter writer = new FileWriter(new File(dir, "app.json"));
        // For version "10" this writes {"version":{"name":"10.0","code":10}}, which is the code
        // the first test expects back.
        writer.write("{\"version\":{\"name\":\"" + version + ".0\",\"code\":" + version + "}}");
        writer.close();
    }

    /**
     * Returns an AppConfigEntity on success, the failure message String on failure, or null if
     * neither arrives within 10 seconds.
     */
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
        // Idling the main looper runs callbacks posted back to it, and the short sleep gives
        // background work time to finish between passes.
        while (result.get() == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        return result.get();
    }

    @Test
    public void noUpdateOpensTheNewestKeptBundle() throws Exception {
        Object result = check();

        // The assertion message is String.valueOf(result), so a failure shows the callback's error
        // text or "null" after a timeout.
        assertTrue(String.valueOf(result), result instanceof AppConfigEntity);
        assertEquals(10, ((AppConfigEntity) result).getVersion().getCode());
    }

    @Test
    public void aNewerBundleIsDownloadedUnzippedAndBecomesThePageBase() throws Exception {
        Map<String, byte[]> bundle = new HashMap<>();
        bundle.put("app.json", "{\"version\":{\"name\":\"11.0\",\"code\":11}}".getBytes(StandardCharsets.UTF_8));
        bundle.put("loginpages/login.html", "<html></html>".getBytes(StandardCharsets.UTF_8));
        // Each map key is a path inside bundle 11, and each value is the file's content, which the
        // check must download and unpack.
        server.setHybridBundle(11, bundle);

        Object result = check();

        assertTrue(String.valueOf(result), result instanceof AppConfigEntity);
        assertEquals(11, ((AppConfigEntity) result).getVersion().getCode());
        // The login page's path inside the bundle must exist under system/11, which shows the
        // bundle was unpacked.
        File page = new File(AppApplication.getInstance().getFilesDir(), "system/11/loginpages/login.html");
        assertTrue(page.isFile());
        assertTrue(HybridUrls.configBaseUrl, HybridUrls.configBaseUrl.contains("system/11"));
    }
}
