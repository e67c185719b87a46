/*
 * Splash screen that gates startup on the privacy agreement, three runtime permissions and a
 * remote ad config before starting AppActivity. onCreate resets the exit flag and calls
 * showYsDialog, which either goes straight to requestPermissions or shows ArgumentDialog, whose
 * agree callback initializes the SDK first. requestPermissions either asks the system, whose
 * answer arrives in onRequestPermissionsResult, or calls getAdConfig directly. Both getAdConfig
 * callbacks lead to jumpAppActivity. The isJump flag decides whether that call actually navigates,
 * and onResume both retries the jump and arms the flag once privacy is accepted.
 */
package org.cocos2dx.javascript.actui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.common.theone.interfaces.common.factory.ConfigFactory;
import com.common.theone.interfaces.common.factory.FactoryCallBack;
import com.common.theone.utils.ConfigUtils;
import com.study.superpiano.R;
import com.trello.rxlifecycle2.components.support.RxAppCompatActivity;

import org.cocos2dx.javascript.AppActivity;
import org.cocos2dx.javascript.MyApplication;
import org.cocos2dx.javascript.manages.SpUtils;
import org.cocos2dx.javascript.popup.ArgumentDialog;

public class SplashActivity extends RxAppCompatActivity {

    private static final String TAG = "SplashActivity";

    AlertDialog dialog;
    private Activity appActivity;
    private FrameLayout frameLayout;
    private RelativeLayout lly_skipe;
    private TextView tv_time;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        Log.i(TAG, "onCreate---> ");
        appActivity = this;
        frameLayout = findViewById(R.id.frameLayout);
        lly_skipe = findViewById(R.id.lly_skipe);
        tv_time = findViewById(R.id.tv_time);
        skip_view = findViewById(R.id.skip_view);
        // Resets the persisted exit flag to 0 (not clicked) each time the splash is created.
        SpUtils.setIsExit(0);
        showYsDialog();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

    }


    private void showYsDialog() {

//        隐私政策
        if (SpUtils.getPrivacy()) {
            requestPermissions();
        } else {
            argumentDialog = new ArgumentDialog(appActivity, new ArgumentDialog.AgreeListener() {
                @Override
                public void onAgree() {

                    // Arms isJump before SDK init and the permission flow so the jump can happen
                    // once the ad config returns.
                    isJump = true;
                    MyApplication.initOSdk();
                    //申请权限，获得广告配置
                    requestPermissions();
                }
            });
            argumentDialog.show();
        }


    }

    /**
     * Whether jumpAppActivity may start AppActivity. It is set by the agreement callback, the
     * pre-API-23 path and onResume, and cleared by a permission result and after the jump.
     */
    private boolean isJump = false;

    private void requestPermissions() {
        Log.d("SplashActivity", "requestPermissions: enter ==================");
        // Below API 23 permissions are granted at install time, so the runtime check is skipped
        // and the jump is armed directly.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            int writeStorage = appActivity.checkSelfPermission("android.permission.WRITE_EXTERNAL_STORAGE");
            int readStorage = appActivity.checkSelfPermission("android.permission.READ_EXTERNAL_STORAGE");
            int readPhoneState = appActivity.checkSelfPermission("android.permission.READ_PHONE_STATE");
            // All three are requested if any one is missing; request code 100 is the one matched
            // in onRequestPermissionsResult.
            if (writeStorage != PackageManager.PERMISSION_GRANTED || readStorage != PackageManager.PERMISSION_GRANTED || readPhoneState != PackageManager.PERMISSION_GRANTED) {
                appActivity.requestPermissions(new String[]{
                        "android.permission.WRITE_EXTERNAL_STORAGE",
                        "android.permission.READ_EXTERNAL_STORAGE",
                        "android.permission.READ_PHONE_STATE"
                }, 100);

                Log.d("SplashActivity", "requestPermissions: ===========================");
            } else {
                Log.d("SplashActivity", "requestPermissions有了======");
                getAdConfig();
            }
        } else {
            Log.d("SplashActivity", "requestPermissions222======" + isJump);
            isJump = true;
            getAdConfig();
        }
    }

    private void getAdConfig() {
        Log.d("SplashActivity", "getAdConfig======" + isJump);

        // Success and error both end in jumpAppActivity, so a failed config request does not block
        // startup; only success stores the user token.
        ConfigFactory.getInstance().requestData(new FactoryCallBack() {
            @Override
            public void onSuccess() {
                Log.d("SplashActivity", "Splash getAdConfig返回用户token===" + ConfigUtils.getUserToken());
                SpUtils.setLoginToken(ConfigUtils.getUserToken());
                jumpAppActivity();
            }


            @Override
            public void onError() {

                jumpAppActivity();

            }
        });
    }


    @SuppressLint("NewApi")
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // grantResults is not examined, so getAdConfig runs whether or not the user granted
        // anything. isJump is cleared here, so the jump from this path only happens after onResume
        // re-arms it, which it does when the privacy flag is stored.
        if (requestCode == 100) {
            isJump = false;
            getAdConfig();
        }
    }

    private void jumpAppActivity() {
        Log.d("SplashActivity", "jumpAppActivity: " + isJump);
        // Returns without navigating while isJump is false; after AppActivity starts, the flag is
        // cleared and the splash finishes.
        if (!isJump) return;
        Intent intent = new Intent(appActivity, AppActivity.class);
        intent.putExtra("splash", 100);
        startActivity(intent);
        isJump = false;
        lly_skipe.setVisibility(View.GONE);
        finish();
    }

    @Override
    public void onBackPressed() {
        // Clears the exit flag to 0 before the default back handling closes the screen.
        SpUtils.setIsExit(0);
        super.onBackPressed();
    }

    @Override
    protected void onResume() {
        super.onResume();
        Log.d(TAG, "onResume: isPermissionSet" + isPermissionSet);
        Log.d(TAG, "onResume: isJump======" + isJump);
        // First retries a jump that was armed while the activity was not resumed. Then, if privacy
        // is accepted, it arms isJump so a pending ad-config callback can navigate. The check runs
        // before the arming, so a resume alone does not jump.
        if (isJump) {
            jumpAppActivity();
        }
        if (SpUtils.getPrivacy()) {
            Log.d(TAG, "onResume: isJump spf22======" + isJump);
            isJump = true;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();

    }

    private ArgumentDialog argumentDialog;
    private boolean isPermissionSet;
    private TextView skip_view;

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismisses any dialog still shown so its window does not outlive the destroyed activity.
        if (argumentDialog != null) {
            argumentDialog.dismiss();
        }
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }

    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true consumes BACK and HOME key-down events, so this screen ignores them;
        // other keys keep their default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_HOME) {
            // 拦截返回/HOME键事件
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

}
