/*
 * Callback that receives a byte chunk plus the offset and count of its valid bytes.
 */
package com.lorlenor;

public interface OnAudioDataListener {
    public void  onAudioData(byte[] data, int start, int data_count);
}
