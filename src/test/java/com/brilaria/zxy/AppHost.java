package com.brilaria.zxy;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import android.support.v4.view.ViewPager;

import com.brilaria.zxy.presentation.scenes.tool.GuideActivity;
import com.brilaria.zxy.presentation.scenes.tool.IntroduceActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import static org.robolectric.Shadows.shadowOf;

/**
 * Test support: Robolectric as the app's host. Launches GuideActivity (the launcher) under AppApplication, runs the
 * main looper and the app's own threads, starts every activity the app starts, hands results back to the activity
 * that asked for them, and prints what each screen shows.
 */
public final class AppHost {
    private final List<Activity> stack = new ArrayList<>();
    private final List<Intent> requests = new ArrayList<>();
    private final PrintStream out;

    public AppHost(PrintStream out) {
        this.out = out;
    }

    /**
     * The device as Android sets it up: a native library folder (Fresco's SoLoader reads it at start), and the user
     * grants the permissions the start asks for.
     */
    public static void prepareDevice() {
        Application app = RuntimeEnvironment.getApplication();
        app.getApplicationInfo().nativeLibraryDir = new File(app.getFilesDir().getParentFile(), "lib").getPath();
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    public Activity launch() {
        return open(Robolectric.buildActivity(GuideActivity.class).setup().get(), null);
    }

    /** Runs the app until an activity of the given class is on top, or the time is out; returns the top activity. */
    public Activity runUntil(Class<? extends Activity> target, long timeoutMs) throws InterruptedException {
        long end = System.currentTimeMillis() + timeoutMs;
        while (System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
            step();
            Activity top = top();
            if (top instanceof IntroduceActivity && !top.isFinishing()) {
                leaveIntroduction(top);
            }
            if (top != null && target.isInstance(top) && !top.isFinishing()) {
                return top;
            }
            Thread.sleep(10);
        }
        return top();
    }

    /** The user pages to the last introduction page and taps its start button. */
    private void leaveIntroduction(Activity intro) {
        ViewPager pager = intro.findViewById(R.id.viewpager);
        pager.setCurrentItem(pager.getAdapter().getCount() - 1);
        View start = intro.findViewById(R.id.startButton);
        if (start.getVisibility() == View.VISIBLE) {
            start.performClick();
        }
    }

    public Activity top() {
        return stack.isEmpty() ? null : stack.get(stack.size() - 1);
    }

    /** Starts what the app started, and returns finished activities' results to the activity below. */
    private void step() {
        Intent started;
        while ((started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
            if (started.getComponent() == null) {
                out.println("-> " + started.getAction() + " (outside the app)");
                continue;
            }
            try {
                @SuppressWarnings("unchecked")
                Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(started.getComponent().getClassName());
                open(Robolectric.buildActivity(cls, started).setup().get(), started);
            } catch (ClassNotFoundException e) {
                throw new IllegalStateException(e);
            }
        }
        for (int i = stack.size() - 1; i >= 0; i--) {
            Activity a = stack.get(i);
            if (a.isFinishing()) {
                stack.remove(i);
                Intent request = requests.remove(i);
                if (i > 0 && request != null) {
                    shadowOf(stack.get(i - 1)).receiveResult(request, shadowOf(a).getResultCode(), shadowOf(a).getResultIntent());
                }
            }
        }
    }

    private Activity open(Activity activity, Intent request) {
        stack.add(activity);
        requests.add(request);
        ShadowLooper.idleMainLooper(10, TimeUnit.MILLISECONDS);
        print(activity);
        return activity;
    }

    /** Prints the activity and the texts and pages it shows. */
    public void print(Activity activity) {
        out.println("== " + activity.getClass().getSimpleName());
        List<String> shown = new ArrayList<>();
        collect(activity.getWindow().getDecorView(), shown);
        for (String line : shown) {
            out.println("   " + line);
        }
    }

    private static void collect(View view, List<String> shown) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof WebView) {
            shown.add("[page] " + shadowOf((WebView) view).getLastLoadedUrl());
        } else if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            if (text != null && text.toString().trim().length() > 0) {
                shown.add(text.toString().trim());
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), shown);
            }
        }
    }
}
