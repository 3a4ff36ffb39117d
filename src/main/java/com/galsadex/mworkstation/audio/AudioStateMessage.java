/*
 * A message holding an integer code and an object payload. obtain always allocates a new instance.
 */
package com.galsadex.mworkstation.audio;

public class AudioStateMessage {
    public int what;
    public Object obj;

    public static AudioStateMessage obtain() {
        return new AudioStateMessage();
    }
}
