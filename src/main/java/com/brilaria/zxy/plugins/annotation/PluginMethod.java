/*
 * Marks plugin methods that can be called from pages; runtime retention keeps the mark readable
 * through reflection while the app runs.
 */
package com.brilaria.zxy.plugins.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.METHOD)
@Retention(RetentionPolicy.RUNTIME)
public @interface PluginMethod {
}
