package unnamed;

import java.lang.reflect.Method;
import java.util.List;

/**
 * One bridge method as collected for one module instance: the instance, the Java method, the name
 * the page calls, the parameter type codes of JsBridgeUtils, whether a value is returned, the JS
 * namespace ("HB.Device") and the required level.
 */
public final class BridgeContext {
    private HybridModule handler;
    private Method method;
    private String name;
    private List<Integer> paramTypes;
    private boolean hasReturn;
    private String namespace;
    private int level;

    private BridgeContext() {
    }

    public static BridgeContext create(HybridModule handler, Method method, String name, List<Integer> paramTypes,
                                       boolean hasReturn, String namespace, int level) {
        BridgeContext context = new BridgeContext();
        context.handler = handler;
        context.method = method;
        context.name = name;
        context.paramTypes = paramTypes;
        context.hasReturn = hasReturn;
        context.namespace = namespace;
        context.level = level;
        return context;
    }

    public HybridModule getBridge() {
        return handler;
    }

    /**
     * JS expression of the page object holding the functions the page passed to native code,
     * keyed by their tokens. It is a window property, so reading it never throws.
     */
    public String getCallback() {
        return HyBridgeEngine.callbackRegistry(JsBridgeUtils.splitNamespace(namespace).get(0));
    }

    public Method getMethod() {
        return method;
    }

    public String getName() {
        return name;
    }

    public List<Integer> getParamTypes() {
        return paramTypes;
    }

    public boolean hasReturn() {
        return hasReturn;
    }

    public String getNamespace() {
        return namespace;
    }

    public int getLevel() {
        return level;
    }
}
