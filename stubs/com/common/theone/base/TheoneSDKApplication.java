// Stand-in for the maker's common SDK entry point com.common.theone.base.TheoneSDKApplication.
// Here it keeps the Application for the other stand-ins and starts the bundled data SDK.
package com.common.theone.base;

import android.app.Application;
import android.util.Log;

import com.ixmebex.analytics.TheoneConfigure;

public class TheoneSDKApplication {

    private static Application sApplication;

    /**
     * Only keeps the app; safe to call before the user has agreed to the privacy policy.
     */
    public static void preInitSdk(Application app, boolean debug) {
        sApplication = app;
        Log.i("TheoneSDK", "preInitSdk: " + app.getPackageName());
    }

    /**
     * Starts the data SDK with page collection and crash reporting on.
     */
    public static void initSdk(Application app, boolean debug) {
        if (sApplication == null) {
            sApplication = app;
        }
        TheoneConfigure.init(app, true, true, debug);
    }

    /**
     * The kept app, or null before preInitSdk/initSdk.
     */
    public static Application getApplication() {
        return sApplication;
    }
}
