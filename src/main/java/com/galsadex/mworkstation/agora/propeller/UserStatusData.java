/*
 * Holds the display state of one call member: a uid, the SurfaceView that shows them, a presence
 * flag, an icon string, mute flags and a volume. All of it is reached through plain getters and
 * setters.
 */
package com.galsadex.mworkstation.agora.propeller;

import android.view.SurfaceView;

public class UserStatusData{
    public static final int DEFAULT_STATUS = 0;
    public static final int VIDEO_MUTED = 1;
    /**
     * These are bit flags, so VIDEO_MUTED is 1, AUDIO_MUTED is 2, and both together give 3.
     */
    public static final int AUDIO_MUTED = 1 << 1;
    public static final int DEFAULT_VOLUME = 0;

    public int mUid;//显示画面当前成员UID
    public SurfaceView mView;//显示画面
    /**
     * Defaults to true, but the constructor always sets it from its argument.
     */
    public  boolean have = true;
    public String icon;
    /**
     * Boxed and not set by the constructor, so it stays null until setmStatus is called.
     */
    public Integer mStatus;//AUDIO_MUTED=2,VIDEO_MUTED=1
    public int mVolume =0;

    public UserStatusData(int uid, SurfaceView view,  boolean have,  String icon,int volume) {
        this.mUid = uid;
        this.mView = view;
        this.have = have;
        this.icon = icon;
        this.mVolume = volume;
    }

    public int getmUid() {
        return mUid;
    }

    public void setmUid(int mUid) {
        this.mUid = mUid;
    }

    public SurfaceView getmView() {
        return mView;
    }

    public void setmView(SurfaceView mView) {
        this.mView = mView;
    }

    public boolean isHave() {
        return have;
    }

    public void setHave(boolean have) {
        this.have = have;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public Integer getmStatus() {
        return mStatus;
    }

    public void setmStatus(Integer mStatus) {
        this.mStatus = mStatus;
    }

    public int getmVolume() {
        return mVolume;
    }

    public void setmVolume(int mVolume) {
        this.mVolume = mVolume;
    }

    @Override
    public String toString() {
        // The uid is masked to a long so it prints unsigned; for example, a uid of -1 prints as
        // 4294967295.
        return "UserStatusData{" +
                "mUid=" + (mUid & 0xFFFFFFFFL) +
                ", mView=" + mView +
                ", mStatus=" + mStatus +
                ", mVolume=" + mVolume +
                '}';
    }

}
