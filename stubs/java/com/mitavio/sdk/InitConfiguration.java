// Stand-in for the mediation SDK's init settings (com.mitavio.sdk.InitConfiguration).
package com.mitavio.sdk;

/**
 * Immutable settings copied from the builder; unset fields stay null or false, with no validation.
 */
public class InitConfiguration {
    private final String appKey;
    private final boolean logEnable;
    private final String channel;

    private InitConfiguration(Builder b) {
        appKey = b.appKey;
        logEnable = b.logEnable;
        channel = b.channel;
    }

    public String getAppKey() {
        return appKey;
    }

    public String getChannel() {
        return channel;
    }

    public boolean isLogEnable() {
        return logEnable;
    }

    public static class Builder {
        private String appKey;
        private boolean logEnable;
        private String channel;

        public Builder appKey(String appKey) {
            this.appKey = appKey;
            return this;
        }

        public Builder logEnable(boolean logEnable) {
            this.logEnable = logEnable;
            return this;
        }

        public Builder channel(String channel) {
            this.channel = channel;
            return this;
        }

        public InitConfiguration build() {
            return new InitConfiguration(this);
        }
    }
}
