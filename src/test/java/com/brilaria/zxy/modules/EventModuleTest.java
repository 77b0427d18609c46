package com.brilaria.zxy.modules;

import com.brilaria.hybridge.type.WritableHBMap;
import com.brilaria.zxy.LocalServer;
import com.brilaria.zxy.Page;
import com.brilaria.zxy.presentation.scenes.comment.activity.DynamicActivity;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

/**
 * Event module: a page registers for an event, another page (or native code) posts it, the registered page's
 * success hears it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = Page.Recorder.class)
public class EventModuleTest {

    @Before
    public void forgetEarlierPages() {
        Page.Recorder.LOADED.clear();
    }

    private static JSONObject args(String json) throws Exception {
        return new JSONObject(json);
    }

    @Test
    public void aPostedEventReachesTheRegisteredPage() throws Exception {
        StubServer server = LocalServer.get();
        LocalServer.login(server.addAccount("135" + System.nanoTime() % 100000000L, "pw", "Eve", "school1"), "pw");
        Page drafts = ModulePages.open(0);
        Page editor = ModulePages.open(0);

        // the page passes only success: the missing fail/complete are not called
        drafts.call("Event", "register", args("{\"event\":\"refreshDrafts\",\"success\":\"[Function]::heard\"}"));
        editor.call("Event", "post", args("{\"event\":\"refreshDrafts\",\"data\":{\"n\":1},"
                + "\"success\":\"[Function]::posted\",\"complete\":\"[Function]::postDone\"}"));
        assertEquals("{\"data\":{\"n\":1}}", Page.lastCallTo("heard"));
        assertEquals("{\"success\":true}", Page.lastCallTo("posted"));
        assertEquals("", Page.lastCallTo("postDone"));

        editor.call("Event", "post", args("{\"event\":\"nobody\",\"success\":\"[Function]::unheard\"}"));
        assertEquals("{\"success\":false}", Page.lastCallTo("unheard"));

        // complete follows success only: without success the page hears nothing
        editor.call("Event", "post", args("{\"event\":\"nobody\",\"complete\":\"[Function]::lonely\"}"));
        assertNull(Page.lastCallTo("lonely"));

        // a saved draft edit tells the drafts page natively
        WritableHBMap event = new WritableHBMap.Impl();
        event.putString("event", DynamicActivity.REFRESH_DRAFT_EVENT);
        event.putString("data", "saved");
        EventModule.postTo(event);
        ShadowLooper.idleMainLooper();
        assertEquals("{\"data\":\"saved\"}", Page.lastCallTo("heard"));
    }
}
