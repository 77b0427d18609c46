package com.brilaria.hybridge;

/**
 * A function handed over by the page; apply calls it with the given arguments.
 */
public interface HBCallback {
    void apply(Object... args);
}
