package com.galsadex.mworkstation.agora.openvcall.model;

public class ConstantApp {
    /**
     * 引擎的视频档位 120P, 180P, 240P, 360P, 480P, 720P；偏好 pref_profile_index 是这里的下标，默认 2
     */
    public static final int[] VIDEO_PROFILES = {0, 10, 20, 30, 40, 50};
}
