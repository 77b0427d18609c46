/*
 * Calls the Test module's methods from pages that ModulePages opens at a given container level. It
 * checks the string each call returns, or what ModulePages.shown reports for the page's activity.
 * echoesEachType checks how each sync echo method writes its value back as text. The level test
 * checks that testLevelCore and testLevelSystem return an empty string and show nothing at level
 * 0, while testLevelBase shows the level there and testLevelSystem shows it at level 10.
 */
package com.brilaria.zxy.modules;

import android.app.Activity;

import com.brilaria.zxy.Page;

import org.json.JSONObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * Test module calls from a page in a WebViewActivity, opened the way the app opens pages.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = Page.Recorder.class)
public class TestModuleTest {

    private static Page open(int level) {
        return ModulePages.open(level);
    }

    @Test
    public void echoesEachType() throws Exception {
        Page page = open(0);
        assertEquals("true", page.call("Test", "testBooleanSync", true));
        // The int 2 comes back as "2.0", so the double method formats its result as a double,
        // while the string result comes back single-quoted.
        assertEquals("2.0", page.call("Test", "testDoubleSync", 2));
        assertEquals("'hi'", page.call("Test", "testStringSync", "hi"));
        assertEquals("[true,2333.33,2333,\"Array Test\"]", page.call("Test", "testArraySync"));
        assertEquals("7", page.call("Test", "testIntSync", 7));
        assertEquals(new JSONObject("{\"int\":2333,\"double\":233.333,\"boolean\":false,\"string\":\"Map Test\"}").toString(),
                new JSONObject(page.call("Test", "testMapSync")).toString());
    }

    @Test
    public void levelMethodsShowTheContainerLevelOnlyWhereTheLevelAllows() throws Exception {
        Page low = open(0);
        Activity lowActivity = (Activity) low.view().getContext();
        assertEquals("", low.call("Test", "testLevelCore"));
        assertEquals("", low.call("Test", "testLevelSystem"));
        // This is checked before testLevelBase is called, so the "0" found afterwards can only
        // come from that call.
        assertFalse(ModulePages.shown(lowActivity).contains("0"));
        low.call("Test", "testLevelBase");
        assertTrue(ModulePages.shown(lowActivity).contains("0"));

        Page high = open(10);
        high.call("Test", "testLevelSystem");
        assertTrue(ModulePages.shown((Activity) high.view().getContext()).contains("10"));
    }
}
