/*
 * Application subclass that publishes itself through a static field and pre-initializes the SDK.
 * It then fully initializes the SDK only when the stored privacy flag is set; otherwise it
 * requests the pre-config data. It installs MultiDex before onCreate and registers lifecycle
 * callbacks that record when an activity stops and whether the app went to the background. On API
 * 24 and above it also replaces the VM policy. SpUtils, AndroidUtils.isBackground and initOSdk
 * read the static instance, so they only work after onCreate has assigned it.
 */
package org.cocos2dx.javascript;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.util.Log;

import androidx.multidex.MultiDex;

import com.common.theone.base.TheoneSDKApplication;
import com.common.theone.interfaces.common.factory.FactoryCallBack;
import com.common.theone.interfaces.common.factory.PreConfigFactory;

import org.cocos2dx.javascript.manages.AndroidUtils;
import org.cocos2dx.javascript.manages.SpUtils;

public class MyApplication extends Application {

    private static final String TAG = "MyApplication";

    public static MyApplication myApplication;

    public boolean lifeStop = false;

    @Override
    public void onCreate() {
        super.onCreate();
        // Assigned first because SpUtils.getPrivacy just below and initOSdk both read this static
        // field; moving it later would make those calls dereference null.
        myApplication = this;
        TheoneSDKApplication.preInitSdk(this, true);
        registerActivityLifecycleCallback();

        // The flag defaults to false on a fresh install, so full SDK init waits until
        // SplashActivity's agreement dialog calls initOSdk.
        if (SpUtils.getPrivacy()) {
            Log.i(TAG, "已经点击同意");
            initOSdk();
        } else {
            //        请求隐私协议
            initServiceAgreement();
        }

        // On API 24 and above, the process VM policy is replaced with one built from a fresh
        // builder.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
            StrictMode.setVmPolicy(builder.build());
            builder.detectFileUriExposure();
        }

    }


    /**
     * Reached only while privacy is not accepted; both callbacks are empty, so the result of the
     * request is not acted on here.
     */
    private void initServiceAgreement() {
        PreConfigFactory.getInstance().requestData(new FactoryCallBack() {
            @Override
            public void onSuccess() {

            }

            @Override
            public void onError() {

            }

        });
    }


    private void registerActivityLifecycleCallback() {
        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                Log.i(TAG, "onActivityCreated---> " + activity.getClass().getSimpleName());
            }

            @Override
            public void onActivityStarted(Activity activity) {

            }

            @Override
            public void onActivityResumed(Activity activity) {
                // Runs before lifeStop is cleared, so its log shows whether the resume follows a
                // stop that left the app in the background.
                startStopActivity();
                lifeStop = false;
                Log.d(TAG, "::onActivityResumed---> "
                        + activity.getClass().getSimpleName());
            }

            @Override
            public void onActivityPaused(Activity activity) {


            }

            @Override
            public void onActivityStopped(Activity activity) {
                // Keeps the stop time both in the static stopTime field and, through
                // setIsBackground, in preferences, where it survives the process being killed.
                stopTime = System.currentTimeMillis();
                // lifeStop stays true until the next onActivityResumed resets it to false.
                lifeStop = AndroidUtils.isBackground();//app处于后台
                SpUtils.setIsBackground();

                Log.i(TAG, "::onActivityStopped---> " + lifeStop);
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

            }

            @Override
            public void onActivityDestroyed(Activity activity) {
            }
        });
    }

    public void startStopActivity() {

        Log.i(TAG, "::startStopActivity11111111---> "
                + lifeStop);
    }

    /**
     * Milliseconds of the latest onActivityStopped; 0 until any activity has stopped.
     */
    public static long stopTime;

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Installed here, before onCreate runs, so classes in secondary dex files can be loaded
        // from onCreate on.
        MultiDex.install(base);
    }

    /**
     * 初始化oDSDK
     */
    public static void initOSdk() {
        // Static so SplashActivity can call it after the user agrees; it depends on myApplication
        // having been set in onCreate.
        TheoneSDKApplication.initSdk(myApplication, true);
    }

}
