/*
 * Holds SDK-wide state in static fields: the application context, a lazily created ConfigOptions,
 * a server URL and a list of URLs gathered by addUnSignUrl. Every init overload leads into
 * init(Context, boolean). That method sets the logger's debug flag, stores the application context
 * once, sets up the network config, and loads options only in the main process. Once the context
 * is set, later init calls return early. The wider overloads still go on to switch page collection
 * to automatic and to register the crash handler.
 */
package com.ixmebex.analytics;

import android.content.Context;
import android.util.Log;

import com.ixmebex.analytics.network.NetworkManager;
import com.ixmebex.analytics.config.ConfigOptions;
import com.ixmebex.analytics.crash.CrashHandler;
import com.ixmebex.analytics.util.AppInfoUtil;
import com.ixmebex.analytics.util.Logger;

import java.util.ArrayList;
import java.util.List;

public final class TheoneConfigure {


    private static Context mApplicationContext ;

    private static ConfigOptions mConfigOptions;

    private static String mServerUrl;

    private static List<String> mUnSignUrlList = new ArrayList<>();

    public static void addUnSignUrl(String unSignUrl){
        // The contains check skips duplicates, so adding the same URL twice leaves a single entry.
        if(mUnSignUrlList != null && !mUnSignUrlList.contains(unSignUrl)){
            mUnSignUrlList.add(unSignUrl);
        }
        Logger.debug("TheOneSDK","addUnSignUrl-------> "+mUnSignUrlList);
    }

    public static ConfigOptions getConfigOptions(){
        // Created on first use, so calling this before init gives an instance whose options were
        // never loaded; load() later reuses this same instance.
        if(mConfigOptions == null){
            mConfigOptions = new ConfigOptions();
        }
        return mConfigOptions;
    }

    public static Context getContext(){
        return mApplicationContext;
    }

    public static String getServerUrl(){
        return mServerUrl;
    }

    /**
     * Returns the live list itself, so changes a caller makes show up for every other caller.
     */
    public static List<String> getUnSignUrlList(){
        return mUnSignUrlList;
    }

    public static void init(Context context){
        TheoneConfigure.init(context,false);
    }

    public static void init(Context context , boolean debug){
        // Set before the null check and the early return, so a repeated init still changes the
        // logging mode.
        Logger.debugMode = debug;
        if (context == null) {
            throw new NullPointerException("Context 不可以为 null");
        }

        // A non-null context serves as the initialised flag: a second call neither redoes the
        // network setup nor reloads the options.
        if (mApplicationContext != null) {
            Logger.info("TheOneSDK", "mApplicationContext is not null");
            return;
        }

        // The application context is stored instead of the passed one, so a short-lived context
        // such as an Activity is not held in a static field.
        mApplicationContext = context.getApplicationContext();

        initNetworkConfig();

        // Other processes skip loading, so their ConfigOptions stays unloaded.
        if(AppInfoUtil.isMainProcess(context)){
            load();
        }

        String version = "1.7.1.55-beta";
        Log.e("TheOneSDK", "数据SDK初始化，当前公共SDK版本：" + version);
    }

    public static void init(Context context , boolean autoPageCollect , boolean debug){
        TheoneConfigure.init(context,debug);
        // This runs even when init returned early, so a later call can still turn on automatic
        // page collection.
        if(autoPageCollect) TheoneclickAgent.setPageCollectionMode(TheoneclickAgent.PageMode.AUTO);

    }

    public static void init(Context context , boolean autoPageCollect , boolean crashReport , boolean debug){
        TheoneConfigure.init(context,debug);

        if(autoPageCollect) TheoneclickAgent.setPageCollectionMode(TheoneclickAgent.PageMode.AUTO);

        // Registration is not guarded here; CrashHandler.register keeps the earlier handler when
        // called again.
        if (crashReport) CrashHandler.getInstance().register();

    }

    public static void initNetworkConfig(){
        NetworkManager.initConfig();
    }

    /**
     * 初始化加载配置
     */
    private static void load(){
        // Shares the instance with getConfigOptions, so options loaded here are the ones that
        // getter returns.
        if(mConfigOptions == null){
            mConfigOptions = new ConfigOptions();
        }
        mConfigOptions.loadOptions();
    }

    /**
     * Null is ignored. Unlike init, this overwrites an existing context and does no network or
     * options setup. Calling it before init makes init return early.
     */
    public static void setApplicationContext(Context context){
        if(context != null){
            mApplicationContext = context.getApplicationContext();
        }
    }

    public static void setServerUrl(String serverUrl){
        mServerUrl = serverUrl;
    }

}
