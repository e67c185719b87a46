/*
 * Request body with only the common parameters inherited from BaseSecurityCondition.
 */
package com.ixmebex.analytics.network.model;

public class EventBatchLogCondition extends BaseSecurityCondition {
}
