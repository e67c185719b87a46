/*
 * Declares three static native methods whose work is done outside Java.
 */
package com.lorlenor;

public class PianoUtil {
    public static native String getResultBuffer(float[] values);
    public static native float[] getFloatBuffer();
    public static native boolean getHzByBuffer(short[] samples,int sampleCount);
}
