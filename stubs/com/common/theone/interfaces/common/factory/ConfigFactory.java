// Stand-in for the maker's common SDK ad/config service com.common.theone.interfaces.common.factory.ConfigFactory.
// Here it answers like a server with no ads configured: onSuccess is posted to the main looper.
package com.common.theone.interfaces.common.factory;

import android.os.Handler;
import android.os.Looper;

public class ConfigFactory {

    private static volatile ConfigFactory instance;

    protected ConfigFactory() {
    }

    public static ConfigFactory getInstance() {
        if (instance == null) {
            synchronized (ConfigFactory.class) {
                if (instance == null) {
                    instance = new ConfigFactory();
                }
            }
        }
        return instance;
    }

    /**
     * The callback always runs later on the main thread, never inside this call.
     */
    public void requestData(final FactoryCallBack callBack) {
        if (callBack == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callBack.onSuccess();
            }
        });
    }
}
