package com.syrotor.lite.system.config;

/**
 * Where events are sent, and whether the collector is a development one, whose HTTPS goes through
 * the debug socket factory and hostname verifier.
 */
public final class NetworkConfig {
    private final String url;
    private final boolean development;

    public NetworkConfig(String url, boolean development) {
        this.url = url;
        this.development = development;
    }

    public String getUrl() {
        return url;
    }

    public boolean isDevelopment() {
        return development;
    }
}
