// Stand-in for the Cocos engine Java-to-JS bridge org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge.
// Here no JS engine runs, so the script is only logged.
package org.cocos2dx.lib;

import android.util.Log;

public class Cocos2dxJavascriptJavaBridge {

    private static final String TAG = "Cocos2dxJSBridge";

    public static void evalString(String script) {
        Log.d(TAG, "evalString: " + script);
    }
}
