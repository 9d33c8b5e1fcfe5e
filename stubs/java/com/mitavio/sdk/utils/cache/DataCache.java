// Stand-in for the mediation SDK's in-memory cache (com.mitavio.sdk.utils.cache.DataCache).
package com.mitavio.sdk.utils.cache;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class DataCache {
    private static final DataCache INSTANCE = new DataCache();
    private final Map<String, Object> mem = new ConcurrentHashMap<>();

    public static DataCache getInstance() {
        return INSTANCE;
    }

    public void setMEM(String key, Object value) {
        if (value == null) mem.remove(key);
        else mem.put(key, value);
    }

    public <T> T getFromMem(String key, Class<T> type) {
        Object value = mem.get(key);
        return type.isInstance(value) ? type.cast(value) : null;
    }
}
