// Stand-in for the maker's common SDK settings com.common.theone.utils.ConfigUtils.
// Here the ids and URLs are public static fields with local defaults (tests may change them);
// device values are read from the app kept by TheoneSDKApplication.
package com.common.theone.utils;

import android.app.Application;
import android.content.pm.PackageInfo;
import android.provider.Settings;

import com.common.theone.base.TheoneSDKApplication;

public class ConfigUtils {

    public static String productId = "0";
    public static String vestId = "0";
    public static String channel = "local";
    public static String baseUrl = "http://localhost/";
    public static String userToken = "";

    public static String getProductId() {
        return productId;
    }

    public static String getVestId() {
        return vestId;
    }

    public static String getChannel() {
        return channel;
    }

    public static String getPhoneType() {
        return "android";
    }

    /**
     * ANDROID_ID of the device, "" when no app is kept or it cannot be read.
     */
    public static String getUdid() {
        Application app = TheoneSDKApplication.getApplication();
        if (app == null) {
            return "";
        }
        try {
            String id = Settings.Secure.getString(app.getContentResolver(), Settings.Secure.ANDROID_ID);
            return id == null ? "" : id;
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * versionCode of the kept app's package, "" when no app is kept or the lookup fails.
     */
    @SuppressWarnings("deprecation")
    public static String getVersionCode() {
        Application app = TheoneSDKApplication.getApplication();
        if (app == null) {
            return "";
        }
        try {
            PackageInfo info = app.getPackageManager().getPackageInfo(app.getPackageName(), 0);
            return String.valueOf(info.versionCode);
        } catch (Exception e) {
            return "";
        }
    }

    public static String getBaseUrl() {
        return baseUrl;
    }

    public static String getUserToken() {
        return userToken;
    }
}
