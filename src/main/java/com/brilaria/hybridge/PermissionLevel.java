package com.brilaria.hybridge;

/**
 * Implemented by WebViews that host the bridge: methods above this level are not offered.
 */
public interface PermissionLevel {
    int containerLevel();
}
