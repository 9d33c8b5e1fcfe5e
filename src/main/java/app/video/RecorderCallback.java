package app.video;

import android.graphics.Canvas;

/**
 * What a VideoRecorder reports, and where it asks for each frame to be drawn.
 */
public interface RecorderCallback {
    void onError(String msg);

    void onSuccess();

    void onProgress(int progress);

    void onFrame(Canvas canvas);
}
