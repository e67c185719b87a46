/*
 * Covers the app's start-up flow and helpers under Robolectric: privacy consent on the splash
 * screen, the permission request, launching the game activity, background detection, values stored
 * in SharedPreferences through SpUtils, and the loading dialog. setUp points the SDKs at a local
 * server and clears the data SDK's context, so each test shows whether the flow itself starts that
 * SDK. opensGame waits for the splash screen to start AppActivity with the "splash" extra set to
 * 100, then sets that activity up.
 */
package org.cocos2dx.javascript;

import static android.app.ActivityManager.RunningAppProcessInfo.*;
import static com.study.superpiano.TestUtil.*;
import static org.cocos2dx.javascript.manages.SpUtils.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.app.ActivityManager.*;
import android.content.*;
import com.common.theone.base.TheoneSDKApplication;
import com.common.theone.utils.ConfigUtils;
import com.ixmebex.analytics.TheoneConfigure;
import com.study.superpiano.R;
import java.util.Collections;
import okhttp3.mockwebserver.MockWebServer;
import org.cocos2dx.javascript.actui.SplashActivity;
import org.cocos2dx.javascript.manages.*;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.*;

@RunWith(RobolectricTestRunner.class)
public class AppFlowTest {
    /**
     * The splash screen is expected to request these three permissions, in this order, with
     * request code 100.
     */
    static final String[] PERMS = {"android.permission.WRITE_EXTERNAL_STORAGE",
            "android.permission.READ_EXTERNAL_STORAGE", "android.permission.READ_PHONE_STATE"};
    MockWebServer server = new MockWebServer();
    MyApplication app = (MyApplication) RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        useServer(server);
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    void opensGame(Activity a) throws Exception {
        var s = shadowOf(a);
        await(() -> s.peekNextStartedActivity() != null);
        Intent i = s.getNextStartedActivity();
        assertEquals(AppActivity.class.getName(), i.getComponent().getClassName());
        assertEquals(100, i.getIntExtra("splash", 0));
        Robolectric.buildActivity(AppActivity.class, i).setup();
    }

    @Test
    public void firstLaunchAgreesAsksPermissionsOpensGame() throws Exception {
        // Without recorded consent, onCreate leaves the data SDK unstarted; tapping agree records
        // privacy and starts it.
        app.onCreate();
        assertSame(app, TheoneSDKApplication.getApplication());
        assertNull(TheoneConfigure.getContext());
        ConfigUtils.userToken = "tok";
        var c = Robolectric.buildActivity(SplashActivity.class).setup();
        var a = c.get();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_agree).performClick();
        assertTrue(getPrivacy());
        assertNotNull(TheoneConfigure.getContext());
        var r = shadowOf(a).getLastRequestedPermission();
        assertEquals(100, r.requestCode);
        assertArrayEquals(PERMS, r.requestedPermissions);
        // The permission request also appears as a started activity, so it is taken off here so
        // that opensGame sees only the game launch.
        shadowOf(a).getNextStartedActivity(); // the permission request
        c.pause();
        // new int[3] is all zeros, which is PERMISSION_GRANTED for each permission; the pause and
        // resume around it mimic the system dialog.
        a.onRequestPermissionsResult(100, PERMS, new int[3]);
        c.resume();
        opensGame(a);
        // The token set before consent ends up stored as the login token.
        assertEquals("tok", getLoginToken());
    }

    @Test
    public void laterLaunchInitsSdkAndOpensGame() throws Exception {
        // With consent already recorded, onCreate starts the SDK. With permissions granted, the
        // splash screen shows no dialog and requests nothing.
        setPrivacy();
        app.onCreate();
        assertNotNull(TheoneConfigure.getContext());
        shadowOf(app).grantPermissions(PERMS);
        var a = Robolectric.buildActivity(SplashActivity.class).setup().get();
        assertNull(ShadowDialog.getLatestDialog());
        assertNull(shadowOf(a).getLastRequestedPermission());
        opensGame(a);
    }

    @Test
    public void stopRecordsTimeAndBackground() {
        long t0 = System.currentTimeMillis();
        var c = Robolectric.buildActivity(Activity.class).setup().pause().stop();
        // Stopping the only activity records both the stop time and the background time.
        assertTrue(MyApplication.stopTime >= t0 && getIsBackground() >= t0);
        assertTrue(app.lifeStop); // no running task is listed
        c.start().resume();
        assertFalse(app.lifeStop);

        var am = app.getSystemService(ActivityManager.class);
        var t = new RunningTaskInfo();
        t.topActivity = new ComponentName("other", "X");
        // When another package's task is on top, the app counts as background. With its own task
        // on top, process importance decides: visible counts as foreground, cached as background,
        // and foreground still counts as background while the keyguard restricts input.
        shadowOf(am).setTasks(Collections.singletonList(t));
        assertTrue(AndroidUtils.isBackground());
        t.topActivity = new ComponentName(app, Activity.class);
        var p = new RunningAppProcessInfo(app.getPackageName(), 1, null);
        shadowOf(am).setProcesses(Collections.singletonList(p));
        p.importance = IMPORTANCE_VISIBLE;
        assertFalse(AndroidUtils.isBackground());
        p.importance = IMPORTANCE_CACHED;
        assertTrue(AndroidUtils.isBackground());
        p.importance = IMPORTANCE_FOREGROUND;
        shadowOf(app.getSystemService(KeyguardManager.class)).setinRestrictedInputMode(true);
        assertTrue(AndroidUtils.isBackground());
    }

    @Test
    public void spUtilsValuesSurviveRestart() throws Exception {
        assertTrue(getNewCome());
        assertFalse(isAutoLottery());
        setIsExit(1);
        setIsBackground();
        setPrivacyUrl("p");
        setExchangeState(5);
        setAutoLottery(true);
        setAgreementUrl("a");
        setWxInfo("w");
        setDeviceToken("d");
        setFirstLogin(true);
        setPrivacy();
        setLoginToken("t");
        // Clearing the platform's SharedPreferences cache makes the new MyApplication read values
        // from storage rather than from cached objects.
        clearStatic(Class.forName("android.app.ContextImpl"), "sSharedPrefsCache");
        var b = new MyApplication();
        b.attachBaseContext(app.getBaseContext());
        b.onCreate();
        assertTrue(getPrivacy() && isAutoLottery() && getFirstLogin() && getIsBackground() > 0);
        // The seven stored values are concatenated so one comparison checks them all: 1, p, 5, a,
        // w, d and t.
        assertEquals("1p5awdt", getIsExit() + getPrivacyUrl() + getExchangeState()
                + getAgreementUrl() + getWxInfo() + getDeviceToken() + getLoginToken());
        assertTrue(getNewCome());
        // Writing a first-launch time 25 hours in the past makes getNewCome false, so the "new"
        // window has ended by then.
        b.getSharedPreferences("guessone", 0).edit()
                .putLong("getNewCome", System.currentTimeMillis() - 25 * 3600_000L).commit();
        assertFalse(getNewCome());
    }

    @Test
    public void loadingDialogShowsOnceAndDismisses() {
        var l = new LoadingUtil(Robolectric.buildActivity(Activity.class).setup().get());
        l.show();
        // The second show adds no second dialog, so only one dialog is ever shown.
        l.show();
        var d = ShadowDialog.getLatestDialog();
        assertNotNull(d.findViewById(R.id.dialog_loading_view));
        assertEquals(1, ShadowDialog.getShownDialogs().size());
        assertTrue(d.isShowing());
        l.dismiss();
        assertFalse(d.isShowing());
    }
}
