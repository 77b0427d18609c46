/*
 * Checks the Page module and the lifecycle events a WebViewActivity passes on to its page. An
 * ActivityController moves the activity through pause, resume and stop, and the main looper is
 * idled after each step so the posted script runs. The last script evaluated on the ShadowWebView
 * names the matching HB.Page listener. The activity is restarted and resumed before closeThis, so
 * the close applies to a live screen.
 */
package com.brilaria.zxy.modules;

import com.brilaria.zxy.Page;
import com.brilaria.zxy.presentation.scenes.common.WebViewActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowWebView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Page module: the page reloads and closes itself; the container tells the page's HB.Page listeners when it is
 * paused, resumed and stopped.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = Page.Recorder.class)
public class PageModuleTest {

    @Test
    public void pageRefreshesClosesAndHearsTheContainerLifecycle() throws Exception {
        ActivityController<WebViewActivity> controller = ModulePages.start(
                ModulePages.webPage("file:///android_asset/hybrid/mine.html", 0));
        Page page = Page.in(controller.get());
        ShadowWebView view = shadowOf(page.view());

        // refresh reloads the WebView exactly once.
        page.call("Page", "refresh");
        assertEquals(1, view.getReloadInvocations());

        controller.pause();
        ShadowLooper.idleMainLooper();
        assertTrue(view.getLastEvaluatedJavascript().contains("var callback=HB.Page.onPause;"));
        controller.resume();
        ShadowLooper.idleMainLooper();
        assertTrue(view.getLastEvaluatedJavascript().contains("var callback=HB.Page.onResume;"));
        // Because pause runs before stop, the stop script is the last one evaluated and replaces
        // the pause script as the latest.
        controller.pause().stop();
        ShadowLooper.idleMainLooper();
        assertTrue(view.getLastEvaluatedJavascript().contains("var callback=HB.Page.onStop;"));

        controller.start().resume();
        page.call("Page", "closeThis");
        assertTrue(controller.get().isFinishing());
    }
}
