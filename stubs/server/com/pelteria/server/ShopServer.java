/*
 * Stand-in for the shop's backend server: a small HTTP server (JDK HttpServer + Gson) on a free loopback
 * port, keeping its state in memory (Store), seeded from the JSON files in stubs/server/seed/.
 * Compiled with the tests; the tests and the start point General.path_home at url().
 */
package com.pelteria.server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executors;

public class ShopServer {
    /** One server action: returns the data of a {"code":200,...} reply, or a Reply, or throws Fail. */
    public interface Action {
        Object handle(Req req) throws Exception;
    }

    public static final Gson GSON = new GsonBuilder().serializeNulls().create();

    private final HttpServer http;
    private final Store store;
    private final Map<String, Action> actions = new HashMap<>();
    private boolean stopped;

    private ShopServer(Store store) throws IOException {
        this.store = store;
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        http.createContext("/", this::serve);
        http.setExecutor(Executors.newFixedThreadPool(4));
        store.absolutize(url());
        AccountActions.register(this);
        CatalogActions.register(this);
        OrderActions.register(this);
        MoneyActions.register(this);
    }

    /** Starts a server with a fresh copy of the seed data. */
    public static ShopServer start() {
        try {
            ShopServer s = new ShopServer(Store.seeded());
            s.http.start();
            return s;
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Base URL ending in "/", for General.path_home. */
    public String url() {
        return "http://127.0.0.1:" + http.getAddress().getPort() + "/";
    }

    public Store store() {
        return store;
    }

    public synchronized void stop() {
        if (!stopped) {
            stopped = true;
            http.stop(0);
        }
    }

    /** Registers an action under its path (the R.string value), e.g. "gettoken" or "sns/userinfo". */
    public void on(String path, Action action) {
        actions.put(path, action);
    }

    private void serve(HttpExchange ex) throws IOException {
        Reply reply;
        try {
            Req req = Req.read(ex);
            Action action = actions.get(req.action);
            // "getproduct/5": an action followed by a path part, given to the action as req.tail.
            for (int i = req.action.lastIndexOf('/'); action == null && i > 0; i = req.action.lastIndexOf('/', i - 1)) {
                action = actions.get(req.action.substring(0, i));
                if (action != null) req.tail = req.action.substring(i + 1);
            }
            if (action == null) {
                reply = Reply.status(404, "no such action: " + req.action);
            } else {
                synchronized (store) {
                    Object data = action.handle(req);
                    reply = data instanceof Reply ? (Reply) data : Reply.ok("操作成功", data);
                }
            }
        } catch (Fail f) {
            reply = Reply.fail(f.code, f.getMessage());
        } catch (Exception e) {
            e.printStackTrace();
            reply = Reply.fail(500, "服务器异常：" + e);
        }
        byte[] bytes = reply.bytes != null ? reply.bytes : GSON.toJson(reply.json).getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", reply.contentType);
        ex.sendResponseHeaders(reply.status, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** A reply other than the plain {"code":200,"message","data"}. */
    public static class Reply {
        int status = 200;
        String contentType = "application/json;charset=utf-8";
        JsonElement json;
        byte[] bytes;

        public static Reply ok(String message, Object data) {
            JsonObject o = new JsonObject();
            o.addProperty("code", 200);
            o.addProperty("message", message);
            o.add("data", data instanceof JsonElement ? (JsonElement) data : GSON.toJsonTree(data));
            return raw(o);
        }

        public static Reply fail(int code, String message) {
            JsonObject o = new JsonObject();
            o.addProperty("code", code);
            o.addProperty("message", message);
            return raw(o);
        }

        /** Any JSON as the whole body (e.g. WeChat's sign-in replies). */
        public static Reply raw(JsonElement json) {
            Reply r = new Reply();
            r.json = json;
            return r;
        }

        public static Reply file(String contentType, byte[] bytes) {
            Reply r = new Reply();
            r.contentType = contentType;
            r.bytes = bytes;
            return r;
        }

        static Reply status(int status, String message) {
            Reply r = fail(status, message);
            r.status = status;
            return r;
        }
    }

    /** A refusal: answered as {"code":code,"message":message}. */
    public static class Fail extends RuntimeException {
        final int code;

        public Fail(String message) {
            this(500, message);
        }

        public Fail(int code, String message) {
            super(message);
            this.code = code;
        }
    }
}
