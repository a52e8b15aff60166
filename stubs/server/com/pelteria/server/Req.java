/* Part of the stand-in shop server (see ShopServer): one parsed request. */
package com.pelteria.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

public class Req {
    public String action;
    public String method;
    /** The path after the action's own, e.g. "5" for "getproduct/5" (null when none). */
    public String tail;
    public byte[] raw;
    /** Query, form and multipart text fields, and the top-level fields of a JSON object body. */
    public final Map<String, String> params = new HashMap<>();
    /** Multipart file parts by field name. */
    public final Map<String, byte[]> files = new HashMap<>();
    public final Map<String, String> fileNames = new HashMap<>();
    private JsonElement json;

    static Req read(HttpExchange ex) throws IOException {
        Req r = new Req();
        r.method = ex.getRequestMethod();
        String path = ex.getRequestURI().getRawPath();
        r.action = URLDecoder.decode(path.startsWith("/") ? path.substring(1) : path, "UTF-8");
        r.form(ex.getRequestURI().getRawQuery());
        try (InputStream in = ex.getRequestBody()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
            r.raw = out.toByteArray();
        }
        String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
        String text = new String(r.raw, StandardCharsets.UTF_8).trim();
        if (type.startsWith("multipart/")) {
            r.multipart(type.substring(type.indexOf("boundary=") + 9));
        } else if (text.startsWith("{") || text.startsWith("[")) {
            r.json = JsonParser.parseString(text);
            if (r.json.isJsonObject()) {
                for (Map.Entry<String, JsonElement> e : r.json.getAsJsonObject().entrySet()) {
                    JsonElement v = e.getValue();
                    r.params.put(e.getKey(), v.isJsonPrimitive() ? v.getAsString() : v.isJsonNull() ? null : v.toString());
                }
            }
        } else {
            r.form(text);
        }
        return r;
    }

    private void form(String s) throws IOException {
        if (s == null || s.isEmpty()) return;
        for (String pair : s.split("&")) {
            int i = pair.indexOf('=');
            String k = URLDecoder.decode(i < 0 ? pair : pair.substring(0, i), "UTF-8");
            params.put(k, i < 0 ? "" : URLDecoder.decode(pair.substring(i + 1), "UTF-8"));
        }
    }

    private void multipart(String boundary) {
        String body = new String(raw, StandardCharsets.ISO_8859_1);
        for (String part : body.split("--" + boundary)) {
            int head = part.indexOf("\r\n\r\n");
            if (head < 0) continue;
            String headers = part.substring(0, head);
            String content = part.substring(head + 4, Math.max(head + 4, part.length() - 2));
            String name = attr(headers, "name");
            String file = attr(headers, "filename");
            if (name == null) continue;
            if (file != null) {
                files.put(name, content.getBytes(StandardCharsets.ISO_8859_1));
                fileNames.put(name, file);
            } else {
                params.put(name, new String(content.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
            }
        }
    }

    private static String attr(String headers, String key) {
        int i = headers.indexOf(" " + key + "=\"");
        if (i < 0) i = headers.indexOf(";" + key + "=\"");
        if (i < 0) return null;
        int start = i + key.length() + 3;
        return headers.substring(start, headers.indexOf('"', start));
    }

    /** The JSON body (an empty object when the body was not JSON). */
    public JsonElement json() {
        return json != null ? json : new JsonObject();
    }

    /** The named parameter, or null. */
    public String param(String name) {
        return params.get(name);
    }

    /** The named parameter, refused with the server's message when it is missing or empty. */
    public String need(String name) {
        String v = params.get(name);
        if (v == null || v.isEmpty()) throw new ShopServer.Fail("缺少参数：" + name);
        return v;
    }

    public int intParam(String name, int def) {
        String v = params.get(name);
        try {
            return v == null || v.isEmpty() ? def : Integer.parseInt(v.trim());
        } catch (NumberFormatException e) {
            throw new ShopServer.Fail("参数格式错误：" + name);
        }
    }
}
