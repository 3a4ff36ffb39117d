/*
 * Wraps the single image handed to the listener's takeSuccess.
 */
package com.galsadex.mworkstation.takephoto.model;

public class TResult {
    private final TImage image;

    public TResult(TImage image) {
        this.image = image;
    }

    public TImage getImage() {
        return image;
    }
}
