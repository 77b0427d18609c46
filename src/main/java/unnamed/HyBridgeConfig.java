/*
 * Abstract entry point for bridge settings; getInstance always returns the one shared default
 * implementation, and each setter returns a config so calls can be chained.
 */
package unnamed;

public abstract class HyBridgeConfig {

    public static HyBridgeConfig getInstance() {
        return DefaultHyBridgeConfig.getSharedInstance();
    }

    public abstract HyBridgeConfig setDebug(boolean debug);

    /**
     * Adds container classes.
     */
    public abstract HyBridgeConfig addContainerClasses(Class<? extends HybridModule>... classes);

    public abstract HyBridgeConfig setProtocol(String protocol);

    public abstract HyBridgeConfig setVersion(int version);

    public abstract int getVersion();

    public abstract String getProtocol();

    public abstract String getReadyCallbackName();

}
