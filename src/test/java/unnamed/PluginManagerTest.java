/*
 * Checks that PluginManager dispatches a JSON call to a registered plugin only through methods
 * marked PluginMethod. The parameters are passed as an HBMap, and the plugin is given the Context
 * the call was made with. ProbePlugin records what it receives in static fields for the
 * assertions.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.content.Context;

import com.brilaria.hybridge.type.HBMap;
import com.brilaria.zxy.plugins.annotation.PluginMethod;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PluginManagerTest {

    public static class ProbePlugin extends Plugin {
        static Context context;
        static HBMap options;

        @Override
        public String getPluginName() {
            return "Probe";
        }

        @PluginMethod
        public void navigateTo(HBMap option) {
            context = getContext();
            options = option;
        }

        /**
         * Same signature as navigateTo but without the annotation, so a call naming it must leave
         * options null.
         */
        public void notMarked(HBMap option) {
            options = option;
        }
    }

    @Test
    public void callsTheMarkedMethodWithContextAndParameters() {
        Context app = RuntimeEnvironment.getApplication();
        PluginManager.getInstance().register("Probe", ProbePlugin.class);
        // Reset because the field is static and may still hold a value set earlier in the process.
        ProbePlugin.options = null;

        PluginManager.getInstance().callPlugin(app, "{plugin:'Probe',method:'notMarked',parameters:{}}");
        assertNull(ProbePlugin.options);

        PluginManager.getInstance().callPlugin(app,
                "{\"plugin\":\"Probe\",\"method\":\"navigateTo\",\"parameters\":{\"url\":\"u\",\"top_bar\":{\"title\":\"t\"}}}");
        assertSame(app, ProbePlugin.context);
        assertEquals("u", ProbePlugin.options.getString("url"));
        assertEquals("t", ProbePlugin.options.getHBMap("top_bar").getString("title"));
    }
}
