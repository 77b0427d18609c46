package com.brilaria.hybridge.modules;

import unnamed.HybridModule;

/**
 * Base of the module reached from the page as HB.Static.
 */
public abstract class JsStaticModule extends HybridModule {
    @Override
    public String getModuleName() {
        return "Static";
    }
}
