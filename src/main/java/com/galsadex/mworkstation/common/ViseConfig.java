/*
 * Reads the image server base path from NetConfig a single time, when the interface is first
 * initialized.
 */
package com.galsadex.mworkstation.common;

import com.galsadex.mworkstation.config.NetConfig;

/**
 * 头像等图片的服务器地址，与 Constant.BASE_URL 一样在首次加载时取自 NetConfig。
 */
public interface ViseConfig {
    String API_HOST = NetConfig.getBasePath();
}
