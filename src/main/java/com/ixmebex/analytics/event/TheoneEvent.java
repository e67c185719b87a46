/*
 * Collects event properties by key in a HashMap; a repeated key replaces its earlier value.
 */
package com.ixmebex.analytics.event;

import java.util.HashMap;
import java.util.Map;

/**
 * An event and its properties.
 */
public class TheoneEvent {

    private final Map<String, Object> properties = new HashMap<>();

    public void put(String key, Object value) {
        properties.put(key, value);
    }
}
