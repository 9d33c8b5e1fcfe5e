/*
 * Lazily created singleton via a holder class whose only logic reports whether the in-memory
 * "Config" entry lists event id 1002.
 */
package com.mitavio.sdk.mobileads;

import com.mitavio.sdk.utils.cache.DataCache;
import com.mitavio.sdk.utils.model.Configurations;

public class TencentSingleTon {
    public static TencentSingleTon getInstance() {
        return TencentHolder.INSTANCE;
    }

    public static class TencentHolder {
        private static final TencentSingleTon INSTANCE = new TencentSingleTon();

        private TencentHolder() {
        }
    }

    /**
     * Returns false when the config or its events are not cached.
     */
    public boolean checkEventId() {
        Configurations configurations = DataCache.getInstance().getFromMem("Config", Configurations.class);
        if (configurations != null && configurations.getEvents() != null) {
            return configurations.getEvents().getIds().contains(1002);
        }
        return false;
    }

}
