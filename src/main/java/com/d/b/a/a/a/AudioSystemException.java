package com.d.b.a.a.a;

/**
 * A packet the audio system could not play.
 */
final class AudioSystemException extends Exception {
    AudioSystemException(String message) {
        super(message);
    }
}
