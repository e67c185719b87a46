/*
 * Uncaught-exception handler that saves crash stack traces to LogDatabase and uploads all stored
 * crash rows as one JSON array. register keeps the previous default handler, installs this one and
 * uploads rows left from earlier runs. On a crash, handleCrash stores the trace and starts an
 * upload. uncaughtException then busy-waits up to 1000 ms for either network callback to set
 * crashReported, and afterwards passes the exception to the saved handler. Rows are deleted only
 * after a successful upload, so failed ones are sent again on the next register or crash.
 */
package com.ixmebex.analytics.crash;

import android.util.Log;

import com.ixmebex.analytics.TheoneConfigure;
import com.ixmebex.analytics.network.NetworkManager;
import com.ixmebex.analytics.cache.LogDatabase;
import com.ixmebex.analytics.db.entity.TableCrashBatchLog;
import com.ixmebex.analytics.network.entity.ResultBean;
import com.ixmebex.analytics.util.AppInfoUtil;
import com.ixmebex.analytics.util.Logger;
import com.ixmebex.libs.netlib.observer.ResponseObserver;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class CrashHandler implements Thread.UncaughtExceptionHandler {

    private static CrashHandler instance;

    /**
     * Volatile so the crashing thread, which is spinning, sees the write made by the network
     * callback.
     */
    private static volatile boolean crashReported;

    private Thread.UncaughtExceptionHandler defaultHandler;

    private CrashHandler(){

    }

    public static CrashHandler getInstance(){
        if(instance == null){
            instance = new CrashHandler();
        }
        return instance;
    }

    /**
     * A null throwable is ignored. Exceptions are swallowed so that the caller still goes on to
     * the wait and the delegation.
     */
    private void handleCrash(Throwable ex){
        if (ex == null) return;
        try{
            String crashLog = Log.getStackTraceString(ex);
            Log.e("DCrashHandler", "theone 程序发生崩溃=============> \n" + crashLog);

            // Stored before the upload so the trace survives even if the process ends before the
            // server replies.
            LogDatabase.getInstance().insertCrashLog(crashLog);

            reportCrashLogs();

        }catch (Exception e){}
    }

    private void reportCrashLogs(){
        // Reset so the wait in uncaughtException ends only on this upload's callback.
        crashReported = false;
        try {
            final JSONArray crashLogArr = new JSONArray();
            final List<TableCrashBatchLog> logs = LogDatabase.getInstance().queryCrashLogs();
            // Device and app fields are read at report time and are the same for every row; only
            // crashTime and crashInfo come from the row.
            for(TableCrashBatchLog log: logs){
                JSONObject crashObj = new JSONObject();
                crashObj.put("crashTime",String.valueOf(log.getCrash_time()));
                crashObj.put("crashInfo",String.valueOf(log.getCrash_log()));
                crashObj.put("reportTime",String.valueOf(System.currentTimeMillis()));
                crashObj.put("packageName", AppInfoUtil.getPackageName(TheoneConfigure.getContext()));
                crashObj.put("versionName", AppInfoUtil.getVersionName(TheoneConfigure.getContext()));
                crashObj.put("deviceType", AppInfoUtil.getDeviceType());
                crashObj.put("osVersion",AppInfoUtil.getOsVersion());

                crashLogArr.put(crashObj);
            }

            Logger.debug("DCrashHandler","reportCrashLog=====> "+crashLogArr.toString());
            // With no stored rows, no request is made and crashReported stays false.
            if(crashLogArr.length()==0)return;
            NetworkManager.getInstance().reportCrash(crashLogArr.toString(), new ResponseObserver<ResultBean>() {
                @Override
                protected void onSuccess(ResultBean result) {
                    Logger.warn("TheOneSDK","崩溃日志上传成功======>");
                    crashReported = true;
                    // Deletes exactly the queried rows, so rows inserted after the query are kept
                    // for a later upload.
                    LogDatabase.getInstance().deleteCrashLogs(logs);
                }

                @Override
                protected void onError(String errorMsg) {
                    Logger.warn("TheOneSDK","崩溃日志上传失败======>"+errorMsg);
                    // On failure the rows stay in the database and are retried on the next upload.
                    crashReported = true;
                }
            });

        }catch (Exception e){}
    }

    public void register(){
        // Saves the previous handler before replacing it, so that handler still receives the
        // crash; a second register keeps it rather than saving this handler.
        if (Thread.getDefaultUncaughtExceptionHandler() != this) {
            defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
        }
        Thread.setDefaultUncaughtExceptionHandler(this);
        // Sends logs stored by crashes in earlier runs of the process.
        reportCrashLogs();
    }

    @Override
    public void uncaughtException(Thread thread, Throwable e) {
        handleCrash(e);

        long startTime = System.currentTimeMillis();

        // Ends when a callback sets the flag or after 1000 ms. For example, a reply after 300 ms
        // ends the loop at about 300 ms; no reply at all ends it at 1000 ms.
        while(!crashReported){
            long reportTime = System.currentTimeMillis() - startTime;
            if(reportTime >= 1000){
                break;
            }
        }
        // Without a prior handler, the method just returns after the wait.
        if (defaultHandler != null) {
            // 将异常交给系统处理（比如杀死自己进程）
            defaultHandler.uncaughtException(thread, e);
        }

    }
}
