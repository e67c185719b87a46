// Stand-in for the maker's common SDK remote ad switches com.common.theone.interfaces.common.admodel.AdConfigs.
// Here no ads are configured, so every switch reads as off.
package com.common.theone.interfaces.common.admodel;

public class AdConfigs {

    private static volatile AdConfigs instance;

    private AdConfigs() {
    }

    public static AdConfigs getInstance() {
        if (instance == null) {
            synchronized (AdConfigs.class) {
                if (instance == null) {
                    instance = new AdConfigs();
                }
            }
        }
        return instance;
    }

    public boolean isAdConfigsDisplay(String key) {
        return false;
    }
}
