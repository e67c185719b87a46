/*
 * Turns little-endian 16-bit PCM bytes into samples, joining each low byte with the high byte that
 * follows it.
 */
package com.lorlenor;

public class PcmConverter {

    public static short[] toShortArray(byte[] pcmBytes) {
        // An odd trailing byte is dropped; for example, 5 bytes give 2 samples.
        short[] pcmShorts = new short[pcmBytes.length >> 1];
        for (int i = 0; i < pcmShorts.length; i++) {
            int lowByte = (pcmBytes[i * 2] & 0xff);
            int highByte = (pcmBytes[i * 2 + 1] & 0xff);
            pcmShorts[i] = (short) ((highByte << 8) | lowByte);
        }
        return pcmShorts;
    }
}
