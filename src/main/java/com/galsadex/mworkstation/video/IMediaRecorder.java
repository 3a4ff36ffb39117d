/*
 * Recorder contract: startRecord returns the new media part, stopRecord ends it, and audio data
 * and audio errors are fed in.
 */
package com.galsadex.mworkstation.video;

import com.galsadex.mworkstation.video.model.MediaObject;

/**
 * 录制管理接口
 * 
 */
public interface IMediaRecorder {
	MediaObject.MediaPart startRecord();

	void stopRecord(final boolean isVoice);

	void receiveAudioData(byte[] sampleBuffer, int len);

	void onAudioError(int what, String message);
}
