// Stand-in for the Cocos engine activity org.cocos2dx.lib.Cocos2dxActivity.
// Here it loads the game's native library named by the activity's android.app.lib_name
// meta-data and shows a plain placeholder view instead of the GL game view.
package org.cocos2dx.lib;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;

public class Cocos2dxActivity extends Activity {

    private static final String TAG = "Cocos2dxActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        onLoadNativeLibraries();
        setContentView(new Cocos2dxGLSurfaceView(this));
    }

    /**
     * A missing meta-data entry is only logged; a library that cannot be loaded throws.
     */
    protected void onLoadNativeLibraries() {
        try {
            ActivityInfo info = getPackageManager().getActivityInfo(getComponentName(), PackageManager.GET_META_DATA);
            Bundle metaData = info.metaData;
            String libName = metaData == null ? null : metaData.getString("android.app.lib_name");
            if (libName == null || libName.length() == 0) {
                Log.e(TAG, "no android.app.lib_name meta-data on " + getComponentName());
                return;
            }
            System.loadLibrary(libName);
        } catch (PackageManager.NameNotFoundException e) {
            Log.e(TAG, "activity not found in the manifest", e);
        }
    }
}
