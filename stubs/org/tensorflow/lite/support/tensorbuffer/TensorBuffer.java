// Stand-in for TensorFlow Lite Support's org.tensorflow.lite.support.tensorbuffer.TensorBuffer.
// Here it is a fixed-size FLOAT32 buffer in native byte order that the Interpreter writes into.
package org.tensorflow.lite.support.tensorbuffer;

import org.tensorflow.lite.DataType;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class TensorBuffer {

    private final ByteBuffer buffer;

    private TensorBuffer(int size) {
        buffer = ByteBuffer.allocateDirect(4 * size).order(ByteOrder.nativeOrder());
    }

    public static TensorBuffer createFixedSize(int[] shape, DataType dataType) {
        int size = 1;
        for (int dim : shape) {
            size *= dim;
        }
        return new TensorBuffer(size);
    }

    /**
     * The backing buffer itself, rewound.
     */
    public ByteBuffer getBuffer() {
        buffer.rewind();
        return buffer;
    }

    public float[] getFloatArray() {
        float[] values = new float[buffer.capacity() / 4];
        for (int i = 0; i < values.length; i++) {
            values[i] = buffer.getFloat(4 * i);
        }
        return values;
    }
}
