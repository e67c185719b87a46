/*
 * Callback interface that receives a single int through onReceivedData.
 */
package com.ixmebex.analytics.listeners;

public interface OnReceivedDataListener {
    void onReceivedData(int value);
}
