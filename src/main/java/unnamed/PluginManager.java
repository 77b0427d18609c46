/*
 * Registration fills a name-to-class map that callPlugin only reads, and the map has no locking of
 * its own. A call parses the message, finds the class, converts the parameters with
 * JsBridgeUtils.convertArgument, and invokes the first public annotated one-argument method whose
 * parameter type accepts the converted object. Every failure is logged through HyBridgeLogger and
 * not rethrown.
 */
package unnamed;

import android.content.Context;

import com.brilaria.zxy.plugins.annotation.PluginMethod;

import org.json.JSONObject;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

/**
 * Runs native plugin methods named in a JSON message {plugin, method, parameters}. Plugins are
 * registered by name at app start; a call makes a new instance with the caller's context and
 * invokes the method marked with PluginMethod, with the parameters as a WritableHBMap.
 */
public class PluginManager {
    private static PluginManager instance;

    /**
     * Keyed by the message's "plugin" value; registering a name again replaces the earlier class.
     */
    private final Map<String, Class<? extends Plugin>> plugins = new HashMap<>();

    private PluginManager() {
    }

    public static synchronized PluginManager getInstance() {
        if (instance == null) {
            instance = new PluginManager();
        }
        return instance;
    }

    public PluginManager register(String name, Class<? extends Plugin> pluginClass) {
        plugins.put(name, pluginClass);
        return this;
    }

    public void callPlugin(Context context, String json) {
        try {
            JSONObject message = new JSONObject(json);
            // A missing "plugin" or "method" key reads as an empty string rather than throwing.
            String pluginName = message.optString("plugin");
            String methodName = message.optString("method");
            Class<? extends Plugin> pluginClass = plugins.get(pluginName);
            if (pluginClass == null) {
                HyBridgeLogger.error("no plugin " + pluginName, null);
                return;
            }

            // Missing or non-object "parameters" become "{}", so the method still receives an
            // empty options object.
            JSONObject parameters = message.optJSONObject("parameters");
            BridgeRequest.BridgeParameter parameter = new BridgeRequest.BridgeParameter();
            parameter.setType(4);
            parameter.setValue(parameters == null ? "{}" : parameters.toString());
            Object options = JsBridgeUtils.convertArgument(4, parameter, null);

            // getMethods also lists inherited public methods; an overload whose single parameter
            // type does not accept options is skipped.
            for (Method method : pluginClass.getMethods()) {
                if (!method.getName().equals(methodName) || !method.isAnnotationPresent(PluginMethod.class)) {
                    continue;
                }
                Class<?>[] types = method.getParameterTypes();
                if (types.length == 1 && types[0].isInstance(options)) {
                    // Each call creates a new instance through the no-argument constructor, so no
                    // plugin state carries over between calls; mContext is set before invoke so
                    // the method can use it.
                    Plugin plugin = pluginClass.newInstance();
                    plugin.mContext = context;
                    method.invoke(plugin, options);
                    return;
                }
            }
            HyBridgeLogger.error("no plugin method " + pluginName + "." + methodName, null);
        } catch (InvocationTargetException e) {
            // InvocationTargetException wraps what the plugin method threw, so its cause is logged
            // instead.
            HyBridgeLogger.error("plugin call failed: " + json, e.getCause());
        } catch (Exception e) {
            // Malformed JSON, instantiation and access errors end here and are only logged.
            HyBridgeLogger.error("plugin call failed: " + json, e);
        }
    }
}
