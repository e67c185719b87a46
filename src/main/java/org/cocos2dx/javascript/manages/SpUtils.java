/*
 * Static getters and setters over one private SharedPreferences file named guessone, reached
 * through MyApplication.myApplication, so they can only run after the Application's onCreate
 * assigns that field. Most setters use apply, which writes to disk in the background.
 * setLoginToken, setDeviceToken, setFirstLogin and getNewCome use commit, which blocks until the
 * write is done. Key names do not always match the methods; for example, setFirstLogin writes the
 * key getFirstLogin. Missing keys mostly read as false, 0 or the empty string, with the exceptions
 * noted at each getter.
 */
package org.cocos2dx.javascript.manages;

import android.content.Context;
import android.content.SharedPreferences;

import com.common.theone.interfaces.common.admodel.AdConfigs;

import org.cocos2dx.javascript.MyApplication;

public class SpUtils {

    /**
     * 记录已经勾选同意隐私协议
     */
    public static void setPrivacy() {
        SharedPreferences sharedPreferences = MyApplication.myApplication.getSharedPreferences("guessone", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean("setPrivacy", true);
        editor.apply();
    }

    public static boolean getPrivacy() {
        SharedPreferences sharedPreferences = MyApplication.myApplication.getSharedPreferences("guessone", Context.MODE_PRIVATE);
        // False on a fresh install; MyApplication and SplashActivity use it to choose between full
        // SDK init and showing the agreement dialog.
        return sharedPreferences.getBoolean("setPrivacy", false) ;
    }


    /**
     * 记录是否已经点击退出
     */
    public static void setIsExit(int result) {
        SharedPreferences sharedPreferences = MyApplication.myApplication.getSharedPreferences("guessone", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        // The getter documents 0 as not clicked and 1 as clicked; any other int is stored
        // unchanged.
        editor.putInt("setIsExit", result);
        editor.apply();
    }

    /**
     * 获取点击退出 0 没点击 ，1 点击
     */
    public static int getIsExit() {
        SharedPreferences sharedPreferences = MyApplication.myApplication.getSharedPreferences("guessone", Context.MODE_PRIVATE);
        return sharedPreferences.getInt("setIsExit", 0) ;
    }

    /**
     * 记录进入后台的时间
     */
    public static void setIsBackground() {
        SharedPreferences sharedPreferences = MyApplication.myApplication.getSharedPreferences("guessone", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        // Stores the current time rather than a flag; MyApplication's onActivityStopped calls this
        // on every activity stop.
        editor.putLong("setIsBackground", System.currentTimeMillis());
        editor.apply();
    }

    /**
     * 获取进入后台的时间
     */
    public static long getIsBackground() {
        SharedPreferences sharedPreferences = MyApplication.myApplication.getSharedPreferences("guessone", Context.MODE_PRIVATE);
        // 0 means no stop time has been stored yet.
        return sharedPreferences.getLong("setIsBackground", 0) ;
    }


    public static void setPrivacyUrl(String url) {
        SharedPreferences sharedPreferences = MyApplication.myApplication.getSharedPreferences("guessone", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("setPrivacyUrl", url);
        editor.apply();
    }

    public static String getPrivacyUrl() {
        SharedPreferences sharedPreferences = MyApplication.myApplication.getSharedPreferences("guessone", Context.MODE_PRIVATE);
        return sharedPreferences.getString("setPrivacyUrl", "") ;
    }

    public static long getExchangeState() {
        // -1 means no exchange state has been stored yet.
        return MyApplication.myApplication.getSharedPreferences("guessone",Context.MODE_PRIVATE).getLong("exchangeState",-1L);
    }

    public static void setExchangeState(long state) {
         MyApplication.myApplication.getSharedPreferences("guessone",Context.MODE_PRIVATE).edit().putLong("exchangeState",state).apply();
    }

    public static boolean isAutoLottery() {
        // Until setAutoLottery stores a value, the result comes from the remote ad config switch
        // is_auto_lottery, so it can change between calls.
        return MyApplication.myApplication.getSharedPreferences("guessone",Context.MODE_PRIVATE).getBoolean("autoLottery",AdConfigs.getInstance().isAdConfigsDisplay("is_auto_lottery"));
    }

    public static  void setAutoLottery(boolean isAuto) {
        MyApplication.myApplication.getSharedPreferences("guessone",Context.MODE_PRIVATE).edit().putBoolean("autoLottery",isAuto).apply();
    }

    public static void setAgreementUrl(String url) {
        SharedPreferences sharedPreferences = MyApplication.myApplication.getSharedPreferences("guessone", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("setAgreementUrl", url);
        editor.apply();
    }

    public static String getAgreementUrl() {
        SharedPreferences sharedPreferences = MyApplication.myApplication.getSharedPreferences("guessone", Context.MODE_PRIVATE);
        return sharedPreferences.getString("setAgreementUrl", "") ;
    }

    public static void setWxInfo(String wxInfo) {
        SharedPreferences sharedPreferences = MyApplication.myApplication.getSharedPreferences("guessone", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("setWxInfo", wxInfo);
        editor.apply();
    }

    public static String getWxInfo() {
        SharedPreferences sharedPreferences = MyApplication.myApplication.getSharedPreferences("guessone", Context.MODE_PRIVATE);
        return sharedPreferences.getString("setWxInfo", "") ;
    }

    /**
     * 保存登录token
     * @param token
     */
    public static void setLoginToken(String token) {
        SharedPreferences sharedPreferences = MyApplication.myApplication.getSharedPreferences("guessone", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        // A null token removes the key, after which getLoginToken returns the empty default.
        editor.putString("setLoginToken", token);
        // commit writes synchronously, so SplashActivity's token is on disk before it moves on to
        // jumpAppActivity.
        editor.commit();
    }

    /**
     * 获取token
     */
    public static String getLoginToken() {
        SharedPreferences sharedPreferences = MyApplication.myApplication.getSharedPreferences("guessone", Context.MODE_PRIVATE);
        return sharedPreferences.getString("setLoginToken", "") ;
    }


    /**
     * 保存设备token
     * @param token
     */
    public static void setDeviceToken(String token) {
        SharedPreferences sharedPreferences = MyApplication.myApplication.getSharedPreferences("guessone", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("deviceToken", token);
        // Also written synchronously with commit, as with the login token.
        editor.commit();
    }

    /**
     * 获取设备token
     */
    public static String getDeviceToken() {
        SharedPreferences sharedPreferences = MyApplication.myApplication.getSharedPreferences("guessone", Context.MODE_PRIVATE);
        return sharedPreferences.getString("deviceToken", "") ;
    }

    /**
     * 获取是否是第一次进入游戏
     */
    public static boolean getFirstLogin() {
        SharedPreferences sharedPreferences = MyApplication.myApplication.getSharedPreferences("guessone", Context.MODE_PRIVATE);
        // Reads the same key that setFirstLogin writes; false until setFirstLogin(true) is called.
        return sharedPreferences.getBoolean("getFirstLogin", false) ;
    }

    public static void setFirstLogin(boolean isFirst) {
        SharedPreferences sharedPreferences = MyApplication.myApplication.getSharedPreferences("guessone", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean("getFirstLogin", isFirst);
        editor.commit();
    }


    /**
     * 判断是否在首次调用后的24小时内
     */
    public static boolean getNewCome(){
        SharedPreferences sharedPreferences = MyApplication.myApplication.getSharedPreferences("guessone", Context.MODE_PRIVATE);
        // On the first call, 0 is read and the current time is stored. That call and every later
        // one return true while at most 86,400,000 ms have passed. For example, stored at T and
        // called at T+86,400,001 gives false.
        long time = sharedPreferences.getLong("getNewCome",0);
        if (time==0){
            time = System.currentTimeMillis();
            sharedPreferences.edit().putLong("getNewCome",time).commit();
        }
        // Uses wall-clock time, so setting the device clock back makes the difference negative and
        // keeps the result true.
        return System.currentTimeMillis()-time <= 1000*60*60*24;
    }



}
