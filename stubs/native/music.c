/*
 * Stand-in for the device's native sound engine (libmusic; libgnustl_shared and libDPS are built
 * empty beside it). It holds only the JNI functions that MediaPlayManager calls.
 * The effect engine is not rebuilt: createEngine is its licence check (BAAPSEM.lic) and always
 * refuses, so every effect call finds no engine. Playback is a clock over the WAV file's length:
 * no sound is made.
 */
#include <jni.h>
#include <stdint.h>
#include <string.h>
#include <time.h>
#include <unistd.h>

#define FN(name) Java_com_valdarix_sem_managers_MediaPlayManager_##name

static long long duration;   /* ms of the loaded file */
static long long base;       /* position at the last seek, load or pause */
static long long started;    /* clock time when playing last started */
static int playing;

static long long now(void) {
    struct timespec ts;
    clock_gettime(CLOCK_MONOTONIC, &ts);
    return ts.tv_sec * 1000LL + ts.tv_nsec / 1000000;
}

static long long position(void) {
    long long p = base + (playing ? now() - started : 0);
    return p > duration ? duration : p;
}

static uint32_t le32(const unsigned char *b) {
    return b[0] | b[1] << 8 | b[2] << 16 | (uint32_t) b[3] << 24;
}

/* Reads the RIFF header through the caller's descriptor: the duration is the data size over the
 * byte rate. The caller closes the descriptor when this returns. */
JNIEXPORT jboolean JNICALL FN(playFileDescriptor)(JNIEnv *env, jclass cls, jobject fd, jlong offset, jlong length) {
    jfieldID field = (*env)->GetFieldID(env, (*env)->GetObjectClass(env, fd), "fd", "I");
    int handle = (*env)->GetIntField(env, fd, field);
    unsigned char b[16];
    long long at = offset + 12, end = offset + length, data = -1, rate = 0;

    base = 0;
    started = now();
    duration = 0;
    if (pread(handle, b, 12, offset) != 12 || memcmp(b, "RIFF", 4) || memcmp(b + 8, "WAVE", 4))
        return JNI_FALSE;
    while (at + 8 <= end && pread(handle, b, 8, at) == 8) {
        uint32_t size = le32(b + 4);
        if (!memcmp(b, "fmt ", 4) && pread(handle, b + 8, 4, at + 16) == 4)
            rate = le32(b + 8);     /* the byte rate, after format, channels and sample rate */
        else if (!memcmp(b, "data", 4))
            data = size;
        at += 8 + size + (size & 1);
    }
    if (data < 0 || rate <= 0)
        return JNI_FALSE;
    duration = data * 1000 / rate;
    return JNI_TRUE;
}

JNIEXPORT void JNICALL FN(setPlayingState)(JNIEnv *env, jclass cls, jboolean play) {
    if (play && !playing) {
        started = now();
        playing = 1;
    } else if (!play && playing) {
        base = position();
        playing = 0;
    }
}

JNIEXPORT jint JNICALL FN(getDuration)(JNIEnv *env, jclass cls) {
    return (jint) duration;
}

JNIEXPORT jint JNICALL FN(getPosition)(JNIEnv *env, jclass cls) {
    return (jint) position();
}

JNIEXPORT jlong JNICALL FN(seekTo)(JNIEnv *env, jclass cls, jlong ms) {
    base = ms;
    started = now();
    return position();
}

/* The licence check: no key is shipped, so the engine is never created. */
JNIEXPORT void JNICALL FN(createEngine)(JNIEnv *env, jclass cls, jobject context, jstring licence) {
    (*env)->ThrowNew(env, (*env)->FindClass(env, "java/lang/IllegalStateException"),
                     "Sound engine licence refused");
}

JNIEXPORT void JNICALL FN(enableDPS)(JNIEnv *env, jclass cls) {
}

JNIEXPORT void JNICALL FN(disableDPS)(JNIEnv *env, jclass cls) {
}

JNIEXPORT void JNICALL FN(flattenDPS)(JNIEnv *env, jclass cls) {
}

JNIEXPORT jboolean JNICALL FN(getDPSEnabled)(JNIEnv *env, jclass cls) {
    return JNI_FALSE;
}

JNIEXPORT jboolean JNICALL FN(setDPSProfileAsset)(JNIEnv *env, jclass cls, jobject mgr, jstring name) {
    return JNI_FALSE;
}

JNIEXPORT jboolean JNICALL FN(setDPSStereoWidenProfileAsset)(JNIEnv *env, jclass cls, jobject mgr, jstring name) {
    return JNI_FALSE;
}
