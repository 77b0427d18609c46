/*
 * Runs the two update paths against the local server. On the native path, a hybrid page calls
 * Device.updateNativeApp and a dialog offers a newer version. Accepting downloads the APK and
 * starts the installer for a result, declining fails the page call, and no offer means plain
 * success. On the hybrid path, SystemConfigUtil.checkUpdate downloads a newer bundle, unpacks it
 * under the files dir and points HybridUrls at it. Each test sets what the server offers and
 * tearDown withdraws it, so a test expecting no update depends on that reset.
 */
package com.brilaria.zxy.utils;

import android.content.Intent;
import android.os.Looper;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.brilaria.zxy.LocalServer;
import com.brilaria.zxy.Page;
import com.brilaria.zxy.app.AppApplication;
import com.brilaria.zxy.data.entity.AppConfigEntity;
import com.brilaria.zxy.presentation.scenes.common.WebViewActivity;
import com.brilaria.zxy.utils.configs.SystemConfigUtil;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

import stubserver.StubServer;
import unnamed.AppSettings;
import unnamed.HybridUrls;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The native update (Device.updateNativeApp) and the H5 bundle update against the stand-in server.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = Page.Recorder.class)
public class UpdateJobsTest {
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = LocalServer.get();
    }

    @After
    public void tearDown() {
        // the server is shared by the suite: offer no update afterwards
        server.setNativeUpdate(0, "", "", new byte[0]);
        server.setHybridBundle(0, new HashMap<String, byte[]>());
    }

    /**
     * Polls for up to 10 seconds, running main-looper tasks each round, and returns whether or not
     * done became true; the caller's asserts decide the outcome.
     */
    private static void idleUntil(java.util.concurrent.Callable<Boolean> done) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (!done.call() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    /**
     * Opens a new WebViewActivity on the bundled test page on every call and wraps it as a Page.
     */
    private static Page page() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebViewActivity.class)
                .putExtra("url", "file:///android_asset/hybrid/test.html")
                .putExtra("container_level", 10);
        return Page.in(Robolectric.buildActivity(WebViewActivity.class, intent).setup().get());
    }

    @Test
    public void aNewerNativeVersionIsDownloadedAndHandedToTheInstaller() throws Exception {
        byte[] apk = "apk bytes".getBytes(StandardCharsets.UTF_8);
        // The offer uses version code 99999; its name, 9.9, appears in the dialog title checked
        // below.
        server.setNativeUpdate(99999, "9.9", "修复", apk);
        server.setWhiteList("campus.example");
        Page page = page();
        final WebViewActivity activity = (WebViewActivity) page.view().getContext();

        page.call("Device", "updateNativeApp", new JSONObject().put("fail", "[Function]::update_fail"));
        idleUntil(() -> ShadowDialog.getLatestDialog() instanceof MaterialDialog);
        MaterialDialog offer = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertEquals("检测到新版本(9.9)，是否更新？", offer.getTitleView().getText().toString());
        // The white list set on the server is saved into AppSettings during the same check.
        assertTrue(AppSettings.getAppWhiteList().contains("campus.example"));
        offer.getActionButton(DialogAction.POSITIVE).performClick();
        // The download starts after the positive click, and the wait ends once an activity has
        // been started for a result.
        idleUntil(() -> shadowOf(activity).peekNextStartedActivityForResult() != null);

        ShadowActivity.IntentForResult install = shadowOf(activity).getNextStartedActivityForResult();
        // The installer is started with request code 300 as an ACTION_VIEW intent typed as an APK.
        // The download is saved as app-<code>.apk in the external downloads folder, here
        // app-99999.apk.
        assertEquals(300, install.requestCode);
        assertEquals(Intent.ACTION_VIEW, install.intent.getAction());
        assertEquals("application/vnd.android.package-archive", install.intent.getType());
        File file = new File(activity.getExternalFilesDir(android.os.Environment.DIRECTORY_DOWNLOADS), "app-99999.apk");
        assertArrayEquals(apk, Files.readAllBytes(file.toPath()));
        // Accepting the offer must never reach the fail callback.
        assertNull(Page.lastCallTo("update_fail"));
    }

    @Test
    public void aDeclinedOfferFailsThePageCall() throws Exception {
        server.setNativeUpdate(99999, "9.9", "修复", new byte[]{1});
        Page page = page();
        page.call("Device", "updateNativeApp", new JSONObject().put("fail", "[Function]::decline_fail"));
        idleUntil(() -> ShadowDialog.getLatestDialog() instanceof MaterialDialog);

        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.NEGATIVE).performClick();
        idleUntil(() -> Page.lastCallTo("decline_fail") != null);
        // Declining calls the fail callback with its reason as a quoted string.
        assertEquals("'取消更新'", Page.lastCallTo("decline_fail"));
    }

    @Test
    public void noNewerNativeVersionSucceedsWithoutAnOffer() throws Exception {
        // Nothing is offered here, since tearDown withdraws any earlier offer, so the call
        // succeeds with an empty argument and shows no dialog.
        Page page = page();
        page.call("Device", "updateNativeApp", new JSONObject().put("success", "[Function]::update_ok"));
        idleUntil(() -> Page.lastCallTo("update_ok") != null);

        assertEquals("", Page.lastCallTo("update_ok"));
        assertTrue(!(ShadowDialog.getLatestDialog() instanceof MaterialDialog));
    }

    @Test
    public void aNewerBundleIsDownloadedUnpackedAndBecomesThePagesBase() throws Exception {
        Map<String, byte[]> files = new HashMap<>();
        // The bundle's app.json declares version name 7.0 and code 7, matching the 7 the server
        // announces.
        files.put("app.json", "{\"version\":{\"name\":\"7.0\",\"code\":7}}".getBytes(StandardCharsets.UTF_8));
        files.put("loginpages/login.html", "<html>login</html>".getBytes(StandardCharsets.UTF_8));
        server.setHybridBundle(7, files);
        final AtomicReference<Object> result = new AtomicReference<>();

        // Starts from the stored hybrid version. The callback stores either the config or the
        // failure message, so the assert below can show which one arrived.
        new SystemConfigUtil(AppApplication.getInstance(), AppSettings.getHybridVersion(), new SystemConfigUtil.Callback() {
            @Override
            public void onSuccess(AppConfigEntity config) {
                result.set(config);
            }

            @Override
            public void onFailure(String message) {
                result.set(message);
            }
        }).checkUpdate();
        idleUntil(() -> result.get() != null);

        assertTrue(String.valueOf(result.get()), result.get() instanceof AppConfigEntity);
        assertEquals(7, ((AppConfigEntity) result.get()).getVersion().getCode());
        // After success the stored hybrid version is 7, the bundle is unpacked under
        // files/system/7, and HybridUrls.configBaseUrl points into that folder.
        assertEquals(7, AppSettings.getHybridVersion());
        File dir = new File(AppApplication.getInstance().getFilesDir(), "system/7");
        assertTrue(new File(dir, "loginpages/login.html").isFile());
        assertNotNull(HybridUrls.configBaseUrl);
        assertTrue(HybridUrls.configBaseUrl, HybridUrls.configBaseUrl.endsWith("system/7/"));
    }
}
