// Stand-in for the Cocos engine GL surface org.cocos2dx.lib.Cocos2dxGLSurfaceView.
// Here it is a plain dark View; queued events run in order on one engine thread.
package org.cocos2dx.lib;

import android.content.Context;
import android.graphics.Color;
import android.view.View;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

public class Cocos2dxGLSurfaceView extends View {

    private static Cocos2dxGLSurfaceView mInstance;

    // Shared by every view, like the engine's single GL thread; daemon so it never keeps a
    // process alive.
    private static final ExecutorService sEngineThread = Executors.newSingleThreadExecutor(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread thread = new Thread(r, "Cocos2dxEngine");
            thread.setDaemon(true);
            return thread;
        }
    });

    public Cocos2dxGLSurfaceView(Context context) {
        super(context);
        setBackgroundColor(Color.rgb(0x20, 0x20, 0x28));
        mInstance = this;
    }

    /**
     * The most recently created view, or null before any.
     */
    public static Cocos2dxGLSurfaceView getInstance() {
        return mInstance;
    }

    public void queueEvent(Runnable runnable) {
        sEngineThread.execute(runnable);
    }
}
