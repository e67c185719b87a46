// Stand-in for TensorFlow Lite Support's org.tensorflow.lite.support.tensorbuffer.TensorBuffer.
// Here it is a fixed-size float buffer in native byte order that the Interpreter writes into.
package org.tensorflow.lite.support.tensorbuffer;

import org.tensorflow.lite.DataType;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class TensorBuffer {

    private final int flatSize;
    private final ByteBuffer buffer;

    private TensorBuffer(int[] shape, DataType dataType) {
        int size = 1;
        for (int dim : shape) {
            if (dim < 0) {
                throw new IllegalArgumentException("negative dimension in shape: " + dim);
            }
            size *= dim;
        }
        this.flatSize = size;
        this.buffer = ByteBuffer.allocateDirect(size * dataType.byteSize()).order(ByteOrder.nativeOrder());
    }

    /**
     * Zero-filled buffer holding every element of the shape.
     */
    public static TensorBuffer createFixedSize(int[] shape, DataType dataType) {
        if (shape == null || dataType == null) {
            throw new IllegalArgumentException("shape and dataType must not be null");
        }
        return new TensorBuffer(shape, dataType);
    }

    /**
     * The backing buffer itself, rewound; writes to it change this tensor.
     */
    public ByteBuffer getBuffer() {
        buffer.rewind();
        return buffer;
    }

    /**
     * A new array with the current values.
     */
    public float[] getFloatArray() {
        float[] values = new float[flatSize];
        for (int i = 0; i < flatSize; i++) {
            values[i] = buffer.getFloat(i * 4);
        }
        return values;
    }
}
