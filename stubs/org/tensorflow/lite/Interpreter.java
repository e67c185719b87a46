// Stand-in for TensorFlow Lite's org.tensorflow.lite.Interpreter (its runtime has native code
// only for Android devices). Here the model is one dense layer: little-endian int32 input size,
// int32 output size, then float32 weights row by row; output j = sum_i w[j][i] * in[i].
package org.tensorflow.lite;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

public class Interpreter {

    public static class Options {

        private int numThreads = -1;

        /**
         * Kept for the caller; the stand-in computes on the calling thread.
         */
        public Options setNumThreads(int numThreads) {
            this.numThreads = numThreads;
            return this;
        }
    }

    private final int inputSize;
    private final int outputSize;
    // Row j holds the weights of output j.
    private final float[][] weights;

    /**
     * Reads the whole model now; the buffer is not kept or moved.
     */
    public Interpreter(ByteBuffer model, Options options) {
        if (model == null) {
            throw new IllegalArgumentException("model buffer is null");
        }
        ByteBuffer in = model.duplicate().order(ByteOrder.LITTLE_ENDIAN);
        in.rewind();
        if (in.remaining() < 8) {
            throw new IllegalArgumentException("model too short for its header: " + in.remaining() + " bytes");
        }
        inputSize = in.getInt();
        outputSize = in.getInt();
        if (inputSize <= 0 || outputSize <= 0) {
            throw new IllegalArgumentException("bad model sizes: " + inputSize + " x " + outputSize);
        }
        long needed = 4L * inputSize * outputSize;
        if (in.remaining() < needed) {
            throw new IllegalArgumentException("model has " + in.remaining() + " weight bytes, needs " + needed);
        }
        weights = new float[outputSize][inputSize];
        for (int j = 0; j < outputSize; j++) {
            for (int i = 0; i < inputSize; i++) {
                weights[j][i] = in.getFloat();
            }
        }
    }

    /**
     * Only output 0 exists, shaped {1, outputSize}.
     */
    public Tensor getOutputTensor(int outputIndex) {
        if (outputIndex != 0) {
            throw new IllegalArgumentException("no output tensor " + outputIndex + ", the model has 1");
        }
        return new Tensor(new int[]{1, outputSize});
    }

    /**
     * Reads inputSize floats from the input's position and writes outputSize floats at the
     * output's position in the output's byte order. Neither buffer's position moves.
     */
    public void run(Object input, Object output) {
        if (!(input instanceof FloatBuffer)) {
            throw new IllegalArgumentException("input must be a FloatBuffer, got " + typeName(input));
        }
        if (!(output instanceof ByteBuffer)) {
            throw new IllegalArgumentException("output must be a ByteBuffer, got " + typeName(output));
        }
        FloatBuffer in = (FloatBuffer) input;
        ByteBuffer out = (ByteBuffer) output;
        if (in.remaining() < inputSize) {
            throw new IllegalArgumentException("input has " + in.remaining() + " floats, model needs " + inputSize);
        }
        if (out.remaining() < 4 * outputSize) {
            throw new IllegalArgumentException("output has " + out.remaining() + " bytes, model writes " + (4 * outputSize));
        }
        int inStart = in.position();
        float[] values = new float[inputSize];
        for (int i = 0; i < inputSize; i++) {
            values[i] = in.get(inStart + i);
        }
        int outStart = out.position();
        for (int j = 0; j < outputSize; j++) {
            float[] row = weights[j];
            float sum = 0f;
            for (int i = 0; i < inputSize; i++) {
                sum += row[i] * values[i];
            }
            out.putFloat(outStart + 4 * j, sum);
        }
    }

    private static String typeName(Object o) {
        return o == null ? "null" : o.getClass().getName();
    }
}
