package com.brilaria.hybridge;

/**
 * A value that writes itself as a JS expression.
 */
public interface JsObject {
    String convertToJs();
}
