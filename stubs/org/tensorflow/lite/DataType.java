// Stand-in for TensorFlow Lite's org.tensorflow.lite.DataType: only FLOAT32 is used here.
package org.tensorflow.lite;

public enum DataType {
    FLOAT32
}
