/*
 * Bitrate config that sets mode to 3; the crfSize constructor also stores a value checked to lie
 * within 0..51 inclusive.
 */
package com.galsadex.mworkstation.video.model;

/**
 * 可变码率控制模式
 */

public class AutoVBRMode extends BaseMediaBitrateConfig {

	public AutoVBRMode() {
		super();
		mode = 3; // 模式
	}


	public AutoVBRMode(int crfSize) {
		if (crfSize < 0 || crfSize > 51)
			throw new IllegalArgumentException("crfSize 在0~51之间");
		this.crfSize = crfSize;
		mode = 3;
	}

}
