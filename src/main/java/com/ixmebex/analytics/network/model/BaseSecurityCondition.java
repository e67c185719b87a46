package com.ixmebex.analytics.network.model;

import com.common.theone.utils.ConfigUtils;

/**
 * Request body with the common parameters. These requests are not signed, so SignInterceptor
 * does not add the parameters to the URL; they travel in the body instead.
 */
public class BaseSecurityCondition {
    private String productId = ConfigUtils.getProductId();
    private String vestId = ConfigUtils.getVestId();
    private String channel = ConfigUtils.getChannel();
    private String osType = ConfigUtils.getPhoneType();
    private String udid = ConfigUtils.getUdid();
    private String version = ConfigUtils.getVersionCode();
}
