/*
 * Static helpers for three jobs. One builds a token from product id, vest id and either the
 * current time or a caller-supplied type, encrypted with RSA and encoded in Base64. One guesses
 * whether the app is in the background from the top task, process importance and keyguard state.
 * The last extracts a zip archive into one flat directory and then notifies the Cocos JavaScript
 * side. The token chain runs getS to format the plain text, getE to encrypt its bytes with the
 * embedded public key, and get64 to encode the result. isBackground reads context through
 * MyApplication.myApplication, so it needs the Application to exist.
 */
package org.cocos2dx.javascript.manages;

import android.app.ActivityManager;
import android.app.KeyguardManager;
import android.content.ComponentName;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.common.theone.utils.ConfigUtils;
import com.common.theone.utils.encrypt.Base64Utils;
import com.common.theone.utils.encrypt.RSAUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.MessageFormat;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.cocos2dx.javascript.MyApplication;
import org.cocos2dx.lib.Cocos2dxGLSurfaceView;
import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;

public class AndroidUtils {

    /**
     * Joins three values with a fixed separator between them, for example product id, vest id and
     * a millisecond timestamp.
     */
    private static final String F = "{0}@ddmh@{1}@ddmh@{2}";
    private static final String F1 = "{0}@ddmh@{1}@ddmh@{2}@ddmh@{3}";

    /**
     * Any exception from formatting, encryption or encoding is swallowed and the empty string is
     * returned, so callers must treat empty as failure.
     */
    public static String getT() {
        String ts = "";
        try {
            ts = get64(getE(getS()));
        } catch (Exception e) {

        }
        return ts;
    }

    /**
     * Same chain as getT, but the third slot holds the given type instead of the time, so equal
     * inputs give the same plain text on every call.
     */
    public static String getTP(int type) {
        String ts = "";
        try {
            ts = get64(getE(getS(type)));
        } catch (Exception e) {

        }
        return ts;
    }

    /**
     * Base64 key text passed to RSAUtils.encryptByPublicKey through getP; it is a public mutable
     * field, so assigning it changes every later token.
     */
    public static String publicKey = "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQCZTd7WqxdW0UWzfqTpzQQwgh6eUHn3/aJ7PBMfSpd8aRotDeyW+HMDBaGk2gkhdGna2D6hAxVBirj2jC6wG8Yyr1eryYBdjRUvhnwBM6uulXGgieOUdyVFxNtApr02nciL7HmHPJZb7dMko54n6owvVK6BbBXQEzQS6ZTv2VRVAwIDAQAB";

    public static String getP() {
        return publicKey;
    }

    public static String getS() {
        // The timestamp is turned into a String before formatting so MessageFormat inserts it
        // verbatim; a raw long would get locale grouping, such as 1,700,000,000,000.
        return MessageFormat.format(F, ConfigUtils.getProductId(), ConfigUtils.getVestId(), String.valueOf(System.currentTimeMillis()));
    }

    public static String getS(int type) {
        return MessageFormat.format(F, ConfigUtils.getProductId(), ConfigUtils.getVestId(), String.valueOf(type));
    }

    public static byte[] getE(String digest) throws Exception {
        // getBytes uses the platform default charset, which is UTF-8 on Android.
        return RSAUtils.encryptByPublicKey(digest.getBytes(), getP());
    }

    public static String get64(byte[] digest) throws Exception {
        return Base64Utils.encode(digest);
    }

    public static boolean isBackground() {
        try {
            // Returns true if the top task belongs to another package, if this app's process is
            // neither foreground nor visible, or if the keyguard restricts input. It returns false
            // if no process entry matches and on any exception.
            ActivityManager activityManager = (ActivityManager) MyApplication.myApplication.getSystemService(Context.ACTIVITY_SERVICE);
            List<ActivityManager.RunningTaskInfo> tasks = activityManager.getRunningTasks(1);
            // A null or empty task list is counted as background.
            if (null == tasks || tasks.isEmpty()) {
                //为空的情况会有吗？
                return true;
            }
            ComponentName topActivity = tasks.get(0).topActivity;
            String currentClassName = topActivity.getPackageName();
            String packageName = MyApplication.myApplication.getApplicationContext().getPackageName();
            if (!packageName.equals(currentClassName)) {
                //应用处于后台（不在前台了）
                return true;
            }

            KeyguardManager km = (KeyguardManager) MyApplication.myApplication.getSystemService(Context.KEYGUARD_SERVICE);
            List<ActivityManager.RunningAppProcessInfo> runningAppProcessInfos = activityManager
                    .getRunningAppProcesses();
            // Looks for the process whose name equals the package name; other processes of the app
            // are not considered.
            for (ActivityManager.RunningAppProcessInfo processInfo : runningAppProcessInfos) {
                if (TextUtils.equals(processInfo.processName, MyApplication.myApplication.getPackageName())) {
                    boolean isBackground;
                    // IMPORTANCE_VISIBLE also counts as foreground, so a process whose activity is
                    // visible but not focused is not reported as background.
                    if (processInfo.importance != ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND &&
                            processInfo.importance != ActivityManager.RunningAppProcessInfo.IMPORTANCE_VISIBLE) {
                        isBackground = true;
                    } else {
                        isBackground = false;
                    }

                    // A locked screen counts as background even when the process itself is
                    // foreground.
                    boolean isLockedState = km.inKeyguardRestrictedInputMode();//锁屏状态下为true,无锁屏时为false
                    if (isBackground || isLockedState) {
                        //应用处于锁屏（后台）
                        return true;
                    }
//        应用处于前台
                    return false;
                }
            }
            // No matching process entry is treated as foreground.
            return false;
        } catch (Exception e) {
        }
        return false;
    }


    //数据包路径
    public static void unzipFile(String zipPath, String unzipPath) throws IOException {

        Log.i("Logger", "开始解压的文件： " + zipPath + "\n解压的目标路径：" + unzipPath);
        // The target directory, with any missing parents, is created before extraction.
        File unzipDir = new File(unzipPath);//解压路径
        if (!unzipDir.exists()) {
            unzipDir.mkdirs();//创建解压路径
        }
        FileInputStream fIn = new FileInputStream(zipPath);
        ZipInputStream zIn = new ZipInputStream(fIn);
        try {
            ZipEntry entry = zIn.getNextEntry();

            // One 1 MiB buffer is reused for every entry.
            byte[] buffer = new byte[1024 * 1024];
            while (entry != null) {

                Log.i("Logger", "解压文件 入口 1： " + entry);
                // Directory entries produce nothing, because every file is written straight into
                // unzipPath.
                if (entry.isDirectory()) {
                } else {

                    String oldPath = entry.getName();
                    Log.i("Logger", "解压文件 原来 文件的位置： " + oldPath);
                    // Only the part after the last slash is kept, so a/b/c.png becomes
                    // unzipPath/c.png. Entries with the same file name in different folders
                    // overwrite one another, and the later entry wins.
                    String reName = oldPath.substring(oldPath.lastIndexOf("/") + 1);
                    Log.i("Logger", "解压文件 的名字： " + reName);

                    File f = new File(unzipPath + File.separator + reName);
                    // createNewFile returns false for an existing file, and FileOutputStream then
                    // truncates it, so old content is replaced.
                    f.createNewFile();
                    FileOutputStream fOut = new FileOutputStream(f);
                    try {
                        while (true) {
                            // read returns -1 at the end of the current entry, not of the archive,
                            // so this loop copies exactly one entry.
                            int len = zIn.read(buffer);
                            if (len <= 0)
                                break;
                            fOut.write(buffer, 0, len);
                        }
                    } finally {
                        fOut.close();
                    }
                }
                entry = zIn.getNextEntry();
                Log.i("Logger", "解压文件 入口 2： " + entry);
            }
        } finally {
            // Closing the ZipInputStream also closes the FileInputStream it wraps.
            zIn.close();
        }
        Log.i("Logger", "解压完成");

        try {
            // Reached only if extraction did not throw; an IOException propagates before this
            // point and no callback is sent. The JavaScript call is queued to run on the GL
            // thread.
            Cocos2dxGLSurfaceView.getInstance().queueEvent(new Runnable() {
                @Override
                public void run() {
                    Log.d("Logger", "安卓回调字段: ===解压成功");
                    Cocos2dxJavascriptJavaBridge.evalString("window.unzipCallback(\"1\")");
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
