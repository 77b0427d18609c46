/*
 * Checks three start screens, each in its own test with no shared setup. The intro pager shows its
 * start button only on the last of its three pages, and that button finishes the intro. The school
 * choice page loads its url at container level 10 and ignores back. The real-name check opens the
 * verification page for a result when the user is unverified, and opens nothing once the user is
 * verified.
 */
package com.brilaria.zxy.presentation.scenes.tool;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.brilaria.zxy.AppHost;
import com.brilaria.zxy.LocalServer;
import com.brilaria.zxy.R;
import com.brilaria.zxy.app.AppApplication;
import com.brilaria.zxy.presentation.scenes.common.WebViewActivity;
import com.facebook.drawee.backends.pipeline.Fresco;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import stubserver.Account;
import unnamed.HybridUrls;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The intro pages, the school choice page and the real-name check.
 */
@RunWith(RobolectricTestRunner.class)
public class StartScreensTest {

    @Test
    public void theIntroEndsWithTheStartButtonOnTheLastPage() {
        AppHost.prepareDevice();
        // Fresco is initialized on the application before the intro activity is built.
        Fresco.initialize(AppApplication.getInstance());
        IntroduceActivity intro = Robolectric.buildActivity(IntroduceActivity.class).setup().get();
        ViewPager pager = intro.findViewById(R.id.viewpager);
        View start = intro.findViewById(R.id.startButton);
        // The pager has three pages, so index 2, set below, is the last one.
        assertEquals(3, pager.getAdapter().getCount());
        assertEquals(View.GONE, start.getVisibility());

        pager.setCurrentItem(2);
        assertEquals(View.VISIBLE, start.getVisibility());
        start.performClick();
        // Idling the looper 300 ms ahead lets delayed work posted by the click run before
        // isFinishing is checked.
        ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
        assertTrue(intro.isFinishing());
    }

    @Test
    public void theSchoolChoiceIsASystemPageThatBackCannotLeave() {
        // Built with is_client_active false.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SelectClientActivity.class)
                .putExtra("is_client_active", false);
        SelectClientActivity select = Robolectric.buildActivity(SelectClientActivity.class, intent).setup().get();
        com.brilaria.zxy.Page page = com.brilaria.zxy.Page.in(select);

        // The page is loaded at container level 10.
        assertEquals(10, page.view().containerLevel());
        assertEquals(HybridUrls.selectSchoolUrl, shadowOf(page.view()).getLastLoadedUrl());
        // Back is invoked through onBackPressedSupport, and the activity stays open afterwards.
        select.onBackPressedSupport();
        assertFalse(select.isFinishing());
    }

    @Test
    public void anUnverifiedUserIsSentToTheRealNamePage() throws Exception {
        Account account = LocalServer.get().addAccount("132" + System.nanoTime() % 100000000L, "secret", "Fay", "school1");
        AppApplication.setUser(null);
        LocalServer.login(account, "secret");
        // An authenticated flag of "N" marks the user as unverified; the same user is switched to
        // "Y" further down.
        AppApplication.getCurrentUser().setIsAuthenticated("N");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebViewActivity.class)
                .putExtra("url", "file:///android_asset/hybrid/test.html");
        WebViewActivity activity = Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();

        PermissionsRequest.ensureRealNameAuth(activity, null);
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();

        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        // The verification page is started for a result with request code 1111, at container level
        // 10.
        assertEquals(1111, started.requestCode);
        assertEquals(HybridUrls.verifyIndexUrl, started.intent.getStringExtra("url"));
        assertEquals(10, started.intent.getIntExtra("container_level", -1));

        AppApplication.getCurrentUser().setIsAuthenticated("Y");
        PermissionsRequest.ensureRealNameAuth(activity, null);
        // Once the flag is "Y", the same call starts no activity for a result.
        assertNull(shadowOf(activity).getNextStartedActivityForResult());
    }
}
