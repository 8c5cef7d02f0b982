/*
 * Tests for the rules in Utils and SPUtil: the EAN format check, the time window read from
 * preferences, the fast double-click guard and the round trip of history and settings through
 * storage. Raw writes go to the same "qrcode" preferences file that Screens.prefs wraps, so SPUtil
 * reads what the test wrote.
 */
package com.ixleto.qrcodescan;

import com.ixleto.qrcodescan.models.DataHolder;
import com.ixleto.qrcodescan.models.SPUtil;
import com.ixleto.qrcodescan.models.Utils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Calendar;

import static com.ixleto.qrcodescan.Screens.*;
import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class RulesTest {
    @Test
    public void eanIsEightOrThirteenDigits() {
        // Eight or thirteen digits pass; twelve digits, a letter among digits, or a URL fail.
        assertTrue(Utils.isEan("12345670"));
        assertTrue(Utils.isEan("6901234567892"));
        assertFalse(Utils.isEan("690123456789"));
        assertFalse(Utils.isEan("6901234567a92"));
        assertFalse(Utils.isEan("https://example.com"));
    }

    private static boolean during(String window) {
        // Stores an "HH:mm-HH:mm" window under key "k"; commit writes synchronously, so the check
        // that follows sees it.
        RuntimeEnvironment.getApplication().getSharedPreferences("qrcode", 0).edit().putString("k", window).commit();
        return Utils.isDuringSpecificTime(prefs(), "k");
    }

    /**
     * Shifts a copy of now and formats it as zero-padded 24-hour HH:mm; for example 23:58 plus 5
     * gives 00:03 because Calendar rolls the day.
     */
    private static String at(Calendar c, int addMinutes) {
        Calendar t = (Calendar) c.clone();
        t.add(Calendar.MINUTE, addMinutes);
        return String.format("%02d:%02d", t.get(Calendar.HOUR_OF_DAY), t.get(Calendar.MINUTE));
    }

    @Test
    public void timeWindowHoldsOnlyAroundNow() {
        // A key with no window stored is never "during".
        assertFalse(Utils.isDuringSpecificTime(prefs(), "none"));
        Calendar now = Calendar.getInstance();
        assertTrue(during(at(now, -5) + "-" + at(now, 5)));
        assertFalse(during(at(now, 5) + "-" + at(now, 10)));
        // A window that passes midnight, seen from inside it and from outside it.
        assertTrue(during(at(now, -5) + "-" + at(now, -10)));
        // At 12:00 this window is 12:05-11:55, which wraps midnight and covers everything except
        // 11:55 to 12:05, so now falls outside it.
        assertFalse(during(at(now, 5) + "-" + at(now, -5)));
    }

    @Test
    public void secondTapWithinTheIntervalIsFast() throws InterruptedException {
        // Sleeping 600 ms ages out any earlier click. A call right after the first one counts as
        // fast, and after another 600 ms the next call does not.
        Thread.sleep(600);
        assertFalse(Utils.isFastDoubleClick());
        assertTrue(Utils.isFastDoubleClick());
        Thread.sleep(600);
        assertFalse(Utils.isFastDoubleClick());
    }

    @Test
    public void historyAndSettingsSurviveStorage() {
        SPUtil sp = prefs();
        // Fresh storage gives null rather than an empty list, and saving records defaults to on.
        assertNull(sp.getData());
        assertTrue(sp.getSaveRecord());
        history(new DataHolder("t", "6901234567892", false, true, "中国", "s", "3.5 元", 2));
        sp.setSaveRecord(false);
        // Read back through a new SPUtil, so the values come from storage and not from an object
        // in memory.
        DataHolder back = prefs().getData().get(0);
        assertEquals("t", back.timeStr);
        assertTrue(back.isEAN());
        assertEquals(2, back.getType());
        assertEquals("3.5 元", back.getPrice());
        assertFalse(prefs().getSaveRecord());
    }
}
