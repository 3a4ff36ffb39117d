// Stand-in for the AIUI SDK's parameter bundle that ConfigStore.parseParams fills with key/value pairs.
package com.iflytek.aiui.pro;

import java.util.HashMap;
import java.util.Map;

public class d {
    private final Map<String, String> params = new HashMap<>();

    public void a(String key, String value) {
        params.put(key, value);
    }
}
