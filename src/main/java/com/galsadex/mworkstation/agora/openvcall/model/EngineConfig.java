package com.galsadex.mworkstation.agora.openvcall.model;

public class EngineConfig { // values in this class should be kept after configuration

    /* package */ EngineConfig() {
    }

    public String mChannel;
    public int mVideoProfile;

    /**
     * Clears only the channel; mVideoProfile keeps its value across resets.
     */
    public void reset() {
        mChannel = null;
        // we can remember user's last configuration here
    }
}
