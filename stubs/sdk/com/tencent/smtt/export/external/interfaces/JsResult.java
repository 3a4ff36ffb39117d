// Stand-in for the X5 web engine's JsResult: answers a page's JavaScript dialog.
package com.tencent.smtt.export.external.interfaces;

public interface JsResult {
    void cancel();
}
