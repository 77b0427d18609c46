/*
 * Callback for an operation that succeeds with data, is cancelled, or fails.
 */
package com.brilaria.zxy.presentation.scenes.user;

public interface StateListener<T> {
    void onSuccess(T data);

    void onCancel();

    void onError(String msg);
}
