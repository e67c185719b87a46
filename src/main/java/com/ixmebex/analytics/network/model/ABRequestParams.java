/*
 * Request body carrying expVar plus the common parameters inherited from BaseSecurityCondition.
 */
package com.ixmebex.analytics.network.model;

public class ABRequestParams extends BaseSecurityCondition {
    private String expVar;

    public void setExpVar(String expVar) {
        this.expVar = expVar;
    }
}
