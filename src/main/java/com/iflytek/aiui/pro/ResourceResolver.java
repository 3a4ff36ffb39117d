/*
 * Turns a resource reference into a "fo|file|offset|length" string, or null when it cannot be
 * resolved. A path type points at a file on disk with offset 0 and its full length, while assets
 * and res types open a descriptor into the app's package file and report that descriptor's start
 * offset and length.
 */
package com.iflytek.aiui.pro;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.text.TextUtils;

import java.io.File;

public class ResourceResolver {
    public enum ResourceType {
        assets,
        res,
        path
    }

    public static String resolvePath(Context context, ResourceType type, String filePath) {
        if (type == ResourceType.path) {
            return getFilePath(filePath);
        }
        return getDescriptorPath(context, type, filePath);
    }

    // Result format: "fo|<file>|<offset>|<length>"
    private static String getFilePath(String filePath) {
        String params = null;
        if (!TextUtils.isEmpty(filePath)) {
            File file = new File(filePath);
            if (file.exists() && file.isFile()) {
                // A 2048-byte file gives offset 0 and length 2048, covering the whole file.
                params = "fo|" + filePath + "|0|" + file.length();
            }
        }
        return params;
    }

    private static String getDescriptorPath(Context context, ResourceType type, String fileName) {
        String params = null;
        if (!TextUtils.isEmpty(fileName) && context != null) {
            String apkPath = context.getPackageResourcePath();
            AssetFileDescriptor afd = null;
            try {
                if (type == ResourceType.assets) {
                    afd = context.getAssets().openFd(fileName);
                } else {
                    // For res the name must be a decimal resource ID; a non-numeric name throws
                    // NumberFormatException, which is caught and yields null.
                    afd = context.getResources().openRawResourceFd(Integer.valueOf(fileName).intValue());
                }
                // Offset and length are read before the finally block closes the descriptor.
                params = "fo|" + apkPath + "|" + afd.getStartOffset() + "|" + afd.getLength();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (afd != null) {
                    try {
                        afd.close();
                    } catch (Exception e2) {
                        e2.printStackTrace();
                    }
                }
            }
        }
        return params;
    }
}
