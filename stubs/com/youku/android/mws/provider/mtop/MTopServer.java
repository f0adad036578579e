// Stand-in for the content server that MTopProxy talks to: listens on 127.0.0.1 on a free port,
// takes POST /<api>/<version> and answers what the starter's handler computes from the request's
// JSON. A handler's MTopException becomes an answer with its code and message, another exception
// a 500. start() points the setting "mtop.domain" at this server.
package com.youku.android.mws.provider.mtop;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

public class MTopServer {

    public interface Handler {
        String answer(String api, String version, JSONObject params) throws Exception;
    }

    private final HttpServer mServer;

    private MTopServer(HttpServer server) {
        mServer = server;
    }

    public static MTopServer start(final Handler handler) throws Exception {
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", exchange -> serve(exchange, handler));
        server.start();
        System.setProperty("mtop.domain", "http://127.0.0.1:" + server.getAddress().getPort());
        return new MTopServer(server);
    }

    private static void serve(HttpExchange exchange, Handler handler) throws java.io.IOException {
        int code = 200;
        String answer;
        try {
            String[] path = exchange.getRequestURI().getPath().split("/");
            if (!"POST".equals(exchange.getRequestMethod()) || path.length != 3) {
                throw new MTopException(404, "no such api: " + exchange.getRequestURI());
            }
            String text;
            try (InputStream in = exchange.getRequestBody()) {
                text = new String(in.readAllBytes(), StandardCharsets.UTF_8);
            }
            answer = handler.answer(path[1], path[2], new JSONObject(text.isEmpty() ? "{}" : text));
        } catch (MTopException e) {
            code = e.getErrorCode();
            answer = e.getErrorMessage();
        } catch (Exception e) {
            code = 500;
            answer = String.valueOf(e);
        }
        byte[] bytes = (answer == null ? "" : answer).getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(code, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    public void stop() {
        mServer.stop(0);
    }
}
