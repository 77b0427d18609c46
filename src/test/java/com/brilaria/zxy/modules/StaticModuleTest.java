/*
 * Calls Static.toast with one argument of each JSON type and collects the visible texts with
 * ModulePages.shown. The native side picks the overload from the argument's type, so each call
 * shows a differently formatted alert. An object with msg, type and title shows the message and
 * the title as separate texts.
 */
package com.brilaria.zxy.modules;

import android.app.Activity;

import com.brilaria.zxy.Page;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.List;

import static org.junit.Assert.assertTrue;

/**
 * Static.toast from a page: the overload is chosen by the argument's type, and each shows its own alert.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = Page.Recorder.class)
public class StaticModuleTest {

    @Test
    public void toastOverloadFollowsTheArgumentType() throws Exception {
        Page page = ModulePages.open(0);
        Activity activity = (Activity) page.view().getContext();
        // The whole number 3 and the decimal 2.5 reach different overloads, shown as "(Int)" and
        // "(Double)".
        page.call("Static", "toast", 3);
        page.call("Static", "toast", 2.5);
        page.call("Static", "toast", true);
        page.call("Static", "toast", "hi");
        // Arrays are listed one line per element as "index: value", and objects one line per entry
        // as "(key, value)".
        page.call("Static", "toast", new JSONArray("[\"a\",1]"));
        page.call("Static", "toast", new JSONObject("{\"k\":\"v\"}"));
        // An object with a msg field is shown as "msg (Object)", with its title as a separate
        // text, rather than as a map listing.
        page.call("Static", "toast", new JSONObject("{\"msg\":\"saved\",\"type\":\"success\",\"title\":\"Draft\"}"));

        List<String> shown = ModulePages.shown(activity);
        assertTrue(shown.toString(), shown.contains("3 (Int)"));
        assertTrue(shown.toString(), shown.contains("2.5 (Double)"));
        assertTrue(shown.toString(), shown.contains("true (Boolean)"));
        assertTrue(shown.toString(), shown.contains("hi (String)"));
        assertTrue(shown.toString(), shown.contains("Array below:\n\n0: a\n1: 1\n"));
        assertTrue(shown.toString(), shown.contains("Map below:\n\n(k, v)\n"));
        assertTrue(shown.toString(), shown.contains("saved (Object)") && shown.contains("Draft"));
    }
}
