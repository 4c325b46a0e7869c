package com.d.b.a.a.a;

import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.os.Handler;
import android.os.HandlerThread;
import android.util.Log;

import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.CountDownLatch;

import unnamed.bf;

/**
 * The speech SDK's audio system: plays queued packets of 16-bit
 * little-endian mono PCM on an AudioTrack from its own looper thread. The handler
 * (AudioHandler) plays a packet on message 1, reports the queue drained on 2 and ends
 * the thread on 3. stop() runs the guarded teardown (StopTeardown); a packet that
 * fails runs the unguarded one (FailureTeardown) on the audio thread.
 */
final class AudioSystem {
    private static final String NAME = "AudioSystemOEM";

    final Logger logger = new Logger();
    final Session session = new Session();
    final EventLog eventLog = new EventLog();
    final AudioTrack track;
    AudioHandler handler;
    volatile boolean stopping;
    volatile boolean released;
    private final Runnable onDrained;

    /**
     * onDrained runs on the audio thread each time the queue has been played out.
     */
    AudioSystem(int sampleRate, Runnable onDrained) throws InterruptedException {
        this.onDrained = onDrained;
        int bufferSize = AudioTrack.getMinBufferSize(sampleRate, AudioFormat.CHANNEL_OUT_MONO, AudioFormat.ENCODING_PCM_16BIT);
        track = new AudioTrack(AudioManager.STREAM_MUSIC, sampleRate, AudioFormat.CHANNEL_OUT_MONO,
                AudioFormat.ENCODING_PCM_16BIT, Math.max(bufferSize, sampleRate / 5), AudioTrack.MODE_STREAM);
        synchronized (SpeexState.speexLock) {
            if (!SpeexState.speexInitialized) {
                SpeexState.init(sampleRate / 50);
            }
        }
        session.codec = session.decoder = new Session.Codec();
        HandlerThread thread = new HandlerThread(NAME);
        thread.start();
        final CountDownLatch ready = new CountDownLatch(1);
        // Handler() binds to the looper of the thread that makes it, so the audio thread makes it.
        new Handler(thread.getLooper()).post(new Runnable() {
            public void run() {
                handler = new AudioHandler(AudioSystem.this);
                ready.countDown();
            }
        });
        ready.await();
    }

    void play(byte[] packet) {
        session.packets.add(packet);
        handler.sendEmptyMessage(1);
    }

    void stop() {
        final StopTeardown teardown = new StopTeardown(this);
        handler.post(new Runnable() {
            public void run() {
                teardown.run();
            }
        });
    }

    void processPacket() throws AudioSystemException {
        Session.Codec codec = session.codec;
        if (codec == null) {
            // The session has ended; messages still queued behind the teardown do nothing.
            return;
        }
        byte[] packet = session.packets.poll();
        if (packet == null) {
            handler.sendEmptyMessage(2);
            return;
        }
        short[] pcm = codec.decode(packet);
        if (track.getPlayState() != AudioTrack.PLAYSTATE_PLAYING) {
            track.play();
        }
        int written = track.write(pcm, 0, pcm.length);
        if (written < 0) {
            throw new AudioSystemException("AudioTrack.write returned " + written);
        }
        handler.sendEmptyMessage(1);
    }

    static String name() {
        return NAME;
    }

    static void onPacketFailed(AudioSystem audioSystem, AudioSystemException e) {
        audioSystem.logger.debug("packet failed: " + e.getMessage());
        audioSystem.stopping = true;
        new FailureTeardown(audioSystem).run();
    }

    static void onQueueDrained(AudioSystem audioSystem) {
        if (audioSystem.onDrained != null) {
            audioSystem.onDrained.run();
        }
    }

    static void onLooperQuit(AudioSystem audioSystem) {
        audioSystem.released = true;
    }

    static void onFailureTeardownDone(AudioSystem audioSystem) {
        audioSystem.stopping = false;
        audioSystem.released = true;
    }

    static final class Logger {
        boolean isDebugEnabled() {
            return Log.isLoggable(NAME, Log.DEBUG);
        }

        void debug(String message) {
            Log.d(NAME, message);
        }
    }

    /**
     * The packets waiting to play and the codec that turns them into samples. decoder is the
     * codec's decoding state; encoder stays null while the system only plays.
     */
    static final class Session {
        final ConcurrentLinkedQueue<byte[]> packets = new ConcurrentLinkedQueue<byte[]>();
        Codec codec;
        Codec encoder;
        Codec decoder;

        /**
         * Ends the session: queued packets are dropped and the codec let go.
         */
        void end() {
            packets.clear();
            codec = null;
        }

        static final class Codec {
            private boolean ended;

            short[] decode(byte[] packet) throws AudioSystemException {
                if (ended) {
                    throw new AudioSystemException("codec ended");
                }
                short[] pcm = new short[packet.length / 2];
                for (int i = 0; i < pcm.length; i++) {
                    pcm[i] = (short) ((packet[2 * i] & 0xff) | (packet[2 * i + 1] << 8));
                }
                return pcm;
            }

            void end() {
                ended = true;
            }
        }
    }

    /**
     * Records what the audio system did, newest last.
     */
    static final class EventLog {
        final java.util.List<String> events = new java.util.concurrent.CopyOnWriteArrayList<String>();

        void record(bf event, String source) {
            events.add(source + ": " + event);
        }
    }
}
