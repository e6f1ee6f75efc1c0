// Stand-in for the short-video content SDK (com.bytedance.sdk.dp), which is not served: plain, no network.
package com.bytedance.sdk.dp.proguard.bw;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;

/**
 * The SDK's reflection helper: a(className) finds a class, then a(name, types) picks a method
 * and a(target, args) calls it, or a(types) picks a constructor and a(args) calls it. Failures
 * are thrown to the caller.
 */
public class y {
    private final Class<?> type;
    private Method method;
    private Constructor<?> constructor;

    private y(Class<?> type) {
        this.type = type;
    }

    public static y a(String className) throws ClassNotFoundException {
        return new y(Class.forName(className));
    }

    public y a(String methodName, Class<?>[] parameterTypes) throws NoSuchMethodException {
        method = type.getMethod(methodName, parameterTypes);
        return this;
    }

    public y a(Class<?>[] parameterTypes) throws NoSuchMethodException {
        constructor = type.getConstructor(parameterTypes);
        return this;
    }

    public Object a(Object target, Object[] args) throws Exception {
        return method.invoke(target, args);
    }

    public Object a(Object[] args) throws Exception {
        return constructor.newInstance(args);
    }
}
