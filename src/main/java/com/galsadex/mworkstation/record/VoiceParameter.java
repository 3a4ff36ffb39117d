/*
 * Shared, mutable static audio-capture settings: 8000 Hz, mono, 16-bit PCM from the microphone.
 */
package com.galsadex.mworkstation.record;

import android.media.AudioFormat;
import android.media.MediaRecorder;

public class VoiceParameter {

     public static int sampleRateInHz = 8000;
     public static int channelConfig = AudioFormat.CHANNEL_IN_MONO;
     public static int audioFormat = AudioFormat.ENCODING_PCM_16BIT;
     public static int audioSource = MediaRecorder.AudioSource.MIC;

}
