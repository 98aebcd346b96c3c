/*
 * Handles calls on a dynamic proxy backed by one ProxyBase: each call is matched via
 * ProxyBase.findMethod to a delegate method and invoked on the delegate, and a non-null result
 * that the proxied return type cannot accept is converted through ProxyBase.wrap.
 */
package com.syrotor.lite.system.reflections.proxy;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

final class ProxyHandler implements InvocationHandler {
    /**
     * Derived from ProxyBase's assertion status, so the null check on the found method runs only
     * when assertions are enabled.
     */
    private static boolean assertionsDisabled = !ProxyBase.class.desiredAssertionStatus();
    private ProxyBase target;

    ProxyHandler(ProxyBase proxyBase) {
        this.target = proxyBase;
    }

    // Forwards the call to the matching method of the delegate and wraps the result
    // when it does not fit the proxied method's return type.
    @Override
    public final Object invoke(Object proxy, Method method, Object[] args) throws IllegalAccessException, InvocationTargetException {
        Method delegateMethod = ProxyBase.findMethod(this.target, method);
        if (!(assertionsDisabled || delegateMethod != null)) {
            throw new AssertionError();
        }
        Object result = delegateMethod.invoke(this.target.delegate, args);
        // Null results skip conversion and are returned as is.
        if (result != null) {
            Class returnType = method.getReturnType();
            Class resultType = result.getClass();
            if (!(returnType == resultType || returnType.isAssignableFrom(resultType))) {
                result = ProxyBase.wrap(result).convert(returnType);
            }
        }
        return result;
    }
}
