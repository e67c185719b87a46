// Stand-in for TensorFlow Lite's org.tensorflow.lite.Interpreter (its runtime has native code
// only for Android devices). Here the model is one dense layer: little-endian int32 input size,
// int32 output size, then float32 weights row by row; output j = sum_i w[j][i] * in[i].
package org.tensorflow.lite;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

public class Interpreter {

    public static class Options {

        /**
         * The stand-in computes on the calling thread.
         */
        public Options setNumThreads(int numThreads) {
            return this;
        }
    }

    private final int inputSize;
    private final int outputSize;
    private final float[] weights;

    public Interpreter(ByteBuffer model, Options options) {
        ByteBuffer in = model.duplicate().order(ByteOrder.LITTLE_ENDIAN);
        in.rewind();
        inputSize = in.getInt();
        outputSize = in.getInt();
        weights = new float[inputSize * outputSize];
        in.asFloatBuffer().get(weights);
    }

    /**
     * The model's one output, shaped {1, outputSize}.
     */
    public Tensor getOutputTensor(int outputIndex) {
        return new Tensor(new int[]{1, outputSize});
    }

    public void run(Object input, Object output) {
        FloatBuffer in = (FloatBuffer) input;
        ByteBuffer out = (ByteBuffer) output;
        for (int j = 0; j < outputSize; j++) {
            float sum = 0f;
            for (int i = 0; i < inputSize; i++) {
                sum += weights[j * inputSize + i] * in.get(i);
            }
            out.putFloat(4 * j, sum);
        }
    }
}
