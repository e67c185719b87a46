/*
 * Stand-in for the game's native library (libcocos2djs.so) as far as com.lorlenor.PianoUtil
 * uses it. Here it measures the 88 piano key frequencies in 16 kHz PCM with the Goertzel
 * algorithm and picks the strongest key.
 */
#include <jni.h>
#include <math.h>
#include <stdio.h>

#define KEY_COUNT 88
#define SAMPLE_RATE 16000.0
/* RMS of 16-bit samples at or below this counts as silence. */
#define SILENCE_RMS 100.0

#ifndef M_PI
#define M_PI 3.14159265358979323846
#endif

/* Normalised magnitudes of the last buffer, key 1 at index 0. */
static float g_key_values[KEY_COUNT];

/* Key k (1-based) sounds at 440 * 2^((k - 49) / 12) Hz; key 49 is A4. */
static double key_frequency(int key) {
    return 440.0 * pow(2.0, (key - 49) / 12.0);
}

/* Goertzel magnitude of one frequency over the samples. */
static double goertzel(const jshort *samples, int n, double freq) {
    double coeff = 2.0 * cos(2.0 * M_PI * freq / SAMPLE_RATE);
    double s_prev = 0.0;
    double s_prev2 = 0.0;
    int i;
    for (i = 0; i < n; i++) {
        double s = samples[i] + coeff * s_prev - s_prev2;
        s_prev2 = s_prev;
        s_prev = s;
    }
    double power = s_prev * s_prev + s_prev2 * s_prev2 - coeff * s_prev * s_prev2;
    return power > 0.0 ? sqrt(power) : 0.0;
}

/* Analyses the first n samples into the static key values; answers whether they are louder than silence. */
JNIEXPORT jboolean JNICALL
Java_com_lorlenor_PianoUtil_getHzByBuffer(JNIEnv *env, jclass clazz, jshortArray sample_array, jint n) {
    double magnitudes[KEY_COUNT];
    double max = 0.0;
    double sum_squares = 0.0;
    int k;
    jshort *samples = (*env)->GetShortArrayElements(env, sample_array, NULL);
    (void) clazz;

    for (k = 0; k < n; k++) {
        sum_squares += (double) samples[k] * samples[k];
    }
    for (k = 0; k < KEY_COUNT; k++) {
        magnitudes[k] = goertzel(samples, n, key_frequency(k + 1));
        if (magnitudes[k] > max) {
            max = magnitudes[k];
        }
    }
    (*env)->ReleaseShortArrayElements(env, sample_array, samples, JNI_ABORT);

    for (k = 0; k < KEY_COUNT; k++) {
        g_key_values[k] = max > 0.0 ? (float) (magnitudes[k] / max) : 0.0f;
    }
    return n > 0 && sqrt(sum_squares / n) > SILENCE_RMS ? JNI_TRUE : JNI_FALSE;
}

/* A new float[88] with the values of the last analysed buffer. */
JNIEXPORT jfloatArray JNICALL
Java_com_lorlenor_PianoUtil_getFloatBuffer(JNIEnv *env, jclass clazz) {
    jfloatArray result = (*env)->NewFloatArray(env, KEY_COUNT);
    (void) clazz;
    (*env)->SetFloatArrayRegion(env, result, 0, KEY_COUNT, g_key_values);
    return result;
}

/* The 1-based index of the largest value as text ("49" for A4); the first one wins a tie. */
JNIEXPORT jstring JNICALL
Java_com_lorlenor_PianoUtil_getResultBuffer(JNIEnv *env, jclass clazz, jfloatArray value_array) {
    char text[16];
    int best = 0;
    jsize len = (*env)->GetArrayLength(env, value_array);
    jsize i;
    jfloat *values = (*env)->GetFloatArrayElements(env, value_array, NULL);
    (void) clazz;

    for (i = 1; i < len; i++) {
        if (values[i] > values[best]) {
            best = (int) i;
        }
    }
    (*env)->ReleaseFloatArrayElements(env, value_array, values, JNI_ABORT);
    snprintf(text, sizeof(text), "%d", best + 1);
    return (*env)->NewStringUTF(env, text);
}
