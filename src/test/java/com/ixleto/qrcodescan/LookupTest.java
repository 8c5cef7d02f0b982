/*
 * Tests for the barcode lookup done when ItemDetailActivity opens with a scanned EAN. The JVM's
 * http.proxyHost and http.proxyPort are pointed at this machine, so the app's fixed lookup URL
 * reaches a local server without any change to the app. Each test picks what answers: LookupServer
 * with known data, no listener at all, or a fixed reply from serve. The lookup runs off the main
 * thread, so awaitStored waits for the entry and then runs what was posted back. tearDown stops
 * the server and clears the proxy so later tests in the same JVM are not routed to a dead port.
 */
package com.ixleto.qrcodescan;

import android.widget.TextView;

import com.ixleto.qrcodescan.models.DataHolder;
import com.ixleto.qrcodescan.models.MyHttpRequest;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.ServerSocket;

import lookupserver.LookupServer;

import static com.ixleto.qrcodescan.Screens.*;
import static org.junit.Assert.assertEquals;

/** The barcode lookup, with the JVM's proxy settings pointing the lookup URL at this machine. */
@RunWith(RobolectricTestRunner.class)
public class LookupTest {
    private HttpServer server;

    /**
     * Binding port 0 lets the system choose a free port; the socket is closed so the server can
     * bind the same number next.
     */
    private static int freePort() throws IOException {
        try (ServerSocket socket = new ServerSocket(0)) {
            return socket.getLocalPort();
        }
    }

    private static void proxyTo(int port) {
        // Only the http.* properties are set, so only plain http requests are routed to the local
        // port.
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(port));
    }

    @After
    public void tearDown() {
        if (server != null) {
            server.stop(0);
        }
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
    }

    /** Answers every request with status and body, the lookup URL proxied to it. */
    private void serve(int status, String body) throws IOException {
        int port = freePort();
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        // A context on "/" matches every path, so whatever path the proxied request carries gets
        // this reply.
        server.createContext("/", exchange -> {
            // A length of -1 tells HttpServer there is no body, which the 500 case relies on;
            // otherwise the reply has a fixed length.
            exchange.sendResponseHeaders(status, body.isEmpty() ? -1 : body.length());
            exchange.getResponseBody().write(body.getBytes());
            exchange.close();
        });
        server.start();
        proxyTo(port);
    }

    private static String text(ItemDetailActivity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void knownBarcodeFillsOriginSupplierAndPrice() throws Exception {
        // LookupServer supplies the origin, supplier and price, which must appear both on screen
        // and in the stored entry.
        int port = freePort();
        server = LookupServer.start(port);
        proxyTo(port);
        ItemDetailActivity a = open(ItemDetailActivity.class, scan("6901234567892"));
        DataHolder entry = awaitStored().get(0);
        assertEquals("条形码：", text(a, R.id.textView_content));
        assertEquals("复制条形码", text(a, R.id.button_cp));
        assertEquals("中国", text(a, R.id.editText_chandi));
        assertEquals("示例食品有限公司", text(a, R.id.editText_supplier));
        assertEquals("3.5 元", text(a, R.id.editText_price));
        assertEquals("中国", entry.getChandi());
        assertEquals("示例食品有限公司", entry.getSupplier());
        assertEquals("3.5 元", entry.getPrice());
    }

    @Test
    public void noConnectionStillStoresTheBarcode() throws Exception {
        // Proxying to a free port with nothing listening makes the connection fail. The
        // no-connection toast is shown, yet the barcode is stored with an empty origin.
        proxyTo(freePort());
        open(ItemDetailActivity.class, scan("6901234567892"));
        DataHolder entry = awaitStored().get(0);
        assertEquals("网络好像断了哦，无法获取商品信息。请检查网络！", ShadowToast.getTextOfLatestToast());
        assertEquals("6901234567892", entry.contentStr);
        assertEquals("", entry.getChandi());
    }

    @Test
    public void replyThatIsNotJsonStillStoresTheBarcode() throws Exception {
        // A 200 reply that is not JSON produces a different toast, and the entry is still stored,
        // with an empty price.
        serve(200, "<html>busy</html>");
        open(ItemDetailActivity.class, scan("6901234567892"));
        DataHolder entry = awaitStored().get(0);
        assertEquals("网络错误，请检查~", ShadowToast.getTextOfLatestToast());
        assertEquals("", entry.getPrice());
    }

    @Test
    public void errorStatusIsAFailure() throws Exception {
        // sendPost is called directly; with the proxy in place the host never matters, and a 500
        // status turns into the string "failed".
        serve(500, "");
        assertEquals("failed", MyHttpRequest.sendPost("http://www.topscan.com/tiaoma/query", "1"));
    }
}
