package com.d.b.a.a.a;

import android.os.Looper;

import unnamed.bf;
import unnamed.cg;

/**
 * Tears down without checking track state or the stopping/released flags, then quits the looper of
 * the calling thread directly.
 */
final class PumpingReminderFromListener implements cg {
    private PumpingNotesClickListener audioSystem;

    PumpingReminderFromListener(PumpingNotesClickListener pumpingNotesClickListener) {
        this.audioSystem = pumpingNotesClickListener;
    }

    @Override // unnamed.cg
    public final void run() {
        synchronized (NursingEndTimePickerListener.trackLock) {
            this.audioSystem.track.stop();
            this.audioSystem.track.flush();
            this.audioSystem.track.release();
            if (this.audioSystem.session.codec != null) {
                this.audioSystem.session.codec.e();
                this.audioSystem.session.l();
            }
            this.audioSystem.eventLog.a(bf.a, PumpingNotesClickListener.access$4900());
            // quit() only stops later dispatch, so the callback below still runs.
            Looper myLooper = Looper.myLooper();
            if (myLooper != null) {
                myLooper.quit();
            }
            PumpingNotesClickListener.access$6000(this.audioSystem);
        }
    }
}
