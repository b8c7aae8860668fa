// Stand-in for the NetEase IM SDK (com.netease.nimlib.net.proto.model.ProtoStruct): a keyed record of the IM wire protocol (int tag -> string value).
package com.netease.nimlib.net.proto.model;

import java.util.Map;
import java.util.TreeMap;

public class ProtoStruct {
    private final Map<Integer, String> fields = new TreeMap<>();

    public void put(int key, String value) {
        fields.put(key, value);
    }

    public void put(int key, int value) {
        fields.put(key, String.valueOf(value));
    }

    public void put(int key, long value) {
        fields.put(key, String.valueOf(value));
    }

    public boolean has(int key) {
        return fields.containsKey(key);
    }

    public String getString(int key) {
        return fields.get(key);
    }

    public int getInt(int key) {
        String value = fields.get(key);
        return value == null || value.isEmpty() ? 0 : Integer.parseInt(value);
    }

    public long getLong(int key) {
        String value = fields.get(key);
        return value == null || value.isEmpty() ? 0L : Long.parseLong(value);
    }

    /** Entries in key order, as they are written on the wire. */
    public Map<Integer, String> fields() {
        return fields;
    }

    public int size() {
        return fields.size();
    }
}
