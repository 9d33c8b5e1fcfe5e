// Stand-in for the mediation SDK's server config (com.mitavio.sdk.utils.model.Configurations).
package com.mitavio.sdk.utils.model;

import java.util.ArrayList;
import java.util.List;

public class Configurations {
    private final Events events = new Events();
    private String remoteConfig;

    public Events getEvents() {
        return events;
    }

    public String getRemoteConfig() {
        return remoteConfig;
    }

    public void setRemoteConfig(String remoteConfig) {
        this.remoteConfig = remoteConfig;
    }

    public static class Events {
        private final List<Integer> ids = new ArrayList<>();

        public List<Integer> getIds() {
            return ids;
        }
    }
}
