/*
 * Tests the audio side: AudioRecordImpl reading the microphone on its own thread, PcmConverter
 * turning bytes into samples, and PianoUtil with Classifier naming the piano key of a tone.
 * Robolectric's ShadowAudioRecord source provider replaces the microphone. It stores each
 * AudioRecord created in recorder and serves reads that put 7 at the offset and report 100 bytes.
 * The chunk callback records which thread delivered the data and counts the chunks.
 */
package com.lorlenor;

import static org.junit.Assert.*;

import android.app.Activity;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import com.study.superpiano.TestUtil;
import java.util.concurrent.atomic.AtomicInteger;
import org.cocos2dx.javascript.AppActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAudioRecord;

@RunWith(RobolectricTestRunner.class)
public class PianoPipelineTest {

    /**
     * Both fields are written on the recording side and polled by the test thread, so they are
     * volatile.
     */
    volatile AudioRecord recorder;
    volatile Thread reader;

    @Test
    public void recordsOnItsThreadUntilStopped() throws Exception {
        ShadowAudioRecord.setSourceProvider(r -> {
            recorder = r;
            return new ShadowAudioRecord.AudioRecordSource() {
                @Override
                public int readInByteArray(byte[] b, int off, int size, boolean blocking) {
                    b[off] = 7;
                    return 100;
                }
            };
        });
        AtomicInteger chunks = new AtomicInteger();
        AudioRecordImpl impl = new AudioRecordImpl((data, start, count) -> {
            assertEquals(7, data[start]);
            assertEquals(100, count);
            reader = Thread.currentThread();
            chunks.incrementAndGet();
        });
        impl.configure(16000, 2, AudioFormat.ENCODING_PCM_16BIT, AudioFormat.CHANNEL_IN_STEREO);
        impl.start();
        TestUtil.await(() -> chunks.get() > 0);
        assertEquals(MediaRecorder.AudioSource.MIC, recorder.getAudioSource());
        assertNotSame(Thread.currentThread(), reader);

        AudioRecord first = recorder;
        // Calling start again releases the first recorder, leaving it uninitialized, and builds a
        // new one.
        impl.start();
        assertEquals(AudioRecord.STATE_UNINITIALIZED, first.getState());
        TestUtil.await(() -> recorder != first);

        AudioRecord second = recorder;
        // stop releases the current recorder. The chunk count staying the same over a further 100
        // ms shows the reading loop has ended.
        impl.stop();
        TestUtil.await(() -> second.getState() == AudioRecord.STATE_UNINITIALIZED);
        int count = chunks.get();
        Thread.sleep(100);
        assertEquals(count, chunks.get());
    }

    @Test
    public void pcmConverterJoinsLittleEndianPairs() {
        // Pairs are little-endian: 0x34, 0x12 gives 0x1234, and 0xff, 0x80 gives 0x80ff; the odd
        // trailing byte 7 is dropped.
        assertArrayEquals(new short[]{0x1234, (short) 0x80ff},
                PcmConverter.toShortArray(new byte[]{0x34, 0x12, (byte) 0xff, (byte) 0x80, 7}));
    }

    @Test
    public void namesTheKeyOfA440HzTone() {
        Activity activity = Robolectric.buildActivity(AppActivity.class).setup().get();
        short[] tone = new short[1024];
        // 1024 samples of a 440 Hz sine at a 16000 Hz rate and amplitude 8000; 440 Hz is A4, key
        // 49 when the 88 keys are numbered from 1.
        for (int i = 0; i < tone.length; i++) tone[i] = (short) (8000 * Math.sin(2 * Math.PI * 440 * i / 16000.0));
        assertTrue(PianoUtil.getHzByBuffer(tone, tone.length));
        float[] keys = PianoUtil.getFloatBuffer();
        assertEquals(88, keys.length);
        float[] out = new Classifier(activity).classify(keys);
        // Here classify returns its 88 inputs unchanged within 1e-6, and getResultBuffer names key
        // "49".
        assertArrayEquals(keys, out, 1e-6f);
        assertEquals("49", PianoUtil.getResultBuffer(out));
        // Silence yields no pitch, so getHzByBuffer returns false.
        assertFalse(PianoUtil.getHzByBuffer(new short[1024], 1024));
    }
}
