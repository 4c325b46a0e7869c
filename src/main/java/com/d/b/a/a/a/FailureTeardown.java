/*
 * Tears down playback after a failure: stops, flushes and releases the track, ends the codec and
 * session, records an event, quits the looper and notifies the audio system.
 */
package com.d.b.a.a.a;

import android.os.Looper;

import unnamed.bf;
import unnamed.cg;

final class FailureTeardown implements cg {
    private AudioSystem audioSystem;

    FailureTeardown(AudioSystem audioSystem) {
        this.audioSystem = audioSystem;
    }

    @Override // unnamed.cg
    public final void run() {
        // Other code holding this same lock cannot use the track while it is being released.
        synchronized (SpeexState.trackLock) {
            this.audioSystem.track.stop();
            this.audioSystem.track.flush();
            this.audioSystem.track.release();
            // The session is ended only when a codec exists.
            if (this.audioSystem.session.codec != null) {
                this.audioSystem.session.codec.end();
                this.audioSystem.session.end();
            }
            this.audioSystem.eventLog.record(bf.a, AudioSystem.name());
            Looper myLooper = Looper.myLooper();
            if (myLooper != null) {
                myLooper.quit();
            }
            AudioSystem.onFailureTeardownDone(this.audioSystem);
        }
    }
}
