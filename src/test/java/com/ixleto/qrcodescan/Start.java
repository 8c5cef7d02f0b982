/*
 * Prints the launcher, then optionally the detail screen started by its Scan click, each through
 * one recursive walk of visible views; the detail print waits for SPUtil's "qrcode" store to hold
 * data and for the main looper to drain.
 */
package com.ixleto.qrcodescan;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.ixleto.qrcodescan.models.SPUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import lookupserver.LookupServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * The README's start command: Robolectric hosts the app's launcher and this prints what its screen
 * shows. With -Dscan=TEXT it types TEXT in, taps Scan and prints the result screen; with the JVM's
 * http.proxyPort set it first starts the lookup stand-in on that port, where the proxy setting
 * sends the app's lookup request.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {
    @Test
    public void start() throws Exception {
        // Null when the property is unset or not an integer, and then no lookup server runs.
        Integer port = Integer.getInteger("http.proxyPort");
        if (port != null) {
            LookupServer.start(port);
        }
        // setup() takes the activity through create, start and resume, so its views exist and take
        // clicks.
        ScanActivity launcher = Robolectric.buildActivity(ScanActivity.class).setup().get();
        print(launcher);
        String scan = System.getProperty("scan");
        if (scan == null) {
            return;
        }
        ((EditText) launcher.findViewById(R.id.scan_text)).setText(scan);
        launcher.findViewById(R.id.scan_btn).performClick();
        Intent next = shadowOf(launcher).getNextStartedActivity();
        ItemDetailActivity detail = Robolectric.buildActivity(ItemDetailActivity.class, next).setup().get();
        SPUtil spUtil = new SPUtil(detail, "qrcode");
        // Up to 100 checks 50 ms apart, about 5 s; on timeout it prints anyway.
        for (int i = 0; i < 100 && spUtil.getData() == null; i++) {
            Thread.sleep(50);
        }
        // Runs main-thread tasks queued meanwhile, such as the ad stubs' posted answers, before
        // printing.
        shadowOf(Looper.getMainLooper()).idle();
        print(detail);
    }

    private static void print(Activity activity) {
        System.out.println("== " + activity.getClass().getSimpleName());
        print(activity.getWindow().getDecorView());
    }

    private static void print(View view) {
        // A view that is not VISIBLE is skipped with all its children.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // EditText and Button extend TextView, so typed text and button labels print too.
        if (view instanceof TextView && ((TextView) view).length() > 0) {
            System.out.println(view.getClass().getSimpleName() + ": " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
