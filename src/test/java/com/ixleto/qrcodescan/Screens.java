/*
 * Shared steps for the screen tests: preferences access, seeding and reading history, building a
 * fresh-scan intent, launching activities and running the main looper. Every call to prefs builds
 * a new SPUtil over the "qrcode" file, so reads return what storage holds. open drives an activity
 * through setup to the resumed, visible state.
 */
package com.ixleto.qrcodescan;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.ixleto.qrcodescan.models.DataHolder;
import com.ixleto.qrcodescan.models.SPUtil;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/** Shared steps of the screen tests. */
final class Screens {
    static SPUtil prefs() {
        return new SPUtil(RuntimeEnvironment.getApplication(), "qrcode");
    }

    static void history(DataHolder... entries) {
        // Copied into an ArrayList so setData receives a growable list, not the fixed-size view
        // Arrays.asList returns.
        prefs().setData(new ArrayList<>(Arrays.asList(entries)));
    }

    static List<DataHolder> stored() {
        return prefs().getData();
    }

    /** The intent a fresh scan of content sends. */
    static Intent scan(String content) {
        // The fixed "time" extra lets stored timestamps be asserted exactly; data_type is always 1
        // here.
        return new Intent(RuntimeEnvironment.getApplication(), ItemDetailActivity.class)
                .putExtra("detail_src", "main").putExtra("time", "2026-12-16 10:00:00")
                .putExtra("result_string", content).putExtra("data_type", 1);
    }

    static <T extends Activity> T open(Class<T> type, Intent intent) {
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Waits for a worker thread to store history, then runs what it posted to the main thread. */
    static List<DataHolder> awaitStored() throws InterruptedException {
        // Polls up to 200 times at 25 ms, about five seconds, stopping as soon as history exists.
        // It then idles so UI updates posted by the worker run, and it returns null if nothing was
        // ever stored.
        for (int i = 0; i < 200 && stored() == null; i++) {
            Thread.sleep(25);
        }
        idle();
        return stored();
    }
}
