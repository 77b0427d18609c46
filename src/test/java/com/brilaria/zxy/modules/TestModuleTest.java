package com.brilaria.zxy.modules;

import android.content.Intent;

import com.brilaria.zxy.Page;
import com.brilaria.zxy.presentation.scenes.common.WebViewActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;

/**
 * Test module calls from a page in a WebViewActivity, opened the way the app opens pages.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = Page.Recorder.class)
public class TestModuleTest {

    private static Page open(int level) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebViewActivity.class)
                .putExtra("url", "file:///android_asset/hybrid/test.html")
                .putExtra("container_level", level);
        return Page.in(Robolectric.buildActivity(WebViewActivity.class, intent).setup().get());
    }

    @Test
    public void echoesEachType() throws Exception {
        Page page = open(0);
        assertEquals("true", page.call("Test", "testBooleanSync", true));
        assertEquals("2.0", page.call("Test", "testDoubleSync", 2));
        assertEquals("'hi'", page.call("Test", "testStringSync", "hi"));
        assertEquals("[true,2333.33,2333,\"Array Test\"]", page.call("Test", "testArraySync"));
    }
}
