// Stand-in for the maker's common SDK pre-privacy config service com.common.theone.interfaces.common.factory.PreConfigFactory.
// Here it answers the same way as ConfigFactory, whose requestData it inherits.
package com.common.theone.interfaces.common.factory;

public class PreConfigFactory extends ConfigFactory {

    private static volatile PreConfigFactory instance;

    private PreConfigFactory() {
    }

    public static PreConfigFactory getInstance() {
        if (instance == null) {
            synchronized (PreConfigFactory.class) {
                if (instance == null) {
                    instance = new PreConfigFactory();
                }
            }
        }
        return instance;
    }
}
