/*
 * Drives the QR scanner end to end under Robolectric. A page calls Interface.scanQRCode, and
 * QRScanActivity is built from the intent that call started. A QR picture written to a temporary
 * PNG is then handed to its ZXingView. The scan helper pumps the main looper until the scanner
 * starts its next activity. Each test then checks that intent's class and extras, and which page
 * callback Page.lastCallTo recorded. Camera permission is granted and LocalServer.get() is called
 * before the page activity is built, and all scans start from that one page.
 */
package com.brilaria.zxy.presentation.scenes.tool;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;

import com.brilaria.zxy.LocalServer;
import com.brilaria.zxy.Page;
import com.brilaria.zxy.R;
import com.brilaria.zxy.presentation.scenes.common.BrowserWebViewActivity;
import com.brilaria.zxy.presentation.scenes.common.CircleActivity;
import com.brilaria.zxy.presentation.scenes.common.WebViewActivity;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Collections;

import cn.bingoogolapple.qrcode.zxing.ZXingView;
import unnamed.AppSettings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Interface.scanQRCode from a page: the scanner reads a QR picture and routes what the code says.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = Page.Recorder.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class QRScanTest {
    /**
     * The page activity whose started intents are read to find the scanner, and the Page bridge
     * used to call into it.
     */
    private WebViewActivity pageActivity;
    private Page page;

    @Before
    public void setUp() throws Exception {
        LocalServer.get();
        // Granted on the application shadow before any activity is built, so the scanner's
        // permission check already sees it during setup.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        // The page runs at container_level 0, and the tests show scanQRCode is callable from
        // there.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebViewActivity.class)
                .putExtra("url", "file:///android_asset/hybrid/test.html")
                .putExtra("container_level", 0);
        pageActivity = Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
        page = Page.in(pageActivity);
    }

    /**
     * Encodes the text as a 300 by 300 QR matrix and paints each cell as one black or white pixel
     * of an ARGB bitmap. It saves the result as a PNG temp file and returns the path that
     * decodeQRCode reads.
     */
    private static String picture(String text) throws Exception {
        BitMatrix matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 300, 300);
        Bitmap bitmap = Bitmap.createBitmap(matrix.getWidth(), matrix.getHeight(), Bitmap.Config.ARGB_8888);
        for (int x = 0; x < matrix.getWidth(); x++) {
            for (int y = 0; y < matrix.getHeight(); y++) {
                // A true matrix cell is a dark module, so it is painted black; every other cell is
                // painted white.
                bitmap.setPixel(x, y, matrix.get(x, y) ? Color.BLACK : Color.WHITE);
            }
        }
        File file = File.createTempFile("qrcode", ".png");
        FileOutputStream out = new FileOutputStream(file);
        // PNG is lossless, so the quality argument of 100 has no effect on the saved picture.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        return file.getPath();
    }

    /** Scans the picture from a page's Interface.scanQRCode; returns the scanner. */
    private QRScanActivity scan(String text) throws Exception {
        // Naming both callbacks means either qr_ok or qr_fail records the scan outcome, with the
        // decoded text as its argument.
        page.call("Interface", "scanQRCode", new JSONObject().put("success", "[Function]::qr_ok")
                .put("fail", "[Function]::qr_fail"));
        // getNextStartedActivity removes the intent from the queue, so the scanner's intent is
        // taken exactly once here.
        Intent started = shadowOf(pageActivity).getNextStartedActivity();
        assertEquals(QRScanActivity.class.getName(), started.getComponent().getClassName());
        // Building from the started intent passes the page's request, and its callbacks, on to the
        // scanner.
        QRScanActivity scanner = Robolectric.buildActivity(QRScanActivity.class, started).setup().get();
        String pic = picture(text);
        ((ZXingView) scanner.findViewById(R.id.zxingview)).decodeQRCode(pic);
        // Ten-second deadline; the loop below stops sooner as soon as the scanner has started
        // anything.
        long end = System.currentTimeMillis() + 10000;
        // the scanner may finish before what it opens starts (a mini app is fetched first)
        while (shadowOf(scanner).peekNextStartedActivity() == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            // The pause gives work on other threads time to post back to the main looper before
            // the next idle.
            Thread.sleep(20);
        }
        // If the deadline passes with nothing started, the scanner is still returned, and the
        // test's getNextStartedActivity then yields null.
        return scanner;
    }

    @Test
    public void aPictureOfAPageLinkOpensThatPage() throws Exception {
        // Only campus.example is on the white list; the next test scans a host outside it to
        // compare the level.
        AppSettings.setAppWhiteList(Collections.singletonList("campus.example"));
        String link = "https://campus.example/notice.html?id=3";

        QRScanActivity scanner = scan(link);

        Intent started = shadowOf(scanner).getNextStartedActivity();
        assertEquals(BrowserWebViewActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(link, started.getStringExtra("url"));
        // A white-listed host opens at container_level 5, while the host outside the list in the
        // next test opens at 0.
        assertEquals(5, started.getIntExtra("container_level", -1));
        assertTrue(scanner.isFinishing());
        // The success callback receives the decoded link as a single-quoted JavaScript string.
        assertEquals("'" + link + "'", Page.lastCallTo("qr_ok"));

        // The phone number is made unique with nanoTime modulo 10^8, so accounts do not clash on
        // the shared server: a nanoTime ending in 123456789 gives "13223456789".
        String uuid = LocalServer.login(LocalServer.get().addAccount("132" + System.nanoTime() % 100000000L, "secret",
                "Hal", "school1"), "secret").getUuid();
        BrowserWebViewActivity browser = Robolectric.buildActivity(BrowserWebViewActivity.class, started).setup().get();
        Page inBrowser = Page.in(browser);
        inBrowser.call("User", "getUserInfoForMiniApp", new JSONObject().put("success", "[Function]::info_ok"));
        assertTrue(Page.lastCallTo("info_ok").contains(uuid));
        // At level 5, getUUIDSync answers with an empty string, while getUserInfoForMiniApp above
        // still returns the uuid.
        assertEquals("", inBrowser.call("User", "getUUIDSync")); // a level-10 method
        browser.findViewById(R.id.icon_refresh).performClick();
        shadowOf(Looper.getMainLooper()).idle(); // ButterKnife takes one click at a time
        browser.findViewById(R.id.icon_close).performClick();
        assertTrue(browser.isFinishing());
    }

    @Test
    public void aLinkOutsideTheWhiteListOpensAtLevel0() throws Exception {
        AppSettings.setAppWhiteList(Collections.singletonList("campus.example"));

        // A plain http link to a host that is not on the white list.
        Intent started = shadowOf(scan("http://elsewhere.example/")).getNextStartedActivity();

        assertEquals(0, started.getIntExtra("container_level", -1));
    }

    @Test
    public void aCircleCodeOpensTheCircle() throws Exception {
        Intent started = shadowOf(scan("scan://circle?circle_id=c7")).getNextStartedActivity();

        assertEquals(CircleActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("c7", started.getStringExtra("circle_id"));
    }

    @Test
    public void anUnknownCodeShowsTheErrorScreenAndFailsThePageCall() throws Exception {
        QRScanActivity scanner = scan("just some text");

        Intent started = shadowOf(scanner).getNextStartedActivity();
        assertEquals(QRErrorActivity.class.getName(), started.getComponent().getClassName());
        // Unrecognised text goes both to the error screen, as qr_result, and to the page's fail
        // callback.
        assertEquals("just some text", started.getStringExtra("qr_result"));
        assertEquals("'just some text'", Page.lastCallTo("qr_fail"));
        Activity error = Robolectric.buildActivity(QRErrorActivity.class, started).setup().get();
        assertNotNull(error.findViewById(R.id.scan_result));

        // a mini app code without its version code
        started = shadowOf(scan("scan://mini_app?app_id=x")).getNextStartedActivity();
        // A mini_app code with no mini_app_ver_code goes to the error screen instead of opening
        // the mini app.
        assertEquals(QRErrorActivity.class.getName(), started.getComponent().getClassName());

        // a picture without a code is no scan
        Page.Recorder.LOADED.clear();
        // Only a success callback is given here, so any recorded qr_ok could come only from
        // decoding the blank picture.
        page.call("Interface", "scanQRCode", new JSONObject().put("success", "[Function]::qr_ok"));
        QRScanActivity blankScanner = Robolectric.buildActivity(QRScanActivity.class,
                shadowOf(pageActivity).getNextStartedActivity()).setup().get();
        File blank = File.createTempFile("blank", ".png");
        try (FileOutputStream out = new FileOutputStream(blank)) {
            // A freshly created ARGB_8888 bitmap is fully transparent, so the saved PNG holds no
            // code at all.
            Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        ((ZXingView) blankScanner.findViewById(R.id.zxingview)).decodeQRCode(blank.getPath());
        // With no started activity to wait for, the loop runs a fixed 100 rounds of about 20 ms,
        // roughly two seconds, before checking that success was never called.
        for (int i = 0; i < 100; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertNull(Page.lastCallTo("qr_ok"));
    }

    @Test
    public void aMiniAppCodeOpensTheMiniApp() throws Exception {
        stubserver.StubServer server = LocalServer.get();
        // Clears any current user before the new account logs in.
        com.brilaria.zxy.app.AppApplication.setUser(null);
        LocalServer.login(server.addAccount("131" + System.nanoTime() % 100000000L, "secret", "Gus", "school1"), "secret");
        String id = "qr" + System.nanoTime();
        // The 4 given here shows up as the version directory in the entry url checked below.
        server.addMiniApp(id, "Map", "https://icon", "d", "1", 4, "1.4", "<html>map</html>");

        // Unlike the error-screen case, this code carries mini_app_ver_code, so it is routed to
        // the mini app. The app is fetched before MiniAppActivity starts, which is why scan waits.
        Intent started = shadowOf(scan("scan://mini_app?app_id=" + id + "&mini_app_ver_code=0")).getNextStartedActivity();

        assertEquals(com.brilaria.zxy.presentation.scenes.common.MiniAppActivity.class.getName(),
                started.getComponent().getClassName());
        assertEquals(id, started.getStringExtra("mini_app_id"));
        // The entry url is built as mini_apps/<id>/<version>/entry.html, here with version 4.
        assertTrue(started.getStringExtra("url").endsWith("mini_apps/" + id + "/4/entry.html"));
    }
}
