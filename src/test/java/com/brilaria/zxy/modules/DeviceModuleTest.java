/*
 * Drives the Device bridge module from a page opened through ModulePages, and reads the answers
 * native code sends back as javascript: URLs. Each callback is passed as a "[Function]::name"
 * string in the argument object, and that name is the token lastCallTo searches for. The
 * permission tests play AndPermission's PermissionActivity by hand: they build each screen the
 * page call starts and feed it the user's answer. The update test changes the shared server's
 * native update and puts it back afterwards.
 */
package com.brilaria.zxy.modules;

import android.Manifest;
import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.brilaria.zxy.LocalServer;
import com.brilaria.zxy.Page;
import com.yanzhenjie.permission.PermissionActivity;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Device module from a page: screen and app facts, the device facts behind the phone-state permission (with its
 * dialogs), the notification switch, the system settings and the native update check.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = Page.Recorder.class)
public class DeviceModuleTest {

    @Before
    public void forgetEarlierPages() {
        // LOADED is static and outlives each test. Without this clear, lastCallTo could return an
        // earlier test's callback that used the same token.
        Page.Recorder.LOADED.clear();
    }

    private static JSONObject args(String json) throws Exception {
        return new JSONObject(json);
    }

    private static Activity activityOf(Page page) {
        // The web view's context is the hosting activity. Activities a page call starts are
        // recorded on it, as the settings check below reads them.
        return (Activity) page.view().getContext();
    }

    @Test
    public void pageReadsScreenAndAppFacts() throws Exception {
        Page page = ModulePages.open(0);
        Context app = RuntimeEnvironment.getApplication();
        // The success callback receives one JSON object literal, which lastCallTo returns as
        // source text and which is then parsed here.
        page.call("Device", "getDisplayMetrics", args("{\"success\":\"[Function]::metrics\"}"));
        JSONObject metrics = new JSONObject(Page.lastCallTo("metrics"));
        assertEquals(app.getResources().getDisplayMetrics().widthPixels, metrics.getInt("width"));
        assertEquals(app.getResources().getDisplayMetrics().heightPixels, metrics.getInt("height"));

        page.call("Device", "getAppInfo", args("{\"success\":\"[Function]::info\"}"));
        JSONObject info = new JSONObject(Page.lastCallTo("info"));
        assertEquals("Android", info.getString("os"));
        assertEquals(1, info.getInt("app_version_code"));
        assertEquals("1.0", info.getString("app_version_name"));
        // The sync variant answers through the prompt result instead of a callback. The comparison
        // is between strings, so the key order must match as well as the values.
        JSONObject sync = new JSONObject(page.call("Device", "getAppInfoSync"));
        assertEquals(info.toString(), sync.toString());
    }

    /** The user declines twice and ticks "don't ask again": the page fails and the settings dialog leads there. */
    @Test
    public void deviceFactsRefusedLeadToTheSettingsDialog() throws Exception {
        Page page = ModulePages.open(0);
        page.call("Device", "getDeviceBuildInfo", args("{\"success\":\"[Function]::build1\",\"fail\":\"[Function]::refused\"}"));
        // With no rationale set, askUser returns the second request screen, the one that asks the
        // user.
        PermissionActivity request = askUser(false);
        request.onRequestPermissionsResult(1, new String[]{Manifest.permission.READ_PHONE_STATE},
                new int[]{PackageManager.PERMISSION_DENIED});
        ShadowLooper.idleMainLooper();
        // The fail callback receives a quoted JS string literal, so the quotes belong in the
        // expected value.
        assertEquals("'权限申请被用户拒绝'", Page.lastCallTo("refused"));

        // After a refusal with no rationale to show, the dialog titled 权限被禁止 offers the app's
        // settings. Its positive button starts the application details screen.
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertEquals("权限被禁止", dialog.getTitleView().getText().toString());
        dialog.getActionButton(DialogAction.POSITIVE).performClick();
        Intent settings = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
    }

    /** Asked again, the page explains why (rationale dialog); the user continues and grants. */
    @Test
    public void deviceFactsAfterTheRationaleAndAGrant() throws Exception {
        Page page = ModulePages.open(0);
        page.call("Device", "getDeviceBuildInfo", args("{\"success\":\"[Function]::build\"}"));
        // With the rationale flag on, askUser returns null, and a dialog titled 需要权限 appears
        // instead of a request.
        askUser(true);
        MaterialDialog rationale = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertEquals("需要权限", rationale.getTitleView().getText().toString());
        rationale.getActionButton(DialogAction.POSITIVE).performClick();

        PermissionActivity request = Robolectric.buildActivity(PermissionActivity.class,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).create().get();
        // The permission is granted on the application before the result arrives, so any check
        // made after the grant result also passes.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        request.onRequestPermissionsResult(1, new String[]{Manifest.permission.READ_PHONE_STATE},
                new int[]{PackageManager.PERMISSION_GRANTED});
        ShadowLooper.idleMainLooper();
        JSONObject build = new JSONObject(Page.lastCallTo("build"));
        assertEquals(Build.MODEL, build.getString("model"));
        assertEquals(Build.VERSION.SDK_INT, build.getInt("sdk_int"));
        assertTrue(build.has("network"));
    }

    /** AndPermission's request screen, as started by the page's call; returns the screen that asks the user. */
    private static PermissionActivity askUser(boolean showRationale) {
        // This is the request screen started by the page call. The rationale flag is set before
        // the screen is created, so the screen sees it.
        Intent first = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .setShouldShowRequestPermissionRationale(Manifest.permission.READ_PHONE_STATE, showRationale);
        Robolectric.buildActivity(PermissionActivity.class, first).create();
        ShadowLooper.idleMainLooper();
        if (showRationale) {
            return null;
        }
        // Without a rationale, the first screen starts another PermissionActivity, and that one
        // asks the user.
        return Robolectric.buildActivity(PermissionActivity.class,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).create().get();
    }

    @Test
    public void notificationSwitchAndSystemSettings() throws Exception {
        Page page = ModulePages.open(0);
        page.call("Device", "checkPermission", args("{\"name\":\"notification\",\"success\":\"[Function]::on\"}"));
        // Notifications start enabled and report status 2. Once they are switched off, the status
        // is 1.
        assertEquals("{\"status\":2}", Page.lastCallTo("on"));
        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        shadowOf(manager).setNotificationsEnabled(false);
        page.call("Device", "checkPermission", args("{\"name\":\"notification\",\"success\":\"[Function]::off\"}"));
        assertEquals("{\"status\":1}", Page.lastCallTo("off"));
        // A name other than "notification", such as "camera", goes to the fail callback with 参数错误.
        page.call("Device", "checkPermission", args("{\"name\":\"camera\",\"fail\":\"[Function]::unknown\"}"));
        assertEquals("'参数错误'", Page.lastCallTo("unknown"));

        page.call("Device", "toSystemSettings", args("{\"success\":\"[Function]::opened\"}"));
        // The success callback is called with no arguments, so lastCallTo returns an empty string.
        assertEquals("", Page.lastCallTo("opened"));
        Intent settings = shadowOf(activityOf(page)).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        assertEquals("package:com.brilaria.zxy", settings.getDataString());
    }

    @Test
    public void nativeUpdateCheckAgainstTheServer() throws Exception {
        StubServer server = LocalServer.get();
        Page page = ModulePages.open(0);
        try {
            // The update is set to version code 1 and name "1.0", the values getAppInfo reports
            // above, so the check calls success with no arguments.
            server.setNativeUpdate(1, "1.0", "", new byte[0]);
            page.call("Device", "updateNativeApp", args("{\"success\":\"[Function]::upToDate\"}"));
            assertEquals("", ModulePages.awaitCallTo("upToDate"));

            // Version code 2 is above the app's 1, so an update offer is expected.
            server.setNativeUpdate(2, "2.0", "faster", new byte[]{1});
            page.call("Device", "updateNativeApp", args("{\"fail\":\"[Function]::later\"}"));
            long end = System.currentTimeMillis() + 10000;
            // The offer dialog appears only after the server answers, so the main looper is idled
            // for up to 10 seconds until a MaterialDialog shows.
            while (!(ShadowDialog.getLatestDialog() instanceof MaterialDialog) && System.currentTimeMillis() < end) {
                ShadowLooper.idleMainLooper();
                Thread.sleep(10);
            }
            MaterialDialog offer = (MaterialDialog) ShadowDialog.getLatestDialog();
            assertEquals("检测到新版本(2.0)，是否更新？", offer.getTitleView().getText().toString());
            // Declining the offer calls the fail callback with 取消更新.
            offer.getActionButton(DialogAction.NEGATIVE).performClick();
            assertEquals("'取消更新'", ModulePages.awaitCallTo("later"));
        } finally {
            // Restores version 1 even when an assertion fails, so later pages on the shared server
            // get no update offer.
            server.setNativeUpdate(1, "1.0", "", new byte[0]);
        }
    }
}
