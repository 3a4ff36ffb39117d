/*
 * Data holder for one voice message: raw bytes, an SOS id, the playback URL used by IVTPlayer, and
 * a duration string.
 */
package com.galsadex.mworkstation.record;

public class Voice {

    private byte [] sendata;

    private long sosid;

    private String voiceUrl;

    /**
     * Holds the text "15" until setDuration is called.
     */
    private String duration = "15";


    public long getSosid() {
        return sosid;
    }

    public void setSosid(long sosid) {
        this.sosid = sosid;
    }

    public byte[] getSendata() {
        return sendata;
    }

    public void setSendata(byte[] sendata) {
        this.sendata = sendata;
    }

    public String getDuration() {
        return duration;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    public String getVoiceUrl() {
        return voiceUrl;
    }

    public void setVoiceUrl(String voiceUrl) {
        this.voiceUrl = voiceUrl;
    }
}
