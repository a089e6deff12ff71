/*
 * Stand-in for the visual-search metrics endpoint (outside server). It listens on loopback, port
 * 0, takes each POST of a URL-encoded form, keeps the JSON of its DATA field and answers 200; a
 * post without DATA gets 400.
 */
package com.a9.vs.mobile.metrics.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;

public class MetricsEndpoint {
    private final List<JSONObject> mPayloads = new ArrayList<JSONObject>();
    private HttpServer mServer;

    public String start(String path) throws IOException {
        mServer = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        mServer.createContext(path, new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                int code = 405;
                if ("POST".equals(exchange.getRequestMethod())) {
                    code = take(readAll(exchange.getRequestBody())) ? 200 : 400;
                }
                exchange.sendResponseHeaders(code, -1);
                exchange.close();
            }
        });
        mServer.start();
        return "http://127.0.0.1:" + mServer.getAddress().getPort() + path;
    }

    public void stop() {
        if (mServer != null) {
            mServer.stop(0);
        }
    }

    public synchronized List<JSONObject> getPayloads() {
        return new ArrayList<JSONObject>(mPayloads);
    }

    private boolean take(String form) throws IOException {
        for (String pair : form.split("&")) {
            if (pair.startsWith("DATA=")) {
                try {
                    JSONObject payload = new JSONObject(URLDecoder.decode(pair.substring(5), "UTF-8"));
                    synchronized (this) {
                        mPayloads.add(payload);
                    }
                    return true;
                } catch (Exception e) {
                    return false;
                }
            }
        }
        return false;
    }

    private static String readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int n;
        while ((n = in.read(buffer)) > 0) {
            out.write(buffer, 0, n);
        }
        return out.toString("UTF-8");
    }
}
