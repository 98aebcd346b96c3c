package com.syrotor.lite.system.reflections.proxy;

import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

/**
 * Lets an object of a hidden platform class, such as com.android.internal.os.PowerProfile, be used
 * through an interface like IPowerProfile: each call goes to the delegate's method of the same name
 * and parameter types.
 */
public class ProxyBase {
    Object delegate;

    private ProxyBase(Object delegate) {
        this.delegate = delegate;
    }

    public static ProxyBase wrap(Object object) {
        return new ProxyBase(object);
    }

    /**
     * Returns null when the delegate has no such public method.
     */
    static Method findMethod(ProxyBase proxyBase, Method method) {
        try {
            Method found = proxyBase.delegate.getClass().getMethod(method.getName(), method.getParameterTypes());
            found.setAccessible(true);
            return found;
        } catch (NoSuchMethodException e) {
            return null;
        }
    }

    /**
     * An interface gets a proxy over the delegate; any other type gets the delegate itself, left
     * boxed for a primitive type and cast otherwise.
     */
    public Object convert(Class type) {
        if (type.isInterface()) {
            return Proxy.newProxyInstance(type.getClassLoader(), new Class[]{type}, new ProxyHandler(this));
        }
        return type.isPrimitive() ? delegate : type.cast(delegate);
    }
}
