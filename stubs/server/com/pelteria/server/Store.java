/*
 * Part of the stand-in shop server (see ShopServer): its in-memory state. Each table is a list of JSON
 * objects; the seed files stubs/server/seed/*.json each hold an object whose keys are table names.
 */
package com.pelteria.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class Store {
    /** Where the seed files are: stubs/server/seed under the working directory, or -Dshop.seed. */
    static final File SEED = new File(System.getProperty("shop.seed", "stubs/server/seed"));

    private final Map<String, List<JsonObject>> tables = new TreeMap<>();
    /** SMS codes sent by getyzm, by phone. */
    public final Map<String, String> smsCodes = new HashMap<>();
    /** What the server printed to its log. */
    public final List<String> log = new ArrayList<>();

    static Store seeded() throws IOException {
        Store s = new Store();
        File[] files = SEED.listFiles((d, n) -> n.endsWith(".json"));
        if (files == null) throw new IOException("no seed data in " + SEED.getAbsolutePath());
        for (File f : files) {
            JsonObject o = JsonParser.parseString(new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8)).getAsJsonObject();
            for (Map.Entry<String, JsonElement> e : o.entrySet()) {
                List<JsonObject> rows = s.table(e.getKey());
                for (JsonElement row : e.getValue().getAsJsonArray()) rows.add(row.getAsJsonObject());
            }
        }
        return s;
    }

    /** Makes the seed's file paths on this server ("img/p1.png", also in comma lists) full URLs. */
    void absolutize(String base) {
        for (List<JsonObject> rows : tables.values()) {
            for (JsonObject row : rows) {
                for (Map.Entry<String, JsonElement> e : row.entrySet()) {
                    JsonElement v = e.getValue();
                    if (v.isJsonPrimitive() && v.getAsJsonPrimitive().isString()) {
                        String t = v.getAsString().replaceAll("(^|,|src=\")((img|app)/)", "$1" + base + "$2");
                        if (!t.equals(v.getAsString())) e.setValue(new JsonPrimitive(t));
                    }
                }
            }
        }
    }

    public List<JsonObject> table(String name) {
        return tables.computeIfAbsent(name, k -> new ArrayList<>());
    }

    /** The first row whose field equals value (compared as text), or null. */
    public JsonObject find(String table, String field, Object value) {
        for (JsonObject row : table(table)) if (same(row, field, value)) return row;
        return null;
    }

    /** As find, but refused with message when there is no such row. */
    public JsonObject get(String table, String field, Object value, String message) {
        JsonObject row = find(table, field, value);
        if (row == null) throw new ShopServer.Fail(message);
        return row;
    }

    public List<JsonObject> where(String table, String field, Object value) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject row : table(table)) if (same(row, field, value)) out.add(row);
        return out;
    }

    /** Adds the row, giving it the next "id" when it has none. */
    public JsonObject insert(String table, JsonObject row) {
        if (!row.has("id")) row.addProperty("id", nextId(table));
        table(table).add(row);
        return row;
    }

    public long nextId(String table) {
        long max = 0;
        for (JsonObject row : table(table)) if (row.has("id") && !row.get("id").isJsonNull()) max = Math.max(max, row.get("id").getAsLong());
        return max + 1;
    }

    public boolean remove(String table, JsonObject row) {
        return table(table).remove(row);
    }

    /** The rows as a JSON array (the rows themselves, not copies). */
    public static JsonArray array(List<JsonObject> rows) {
        JsonArray a = new JsonArray();
        for (JsonObject r : rows) a.add(r);
        return a;
    }

    /** Prints a line to the server's log (System.out) and keeps it. */
    public void log(String line) {
        log.add(line);
        System.out.println("[shop-server] " + line);
    }

    private static boolean same(JsonObject row, String field, Object value) {
        JsonElement v = row.get(field);
        return v != null && !v.isJsonNull() && value != null && v.getAsString().equals(String.valueOf(value));
    }
}
