/*
 * Does a blocking POST and returns the reply body decoded as UTF-8 text.
 */
package com.ixleto.qrcodescan.models;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class MyHttpRequest {
    /**
     * POSTs param as the request body to url and returns the reply body, or the literal "failed"
     * when there is no connection or the server answers with an error status.
     */
    public static String sendPost(String url, String param) {
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            // The connect step and each read may wait up to 10 s. Android does not allow network
            // calls on the main thread, so callers need a worker thread.
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(10000);
            OutputStream out = conn.getOutputStream();
            out.write(param.getBytes("UTF-8"));
            out.close();
            // Only status 200 counts as success, so even a 201 or 204 reply yields "failed".
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return "failed";
            }
            InputStream in = conn.getInputStream();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            for (int n; (n = in.read(buf)) != -1; ) {
                body.write(buf, 0, n);
            }
            in.close();
            return body.toString("UTF-8");
        } catch (Exception e) {
            return "failed";
        } finally {
            // This runs on every path, including the early returns and the exception path.
            if (conn != null) {
                conn.disconnect();
            }
        }
    }
}
