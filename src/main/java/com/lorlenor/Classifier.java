/*
 * Loads a TensorFlow Lite model file from the app's assets through FileUtil and runs it on four
 * threads, returning output scores for a float input. The output buffer is sized once from the
 * shape of output tensor 0 and is reused by every classify call.
 */
package com.lorlenor;

import android.app.Activity;
import android.util.Log;

import java.io.IOException;
import java.nio.FloatBuffer;
import java.nio.MappedByteBuffer;

import org.tensorflow.lite.DataType;
import org.tensorflow.lite.Interpreter;
import org.tensorflow.lite.support.common.FileUtil;
import org.tensorflow.lite.support.tensorbuffer.TensorBuffer;

public class Classifier {

    protected  Interpreter interpreter;

    private final Interpreter.Options interpreterOptions =
            new Interpreter.Options();

        TensorBuffer outputBuffer ;
    public final String TAG = "ClassifierWithTaskApi";

    public  Classifier(Activity activity) {
        MappedByteBuffer   tfliteModel=null;
        try {
             tfliteModel = FileUtil.loadMappedFile(activity,"quant_new_Int8_base_v2_50000.tflite");
        } catch (IOException e) {
            e.printStackTrace();
            Log.d(TAG,"Classifier: "+e.getMessage());
        }


        interpreterOptions.setNumThreads(4);
        interpreter = new  Interpreter (tfliteModel, interpreterOptions);

        // The fixed size comes from the model itself, so any model with a different output shape
        // is handled without code changes.
        outputBuffer = TensorBuffer.createFixedSize(
                interpreter.getOutputTensor(0).shape(), DataType.FLOAT32);
    }

    public float [] classify(float[] codes){

        // codes must match the model's input size. Results are written into the shared buffer and
        // read back as a float array.
        interpreter.run(FloatBuffer.wrap(codes), outputBuffer.getBuffer());
        return  outputBuffer.getFloatArray();
    }
}
