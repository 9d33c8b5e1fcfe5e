// Stand-in for the Kuaishou ad SDK's image (com.kwad.sdk.api.KsImage).
package com.kwad.sdk.api;

public class KsImage {
    private final String url;

    public KsImage(String url) {
        this.url = url;
    }

    public boolean isValid() {
        return url != null && !url.isEmpty();
    }

    public String getImageUrl() {
        return url;
    }
}
