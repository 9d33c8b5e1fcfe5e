/*
 * Asks the system media scanner to index a batch of files, pairing each path with the MIME type at
 * the same position in a parallel list. The constructor records how many paths there are, and
 * connectScanner must be called to start the work. Once connected, every file is submitted for
 * scanning. Each completion callback advances a counter, and the connection is dropped when the
 * counter reaches the original path count.
 */
package app.config2;

import android.content.Context;
import android.media.MediaScannerConnection;
import android.net.Uri;

import java.util.ArrayList;

public class MediaScanner implements MediaScannerConnection.MediaScannerConnectionClient {
    private MediaScannerConnection scanner;
    private ArrayList<String> filePaths;
    private ArrayList<String> mimeTypes;

    private int scannedCount;
    private int expectedCount;

    public MediaScanner(Context context, ArrayList<String> filePaths, ArrayList<String> mimeTypes) {
        this.filePaths = filePaths;
        this.mimeTypes = mimeTypes;
        // The connection is only created here, not opened; scanning starts after connectScanner
        // triggers onMediaScannerConnected.
        scanner = new MediaScannerConnection(context, this);

        scannedCount = 0;
        // Disconnect target: with 3 paths, the third onScanCompleted call closes the connection.
        expectedCount = filePaths.size();
    }

    public void connectScanner() {
        if (scanner != null && !scanner.isConnected()) {
            scanner.connect();
        }
    }

    @Override
    public void onMediaScannerConnected() {
        // With no types or no paths there is nothing to scan, so the connection is released at
        // once rather than waiting for callbacks that will never arrive.
        if (mimeTypes == null || filePaths.isEmpty()) {
            scanner.disconnect();
            return;
        }
        for (int i = 0; i < filePaths.size(); i++) {
            if (mimeTypes != null) {
                LogUtils.log("ZKW==mediaSave", filePaths.get(i) + "====" + mimeTypes.get(i));

                scanner.scanFile(filePaths.get(i), mimeTypes.get(i));
            }
        }
    }

    @Override
    public void onScanCompleted(String path, Uri uri) {
        scannedCount++;
        LogUtils.log("ZKW==mediaSave scan", uri);
        // Completion is judged by count only, so callbacks are not matched to specific paths.
        if (scannedCount == expectedCount) {
            if (scanner != null && scanner.isConnected()) {
                scanner.disconnect();
            }
        }
    }

}
