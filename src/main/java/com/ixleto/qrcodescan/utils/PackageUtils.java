/*
 * Looks up an installed package with the package manager and returns its facts in a map keyed by
 * name. An unknown package name surfaces as NameNotFoundException, not as an empty map.
 */
package com.ixleto.qrcodescan.utils;

import android.content.Context;
import android.content.pm.PackageManager;

import java.util.HashMap;

public class PackageUtils {
    /**
     * Facts about an installed package; "storage" is the path of its APK (ApplicationInfo.sourceDir).
     * flag is not used by this version.
     */
    public static HashMap<String, Object> getAppInfo(Context context, String packageName, boolean flag)
            throws PackageManager.NameNotFoundException {
        HashMap<String, Object> map = new HashMap<String, Object>();
        map.put("storage", context.getPackageManager().getApplicationInfo(packageName, 0).sourceDir);
        return map;
    }
}
