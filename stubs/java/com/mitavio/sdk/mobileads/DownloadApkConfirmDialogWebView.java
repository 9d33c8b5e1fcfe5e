// Stand-in for the GDT download-confirm dialog helper (com.mitavio.sdk.mobileads.DownloadApkConfirmDialogWebView):
// a plain dialog that names the download page and answers the SDK's callback with confirm or cancel.
package com.mitavio.sdk.mobileads;

import android.app.Activity;
import android.app.AlertDialog;

import com.qq.e.comm.compliance.DownloadConfirmCallBack;

public class DownloadApkConfirmDialogWebView {
    private final AlertDialog dialog;

    public DownloadApkConfirmDialogWebView(Activity activity, String infoUrl, DownloadConfirmCallBack callBack) {
        dialog = new AlertDialog.Builder(activity)
                .setMessage(infoUrl)
                .setPositiveButton(android.R.string.ok, (d, w) -> callBack.onConfirm())
                .setNegativeButton(android.R.string.cancel, (d, w) -> callBack.onCancel())
                .setOnCancelListener(d -> callBack.onCancel())
                .create();
    }

    public void show() {
        dialog.show();
    }
}
