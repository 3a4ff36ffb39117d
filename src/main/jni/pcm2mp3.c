/* libpcm2mp3: the native MP3 encoder that record.AudioServer loads, on LAME (libmp3lame). */
#include <jni.h>
#include <lame/lame.h>

static lame_global_flags *lame = NULL;

JNIEXPORT void JNICALL Java_com_galsadex_mworkstation_record_AudioServer_init(JNIEnv *env, jclass cls,
        jint inSamplerate, jint outChannel, jint outSamplerate, jint outBitrate, jint quality) {
    if (lame != NULL) lame_close(lame);
    lame = lame_init();
    lame_set_in_samplerate(lame, inSamplerate);
    lame_set_num_channels(lame, outChannel);
    lame_set_out_samplerate(lame, outSamplerate);
    lame_set_brate(lame, outBitrate);
    lame_set_quality(lame, quality);
    lame_init_params(lame);
}

JNIEXPORT jint JNICALL Java_com_galsadex_mworkstation_record_AudioServer_encode(JNIEnv *env, jclass cls,
        jshortArray bufferL, jshortArray bufferR, jint samples, jbyteArray mp3buf) {
    jshort *l = (*env)->GetShortArrayElements(env, bufferL, NULL);
    jshort *r = (*env)->GetShortArrayElements(env, bufferR, NULL);
    jbyte *out = (*env)->GetByteArrayElements(env, mp3buf, NULL);
    int size = lame_encode_buffer(lame, l, r, samples, (unsigned char *) out, (*env)->GetArrayLength(env, mp3buf));
    (*env)->ReleaseShortArrayElements(env, bufferL, l, 0);
    (*env)->ReleaseShortArrayElements(env, bufferR, r, 0);
    (*env)->ReleaseByteArrayElements(env, mp3buf, out, 0);
    return size;
}

JNIEXPORT jint JNICALL Java_com_galsadex_mworkstation_record_AudioServer_flush(JNIEnv *env, jclass cls, jbyteArray mp3buf) {
    jbyte *out = (*env)->GetByteArrayElements(env, mp3buf, NULL);
    int size = lame_encode_flush(lame, (unsigned char *) out, (*env)->GetArrayLength(env, mp3buf));
    (*env)->ReleaseByteArrayElements(env, mp3buf, out, 0);
    return size;
}

JNIEXPORT void JNICALL Java_com_galsadex_mworkstation_record_AudioServer_close(JNIEnv *env, jclass cls) {
    if (lame != NULL) lame_close(lame);
    lame = NULL;
}
