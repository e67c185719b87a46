// Stand-in for TensorFlow Lite Support's org.tensorflow.lite.support.common.FileUtil.
// Here loadMappedFile copies the asset into the cache dir and maps that file read-only.
package org.tensorflow.lite.support.common;

import android.content.Context;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.MappedByteBuffer;
import java.nio.channels.FileChannel;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

public class FileUtil {

    public static MappedByteBuffer loadMappedFile(Context context, String filePath) throws IOException {
        File file = new File(context.getCacheDir(), filePath);
        InputStream in = context.getAssets().open(filePath);
        try {
            Files.copy(in, file.toPath(), StandardCopyOption.REPLACE_EXISTING);
        } finally {
            in.close();
        }
        FileChannel channel = FileChannel.open(file.toPath());
        try {
            // The mapping stays valid after the channel is closed.
            return channel.map(FileChannel.MapMode.READ_ONLY, 0, channel.size());
        } finally {
            channel.close();
        }
    }
}
