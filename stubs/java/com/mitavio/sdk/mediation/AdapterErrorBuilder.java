// Stand-in for the mediation SDK's adapter error factory (com.mitavio.sdk.mediation.AdapterErrorBuilder).
package com.mitavio.sdk.mediation;

/**
 * Errors are single strings joining type, adapter, code and message.
 */
public class AdapterErrorBuilder {
    public static AdapterError buildLoadError(String adType, String adapterName, int code, String message) {
        return new AdapterError(adType + " " + adapterName + " load error " + code + ": " + message);
    }

    public static AdapterError buildLoadError(String adType, String adapterName, String message) {
        return new AdapterError(adType + " " + adapterName + " load error: " + message);
    }
}
