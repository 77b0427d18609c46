// Stand-in for the Alibaba OpenIM SDK (a chat server's client; not served by any registry): only the members this app calls.
package com.alibaba.mobileim.aop;

import java.lang.reflect.Constructor;
import java.util.EnumMap;
import java.util.Map;

/**
 * Registration of the app's customisation classes. bindCustomAdvice checks that the class has a (Pointcut)
 * constructor; the object is made through it (with the point itself) the first time a chat page asks for it with
 * getAdvice, so a customisation whose constructor reads the signed-in kit sees it.
 */
public final class AdviceBinder {
    private static final Map<PointCutEnum, Constructor<?>> sConstructors = new EnumMap<>(PointCutEnum.class);
    private static final Map<PointCutEnum, Object> sAdvices = new EnumMap<>(PointCutEnum.class);

    private AdviceBinder() {
    }

    public static synchronized void bindCustomAdvice(PointCutEnum pointcut, Class<?> adviceClass) {
        try {
            Constructor<?> constructor = adviceClass.getDeclaredConstructor(Pointcut.class);
            constructor.setAccessible(true);
            sConstructors.put(pointcut, constructor);
            sAdvices.remove(pointcut);
        } catch (NoSuchMethodException e) {
            throw new IllegalArgumentException(adviceClass + " has no (Pointcut) constructor", e);
        }
    }

    /** The object bound to the point (made on first use), or null. Internal to the stand-in. */
    public static synchronized Object getAdvice(PointCutEnum pointcut) {
        Object advice = sAdvices.get(pointcut);
        Constructor<?> constructor = sConstructors.get(pointcut);
        if (advice == null && constructor != null) {
            try {
                advice = constructor.newInstance(pointcut);
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException("cannot create " + constructor.getDeclaringClass(), e);
            }
            sAdvices.put(pointcut, advice);
        }
        return advice;
    }
}
