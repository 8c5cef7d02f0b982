/*
 * Hands the text to whichever app the user picks. createChooser shows the picker, with the given
 * title, even when a default app is set.
 */
package com.ixleto.qrcodescan.utils;

import android.content.Context;
import android.content.Intent;

public class ShareFileUtils {
    /**
     * Sends text as plain text through the system chooser titled title.
     */
    public static void shareUrl(Context context, String text, String title) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, text);
        context.startActivity(Intent.createChooser(intent, title));
    }
}
