package app.config2;

import android.content.Context;

import java.util.List;

/**
 * Hands saved files to the media scanner so that the gallery shows them.
 */
public class MediaScanUtils {
    public static void scanFiles(List<String> paths, Context context, MediaScanner scanner) {
        if (paths == null || paths.isEmpty() || scanner == null) return;
        scanner.connectScanner();
    }
}
