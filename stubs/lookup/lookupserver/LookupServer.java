// Stand-in for the barcode lookup server that ItemDetailActivity posts to (POST /tiaoma/query):
// answers the posted EAN code from stubs/lookup/barcodes.tsv (code, origin, supplier, price,
// tab-separated) with {"guobie":…,"supplier":…,"price":…}, or {} for an unknown code.
package lookupserver;

import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;

public class LookupServer {
    public static HttpServer start(int port) throws IOException {
        final List<String> rows = Files.readAllLines(Paths.get("stubs/lookup/barcodes.tsv"), StandardCharsets.UTF_8);
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/tiaoma/query", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                String code = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).trim();
                JSONObject reply = new JSONObject();
                for (String row : rows) {
                    String[] f = row.split("\t");
                    if (f[0].equals(code)) {
                        reply.put("guobie", f[1]);
                        reply.put("supplier", f[2]);
                        reply.put("price", f[3]);
                    }
                }
                byte[] body = reply.toJSONString().getBytes(StandardCharsets.UTF_8);
                exchange.sendResponseHeaders(200, body.length);
                OutputStream out = exchange.getResponseBody();
                out.write(body);
                out.close();
            }
        });
        server.start();
        return server;
    }
}
