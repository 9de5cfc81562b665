package com.selbelor.server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.parser.Feature;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

/**
 * The stand-in server's in-memory store: the seed file (data.json) parsed into fastjson objects,
 * changed in place by the endpoints and never written back. Top-level arrays are tables of rows
 * with a string "id" (users, lessons, news, documents, comments, ...); top-level objects are
 * settings (version, oss).
 */
public class Store {
    private final String path;
    private JSONObject data;

    public Store(String path) throws IOException {
        this.path = path;
        reload();
    }

    /** Drops every change and reads the seed file again. */
    public synchronized void reload() throws IOException {
        String text = new String(Files.readAllBytes(Paths.get(path)), StandardCharsets.UTF_8);
        data = JSON.parseObject(text, Feature.OrderedField);
    }

    public String path() {
        return path;
    }

    public synchronized JSONObject obj(String name) {
        JSONObject o = data.getJSONObject(name);
        if (o == null) {
            data.put(name, o = new JSONObject(true));
        }
        return o;
    }

    public synchronized JSONArray table(String name) {
        JSONArray a = data.getJSONArray(name);
        if (a == null) {
            data.put(name, a = new JSONArray());
        }
        return a;
    }

    public synchronized List<JSONObject> rows(String name, Predicate<JSONObject> filter) {
        List<JSONObject> out = new ArrayList<>();
        JSONArray a = table(name);
        for (int i = 0; i < a.size(); i++) {
            JSONObject row = a.getJSONObject(i);
            if (filter == null || filter.test(row)) {
                out.add(row);
            }
        }
        return out;
    }

    public synchronized JSONObject find(String name, String key, String value) {
        List<JSONObject> found = rows(name, r -> value != null && value.equals(r.getString(key)));
        return found.isEmpty() ? null : found.get(0);
    }

    public synchronized JSONObject row(String name, String id) {
        return find(name, "id", id);
    }

    public synchronized JSONObject user(String uid) {
        return row("users", uid);
    }

    /** Adds a row under the next free numeric id and returns it. */
    public synchronized JSONObject insert(String name, JSONObject row) {
        long max = 0;
        for (JSONObject r : rows(name, null)) {
            try {
                max = Math.max(max, Long.parseLong(r.getString("id")));
            } catch (NumberFormatException ignored) {
                // non-numeric ids take no part in numbering
            }
        }
        JSONObject out = new JSONObject(true);
        out.put("id", String.valueOf(max + 1));
        out.putAll(row);
        table(name).add(out);
        return out;
    }

    public synchronized boolean remove(String name, Predicate<JSONObject> filter) {
        return table(name).removeIf(o -> filter.test((JSONObject) o));
    }
}
