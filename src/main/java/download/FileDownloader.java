/*
 * Downloads a URL to a local file on a background thread through OkHttp and reports start, length,
 * progress and the final outcome to a DownloadCallback. download calls onStart straight away, then
 * enqueues the request. The OkHttp callback streams the body to disk and reports success only if
 * the byte count matches the declared length.
 */
package download;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.jetbrains.annotations.NotNull;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;
import okhttp3.ResponseBody;

import app.config2.AppUtils;
import app.config2.CallUtils;
import app.config2.LogUtils;

public class FileDownloader {

    public interface DownloadCallback {
        void onStart();

        void onSuccess();

        void onFailed();

        void onProgress(int progress);

        void onContentLength(long contentLength);
    }

    /**
     * Returns the enqueued Call so the caller can cancel it; a cancelled call ends in onFailure.
     * Every callback except onStart runs on an OkHttp worker thread, not on the caller's thread.
     */
    public static Call download(String url, String featherPath, DownloadCallback callback) {
        Call call = CallUtils.newCall(url);
        callback.onStart();
        call.enqueue(new Callback() {
            @Override
            public void onFailure(@NotNull Call call, @NotNull IOException e) {
                LogUtils.log("CJY==okHttp", e.getMessage());
                callback.onFailed();
            }

            @Override
            public void onResponse(@NotNull Call call, @NotNull Response response) {
                LogUtils.log("CJY==okHttp", response.code());
                // A non-2xx status closes the response and fails without touching the file.
                if(!response.isSuccessful()){
                    LogUtils.log("CJY==okHttp==response", "response error");
                    response.close();
                    callback.onFailed();
                    return;
                }

                ResponseBody responseBody = response.body();
                if (responseBody == null) {
                    return;
                }

                InputStream is = null;
                FileOutputStream fos = null;
                try {
                    // This is -1 when the server sends no length. Progress and the final length
                    // check are then skipped.
                    long totalLength = responseBody.contentLength();
                    callback.onContentLength(totalLength);
                    is = responseBody.byteStream();
                    File file = new File(featherPath);
                    // Opening the stream creates the file or truncates an existing one at
                    // featherPath.
                    fos = new FileOutputStream(file);
                    int len;
                    int current = 0;
                    byte[] buf = new byte[1024];
                    while ((len = is.read(buf)) != -1) {
                        current += len;
                        fos.write(buf, 0, len);
                        if (totalLength > 0) {
                            // Percent written so far: 512 of 2048 bytes gives 25, and a finished
                            // file gives 100.
                            callback.onProgress((int) ((current / (float) totalLength) * 100));
                        }
                    }
                    // A short body, such as 800 bytes when 1000 were declared, reports failure
                    // even though the partial file stays on disk.
                    if(totalLength >= 0 && totalLength != current){
                        LogUtils.log("CJY==okHttp", current + "==" + totalLength);
                        callback.onFailed();
                    } else {
                        callback.onSuccess();
                    }
                } catch (Exception e) {
                    LogUtils.log("CJY==okHttp==response", e.getMessage());
                    callback.onFailed();
                } finally {
                    // Both streams are closed whether the copy succeeded or threw.
                    AppUtils.closeQuietly(is);
                    AppUtils.closeQuietly(fos);
                }
            }

        });
        return call;
    }
}
