/*
 * Plays one queued packet through AudioSystem at 8000, waits on the drain callback and checks the
 * track is playing. It then stops the system, waits for its handler thread to end, and checks
 * release, Speex reset and a single logged event.
 */
package com.d.b.a.a.a;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.media.AudioTrack;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AudioSystemTest {
    @Test
    public void playsQueuedPacketsThenStopTearsDown() throws Exception {
        final CountDownLatch drained = new CountDownLatch(1);
        AudioSystem audio = new AudioSystem(8000, new Runnable() {
            public void run() {
                drained.countDown();
            }
        });
        audio.play(new byte[] { 1, 0, 2, 0 });
        assertTrue(drained.await(5, TimeUnit.SECONDS));
        assertEquals(AudioTrack.PLAYSTATE_PLAYING, audio.track.getPlayState());

        audio.stop();
        // stop() tears down on the handler's looper thread, so the test joins that thread for up
        // to 5 s before checking the results.
        audio.handler.getLooper().getThread().join(5000);

        assertTrue(audio.released);
        assertFalse(SpeexState.speexInitialized);
        assertEquals(1, audio.eventLog.events.size());
    }
}
