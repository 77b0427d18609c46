/*
 * Holds the bridge's process-wide settings in one shared instance. Setters store raw values and
 * return the same object for chaining, while getters fill in defaults at read time for an unset
 * protocol, version or ready-callback name.
 */
package unnamed;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

class DefaultHyBridgeConfig extends HyBridgeConfig {

    static class InstanceHolder {
        /**
         * Built when InstanceHolder is first used, which happens only through getSharedInstance;
         * class initialization runs once, so every caller gets this same object.
         */
        private static final DefaultHyBridgeConfig instance = new DefaultHyBridgeConfig();
    }

    public final static DefaultHyBridgeConfig getSharedInstance() {
        return InstanceHolder.instance;
    }

    private List<Class<? extends HybridModule>> containerClasses = new ArrayList<>();
    private String protocol;
    private String readyCallbackName;
    private int mVersion;
    private boolean mDebug;

    private DefaultHyBridgeConfig() {
    }

    @Override
    public HyBridgeConfig addContainerClasses(Class<? extends HybridModule>... classes) {
        // A null array is ignored; each element, including a null or a class already added, is
        // appended, so repeats are kept.
        if (classes != null) {
            for (Class<? extends HybridModule> cls : classes) {
                containerClasses.add(cls);
            }
        }
        return this;
    }

    public List<Class<? extends HybridModule>> getContainerClasses() {
        return containerClasses;
    }

    @Override
    public HyBridgeConfig setProtocol(String protocol) {
        this.protocol = protocol;
        return this;
    }

    @Override
    public HyBridgeConfig setVersion(int version) {
        this.mVersion = version;
        return this;
    }

    @Override
    public int getVersion() {
        // An unset or zero version reads as 1; any other value, negative included, is returned as
        // set.
        return mVersion == 0 ? 1 : mVersion;
    }

    @Override
    public String getProtocol() {
        return TextUtils.isEmpty(this.protocol) ? "HB" : this.protocol;
    }

    @Override
    public String getReadyCallbackName() {
        // With neither field set this yields "onHBReady"; after setProtocol("X") it yields
        // "onXReady".
        return TextUtils.isEmpty(this.readyCallbackName) ? String.format("on%sReady", getProtocol()) : this.readyCallbackName;
    }

    @Override
    public HyBridgeConfig setDebug(boolean debug) {
        this.mDebug = debug;
        return this;
    }

    public boolean isDebug() {
        return this.mDebug;
    }

}
