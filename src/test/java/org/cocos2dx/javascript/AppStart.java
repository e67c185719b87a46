package org.cocos2dx.javascript;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.TextView;

import com.study.superpiano.R;

import org.cocos2dx.javascript.actui.SplashActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Starts the app under Robolectric, its host here: the manifest's MyApplication, then the launcher
 * activity SplashActivity, with the main looper run and the log on the console.
 * Run it with: mvn test -Dtest=AppStart -Drobolectric.logging=stdout
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    @Test
    public void start() {
        SplashActivity activity = Robolectric.buildActivity(SplashActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        TextView skip = activity.findViewById(R.id.skip_view);
        System.out.println("SplashActivity shows layout activity_splash, skip_view: " + skip.getText());
    }
}
