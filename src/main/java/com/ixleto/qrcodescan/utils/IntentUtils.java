/*
 * Builds a send intent for a package archive and checks with the package manager before starting
 * it. The return value reports whether the chooser was launched.
 */
package com.ixleto.qrcodescan.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public class IntentUtils {
    /**
     * Offers the APK at uri to the apps that accept it, through the system chooser. Returns false
     * when no app can receive it.
     */
    public static boolean shareApkFile(Context context, Uri uri) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("application/vnd.android.package-archive");
        intent.putExtra(Intent.EXTRA_STREAM, uri);
        // Grants the receiving app read access to this uri for the share, which a content URI
        // needs.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        if (context.getPackageManager().queryIntentActivities(intent, 0).isEmpty()) {
            return false;
        }
        context.startActivity(Intent.createChooser(intent, null));
        return true;
    }
}
