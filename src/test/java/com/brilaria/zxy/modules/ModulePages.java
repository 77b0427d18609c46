package com.brilaria.zxy.modules;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brilaria.zxy.Page;
import com.brilaria.zxy.presentation.scenes.common.WebViewActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

/**
 * Test support for the module tests: a page opened in a WebViewActivity with the extras the app's navigation puts
 * (Interface.navigateTo: the opener's level; InterfacePlugin / isNative pages: level 10), and what a screen shows.
 */
final class ModulePages {
    private ModulePages() {
    }

    static Intent webPage(String url, int level) {
        return new Intent(RuntimeEnvironment.getApplication(), WebViewActivity.class)
                .putExtra("url", url)
                .putExtra("container_level", level)
                .putExtra("scroll_refresh", false);
    }

    static ActivityController<WebViewActivity> start(Intent intent) {
        return Robolectric.buildActivity(WebViewActivity.class, intent).setup();
    }

    static Page open(int level) {
        return Page.in(start(webPage("file:///android_asset/hybrid/test.html", level)).get());
    }

    /** Runs the main looper until native code has called the page function named by token (async work). */
    static String awaitCallTo(String token) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        String args;
        while ((args = Page.lastCallTo(token)) == null && System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
        }
        return args;
    }

    /** The texts the activity shows (visible TextViews), alerts included. */
    static List<String> shown(Activity activity) {
        List<String> texts = new ArrayList<>();
        collect(activity.getWindow().getDecorView(), texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
