/*
 * Holds the request codes that route activity and permission results back to TakePhotoImpl and
 * PermissionManager, and builds the FileProvider authority.
 */
package com.galsadex.mworkstation.takephoto.uitl;

import android.content.Context;

public class TConstant {
    /**
     * These codes must differ from any other request codes the host activity uses.
     */
    public static final int RC_PICK_MULTIPLE = 1008;
    public static final int RC_PICK_PICTURE_FROM_CAPTURE = 1009;
    public static final int PERMISSION_REQUEST_TAKE_PHOTO = 2000;

    /**
     * 清单里 FileProvider 的 authorities：包名 + ".fileprovider"
     */
    public static String getFileProviderName(Context context) {
        return context.getPackageName() + ".fileprovider";
    }
}
