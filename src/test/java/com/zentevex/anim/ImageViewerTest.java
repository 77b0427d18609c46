/*
 * Exercises ImageLauncher's two entry points into ImageViewerActivity. Each test starts the viewer
 * from a plain activity, catches the recorded intent with openViewer, builds the viewer from it
 * and then inspects the ViewPager. The plain launch must open at the requested position with one
 * page per path. The location launch must animate the opening page and the background from the
 * thumbnail rectangle up to full size.
 */
package com.zentevex.anim;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.zentevex.anim.activity.ImageViewerActivity;
import com.zentevex.anim.adapter.DetailViewPagerAdapter;
import com.zentevex.anim.model.LocationModel;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowChoreographer;

import unnamed.ImageLauncher;

@RunWith(RobolectricTestRunner.class)
public class ImageViewerTest {

    /**
     * Shared by both tests; the positions passed below index into this order.
     */
    private final ArrayList<String> paths =
            new ArrayList<>(Arrays.asList("/sdcard/a.jpg", "/sdcard/b.jpg", "/sdcard/c.jpg"));

    /**
     * Asserts that the caller's next started intent targets ImageViewerActivity, then replays that
     * same intent, extras included, into a freshly built viewer.
     */
    private ImageViewerActivity openViewer(Activity caller) {
        Intent started = shadowOf(caller).getNextStartedActivity();
        assertEquals(ImageViewerActivity.class.getName(), started.getComponent().getClassName());
        return Robolectric.buildActivity(ImageViewerActivity.class, started).setup().get();
    }

    @Test
    public void startImageViewerOpensThePagerAtPositionWithThePaths() {
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        ImageLauncher.startImageViewer(caller, paths, 2, false);

        ViewPager pager = openViewer(caller).findViewById(R.id.anim_view_pager);
        DetailViewPagerAdapter adapter = (DetailViewPagerAdapter) pager.getAdapter();
        assertEquals(3, adapter.getCount());
        assertEquals(2, pager.getCurrentItem());
        assertEquals("/sdcard/c.jpg", adapter.getmModel().getMImageInfos().get(2).getUrl());
    }

    @Test
    public void startImageViewerFromLocationGrowsTheOpeningPageOutOfTheThumbnail() {
        // While paused, frame callbacks fire only as the looper clock advances, which lets the
        // test stop the animation after 50 ms and see it part-way.
        ShadowChoreographer.setPaused(true);
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        LocationModel location = new LocationModel();
        location.setX(10);
        location.setY(20);
        location.setWidth(40);
        location.setHeight(30);
        ImageLauncher.startImageViewerFromLocation(caller, paths, 1, location);

        ImageViewerActivity viewer = openViewer(caller);
        // a few frames: layout fills the pager, the opening page starts growing
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        // Fragment pager adapters tag each page fragment as android:switcher:<pager
        // id>:<position>, so this fetches the fragment at position 1, the page that was opened.
        View pageView = viewer.getSupportFragmentManager()
                .findFragmentByTag("android:switcher:" + R.id.anim_view_pager + ":1").getView();
        // At 50 ms the page is still under half scale and shifted downward, and the background is
        // under half opacity, which fits growth from the 40 by 30 rectangle at (10, 20).
        assertTrue(pageView.getScaleX() < 0.5f);
        assertTrue(pageView.getTranslationY() > 0f);
        assertTrue(viewer.findViewById(R.id.anim_background).getAlpha() < 0.5f);

        // Unpausing and advancing a full second lets the animation finish: full scale, no
        // horizontal offset, opaque background.
        ShadowChoreographer.setPaused(false);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(1f, pageView.getScaleX(), 0f);
        assertEquals(0f, pageView.getTranslationX(), 0f);
        assertEquals(1f, viewer.findViewById(R.id.anim_background).getAlpha(), 0f);
    }
}
