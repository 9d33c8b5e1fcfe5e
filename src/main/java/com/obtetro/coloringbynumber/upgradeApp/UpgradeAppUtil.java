/*
 * Checks a remote JSON file for a newer app build and, if one exists, shows a full-screen upgrade
 * dialog and downloads the APK through the AllenVersionChecker library. Callers only call
 * checkUpgrade; it returns at once on legacy channels or while a download is in progress. The
 * response is parsed into AppInfo and compared with the build's version code. The result is saved
 * with AppPreferences.setAppVersion, and the title, description and URL are copied into static
 * fields. The static downloading flag is set by the download listener and is shared by all calls.
 */
package com.obtetro.coloringbynumber.upgradeApp;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.allenliu.versionchecklib.callback.APKDownloadListener;
import com.allenliu.versionchecklib.v2.AllenVersionChecker;
import com.allenliu.versionchecklib.v2.builder.DownloadBuilder;
import com.allenliu.versionchecklib.v2.builder.UIData;
import com.allenliu.versionchecklib.v2.callback.RequestVersionListener;
import com.color.by.number.dreamer.wow.R;
import com.google.gson.Gson;

import java.io.File;
import java.io.Serializable;

import org.json.JSONObject;

import app.config2.AppPreferences;
import app.config2.AppUtils;
import app.config2.ChannelUtils;
import app.config2.LogUtils;

public class UpgradeAppUtil {

	/**
	 * Set true by download progress callbacks and false on success or failure; checkUpgrade reads
	 * it to block a second check during a download.
	 */
	public static boolean downloading = false;

	private static String versionTitle;
	private static String versionDescription;
	private static String apkUrl;

	public static String getVersionTitle() {
		return versionTitle;
	}

	/**
	 * Each setter stores its argument in the static field and returns that same argument.
	 */
	public static String setVersionTitle(String versionTitle) {
		UpgradeAppUtil.versionTitle = versionTitle;
		return versionTitle;
	}

	public static String getVersionDescription() {
		return versionDescription;
	}

	public static String setVersionDescription(String versionDescription) {
		UpgradeAppUtil.versionDescription = versionDescription;
		return versionDescription;
	}

	public static String getApkUrl() {
		return apkUrl;
	}

	public static String setApkUrl(String apkUrl) {
		UpgradeAppUtil.apkUrl = apkUrl;
		return apkUrl;
	}


	/**
	 * Builds the version request, attaches the dialog and download settings, and starts it; the
	 * request and download then continue in library callbacks after this method returns.
	 */
	public static void checkUpgrade(@NonNull Context context) {

		if (ChannelUtils.isLegacyChannel(context)) {
			return;
		}

		if (downloading) {
			AppUtils.showToast(R.string.string_25);
			return;
		}
		String url = "https://updates.example/paintbynumber/upgradeapp.json";
		DownloadBuilder builder = AllenVersionChecker.getInstance().requestVersion().setRequestUrl(url).request(
				new RequestVersionListener() {
					@Nullable
					@Override
					public UIData onRequestVersionSuccess(DownloadBuilder requestBuilder, String result) {
						// An empty body is recorded as no upgrade needed, and no dialog data is
						// returned.
						if (TextUtils.isEmpty(result)) {
							AppPreferences.setAppVersion(context, false);
							return null;
						}
						try {
							// The body is first parsed as a JSONObject, so malformed text fails
							// here and goes to the catch, then Gson maps it into AppInfo.
							JSONObject jsonObject = new JSONObject(result);
							Gson gson = new Gson();
							AppInfo appInfo = gson.fromJson(jsonObject.toString(), AppInfo.class);
							// Only a strictly higher remote code counts; for example, remote 120
							// against build 118 offers the upgrade, while 118 against 118 records
							// no upgrade.
							if (appInfo.versionCode > app.config.BuildConfig.VERSION_CODE) {
								AppPreferences.setAppVersion(context, true); // need upgrade
								setVersionTitle(appInfo.versionTitle);
								setVersionDescription(appInfo.versionDescription);
								setApkUrl(appInfo.apkUrl);
								return UIData.create().setTitle(getVersionTitle()).setContent(getVersionDescription())
										.setDownloadUrl(getApkUrl());
							} else {
								AppPreferences.setAppVersion(context, false); // no upgrade
							}
						} catch (Exception e) {
							// Parse errors are only logged; the stored upgrade flag keeps its
							// previous value, and null is returned below.
							LogUtils.log("CJY==", e.getMessage());
						}
						return null;
					}

					@Override
					public void onRequestVersionFailure(String message) {
						LogUtils.log("CJY==failed", message);
					}
				});

		builder.setCustomVersionDialogListener((dialogContext, versionBundle) -> {
			Dialog dialog = new Dialog(dialogContext, R.style.UpgradeDialog);
			dialog.setContentView(R.layout.pop_upgrade);
			if (dialog.getWindow() != null) {
				// -1 for both dimensions is MATCH_PARENT, so the dialog fills the window.
				dialog.getWindow().setLayout(-1, -1);
			}
			return dialog;
		});
		builder.setApkDownloadListener(new APKDownloadListener() {
			@Override
			public void onDownloadFail() {
				downloading = false;
			}

			@Override
			public void onDownloadSuccess(File file) {
				downloading = false;
			}

			@Override
			public void onDownloading(int progress) {
				downloading = true;
			}
		});
		builder.setForceRedownload(true);
		builder.getNotificationBuilder().setIcon(R.mipmap.icon);
		builder.setShowDownloadingDialog(true);
		builder.executeMission(context);
	}

	/**
	 * Target type for the version JSON; keys missing from the JSON keep the default title and
	 * description strings assigned here.
	 */
	public static class AppInfo implements Serializable {

		public int versionCode;
		public String versionTitle = "更新";
		public String versionDescription = "检测到更新";
		public String apkUrl;
	}
}
