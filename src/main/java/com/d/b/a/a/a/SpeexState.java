package com.d.b.a.a.a;

/**
 * The Speex codec state the audio systems share: the locks its
 * teardown takes, whether the codec is set up, and destroy(), which frees the codec's frame
 * buffer. Callers hold speexLock around init and destroy.
 */
final class SpeexState {
    static final Object stopLock = new Object();
    static final Object trackLock = new Object();
    static final Object speexLock = new Object();
    static boolean speexInitialized;
    static short[] frame;

    private SpeexState() {
    }

    static void init(int frameSize) {
        frame = new short[frameSize];
        speexInitialized = true;
    }

    static void destroy() {
        frame = null;
    }
}
