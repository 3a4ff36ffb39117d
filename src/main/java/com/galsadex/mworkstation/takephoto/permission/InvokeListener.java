/*
 * Lets the host gate each proxied TakePhoto call; a WAIT answer makes the proxy skip the call and
 * return null.
 */
package com.galsadex.mworkstation.takephoto.permission;

import com.galsadex.mworkstation.takephoto.model.InvokeParam;

/**
 * TakePhoto 的每次调用先经它检查权限；WAIT 时调用暂不执行
 */
public interface InvokeListener {
    PermissionManager.TPermissionType invoke(InvokeParam invokeParam);
}
