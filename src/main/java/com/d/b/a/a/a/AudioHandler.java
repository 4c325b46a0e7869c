/*
 * Runs audio work on the thread of its looper: code 1 processes a packet, code 2 reports a drained
 * queue, and code 3 quits the looper and reports that.
 */
package com.d.b.a.a.a;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

final class AudioHandler extends Handler {
    private AudioSystem audioSystem;

    AudioHandler(AudioSystem audioSystem) {
        this.audioSystem = audioSystem;
    }

    @Override // android.os.Handler
    public final void handleMessage(Message message) {
        switch (message.what) {
            case 1:
                // Process the next packet; failures are handed back to the audio system
                try {
                    this.audioSystem.processPacket();
                } catch (AudioSystemException e) {
                    // A failed packet does not stop the handler; the audio system is told and
                    // decides what follows.
                    AudioSystem.onPacketFailed(this.audioSystem, e);
                }
                return;
            case 2:
                AudioSystem.onQueueDrained(this.audioSystem);
                return;
            case 3:
                // Shut down this handler's looper thread
                Looper myLooper = Looper.myLooper();
                // Looper.myLooper() is null off a looper thread, so the quit is skipped there, but
                // the audio system is still notified.
                if (myLooper != null) {
                    myLooper.quit();
                }
                AudioSystem.onLooperQuit(this.audioSystem);
                return;
            // Unknown codes are dropped.
            default:
                return;
        }
    }
}
