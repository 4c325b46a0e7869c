/*
 * Tears down an AudioSystem on its audio thread once stop() posts it: under the shared locks it
 * stops and releases the track, ends the session and codec, records the event, frees the shared
 * Speex state and then sends message 3 to the handler. It does nothing once the system is stopping
 * or released.
 */
package com.d.b.a.a.a;

import unnamed.bf;
import unnamed.cg;

final class StopTeardown implements cg {
    private AudioSystem audioSystem;

    StopTeardown(AudioSystem audioSystem) {
        this.audioSystem = audioSystem;
    }

    @Override // unnamed.cg
    public final void run() {
        if (this.audioSystem.logger.isDebugEnabled()) {
            this.audioSystem.logger.debug("++++++++++++========== stop mTrack: " + this.audioSystem.track);
        }
        // Locks are taken in the order stopLock, trackLock, speexLock. FailureTeardown
        // takes trackLock alone, so any other order elsewhere risks deadlock.
        synchronized (SpeexState.stopLock) {
            // onPacketFailed sets stopping, and onLooperQuit or onFailureTeardownDone sets
            // released, so a repeated stop or one after a failed packet skips the teardown.
            if (!this.audioSystem.stopping && !this.audioSystem.released) {
                synchronized (SpeexState.trackLock) {
                    // State 0 is AudioTrack.STATE_UNINITIALIZED, and calling stop() in that state
                    // would throw.
                    if (this.audioSystem.track.getState() != 0) {
                        this.audioSystem.track.stop();
                    }
                    this.audioSystem.track.flush();
                    this.audioSystem.track.release();
                    if (this.audioSystem.session.codec != null) {
                        this.audioSystem.session.codec.end();
                        // Once codec is null, processPacket returns at once for packet messages
                        // still queued.
                        this.audioSystem.session.end();
                    }
                    this.audioSystem.eventLog.record(bf.a, AudioSystem.name());
                    synchronized (SpeexState.speexLock) {
                        if (SpeexState.speexInitialized) {
                            SpeexState.destroy();
                            this.audioSystem.session.encoder = null;
                            this.audioSystem.session.decoder = null;
                            // Clearing the flag lets the next AudioSystem constructor set Speex up
                            // again.
                            SpeexState.speexInitialized = false;
                        } else if (this.audioSystem.logger.isDebugEnabled()) {
                            this.audioSystem.logger.debug("Speex was already cleaned up");
                        }
                    }
                    this.audioSystem.handler.sendMessage(this.audioSystem.handler.obtainMessage(3));
                }
            } else if (this.audioSystem.logger.isDebugEnabled()) {
                this.audioSystem.logger.debug("AudioSystemOEM was already stopping");
            }
        }
    }
}
