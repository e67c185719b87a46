/*
 * Captures mono 16-bit PCM from the microphone on a background thread and hands each chunk read to
 * an OnAudioDataListener. start stops and joins any previous thread, then builds an AudioRecord
 * with a buffer of at least 4096 bytes. It then launches a thread that records until stop or an
 * error clears running, and which finally releases the recorder. configure only takes effect for
 * the next start; the defaults are 16000 Hz mono.
 */
package com.lorlenor;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.os.Process;
import android.util.Log;

public class AudioRecordImpl {

    private AudioRecord audioRecord;
    private volatile boolean running = false;
    private   int sampleRate = 16000;
    private int channelCount = 1;
    private int audioFormat = AudioFormat.ENCODING_PCM_16BIT;
    private int channelConfig = AudioFormat.CHANNEL_IN_MONO;
    private OnAudioDataListener listener;
    private Thread recordThread;
    /**
     * Set once capture begins, but never read or cleared in this class.
     */
    private volatile boolean recording;

    {
        // Instance initializers run before the constructor body with the field defaults already in
        // place, so this call stores the same values again.
        configure(sampleRate,channelCount,audioFormat,channelConfig);
    }

    public AudioRecordImpl(OnAudioDataListener listener) {
        this.listener = listener;
    }

    public void configure(final int sampleRate, final int channelCount, final int audioFormat, final int channelConfig) {
        this.sampleRate = sampleRate;
        this.channelCount = channelCount;
        this.audioFormat = audioFormat;
        this.channelConfig = channelConfig;
    }

    public void start() {
        // Stopping and then joining lets the old thread release and null the shared audioRecord
        // field before a new recorder is assigned to it.
        stop();
        if (recordThread != null) {
            try {
                recordThread.join();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }

        // Returns a negative error code for unsupported settings. Math.max then gives 4096, as it
        // also does when the minimum is smaller, for example 1280.
        int minBufferSize = AudioRecord.getMinBufferSize(sampleRate, channelConfig, audioFormat);

        try {
            audioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC,
                    sampleRate, channelConfig, audioFormat, Math.max(minBufferSize, 4096));
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Set before the thread starts so the loop below runs.
        running = true;
        recordThread = new Thread() {
            @Override
            public void run() {
                super.run();
                Process.setThreadPriority(Process.THREAD_PRIORITY_AUDIO);
                try {
                    if (audioRecord != null) {
                        audioRecord.startRecording();
                    }
                } catch (IllegalStateException e) {
                    e.printStackTrace();
                    running = false;
                }
                recording = true;
                // stop takes effect only after the read in progress returns.
                while (running) {
                    try {
                         // 2048 bytes holds at most 1024 16-bit samples. A fresh array per read
                         // means each buffer passed to the listener is never overwritten.
                         byte[] buffer = new byte[2048];
                        int len = audioRecord.read(buffer, 0, buffer.length);
                        // Zero or negative error codes are skipped, and only the first len bytes
                        // are valid.
                        if (len > 0) {
                            Log.d("AudioRecordImpl", "run: " + buffer.length);
                            listener.onAudioData(buffer, 0, len);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        running = false;
                    }
                }
                try {
                    if (audioRecord != null) {
                        audioRecord.release();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    // Cleared so the next start builds a fresh recorder.
                    audioRecord = null;
                }
            }
        };
        recordThread.start();
    }

    public void stop() {
        // Only signals the loop; the recorder is released on the record thread after its current
        // read returns.
        running = false;
    }

}
