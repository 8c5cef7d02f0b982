/*
 * Creates one TTAdManager when the class loads and returns that same instance to every caller of
 * get.
 */
package com.ixleto.qrcodescan.csj;

import com.bytedance.sdk.openadsdk.TTAdManager;

/**
 * Holds the single ad manager of the app.
 */
public class TTAdManagerHolder {
    private static final TTAdManager MANAGER = new TTAdManager();

    public static TTAdManager get() {
        return MANAGER;
    }
}
