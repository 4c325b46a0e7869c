package com.d.b.a.a.a;

import unnamed.bf;
import unnamed.cg;

final class PumpingGroupViewHolder implements cg {
    private PumpingNotesClickListener audioSystem;

    PumpingGroupViewHolder(PumpingNotesClickListener pumpingNotesClickListener) {
        this.audioSystem = pumpingNotesClickListener;
    }

    @Override // unnamed.cg
    public final void run() {
        if (this.audioSystem.logger.b()) {
            this.audioSystem.logger.b("++++++++++++========== stop mTrack: " + this.audioSystem.track);
        }
        // Locks are taken in the order stopLock, trackLock, speexLock. PumpingReminderFromListener
        // takes trackLock alone, so any other order elsewhere risks deadlock.
        synchronized (NursingEndTimePickerListener.stopLock) {
            if (!this.audioSystem.stopping && !this.audioSystem.released) {
                synchronized (NursingEndTimePickerListener.trackLock) {
                    // In state 0, stop() is skipped, but flush and release still run.
                    if (this.audioSystem.track.getState() != 0) {
                        this.audioSystem.track.stop();
                    }
                    this.audioSystem.track.flush();
                    this.audioSystem.track.release();
                    if (this.audioSystem.session.codec != null) {
                        this.audioSystem.session.codec.e();
                        this.audioSystem.session.l();
                    }
                    this.audioSystem.eventLog.a(bf.a, PumpingNotesClickListener.access$4900());
                    synchronized (NursingEndTimePickerListener.speexLock) {
                        if (NursingEndTimePickerListener.speexInitialized) {
                            NursingEndTimePickerListener.destroy();
                            this.audioSystem.session.encoder = null;
                            this.audioSystem.session.decoder = null;
                            // Clearing the flag under speexLock means a second pass logs instead
                            // of destroying again.
                            NursingEndTimePickerListener.speexInitialized = false;
                        } else if (this.audioSystem.logger.b()) {
                            this.audioSystem.logger.b("Speex was already cleaned up");
                        }
                    }
                    // Sent last, so message 3 quits the handler's looper only after teardown has
                    // been queued behind it.
                    this.audioSystem.handler.sendMessage(this.audioSystem.handler.obtainMessage(3));
                }
            } else if (this.audioSystem.logger.b()) {
                this.audioSystem.logger.b("AudioSystemOEM was already stopping");
            }
        }
    }
}
