/*
 * Base state: enter is an optional no-op hook, and subclasses must implement handleMessage.
 */
package com.galsadex.mworkstation.audio;

public abstract class IAudioState {
     void enter() {
    }

    abstract void handleMessage(AudioStateMessage message);
}
