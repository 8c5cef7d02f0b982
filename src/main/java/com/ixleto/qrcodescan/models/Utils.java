/*
 * Static helpers with no instance state. The only value shared between calls is lastClickTime,
 * which every caller of isFastDoubleClick in the process reads and overwrites.
 */
package com.ixleto.qrcodescan.models;

import android.content.Context;
import android.widget.Toast;

import java.util.Calendar;

public class Utils {
    /**
     * Which privacy screen Settings opens: PolicyActivity when true, PrivacyActivity otherwise.
     */
    private static final boolean USE_NEW_POLICY = true;
    private static final long FAST_CLICK_MS = 500;
    private static long lastClickTime;

    public static void popShortShow(Context context, String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }

    public static void popLongShow(Context context, String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
    }

    /**
     * An EAN-8 or EAN-13 barcode: digits only, 8 or 13 of them.
     */
    public static boolean isEan(String s) {
        // matches requires the whole string to fit the pattern, so "12345678" passes while
        // "123456789" and " 12345678" fail.
        return s != null && s.matches("\\d{8}|\\d{13}");
    }

    /**
     * True while now lies in the "HH:mm-HH:mm" window stored under key (a window may pass
     * midnight); false when none is stored.
     */
    public static boolean isDuringSpecificTime(SPUtil spUtil, String key) {
        String window = spUtil.getTimeWindow(key);
        if (window == null) {
            return false;
        }
        String[] parts = window.split("-");
        // Both ends become minutes since midnight, so "22:30" becomes 1350.
        int start = minutes(parts[0]);
        int end = minutes(parts[1]);
        Calendar now = Calendar.getInstance();
        int current = now.get(Calendar.HOUR_OF_DAY) * 60 + now.get(Calendar.MINUTE);
        // A window that does not cross midnight includes its start and excludes its end: for
        // "08:00-09:00", 08:00 is inside and 09:00 is not.
        if (start <= end) {
            return current >= start && current < end;
        }
        // This branch handles a window that crosses midnight. For "22:00-06:00" (1320 to 360),
        // 23:00 is 1380 and 05:00 is 300, so both are inside. "00:00-24:00" takes the earlier
        // branch instead and holds all day, because current never reaches 1440.
        return current >= start || current < end;
    }

    private static int minutes(String hhmm) {
        String[] hm = hhmm.trim().split(":");
        return Integer.parseInt(hm[0]) * 60 + Integer.parseInt(hm[1]);
    }

    /**
     * True when called again within FAST_CLICK_MS of the previous call.
     */
    public static boolean isFastDoubleClick() {
        long time = System.currentTimeMillis();
        boolean fast = time - lastClickTime < FAST_CLICK_MS;
        // This is updated on every call, so taps 400 ms apart keep returning true after the first.
        // The first call ever returns false because lastClickTime starts at 0.
        lastClickTime = time;
        return fast;
    }

    public static boolean isUseNewPolicy() {
        return USE_NEW_POLICY;
    }
}
