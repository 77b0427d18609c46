// Stand-in for the Alibaba OpenIM SDK (a chat server's client; not served by any registry): only the members this app calls.
package com.alibaba.mobileim.aop;

import java.lang.reflect.Constructor;
import java.util.EnumMap;
import java.util.Map;

/**
 * Registration of the app's customisation classes. bindCustomAdvice creates the class through its (Pointcut)
 * constructor, passing the point itself; the chat fragments read the bound object back with getAdvice.
 */
public final class AdviceBinder {
    private static final Map<PointCutEnum, Object> sAdvices = new EnumMap<>(PointCutEnum.class);

    private AdviceBinder() {
    }

    public static synchronized void bindCustomAdvice(PointCutEnum pointcut, Class<?> adviceClass) {
        try {
            Constructor<?> constructor = adviceClass.getDeclaredConstructor(Pointcut.class);
            constructor.setAccessible(true);
            sAdvices.put(pointcut, constructor.newInstance(pointcut));
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException(adviceClass + " has no usable (Pointcut) constructor", e);
        }
    }

    /** The object bound to the point, or null. Internal to the stand-in. */
    public static synchronized Object getAdvice(PointCutEnum pointcut) {
        return sAdvices.get(pointcut);
    }
}
