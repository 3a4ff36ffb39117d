/*
 * Holds two protected bitrate settings, with no accessors or behaviour.
 */
package com.galsadex.mworkstation.video.model;

/**
 * 码率控制：mode 控制模式，crfSize 质量系数（0~51）
 */
public class BaseMediaBitrateConfig {
    protected int mode;
    protected int crfSize;
}
