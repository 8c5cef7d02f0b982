/*
 * Copies src into dst byte for byte through an 8 KB buffer, creating dst or truncating it. Both
 * streams are closed even when a read or write throws, and the IOException is passed on to the
 * caller.
 */
package com.ixleto.qrcodescan.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class FileUtils {
    public static void copyFileUsingStream(File src, File dst) throws IOException {
        try (InputStream in = new FileInputStream(src); OutputStream out = new FileOutputStream(dst)) {
            byte[] buf = new byte[8192];
            int len;
            while ((len = in.read(buf)) > 0) {
                out.write(buf, 0, len);
            }
        }
    }
}
