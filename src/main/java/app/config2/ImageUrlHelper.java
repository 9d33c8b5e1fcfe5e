package app.config2;

/**
 * Image addresses as the server gives them: full addresses stay, protocol-relative ones get https.
 */
public class ImageUrlHelper {
    public static String resolveUrl(String url) {
        if (url != null && url.startsWith("//")) {
            return "https:" + url;
        }
        return url;
    }
}
