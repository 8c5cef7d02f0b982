/*
 * Tests that drive ScanActivity through its text field and scan button. They check the intent sent
 * to ItemDetailActivity, that empty input is refused, that vibration and the tone follow the
 * settings, and that the launcher buttons start their screens. scanTyped returns whatever the
 * activity started, or null if it started nothing.
 */
package com.ixleto.qrcodescan;

import android.content.Context;
import android.content.Intent;
import android.os.Vibrator;
import android.widget.EditText;

import com.ixleto.qrcodescan.cpu.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowToneGenerator;

import static com.ixleto.qrcodescan.Screens.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ScanActivityTest {
    /**
     * JUnit makes a new instance for each test, so every test gets its own freshly set-up
     * activity, built inside the Robolectric environment.
     */
    private ScanActivity launcher = open(ScanActivity.class, new Intent());

    private Intent scanTyped(String text) {
        ((EditText) launcher.findViewById(R.id.scan_text)).setText(text);
        launcher.findViewById(R.id.scan_btn).performClick();
        return shadowOf(launcher).getNextStartedActivity();
    }

    private boolean vibrated() {
        return shadowOf((Vibrator) launcher.getSystemService(Context.VIBRATOR_SERVICE)).isVibrating();
    }

    @Test
    public void scanOpensTheResultAndLandsInHistory() {
        // The intent carries detail_src "main" and a time in yyyy-MM-dd HH:mm:ss form; the entry
        // lands in history only once ItemDetailActivity opens.
        Intent result = scanTyped("hello");
        assertEquals(ItemDetailActivity.class.getName(), result.getComponent().getClassName());
        assertEquals("main", result.getStringExtra("detail_src"));
        assertTrue(result.getStringExtra("time").matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d"));
        ItemDetailActivity detail = open(ItemDetailActivity.class, result);
        assertEquals("hello", ((EditText) detail.findViewById(R.id.editText_content)).getText().toString());
        assertEquals("hello", stored().get(0).contentStr);
    }

    @Test
    public void emptyTextIsRefused() {
        assertNull(scanTyped(""));
        assertEquals("请输入扫描内容", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void shakeAndSoundFollowTheSettings() {
        // Settings are read when the scan happens: with both off nothing vibrates and no tone
        // plays, and with both on there is one vibration and exactly one tone.
        prefs().setShake(false);
        prefs().setSound(false);
        scanTyped("a");
        assertFalse(vibrated());
        assertTrue(ShadowToneGenerator.getPlayedTones().isEmpty());

        prefs().setShake(true);
        prefs().setSound(true);
        scanTyped("b");
        assertTrue(vibrated());
        assertEquals(1, ShadowToneGenerator.getPlayedTones().size());
    }

    @Test
    public void buttonsOpenTheirScreens() {
        // Parallel arrays: each button's started intent is taken before the next click, so every
        // check sees only its own screen.
        int[] buttons = {R.id.history_btn, R.id.settings_btn, R.id.feed_btn};
        Class<?>[] screens = {ItemListActivity.class, SettingsActivity.class, MainActivity.class};
        for (int i = 0; i < buttons.length; i++) {
            launcher.findViewById(buttons[i]).performClick();
            assertEquals(screens[i].getName(), shadowOf(launcher).getNextStartedActivity().getComponent().getClassName());
        }
    }
}
