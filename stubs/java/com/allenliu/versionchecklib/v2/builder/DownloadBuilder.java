// Stand-in for CheckVersionLib (com.allenliu.versionchecklib, JCenter/JitPack only, not served):
// executeMission GETs the version URL (OkHttp), hands the answer to the RequestVersionListener and,
// when it returns a UIData, shows the custom dialog. Its view with id
// "versionchecklib_version_dialog_commit" downloads the APK to the cache dir, reporting to the
// APKDownloadListener; "versionchecklib_version_dialog_cancel" closes it.
package com.allenliu.versionchecklib.v2.builder;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.allenliu.versionchecklib.callback.APKDownloadListener;
import com.allenliu.versionchecklib.v2.callback.CustomVersionDialogListener;
import com.allenliu.versionchecklib.v2.callback.RequestVersionListener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

public class DownloadBuilder {
    private static final OkHttpClient CLIENT = app.config2.CallUtils.client(); // the app's one client, so the upgrade host goes where the app's hosts go
    private final Handler main = new Handler(Looper.getMainLooper());
    private final String requestUrl;
    private final RequestVersionListener requestListener;
    private final NotificationBuilder notificationBuilder = new NotificationBuilder();
    private CustomVersionDialogListener dialogListener;
    private APKDownloadListener apkDownloadListener;
    private boolean forceRedownload;
    private boolean showDownloadingDialog;

    DownloadBuilder(String requestUrl, RequestVersionListener requestListener) {
        this.requestUrl = requestUrl;
        this.requestListener = requestListener;
    }

    public DownloadBuilder setCustomVersionDialogListener(CustomVersionDialogListener listener) {
        dialogListener = listener;
        return this;
    }

    public DownloadBuilder setApkDownloadListener(APKDownloadListener listener) {
        apkDownloadListener = listener;
        return this;
    }

    public DownloadBuilder setForceRedownload(boolean force) {
        forceRedownload = force;
        return this;
    }

    /**
     * The flag is stored but never read, so no downloading dialog ever appears, where
     * CheckVersionLib shows one while the APK downloads when it is set.
     */
    public DownloadBuilder setShowDownloadingDialog(boolean show) {
        showDownloadingDialog = show;
        return this;
    }

    /**
     * The icon set on this builder is never used: this stub posts no download notification, unlike
     * CheckVersionLib.
     */
    public NotificationBuilder getNotificationBuilder() {
        return notificationBuilder;
    }

    public void executeMission(Context context) {
        new Thread(() -> {
            String body;
            try (Response response = CLIENT.newCall(new Request.Builder().url(requestUrl).build()).execute()) {
                if (!response.isSuccessful() || response.body() == null) throw new IOException("HTTP " + response.code());
                body = response.body().string();
            } catch (IOException e) {
                main.post(() -> requestListener.onRequestVersionFailure(e.getMessage()));
                return;
            }
            main.post(() -> {
                UIData uiData = requestListener.onRequestVersionSuccess(this, body);
                if (uiData != null) showVersionDialog(context, uiData);
            });
        }).start();
    }

    private void showVersionDialog(Context context, UIData uiData) {
        // With no custom dialog listener, the APK downloads at once, where CheckVersionLib shows
        // its built-in upgrade dialog first.
        if (dialogListener == null) {
            download(context, uiData.getDownloadUrl());
            return;
        }
        Dialog dialog = dialogListener.getCustomVersionDialog(context, uiData);
        View commit = dialog.findViewById(idOf(context, "versionchecklib_version_dialog_commit"));
        View cancel = dialog.findViewById(idOf(context, "versionchecklib_version_dialog_cancel"));
        if (commit != null) commit.setOnClickListener(v -> {
            dialog.dismiss();
            download(context, uiData.getDownloadUrl());
        });
        if (cancel != null) cancel.setOnClickListener(v -> dialog.dismiss());
        dialog.show();
    }

    private static int idOf(Context context, String name) {
        int id = context.getResources().getIdentifier(name, "id", context.getPackageName());
        return id == 0 ? View.NO_ID : id;
    }

    private void download(Context context, String url) {
        File apk = new File(context.getExternalCacheDir() != null ? context.getExternalCacheDir() : context.getCacheDir(), "upgrade.apk");
        if (!forceRedownload && apk.exists()) {
            if (apkDownloadListener != null) apkDownloadListener.onDownloadSuccess(apk);
            return;
        }
        new Thread(() -> {
            try (Response response = CLIENT.newCall(new Request.Builder().url(url).build()).execute()) {
                ResponseBody body = response.body();
                if (!response.isSuccessful() || body == null) throw new IOException("HTTP " + response.code());
                long total = body.contentLength(), done = 0;
                try (InputStream in = body.byteStream(); OutputStream out = new FileOutputStream(apk)) {
                    byte[] buf = new byte[8192];
                    for (int n; (n = in.read(buf)) > 0; ) {
                        out.write(buf, 0, n);
                        done += n;
                        int progress = total > 0 ? (int) (done * 100 / total) : 0;
                        if (apkDownloadListener != null) main.post(() -> apkDownloadListener.onDownloading(progress));
                    }
                }
                // Success only reports the file to the listener; nothing here starts the APK
                // install, which CheckVersionLib starts itself once a download completes.
                if (apkDownloadListener != null) main.post(() -> apkDownloadListener.onDownloadSuccess(apk));
            } catch (IOException e) {
                apk.delete();
                if (apkDownloadListener != null) main.post(apkDownloadListener::onDownloadFail);
            }
        }).start();
    }
}
