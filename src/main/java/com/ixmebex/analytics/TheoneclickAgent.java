/*
 * Holds the page collection mode that callers set through a static setter.
 */
package com.ixmebex.analytics;

public class TheoneclickAgent {

    private static PageMode pageCollectionMode;

    public static void setPageCollectionMode(PageMode mode) {
        pageCollectionMode = mode;
    }

    public enum PageMode {
        AUTO
    }
}
