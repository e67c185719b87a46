// Stand-in for TensorFlow Lite's org.tensorflow.lite.Tensor.
// Here it only reports its shape.
package org.tensorflow.lite;

public class Tensor {

    private final int[] shape;

    Tensor(int[] shape) {
        this.shape = shape.clone();
    }

    /**
     * A copy, so callers cannot change the tensor.
     */
    public int[] shape() {
        return shape.clone();
    }
}
