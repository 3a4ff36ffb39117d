/*
 * Wraps a TakePhoto in a dynamic proxy that shows every call to the InvokeListener first. A WAIT
 * answer drops the call, and any other answer forwards it to the wrapped object. bind must run
 * before the proxy is used, since it sets the delegate.
 */
package com.galsadex.mworkstation.takephoto.permission;

import com.galsadex.mworkstation.takephoto.model.InvokeParam;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

/**
 * 给 TakePhoto 套一层代理，调用前先问 InvokeListener 权限是否到位
 */
public class TakePhotoInvocationHandler implements InvocationHandler {
    private final InvokeListener listener;
    private Object delegate;

    private TakePhotoInvocationHandler(InvokeListener listener) {
        this.listener = listener;
    }

    public static TakePhotoInvocationHandler of(InvokeListener listener) {
        return new TakePhotoInvocationHandler(listener);
    }

    public Object bind(Object delegate) {
        this.delegate = delegate;
        // The proxy implements only the interfaces declared directly on the delegate's class, so
        // callers cast it to TakePhoto, not TakePhotoImpl.
        return Proxy.newProxyInstance(delegate.getClass().getClassLoader(), delegate.getClass().getInterfaces(), this);
    }

    @Override
    public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
        // The InvokeParam carries the proxy so a held call can be replayed later; returning null
        // suits the void TakePhoto methods.
        if (PermissionManager.TPermissionType.WAIT.equals(listener.invoke(new InvokeParam(proxy, method, args)))) {
            return null;
        }
        try {
            return method.invoke(delegate, args);
        } catch (InvocationTargetException e) {
            // Unwrapping rethrows the delegate's own exception instead of the reflection wrapper.
            throw e.getCause();
        }
    }
}
