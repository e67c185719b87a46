// Stand-in for TensorFlow Lite Support's org.tensorflow.lite.support.common.FileUtil.
// Here loadMappedFile copies the asset into the cache dir and maps that file read-only.
package org.tensorflow.lite.support.common;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.MappedByteBuffer;
import java.nio.channels.FileChannel;

public class FileUtil {

    public static MappedByteBuffer loadMappedFile(Context context, String filePath) throws IOException {
        File cacheDir = context.getCacheDir();
        File target = new File(cacheDir, "asset_" + filePath.replace('/', '_'));
        // Copied to a fresh temp file first, so a mapping handed out earlier never sees its
        // file rewritten underneath it.
        File temp = File.createTempFile("asset_", ".tmp", cacheDir);
        InputStream in = context.getAssets().open(filePath);
        try {
            OutputStream out = new FileOutputStream(temp);
            try {
                byte[] buffer = new byte[64 * 1024];
                int len;
                while ((len = in.read(buffer)) != -1) {
                    out.write(buffer, 0, len);
                }
            } finally {
                out.close();
            }
        } catch (IOException e) {
            temp.delete();
            throw e;
        } finally {
            in.close();
        }
        File mapped = temp.renameTo(target) ? target : temp;

        FileInputStream stream = new FileInputStream(mapped);
        try {
            FileChannel channel = stream.getChannel();
            // The mapping stays valid after the channel is closed.
            return channel.map(FileChannel.MapMode.READ_ONLY, 0, channel.size());
        } finally {
            stream.close();
        }
    }
}
