/*
 * Parses JSON configuration strings into named sections held in memory and reads typed values from
 * them with defaults. A section that arrives again is merged into the cached one key by key.
 * resolveResourcePaths rewrites res_type and res_path entries through ResourceResolver into
 * descriptor strings, and parseParams splits comma-separated key=value text.
 */
package com.iflytek.aiui.pro;

import android.content.Context;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class ConfigStore {
    /**
     * Keyed by section name; the first object for a name is stored as given, and later ones are
     * merged into it.
     */
    private static Map<String, JSONObject> configCache = new HashMap();
    /**
     * Maps res_type strings to ResourceType values; filled by the static block below.
     */
    public static Map<String, ResourceResolver.ResourceType> resourceTypes = new HashMap();

    public static int getInt(String config_key, String key, int default_value) {
        JSONObject config = getConfig(config_key);
        if (config != null) {
            return config.optInt(key, default_value);
        }
        return default_value;
    }

    /**
     * Returns null for an unknown type, which leaves that entry's res_path untouched.
     */
    public static ResourceResolver.ResourceType getResourceType(String type) {
        return resourceTypes.get(type);
    }

    static {
        resourceTypes.put(ResourceResolver.ResourceType.assets.name(), ResourceResolver.ResourceType.assets);
        resourceTypes.put(ResourceResolver.ResourceType.path.name(), ResourceResolver.ResourceType.path);
        resourceTypes.put(ResourceResolver.ResourceType.res.name(), ResourceResolver.ResourceType.res);
    }

    /**
     * Every top-level value must be a JSON object; otherwise getJSONObject throws, the loop stops
     * and the input string is returned unchanged because conf is reassigned only after the loop.
     */
    public static String resolveResourcePaths(Context mContext, String conf) {
        try {
            JSONObject confObj = new JSONObject(conf);
            Iterator<String> iterator = confObj.keys();
            while (iterator.hasNext()) {
                JSONObject configObj = confObj.getJSONObject(iterator.next());
                if (configObj.has("res_type")) {
                    String resType = configObj.optString("res_type");
                    String resPath = configObj.optString("res_path");
                    // Paths that contain a semicolon are left as they are.
                    if (resPath.indexOf(";") == -1) {
                        ResourceResolver.ResourceType resourceType = getResourceType(resType);
                        if (resourceType != null) {
                            // If resolvePath returns null, org.json's put removes res_path from
                            // the section.
                            configObj.put("res_path", ResourceResolver.resolvePath(mContext, resourceType, resPath));
                        }
                    }
                }
            }
            conf = confObj.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return conf;
    }

    public static String getString(String config_key, String key, String default_value) {
        JSONObject config = getConfig(config_key);
        if (config != null) {
            return config.optString(key, default_value);
        }
        return default_value;
    }

    /**
     * Merged values are copied through optString, so a merged number or nested object is stored as
     * its string form; returns false for an empty name or null object.
     */
    private static boolean cacheConfig(String name, JSONObject param) {
        if (TextUtils.isEmpty(name) || param == null) {
            return false;
        }
        if (configCache.containsKey(name)) {
            JSONObject oldParam = configCache.get(name);
            Iterator<String> iterator = param.keys();
            while (iterator.hasNext()) {
                String key = iterator.next();
                String value = param.optString(key);
                try {
                    oldParam.put(key, value);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        } else {
            configCache.put(name, param);
        }
        return true;
    }

    /**
     * Returns null unless exactly two parts result; "a=b=c" splits into three parts and "a=" into
     * one, because split drops trailing empty strings.
     */
    private static String[] splitPair(String p, String sep) {
        String[] pair = p.split(sep);
        if (pair == null || 2 != pair.length) {
            return null;
        }
        return pair;
    }

    /**
     * Returns true even when some sections are skipped for not being objects; cached sections
     * persist across calls.
     */
    public static boolean parseConfig(String conf) {
        JSONObject root;
        if (conf == null) {
            return false;
        }
        try {
            root = new JSONObject(conf);
        } catch (JSONException e) {
            e.printStackTrace();
            return false;
        }
        Iterator<String> iterator = root.keys();
        while (iterator.hasNext()) {
            String name = iterator.next();
            try {
                cacheConfig(name, root.getJSONObject(name));
            } catch (JSONException e2) {
                e2.printStackTrace();
            }
        }
        return true;
    }

    public static JSONObject getConfig(String name) {
        return configCache.get(name);
    }

    /**
     * For "a=1,2, b=3" the regex matches only ", b=", so the pairs are a="1,2" and b="3"; later
     * duplicate keys overwrite earlier ones in kvMap.
     */
    public static d parseParams(String p) {
        if (TextUtils.isEmpty(p)) {
            return new d();
        }
        // Splits only at commas that begin a new "key=" pair, so values may contain commas.
        Matcher matcher = Pattern.compile(",[ ]*[\\w\\.:]+=").matcher(p);
        Map<String, String> kvMap = new HashMap();
        int index = 0;
        while (matcher.find()) {
            String kv = p.substring(index, matcher.start());
            // Skips only the comma, so spaces before the next key stay in it until the trim below.
            index = matcher.start() + 1;
            String[] pair = splitPair(kv, "=");
            if (pair != null) {
                kvMap.put(pair[0], pair[1]);
            }
        }
        String[] last = splitPair(p.substring(index), "=");
        if (last != null) {
            kvMap.put(last[0], last[1]);
        }
        d bundle = new d();
        for (Map.Entry<String, String> entry : kvMap.entrySet()) {
            // Keys are trimmed here; values keep any surrounding spaces.
            bundle.a(entry.getKey().trim(), entry.getValue());
        }
        return bundle;
    }
}
