// Stand-in for the mediation SDK's adapter error (com.mitavio.sdk.mediation.AdapterError).
package com.mitavio.sdk.mediation;

public class AdapterError {
    private final String message;

    AdapterError(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }

    @Override
    public String toString() {
        return message;
    }
}
