// Stand-in for shadowviewhelper's ShadowProperty: the colour, blur radius and offset of a view's shadow.
package com.wangjie.shadowviewhelper;

public class ShadowProperty {
    int shadowColor;
    int shadowRadius;
    int shadowDx;
    int shadowDy;

    public ShadowProperty setShadowColor(int shadowColor) {
        this.shadowColor = shadowColor;
        return this;
    }

    public ShadowProperty setShadowRadius(int shadowRadius) {
        this.shadowRadius = shadowRadius;
        return this;
    }

    public ShadowProperty setShadowDx(int shadowDx) {
        this.shadowDx = shadowDx;
        return this;
    }

    public ShadowProperty setShadowDy(int shadowDy) {
        this.shadowDy = shadowDy;
        return this;
    }
}
