// Stand-in for TensorFlow Lite's org.tensorflow.lite.DataType.
// Here only FLOAT32 exists, with its size in bytes for TensorBuffer.
package org.tensorflow.lite;

public enum DataType {
    FLOAT32(4);

    private final int byteSize;

    DataType(int byteSize) {
        this.byteSize = byteSize;
    }

    public int byteSize() {
        return byteSize;
    }
}
