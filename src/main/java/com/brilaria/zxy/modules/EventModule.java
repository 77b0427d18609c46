/*
 * Provides an event bus keyed by the module target plus event name. It is backed by two static
 * maps shared by every EventModule instance. register stores the JS success callback and one
 * observer per key. post and postTo each emit a single map with the payload under "data" to that
 * key's observer, which forwards it to the currently stored callback. Events sent before any
 * register find no observer and are dropped.
 */
package com.brilaria.zxy.modules;

import android.text.TextUtils;

import com.brilaria.hybridge.HBCallback;
import com.brilaria.hybridge.HyBridgeMethod;
import com.brilaria.hybridge.HyBridgePermissionLevel;
import com.brilaria.hybridge.tools.MultiValueMap;
import com.brilaria.hybridge.type.HBMap;
import com.brilaria.hybridge.type.WritableHBMap;
import com.brilaria.hybridge.type.WritableHBMap.DefaultWritableHBMap;
import com.brilaria.zxy.app.AppApplication;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.Disposable;

import java.util.HashMap;
import java.util.Map;

import unnamed.HyBridgeLogger;
import unnamed.ListMultiValueMap;

/**
 * <h1>Event 模块</h1>
 * <p>
 * 事件相关
 */
public class EventModule extends BaseModule {
    /**
     * 存 MultiValueMap，一个 event 可能存在多个 obs
     *
     * @see Observer
     * @see MultiValueMap
     */
    private static MultiValueMap<String, Observer<Object>> mObservers;

    /**
     * Maps each event key to the success callback of the latest register call for it; observers
     * look the callback up here when an event arrives.
     */
    private static Map<String, HBCallback> mCallbackMap;

    @Override
    public String getModuleName() {
        return "Event";
    }

    @HyBridgeMethod
    @HyBridgePermissionLevel(level = 0)
    public void register(HBMap map) {
        // The success callback is not invoked now; it fires later, once per event posted to this
        // key.
        final HBCallback success = map.getCallback("success");
        HBCallback fail = map.getCallback("fail");
        HBCallback complete = map.getCallback("complete");
        String event = map.getString("event");

        if (TextUtils.isEmpty(event)) {
            fail.apply("事件名不能为空");
            return;
        }

        // Events are scoped by getTarget(), so post only reaches observers registered with the
        // same target string and event name.
        final String key = getTarget() + event;

        if (mObservers == null) {
            mObservers = new ListMultiValueMap<>();
        }
        if (mCallbackMap == null) {
            mCallbackMap = new HashMap<>();
        }

        // A repeated register for the same key replaces the stored callback, so later events go to
        // the newest success callback.
        mCallbackMap.put(key, success);

        Observer<Object> mObserver = new Observer<Object>() {
            @Override
            public void onSubscribe(@NonNull Disposable d) {

            }

            @Override
            public void onNext(@NonNull Object value) {
                /*
                 * 拿到 map 后回调 Success
                 */
                if (mCallbackMap.containsKey(key)) {
                    // The callback is looked up at delivery time, not captured, so a replaced
                    // callback takes effect for the existing observer.
                    mCallbackMap.get(key).apply(value);
                }
            }

            @Override
            public void onError(@NonNull Throwable e) {

            }

            @Override
            public void onComplete() {

            }
        };

        // Only the first observer for a key is stored; later registrations for that key only
        // update mCallbackMap.
        if (!mObservers.containsKey(key)) {
            mObservers.put(key, mObserver);
        }

        // complete is called after a successful registration; on an empty event name only fail
        // runs.
        complete.apply();
    }

    @HyBridgeMethod
    @HyBridgePermissionLevel(level = 0)
    public void post(HBMap map) {
        final ResultCallbacks callback = new ResultCallbacks(map);

        String event = map.getString("event");
        final HBMap payload = map.getHBMap("data");

        if (TextUtils.isEmpty(event)) {
            callback.notifyFail("事件名不能为空");
            return;
        }

        // Must be built exactly as in register for the event to be delivered.
        final String key = getTarget() + event;

        final WritableHBMap wMap = new DefaultWritableHBMap();
        wMap.putHBMap("data", payload);
        WritableHBMap success = new DefaultWritableHBMap();

        if (mObservers != null && mObservers.containsKey(key)) {
            Observable
                    .create(new ObservableOnSubscribe<Object>() {
                        @Override
                        public void subscribe(@NonNull ObservableEmitter<Object> e) throws Exception {
                            HyBridgeLogger.debug("Args: " + wMap.toString() + "\n");
                            e.onNext(wMap);
                        }
                    })
                    .subscribe(mObservers.getValue(key, mObservers.getValues(key).size() - 1));

            // success is true only when a listener exists; it does not indicate what the listener
            // did with the event.
            success.putBoolean("success", true);
        } else {
            success.putBoolean("success", false);
        }

        callback.notifySuccess(success);
    }

    /**
     * Static entry point for native code, for events whose key is the current user's uuid plus
     * "_system_" plus the event name, with a string payload under "data".
     */
    public static void postTo(HBMap map) {
        String event = map.getString("event");
        String data = map.getString("data");

        if (TextUtils.isEmpty(event)) {
            return;
        }

        final String key = AppApplication.getCurrentUser().getUuid() + "_system_" + event;

        final WritableHBMap wMap = new DefaultWritableHBMap();
        wMap.putString("data", data);
        WritableHBMap success = new DefaultWritableHBMap();

        // With no registered observer for the key the event is silently dropped; nothing is
        // reported back.
        if (mObservers != null && mObservers.containsKey(key)) {
            Observable
                    .create(new ObservableOnSubscribe<Object>() {
                        @Override
                        public void subscribe(@NonNull ObservableEmitter<Object> e) throws Exception {
                            HyBridgeLogger.debug("Args: " + wMap.toString() + "\n");
                            e.onNext(wMap);
                        }
                    })
                    .subscribe(mObservers.getValue(key, mObservers.getValues(key).size() - 1));

            success.putBoolean("success", true);
        } else {
            success.putBoolean("success", false);
        }
    }
}
