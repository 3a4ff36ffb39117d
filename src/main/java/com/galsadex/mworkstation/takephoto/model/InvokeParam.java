/*
 * Captures one proxied TakePhoto call (proxy, method, arguments). Once the camera permission is
 * granted, PermissionManager.handlePermissionsResult can replay it through the same proxy.
 */
package com.galsadex.mworkstation.takephoto.model;

import java.lang.reflect.Method;

/**
 * 一次 TakePhoto 调用：权限到位后用它重新调用
 */
public class InvokeParam {
    private final Object proxy;
    private final Method method;
    private final Object[] args;

    public InvokeParam(Object proxy, Method method, Object[] args) {
        this.proxy = proxy;
        this.method = method;
        this.args = args;
    }

    public Object getProxy() {
        return proxy;
    }

    public Method getMethod() {
        return method;
    }

    public Object[] getArgs() {
        return args;
    }
}
