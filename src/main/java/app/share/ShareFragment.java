/*
 * Shows a painted template on a share screen and lets the user save it, share it as a video, set
 * it as wallpaper, remove the watermark with a reward video, restart or delete their work, and
 * open social comments. initData looks up the template record, then loadTemplateMedia either
 * parses a cached SVG or downloads, caches and parses it on an IO thread before SharePathView
 * replays the painting. Save and share buttons record an actionType and ask for storage
 * permission. onPermissionResult then writes the JPEG, exports the MP4 if it is missing, and hands
 * off to shareToDouyinOrLocal. Story templates get voice buttons that chain three Lottie assets
 * around audio playback, and onDestroyView disposes the pending load and releases the view's
 * bitmaps.
 */
package app.share;

import android.Manifest;
import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Activity;
import android.app.Application;
import android.app.WallpaperManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.permissionx.guolindev.PermissionX;

import app.config2.AppPreferences;
import app.config2.AppUtils;
import app.config2.ChannelUtils;
import app.config2.ImageDownloader;
import app.config2.LogUtils;
import app.config2.MediaScanUtils;
import app.config2.MediaScanner;
import app.config2.MediaShare;
import app.config2.ShareButtonConfig;
import app.config2.SocialConfigSPF;
import app.config2.SvgParser;
import util.TemplateSizeUtils;
import app.config2.TikTokShare;

import app.login.spf.ServerSPF;
import app.remoteconfig.ApiClient;
import ads.AdsManager;

import banner.CommentHolderCreator;
import banner.CommentViewHolder;

import listener.OnShareChoiceListener;
import listener.OnShareListener;

import ui.widget.LoadProgressDialog;
import popup.ProgressPopup;
import popup.SharePopup;

import com.airbnb.lottie.LottieAnimationView;
import com.color.by.number.dreamer.wow.R;
import com.google.android.material.snackbar.Snackbar;
import com.obtetro.coloringbynumber.AppColorDreamer;
import com.obtetro.coloringbynumber.activity.BaseActivity;
import com.obtetro.coloringbynumber.database.GreenDaoUtils;
import com.obtetro.coloringbynumber.database.ImgInfo;
import com.obtetro.coloringbynumber.database.MessageEvent;
import com.obtetro.coloringbynumber.database.UserPropertyBean;
import com.obtetro.coloringbynumber.database.UserWork;
import com.obtetro.coloringbynumber.jsonBean.BaseCommentBean;
import com.obtetro.coloringbynumber.jsonBean.CommentBean;
import com.obtetro.coloringbynumber.tools.EventUtils;
import com.obtetro.coloringbynumber.view.SharePathView;
import com.priletec.ads.AdController;
import com.tencent.bugly.crashreport.CrashReport;
import com.zhpan.bannerview.BannerViewPager;

import io.reactivex.Observer;
import io.reactivex.Observable;

import io.reactivex.android.schedulers.AndroidSchedulers;

import io.reactivex.disposables.Disposable;

import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import com.airbnb.lottie.LottieCompositionFactory;
import com.airbnb.lottie.LottieDrawable;

import okhttp3.ResponseBody;

import org.greenrobot.eventbus.EventBus;

import app.svg.PaintColorInfo;

/**
 * Views are looked up in bindViews and filled in by initData, and both rely on the argument keys
 * written by newInstance. Clicks from every button in the layout and in the watermark popup go
 * through the single onClick switch.
 */
public class ShareFragment extends BaseFragment implements View.OnClickListener {
    private LottieAnimationView lottieAnimationView;
    private LinearLayout socialLL;
    /**
     * Time of the last accepted voice-button click, used by onVoiceClick to drop clicks that
     * follow within 300 ms.
     */
    private long lastClickTime;
    private RelativeLayout rootView;
    /**
     * Chosen action for the permission flow: 1 saves, 2 shares locally, 3 shares to the app
     * checked in shareToDouyinOrLocal. onClick sets it just before requestStoragePermission, and
     * it is read only when the flow reaches shareToDouyinOrLocal, so a later click before that
     * point changes what the pending export does.
     */
    private int actionType;
    private ImgInfo imgInfo;
    /**
     * Starts as the argument, but initData overwrites it with the template id or the record name;
     * every JPEG, MP4 and SVG path in this class is built from the final value.
     */
    private String templateName;
    private boolean isStory;
    /**
     * Template size in SVG units; when the argument width is 0, initData takes both values from
     * TemplateSizeUtils. Their ratio drives the preview layout and the wallpaper option.
     */
    private int svgWidth, svgHeight;

    private RelativeLayout layoutPopDelete;
    private RelativeLayout layoutPopRestart;
    /**
     * Set in bindViews from the arguments; it switches the layout to restart/delete mode and turns
     * the next button into a share button.
     */
    private boolean fromUserWork = false;

    private OnShareListener listener;

    private RelativeLayout rlPath;

    /**
     * Keeps a reference to the scanner handed to MediaScanUtils for the files of the last export.
     */
    private MediaScanner shareTask;

    private ProgressPopup progressPopup;
    private SharePopup sharePopup;
    /**
     * Built with the no-argument constructor, so it posts to the looper of the thread that
     * constructs the fragment; the export callbacks use it to reach that thread before touching
     * the popup.
     */
    private Handler handler = new Handler();

    private BannerViewPager<CommentBean, CommentViewHolder> commentBanner;

    private PopupWindow watermarkPopup;

    private ImageView lightImageView;

    private LoadProgressDialog dialog;

    private LinearLayout setWallpaperLL;

    private Snackbar snackbar;

    private SharePathView sharePathView;

    private ImageView watermarkImageView;

    /**
     * Holds only the latest template-load subscription, which onDestroyView disposes.
     */
    private Disposable disposable;

    private TextView joinCommentTv;

    private ImageView likeImageView;

    /**
     * Detail page link from the subject info response; the join-comment click does nothing until
     * it is non-empty.
     */
    private String commentUrl;

    /**
     * Runs on the IO thread during a download. The stream is written to the SVG cache first,
     * because parse receives only the template name and not the stream. This method never resets
     * the static shareMode flag it sets.
     */
    private PaintColorInfo decodeSvgStream(boolean z, InputStream inputStream) throws Exception {
        SvgParser.shareMode = true;
        ImageDownloader.saveSvg(templateName, inputStream, z);
        PaintColorInfo svgEntity = new PaintColorInfo();
        svgEntity.setTheme(z);
        SvgParser.parse(svgEntity, templateName, true);
        return svgEntity;
    }

    /**
     * Cancel handlers for the restart and delete confirmation layers; they only hide the layer and
     * leave the saved work untouched.
     */
    private void hidePopRestart(View view) {
        layoutPopRestart.setVisibility(View.GONE);
    }

    private void hidePopDelete(View view) {
        layoutPopDelete.setVisibility(View.GONE);
    }

    /**
     * Runs in the map step of the wallpaper chain on an IO thread. The texture background bitmap
     * becomes the wallpaper; from API 24 the overload with a null crop (the whole bitmap), backup
     * allowed and FLAG_SYSTEM is used, so the lock screen is not targeted. The input string is
     * passed through unchanged so the chain has a value to emit, and any exception from setBitmap
     * propagates to onError.
     */
    private String setWallpaper(String s) throws Exception {
        WallpaperManager wallpaperManager = WallpaperManager.getInstance(context);
        if (sharePathView != null && sharePathView.getTextureBgBitmap() != null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                wallpaperManager.setBitmap(sharePathView.getTextureBgBitmap(), null, true, WallpaperManager.FLAG_SYSTEM);
            } else {
                wallpaperManager.setBitmap(sharePathView.getTextureBgBitmap());
            }
        }
        return s;
    }

    /**
     * Callback from PermissionX. When granted, the JPEG is written only if absent and the MP4
     * export runs only if the video is absent, so a second tap on the same template goes straight
     * to shareToDouyinOrLocal. A denial shows the settings snackbar instead; the granted and
     * denied lists are not read.
     */
    private void onPermissionResult(boolean allGranted, List<String> grantedList, List<String> deniedList) {
        if (allGranted) {
            File jpegFile = new File(MediaShare.getPicturesPath(context, templateName + ".jpg"));
            if (!jpegFile.exists()) {
                saveTemplateBitmap();
            }
            File mp4File = new File(MediaShare.getMoviesPath(context, templateName + ".mp4"));
            if (mp4File.exists()) {
                shareToDouyinOrLocal();
            } else {
                // Export the video first, then share it
                showProgressPopup();
                if (sharePathView != null) {
                    // The export names the video after templateName, the same name getMoviesPath
                    // receives when the file is checked and shared.
                    sharePathView.setVideoFileName(templateName);
                    sharePathView.startExport(new SharePathView.ExportListener() {
                        @Override
                        public void onProgress(int progressRate) {
                            LogUtils.log("progressRate=" + progressRate);
                            if (handler != null) {
                                // Each export callback is re-posted through handler so the popup
                                // is updated on the handler's thread.
                                handler.post(() -> handleProgress(progressRate));
                            }
                        }

                        private void handleProgress(int progressRate) {
                            // The popup receives one more than the reported rate, so a reported 0
                            // shows as 1 and 99 shows as 100.
                            setPopupProgress(progressRate + 1);
                        }

                        @Override
                        public void onError() {
                            if (handler != null) {
                                handler.post(() -> handleError());
                            }
                        }

                        private void handleError() {
                            // On export failure only the popup closes; no message is shown and
                            // actionType keeps its value.
                            dismissProgressPopup();
                        }

                        @Override
                        public void onSuccess() {
                            if (handler != null) {
                                handler.post(() -> handleSuccess());
                            }
                        }

                        // Both files are scanned before the action runs; shareFiles needs an even
                        // number of paths, and here it gets exactly two. The JPEG was written
                        // before the export started.
                        private void handleSuccess() {
                            File jpgFile = new File(MediaShare.getPicturesPath(context, templateName + ".jpg"));
                            File mp4File = new File(MediaShare.getMoviesPath(context, templateName + ".mp4"));
                            shareFiles(jpgFile.getAbsolutePath(), mp4File.getAbsolutePath());
                            dismissProgressPopup();
                            shareToDouyinOrLocal();
                        }
                    });
                }
            }
        } else {
            showSettingsSnackbar();
        }
    }

    /**
     * Snackbar action handler; the clicked view is not needed, only the activity whose package is
     * opened.
     */
    private void openAppSettings(Activity activity, View view) {
        openAppDetails(activity);
    }

    /**
     * Every value travels in the arguments Bundle, and the keys written here are the ones read
     * back in initData, bindViews and onCreateAnimation, so renaming a key means changing both
     * sides. fromTheme is stored under the key isTheme.
     */
    public static ShareFragment newInstance(long templateId, String templateName,
                                            int svgWidth, int svgHeight, boolean fromTheme, boolean isStory, boolean fromUserWork) {
        ShareFragment fragment = new ShareFragment();
        Bundle bundle = new Bundle();
        bundle.putLong("templateId", templateId);
        bundle.putString("templateName", templateName);
        bundle.putInt("svgWidth", svgWidth);
        bundle.putInt("svgHeight", svgHeight);
        bundle.putBoolean("isTheme", fromTheme);
        bundle.putBoolean("isStory", isStory);
        bundle.putBoolean("fromUserWork", fromUserWork);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Shared by both reward-video callbacks: it hides the watermark image and marks SharePathView
     * as subscribed, the same state loadTemplateMedia sets for special users and watermark-free
     * channels.
     */
    private void hideWatermarkAndUnlock() {
        if (watermarkImageView != null) {
            watermarkImageView.setVisibility(View.GONE);
        }
        if (sharePathView != null) {
            sharePathView.setUserSubscription(true);
        }
    }

    /**
     * Saves the template bitmap as a JPEG and recycles it.
     */
    private void saveTemplateBitmap() {
        // The bitmap is recycled straight after saveJpeg, so this treats getTemplateBitmap as
        // handing over a bitmap that nothing else keeps drawing with. When sharePathView is null
        // no JPEG is written.
        if (sharePathView != null) {
            Bitmap drawBitmap = sharePathView.getTemplateBitmap();
            if (drawBitmap != null) {
                MediaShare.saveJpeg(context, drawBitmap, templateName);
            }
            if (drawBitmap != null && !drawBitmap.isRecycled()) {
                drawBitmap.recycle();
            }
        }
    }

    /**
     * Requests the storage permission before saving or sharing.
     */
    private void requestStoragePermission() {
        // Only WRITE_EXTERNAL_STORAGE is requested; the result is forwarded unchanged to
        // onPermissionResult, which then acts on actionType.
        PermissionX.init(this)
                .permissions(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .request((allGranted, grantedList, deniedList) -> {
                    onPermissionResult(allGranted, grantedList, deniedList);
                });
    }


    /**
     * Scans the exported files; expects an even number of paths.
     */
    private void shareFiles(String... files) {
        Application application = (Application) AppUtils.getAppContext();
        // Returns without scanning when the application context is missing or the number of paths
        // is odd.
        if (application == null || files == null || files.length % 2 != 0) {
            return;
        }
        ArrayList<String> filePaths = new ArrayList<>();
        ArrayList<String> mimeTypes = new ArrayList<>();
        // Each path gets a MIME type from its extension: a name ending in .mp4 gets video/mp4 and
        // anything else, including .jpg, gets image/jpeg. The two lists stay index-aligned, so
        // filePaths entry i matches mimeTypes entry i.
        for (String file : files) {
            filePaths.add(file);
            if (file.endsWith(".mp4")) {
                mimeTypes.add("video/mp4");
            } else {
                mimeTypes.add("image/jpeg");
            }
        }
        shareTask = new MediaScanner(context, filePaths, mimeTypes);
        MediaScanUtils.scanFiles(filePaths, application, shareTask);
    }

    private void setPopupProgress(int progress) {
        if (progressPopup != null) {
            progressPopup.setProgress(progress);
        }
    }


    private void showLoadingDialog() {
        // A new dialog is created on every call and the field keeps only the newest, which is the
        // one dismissLoadingDialog closes.
        dialog = LoadProgressDialog.newInstance();
        dialog.show(getChildFragmentManager(), "loadProgressDialog");
    }

    private void showSettingsSnackbar() {
        // Returns while a snackbar is on screen so repeated denials do not stack; the snackbar is
        // built once and reused, and its action opens this app's settings page.
        if (snackbar != null && snackbar.isShown()) {
            return;
        }
        Activity activity = getActivity();
        if (null != activity) {
            if (snackbar == null) {
                snackbar = Snackbar.make(rootView, "点击前往设置", Snackbar.LENGTH_LONG)
                        .setAction("设置", view -> openAppSettings(activity, view));
            }
            snackbar.show();
        }
    }

    /**
     * Shows a reward video; watching it removes the watermark.
     */
    private void showRewardVideoForWatermark() {
        // The ad calls cast context to AppCompatActivity. When no reward video is ready, a toast
        // is shown and the watermark popup stays open.
        if (context == null) {
            return;
        }
        EventUtils.trackRewardTrigger(context, "watermark");
        AppUtils.trackEvent("YOUR_EVENT_TOKEN");
        if (AdsManager.hasRewardVideo((AppCompatActivity) context)) {
            // The watermark popup is closed before the ad starts.
            dismissWatermarkPopup();
            AdController.instance().showRewardVideo(((AppCompatActivity) context), "RV_REMOVE_WATER", new AdController.VideoAdListener() {
                @Override
                public void onOpen() {
                    EventUtils.trackRewardPlay(context);
                }

                @Override
                public void onClose() {
                    // Either callback removes the watermark: onClose runs when the ad is closed,
                    // and onComplete also updates the reward_watched user property.
                    hideWatermarkAndUnlock();
                    EventUtils.trackRewardImpression(context, "watermark");
                }

                @Override
                public void onComplete() {
                    if (context != null) {
                        hideWatermarkAndUnlock();
                        EventUtils.trackRewardImpression(context, "watermark");
                        EventUtils.trackRewardCallback(context, "watermark");
                        UserPropertyBean userPropertyBean = GreenDaoUtils.queryUserPropertyBean();
                        // The watched count is read from the database bean, raised by one and sent
                        // with setUserProperties, so a stored 2 is reported as 3.
                        userPropertyBean.setReward_watched(userPropertyBean.getReward_watched() + 1);
                        EventUtils.setUserProperties(context, "reward_watched", userPropertyBean.getReward_watched());
                    }
                }
            });
        } else {
            AppUtils.showToast(AppColorDreamer.getInstance().getString(R.string.light_text));
        }
    }

    private void showProgressPopup() {
        // context is treated as an Activity; the popup is shown only while that activity is
        // neither finishing nor destroyed, since a popup needs a live window.
        if (context != null && !((Activity) context).isFinishing() && !((Activity) context).isDestroyed()) {
            progressPopup = new ProgressPopup(context);
            progressPopup.showAtLocation(rootView, Gravity.NO_GRAVITY, 0, 0);
        }
    }

    private void dismissLoadingDialog() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    private void dismissProgressPopup() {
        // Same activity check as showProgressPopup before dismissing.
        if (context != null && !((Activity) context).isFinishing() && !((Activity) context).isDestroyed()) {
            if (progressPopup != null) {
                progressPopup.dismiss();
            }
        }
    }

    private void showVideoSharePopup(String filePath) {
        // The popup is created once, but its listener is set again on every call so both buttons
        // use the current filePath.
        if (sharePopup == null) {
            sharePopup = new SharePopup(context);
        }
        sharePopup.setShareListener(new OnShareChoiceListener() {
            @Override
            public void onShareDouyin() {
                sharePopup.dismiss();
                // Both choices close the popup first and then pass the file to shareVideoToApp;
                // only the boolean differs.
                MediaShare.shareVideoToApp(context, true, filePath);
            }

            @Override
            public void onShareLocal() {
                sharePopup.dismiss();
                MediaShare.shareVideoToApp(context, false, filePath);
            }
        });
        // The listener is attached before this check, so even when showing is skipped the popup
        // keeps the new listener.
        if (getActivity() == null ||
                getActivity().isFinishing() ||
                getActivity().isDestroyed()) {
            return;
        }
        sharePopup.showAtLocation(rootView, Gravity.BOTTOM, 0, 0);
    }

    private void openAppDetails(Activity activity) {
        // Tries the per-app details screen for this package; if starting it throws, for example
        // when no activity handles the action, it falls back to the general settings screen. Both
        // intents carry NEW_TASK.
        try {
            Intent intent = new Intent();
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
            intent.setData(Uri.fromParts("package", activity.getPackageName(), null));
            activity.startActivity(intent);
        } catch (Exception e) {
            Intent intent = new Intent("android.settings.SETTINGS");
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            activity.startActivity(intent);
        }
    }

    /**
     * Binds a story voice button: loads its intro animation and plays on click.
     */
    private void setupVoiceButton(String urlPrefix, ImageView targetImageView,
                                  String audioFilePath, View clickablePlayView, final int position) {
        // drawableIn is shared: playVoiceAnimation installs it on targetImageView once voice_in
        // has loaded, and the click handler starts it, so the chain begins only on a click. Asset
        // paths are urlPrefix plus a file name, for example share/voice_in.json.
        final LottieDrawable drawableIn = new LottieDrawable();
        LottieCompositionFactory.fromAsset(context, urlPrefix + "/voice_in.json").addListener(result ->
                playVoiceAnimation(drawableIn, targetImageView, urlPrefix, audioFilePath,
                        result));

        clickablePlayView.setOnClickListener(view ->
                onVoiceClick(position, drawableIn, view));
    }
    /**
     * Every story voice uses the share asset folder; the audio played for index comes from
     * getAudioPath.
     */
    private void setupStoryVoice(ImageView contentImageView, View clickImageView, final int index) {
        String urlPrefix = "share";
        setupVoiceButton(urlPrefix, contentImageView, getAudioPath(imgInfo, index),
                clickImageView, index);
    }
    /**
     * True when any of the three audio fields is non-empty; setupStoryVoices uses it to decide
     * whether the voice row is shown at all.
     */
    private boolean hasAudio(ImgInfo imgInfo) {
        String audio1 = imgInfo.getAudio1();
        String audio2 = imgInfo.getAudio2();
        String audios = imgInfo.getAudios();
        return !TextUtils.isEmpty(audio1)
                || !TextUtils.isEmpty(audio2)
                || !TextUtils.isEmpty(audios);
    }
    /**
     * Each slot in story_voice_ll must be a FrameLayout whose second child is the ImageView that
     * shows the animation. The URL list only sets how many slots are bound, and entries beyond the
     * slot count are dropped: with three URLs and two slots, only indices 0 and 1 are bound. Slots
     * are made visible here but never hidden, so unused ones keep their layout state.
     */
    private void setupStoryVoices() {
        ViewGroup voiceContainer = contentView.findViewById(R.id.story_voice_ll);
        if (hasAudio(imgInfo)) {
            String[] audioUrls = getAudioUrls(imgInfo);
            int audioCount = audioUrls.length;
            int voiceCount = voiceContainer.getChildCount();
            for (int i = 0; i < audioCount; i++) {
                if (i < voiceCount) {
                    FrameLayout voiceContainerChild = (FrameLayout) voiceContainer.getChildAt(i);
                    voiceContainerChild.setVisibility(View.VISIBLE);
                    ImageView imageView = (ImageView) voiceContainerChild.getChildAt(1);
                    setupStoryVoice(imageView, voiceContainerChild, i);
                }
            }
            voiceContainer.setVisibility(View.VISIBLE);
        } else {
            voiceContainer.setVisibility(View.GONE);
        }
    }

    /**
     * Full display height from getRealMetrics minus the height from getMetrics; for example 2400
     * minus 2280 gives 120 pixels.
     */
    public static int getNavBarHeight(Context context) {
        return getRealScreenHeight(context) - getScreenHeight(context);
    }
    /**
     * The order is audio1, audio2, then each comma-separated entry of audios prefixed with
     * getAudioDomain. With audio1 set to a.mp3, audio2 empty, audios set to x,y and domain d/, the
     * result is a.mp3, d/x, d/y. When the domain is empty the audios field adds nothing.
     */
    private String[] getAudioUrls(ImgInfo imgInfo) {
        List<String> array = new LinkedList<>();
        String audio1 = imgInfo.getAudio1();
        String audio2 = imgInfo.getAudio2();
        String audios = imgInfo.getAudios();
        if (!TextUtils.isEmpty(audio1)) {
            array.add(audio1);
        }
        if (!TextUtils.isEmpty(audio2)) {
            array.add(audio2);
        }
        if (!TextUtils.isEmpty(audios)) {
            String audioPrefix = imgInfo.getAudioDomain();
            if (!TextUtils.isEmpty(audioPrefix)) {
                if (audios.contains(",")) {
                    String[] audioArray = audios.split(",");
                    for (String value : audioArray) {
                        array.add(audioPrefix + value);
                    }
                } else {
                    array.add(audioPrefix + audios);
                }
            }
        }
        return array.toArray(new String[0]);
    }
    /**
     * getRealMetrics is reached by reflection; any failure is printed and leaves the height at 0.
     */
    public static int getRealScreenHeight(Context context) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        int realHeight = 0;
        try {
            Class<?> c = Class.forName("android.view.Display");
            Method method = c.getMethod("getRealMetrics", DisplayMetrics.class);
            method.invoke(display, outMetrics);
            realHeight = outMetrics.heightPixels;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return realHeight;
    }
    /**
     * Height from getMetrics, which can be smaller than the real height because system decorations
     * may be excluded.
     */
    public static int getScreenHeight(Context context) {
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics displayMetrics = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(displayMetrics);
        return displayMetrics.heightPixels;
    }

    /**
     * Story templates get the voice URL for idx from AppUtils; others read audio1 for idx 0 and
     * audio2 for any other index, so idx 5 also returns audio2.
     */
    private String getAudioPath(ImgInfo imgInfo, int idx) {
        if (isStory) {
            return AppUtils.getVoiceUrl(imgInfo, idx);
        } else {
            if (idx == 0) {
                return imgInfo.getAudio1();
            } else {
                return imgInfo.getAudio2();
            }
        }
    }

    /**
     * Finishes the action chosen by actionType: 1 save, 2 local share, 3 Douyin share.
     */
    private void shareToDouyinOrLocal() {
        // Runs after the JPEG and MP4 are in place. Case 1 only confirms with a toast, since
        // onPermissionResult has already written the files. Cases 2 and 3 check again that the MP4
        // exists before using it. Any other value, including the initial 0, has no effect.
        if (context == null) {
            return;
        }
        switch (actionType) {
            case 1:
                AppUtils.showToast(R.string.saved);
                break;
            case 2:
                if (imgInfo != null) {
                    EventUtils.trackEvent(getActivity(), "tap_share", EventUtils.buildImgParams(imgInfo));
                }
                File mp4File = new File(MediaShare.getMoviesPath(context, templateName + ".mp4"));
                if (mp4File.exists()) {
                    showVideoSharePopup(mp4File.getAbsolutePath());
                }
                break;
            case 3:
                if (imgInfo != null) {
                    EventUtils.trackEvent(context, "tap_share", EventUtils.buildImgParams(imgInfo));
                }
                // Sharing to the other app happens only when the package checked here is
                // installed; otherwise a toast asks the user to install it.
                if (AppUtils.isAppInstalled(AppUtils.getAppContext(), "com.ss.android.ugc.aweme")) {
                    File file = new File(MediaShare.getMoviesPath(context, templateName + ".mp4"));
                    if (file.exists()) {
                        String mp4Path = file.getAbsolutePath();
                        TikTokShare.shareFile(context, mp4Path, "video", null);
                    }
                } else {
                    AppUtils.showToast("请安装抖音");
                }
                break;
        }
    }

    /**
     * Builds the request URL from the social base URL. When that base contains 192.168 the path
     * drops its api/ prefix, so a base ending in a slash gets subject/get.subject.info appended
     * instead of api/subject/get.subject.info. The call runs on the IO scheduler and results
     * arrive on the main thread.
     */
    private void loadSubjectInfo() {
        String serverBaseUrl = ServerSPF.getSocialUrl();
        String subjectPath = "api/subject/get.subject.info";
        if (serverBaseUrl != null && serverBaseUrl.contains("192.168")) {
            subjectPath = "subject/get.subject.info";
        }
        String url = serverBaseUrl + subjectPath;
        CommentBean commentBean = new CommentBean();
        // The request identifies the template by its record name, with game_type fixed at 2 and an
        // image URL built from the same name.
        commentBean.module_id = imgInfo.getName();
        commentBean.game_type = 2;
        commentBean.image_url = "http://api.coloring.example/resource/paintly/complete/" + imgInfo.getName() + "_ok.jpg";
        ApiClient.getService().getSubjectInfo(url, commentBean)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<BaseCommentBean>() {

                    // The Disposable is not stored, so this request is separate from the one
                    // onDestroyView disposes.
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(BaseCommentBean baseBean) {
                        // Drop comments without text
                        if (baseBean.comments_info != null && baseBean.comments_info.size() > 0) {
                            // Removal goes through the Iterator so the list can shrink while it is
                            // being walked.
                            Iterator<CommentBean> iterator = baseBean.comments_info.iterator();
                            while (iterator.hasNext()) {
                                CommentBean commentBean1 = iterator.next();
                                if (TextUtils.isEmpty(commentBean1.text)) {
                                    iterator.remove();
                                }
                            }
                        }
                        // Vertical auto-scroll every 1200 ms with no indicator, tied to this
                        // fragment's lifecycle.
                        commentBanner.setAutoPlay(true).setInterval(1200)
                                .setIndicatorVisibility(View.GONE).setLifecycleRegistry(getLifecycle()).setOrientation(1)
                                .setHolderCreator(new CommentHolderCreator());
                        if (baseBean.comments_info != null && baseBean.comments_info.size() > 0) {
                            commentBanner.create(baseBean.comments_info);
                        } else {
                            // When no comment has text, a single empty CommentBean is used so the
                            // banner is still created.
                            List<CommentBean> commentBeans = new ArrayList<>();
                            commentBeans.add(new CommentBean());
                            commentBanner.create(commentBeans);
                        }
                        // When this response has no detail_url, commentUrl keeps any value from an
                        // earlier response.
                        if (baseBean.subject_info != null
                                && !TextUtils.isEmpty(baseBean.subject_info.detail_url)) {
                            commentUrl = baseBean.subject_info.detail_url;
                        }
                    }

                    // Errors are dropped: the banner is left unconfigured and commentUrl stays as
                    // it was.
                    @Override
                    public void onError(Throwable e) {
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    /**
     * Called from initData after imgInfo is set. Here a name starting with t marks a theme
     * template, independent of the isTheme argument. Special users and watermark-free channels
     * have the watermark hidden before anything loads.
     */
    private void loadTemplateMedia() {
        boolean isTheme = imgInfo.getName().startsWith("t");
        if (AppPreferences.getSpecialUser(context)) {
            sharePathView.setUserSubscription(true);
            watermarkImageView.setVisibility(View.GONE);
        } else if (ChannelUtils.hasNoWatermark(context)) {
            sharePathView.setUserSubscription(true);
            watermarkImageView.setVisibility(View.GONE);
        }
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) rlPath.getLayoutParams();
        // Portrait templates are scaled to a fixed height, others use a square
        if (svgHeight > svgWidth) {
            params.topMargin = (int) getResources().getDimension(R.dimen.dp_26);
            float pathTopMargin = getResources().getDimension(R.dimen.dp_16);
            float lottieLayoutHeight = getResources().getDimension(R.dimen.dp_370);
            float layoutNetHeight = lottieLayoutHeight - pathTopMargin;
            // With 1 px per dp, a 600 by 1000 template gets height 370 and width 16 + (370 - 16) /
            // 1000 * 600 = 228.4, truncated to 228; a 1000 by 800 template takes the fixed 278
            // square instead.
            sharePathView.getLayoutParams().width = (int) (pathTopMargin + layoutNetHeight / svgHeight * svgWidth);
            sharePathView.getLayoutParams().height = (int) lottieLayoutHeight;
        } else {
            params.topMargin = (int) getResources().getDimension(R.dimen.dp_64);
            sharePathView.getLayoutParams().width = (int) getResources().getDimension(R.dimen.dp_278);
            sharePathView.getLayoutParams().height = (int) getResources().getDimension(R.dimen.dp_278);
        }

        // A cached SVG is parsed directly; otherwise the file is downloaded, saved and parsed.
        // Both paths parse on the IO scheduler, store the subscription in disposable, and on the
        // main thread hand the result to sharePathView and start the replay.
        if (AppUtils.hasLocalSvg(templateName, isTheme)) {
            // On this path the texture is set before parsing starts; on the download path it is
            // set in onNext.
            sharePathView.setTexture(isTheme, context, templateName);
            Observable.just(templateName)
                    .map(str -> buildSvgEntity(isTheme, str))
                    .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Observer<PaintColorInfo>() {
                        @Override
                        public void onSubscribe(Disposable d) {
                            disposable = d;
                        }

                        @Override
                        public void onNext(PaintColorInfo paintColorInfo) {
                            // The Lottie flower animation starts together with the path replay.
                            if (lottieAnimationView != null) {
                                lottieAnimationView.setAnimation("lottie_flower.json");
                                lottieAnimationView.playAnimation();
                            }
                            sharePathView.setSvgEntity(paintColorInfo);
                            sharePathView.startAnimation();
                            sharePathView.invalidate();
                        }

                        @Override
                        public void onError(Throwable e) {
                            // A cached file that fails to parse is deleted at getSvgPath, and the
                            // error is shown and reported.
                            File parseErrorFile = new File(AppUtils.getSvgPath(templateName, isTheme));
                            if (parseErrorFile.exists()) {
                                parseErrorFile.delete();
                            }
                            AppUtils.showErrorToast(R.string.pares_svg_err);
                            CrashReport.postCatchedException(e);
                        }

                        @Override
                        public void onComplete() {

                        }
                    });
        } else {
            // Download the template content from the server
            showLoadingDialog();
            // The loading dialog shown just before stays up until onNext or onError dismisses it.
            ApiClient.getService().downloadFile(imgInfo.getContentUrl())
                    .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                    .map(ResponseBody::byteStream)
                    .map(inputStream -> decodeSvgStream(isTheme, inputStream))
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Observer<PaintColorInfo>() {
                        @Override
                        public void onSubscribe(Disposable d) {
                            disposable = d;
                        }

                        @Override
                        public void onNext(PaintColorInfo paintColorInfo) {
                            sharePathView.setTexture(isTheme, context, templateName);
                            if (lottieAnimationView != null) {
                                lottieAnimationView.setAnimation("lottie_flower.json");
                                lottieAnimationView.playAnimation();
                            }
                            sharePathView.setSvgEntity(paintColorInfo);
                            sharePathView.startAnimation();
                            sharePathView.invalidate();
                            dismissLoadingDialog();
                        }

                        @Override
                        public void onError(Throwable e) {
                            dismissLoadingDialog();
                            LogUtils.log(e.getMessage());
                            AppUtils.showErrorToast(R.string.pares_svg_err);
                            CrashReport.postCatchedException(e);
                        }

                        @Override
                        public void onComplete() {
                        }
                    });
        }
    }

    /**
     * Called when voice_in has loaded. A repeat count of 0 makes the intro play once per click.
     * Its end listener stays attached, so every time the intro finishes, voice_play is loaded and
     * startVoicePlay runs.
     */
    private void playVoiceAnimation(LottieDrawable drawableIn, ImageView drawableShow, String urlPrefix,
                                    String audioFilePath, com.airbnb.lottie.LottieComposition result) {
        drawableIn.setComposition(result);
        drawableIn.setRepeatCount(0);
        drawableShow.setImageDrawable(drawableIn);
        drawableIn.addAnimatorListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                LottieCompositionFactory.fromAsset(context, urlPrefix + "/voice_play.json")
                        .addListener(result -> startVoicePlay(drawableShow, audioFilePath,
                                urlPrefix, drawableIn, result));
            }
        });
    }
    private void startVoicePlay(ImageView drawableShow, String audioFilePath, String urlPrefix,
                                LottieDrawable drawableIn, com.airbnb.lottie.LottieComposition result) {
        // voice_play repeats without end while the audio plays, until startOutAnimation swaps
        // drawableOut into the ImageView. A fresh drawableOut is made for each playback, so
        // listeners from earlier runs are not carried over.
        LottieDrawable drawablePlay = new LottieDrawable();
        drawablePlay.setComposition(result);
        drawablePlay.setRepeatCount(LottieDrawable.INFINITE);
        drawableShow.setImageDrawable(drawablePlay);
        drawablePlay.start();
        final LottieDrawable drawableOut = new LottieDrawable();
        drawableOut.removeAllAnimatorListeners();
        LottieDrawable finalDrawableOut = drawableOut;
        // Audio plays only if the host BaseActivity has a helper, so context must be a
        // BaseActivity. The completion callback loads voice_out.
        if (((BaseActivity) context).helper != null) {
            ((BaseActivity) context).helper.play(audioFilePath,
                    mediaPlayer -> loadVoiceOut(urlPrefix, drawableIn, finalDrawableOut, drawableShow, mediaPlayer));
        }
    }
    /**
     * Completion callback of helper.play; the MediaPlayer argument is not read.
     */
    private void loadVoiceOut(String urlPrefix, LottieDrawable drawableIn,
                              LottieDrawable drawableOut, ImageView drawableShow, MediaPlayer mp) {
        LottieCompositionFactory.fromAsset(context, urlPrefix + "/voice_out.json")
                .addListener(result -> startOutAnimation(drawableOut, drawableIn, drawableShow, result));
    }
    /**
     * voice_out plays once; when it ends, drawableIn is rewound to frame 0 and shown again,
     * leaving the button ready for the next click.
     */
    private void startOutAnimation(LottieDrawable drawableOut,
                                   LottieDrawable drawableIn, ImageView drawableShow, com.airbnb.lottie.LottieComposition result) {
        drawableOut.setComposition(result);
        drawableOut.addAnimatorListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                drawableIn.setFrame(0);
                drawableShow.setImageDrawable(drawableIn);
            }
        });
        drawableShow.setImageDrawable(drawableOut);
        drawableOut.start();
    }

    private void onVoiceClick(int position, LottieDrawable drawableIn, View v) {
        // Ignore clicks within 300 ms of the last one
        if (System.currentTimeMillis() - lastClickTime <= 300) {
            return;
        }
        // lastClickTime changes only for clicks that pass the check: after a click accepted at
        // 1000 ms, one at 1250 ms is dropped and one at 1350 ms is accepted.
        lastClickTime = System.currentTimeMillis();
        // Clicks are ignored while audio is playing. This needs context to be a BaseActivity with
        // a non-null helper.
        if (((BaseActivity) context).helper.isPlaying()) {
            return;
        }
        // The event is recorded only for clicks that go on to start the animation.
        EventUtils.trackVoiceButtonClick(context, imgInfo,
                position, "finish");
        // Starting drawableIn begins the chain: intro, looping play with audio, then outro.
        drawableIn.start();
    }

    /**
     * Every use of the listener checks it for null, so without one the close and continue buttons
     * have no effect.
     */
    public void setListener(OnShareListener listener) {
        this.listener = listener;
    }

    /**
     * Parses the cached SVG for templateName on the IO thread, setting SvgParser.shareMode and the
     * theme flag on the new PaintColorInfo first.
     */
    private PaintColorInfo buildSvgEntity(boolean isTheme, String name) throws Exception {
        SvgParser.shareMode = true;
        PaintColorInfo svgEntity = new PaintColorInfo();
        svgEntity.setTheme(isTheme);
        SvgParser.parse(svgEntity, templateName, true);
        return svgEntity;
    }

    /**
     * The popup is inflated once and reused. It fills the window with clipping off, and both of
     * its views send clicks to onClick, where the dismiss icon closes it and the panel starts the
     * reward video.
     */
    public void showWatermarkPopup() {
        if (imgInfo != null) {
            EventUtils.trackEvent(context, "tap_watermark", EventUtils.buildImgParams(imgInfo));
        }
        if (watermarkPopup == null) {
            View layout = LayoutInflater.from(context).inflate(R.layout.popupwindow_remove_water_mark, null);
            watermarkPopup = new PopupWindow(layout, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            layout.findViewById(R.id.remove_water_mark_dismiss_iv).setOnClickListener(this);
            watermarkPopup.setAnimationStyle(R.style.anim_popupWindow);
            watermarkPopup.setClippingEnabled(false);
            layout.findViewById(R.id.remove_water_mark_rl).setOnClickListener(this);
            layout.findViewById(R.id.remove_water_mark_dismiss_iv).setOnClickListener(this);
        }
        watermarkPopup.showAtLocation(rootView, Gravity.NO_GRAVITY, 0, 0);
    }

    @Override
    public void onClick(View v) {
        // Every click route stops here when context is null.
        if (context == null) {
            return;
        }
        switch (v.getId()) {
            case R.id.iv_play:
                if (sharePathView != null && imgInfo != null) {
                    sharePathView.startAnimation();
                }
                break;
            case R.id.iv_watermark:
                if (imgInfo != null) {
                    showWatermarkPopup();
                }
                break;
            case R.id.rl_restart:
                // Restart and delete only reveal a confirmation layer; the saved work changes only
                // in the tv_uw_restart_ok and delete_ok_tv cases.
                if (layoutPopRestart != null && imgInfo != null) {
                    layoutPopRestart.setVisibility(View.VISIBLE);
                }
                break;
            case R.id.rl_delete:
                if (layoutPopDelete != null && imgInfo != null) {
                    layoutPopDelete.setVisibility(View.VISIBLE);
                }
                break;

            case R.id.rl_social:
                if (imgInfo != null) {
                    EventUtils.trackEvent(context, "tap_social", EventUtils.buildImgParams(imgInfo));
                    if (listener != null) {
                        listener.onOpenSocial(imgInfo.getName());
                    }
                }
                break;
            case R.id.join_comment:
                if (imgInfo != null && context != null) {
                    EventUtils.trackEvent(context, "tap_social_discuss", "pic_id", imgInfo.getName());
                    EventUtils.trackEvent(context, "tap_social", EventUtils.buildImgParams(imgInfo));
                    if (listener != null && !TextUtils.isEmpty(commentUrl)) {
                        listener.onOpenComment(commentUrl);
                    }
                }
                break;
            // Restart: delete the user work and open it again from scratch
            case R.id.tv_uw_restart_ok:
                if (AppUtils.isFastClick()) return;
                // The saved work is looked up from imgInfo; without one a toast is shown and
                // nothing changes. Otherwise the database row and its paint file are removed
                // before the template record is reset.
                UserWork userWork = GreenDaoUtils.queryProductByImgInfo(imgInfo);
                if (userWork == null) {
                    AppUtils.showToast("貌似出现了问题.");
                    return;
                }
                GreenDaoUtils.deleteUserWork(userWork);
                // The paint file path is the app files directory, a slash, the work file name and
                // the suffix paint. The result of delete is ignored, so a missing file is not
                // treated as an error.
                File file = new File(AppUtils.getAppContext().getFilesDir().getAbsolutePath() + "/" + AppUtils.getWorkFileName(userWork) + "paint");
                file.delete();
                if (imgInfo != null) {
                    // Unlike delete, restart sets the subscription-used flag to 1 and the enter
                    // location, then reopens the painting screen with the same UserWork.
                    imgInfo.setIsSubscriptionUsed(1);
                    imgInfo.setPaintProgress(0);
                    imgInfo.setIsPainted(0);
                    imgInfo.setToolGiftCount(-1);
                    imgInfo.setEnterLocation("my");
                    GreenDaoUtils.updateTemplate(imgInfo);
                }
                // Restart and delete post the same two events after updating the database.
                EventBus.getDefault().post(new MessageEvent<>(1000));
                EventBus.getDefault().post(new MessageEvent<>(1002));

                AppUtils.openPaint(context, userWork, false, "normal");
                if (listener != null) {
                    listener.onClose();
                }
                break;
            // Delete the user work and reset the template
            case R.id.delete_ok_tv:
                if (AppUtils.isFastClick()) return;
                UserWork userWork1 = GreenDaoUtils.queryProductByImgInfo(imgInfo);
                if (userWork1 == null) {
                    AppUtils.showToast("貌似出现了问题.");
                    return;
                }
                GreenDaoUtils.deleteUserWork(userWork1);
                File file1 = new File(AppUtils.getAppContext().getFilesDir().getAbsolutePath() + "/" + AppUtils.getWorkFileName(userWork1) + "paint");
                file1.delete();
                if (imgInfo != null) {
                    // Delete sets the flag to 0 and, unlike restart, does not open the painting
                    // screen.
                    imgInfo.setIsSubscriptionUsed(0);
                    imgInfo.setPaintProgress(0);
                    imgInfo.setIsPainted(0);
                    imgInfo.setToolGiftCount(-1);
                    GreenDaoUtils.updateTemplate(imgInfo);
                }
                EventBus.getDefault().post(new MessageEvent<>(1000));
                EventBus.getDefault().post(new MessageEvent<>(1002));
                if (listener != null) {
                    listener.onClose();
                }
                break;
            case R.id.share_cancel_iv:
                if (listener != null) {
                    listener.onClose();
                }
                break;
            case R.id.remove_water_mark_dismiss_iv:
                dismissWatermarkPopup();
                break;
            case R.id.remove_water_mark_rl:
                showRewardVideoForWatermark();
                break;
            case R.id.rl_save:
                if (imgInfo != null) {
                    // Each of the three buttons records its action before the permission request,
                    // because onPermissionResult and shareToDouyinOrLocal act on actionType later.
                    actionType = 1;
                    requestStoragePermission();
                }
                break;
            case R.id.rl_share_local:
                if (imgInfo != null) {
                    actionType = 2;
                    requestStoragePermission();
                }
                break;
            case R.id.rl_share_douyin:
                if (imgInfo != null) {
                    actionType = 3;
                    requestStoragePermission();
                }
                break;
            case R.id.rl_set_wallpaper:
                // setWallpaper runs in the map step; the event and the success toast come only
                // from onNext.
                Observable.just("")
                        .map(s -> setWallpaper(s))
                        .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Observer<String>() {
                            @Override
                            public void onSubscribe(Disposable d) {
                            }

                            @Override
                            public void onNext(String s) {
                                if (imgInfo != null) {
                                    EventUtils.trackEvent(context, "SetWallpaper", EventUtils.buildImgParams(imgInfo));
                                }
                                Toast.makeText(context, "设置成功", Toast.LENGTH_SHORT).show();
                            }

                            @Override
                            public void onError(Throwable e) {
                                LogUtils.log(e.getMessage());
                                if (context != null) {
                                    Toast.makeText(context, "设置失败", Toast.LENGTH_SHORT).show();
                                }
                            }

                            @Override
                            public void onComplete() {
                            }
                        });
                break;
            case R.id.share_next_tv:
                // From a user work this button shares; otherwise it continues
                if (fromUserWork && imgInfo != null) {
                    // Uses action 2, the same as the local-share button, which bindViews hides in
                    // this mode.
                    actionType = 2;
                    requestStoragePermission();
                } else {
                    if (listener != null) {
                        listener.onNext();
                    }
                }
                break;
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_share;
    }

    @Override
    public void initData() {
        // Returns early without arguments or without a template record; in both cases nothing is
        // loaded and the social, wallpaper and voice views keep their layout state.
        if (getArguments() == null) {
            return;
        }
        isStory = getArguments().getBoolean("isStory", false);
        boolean isTheme = getArguments().getBoolean("isTheme", false);
        long templateId = getArguments().getLong("templateId", -1);
        templateName = getArguments().getString("templateName");
        svgWidth = getArguments().getInt("svgWidth");
        svgHeight = getArguments().getInt("svgHeight");
        // A width of 0 means no size was passed; both dimensions then come from TemplateSizeUtils
        // keyed by the id as a string, so id 42 looks up 42.
        if (svgWidth == 0) {
            int[] wh = TemplateSizeUtils.getSize(String.valueOf(templateId));
            svgWidth = wh[0];
            svgHeight = wh[1];
        }

        // The record is found by id first and by the argument name second.
        imgInfo = GreenDaoUtils.queryTemplateById(templateId);
        if (imgInfo == null && !TextUtils.isEmpty(templateName)) {
            imgInfo = GreenDaoUtils.queryTemplate(templateName);
        }
        if (imgInfo == null) {
            return;
        }
        // The final templateName is the numeric id for users flagged by getNewUser220 and the
        // record name for everyone else; the cached SVG, JPEG and MP4 all use it, so loading and
        // sharing both follow this choice.
        if (AppPreferences.getNewUser220()) {
            templateName = String.valueOf(templateId);
        } else {
            templateName = imgInfo.getName();
        }

        // loadTemplateMedia needs the views from bindViews and the final templateName, so it has
        // to come after the block above.
        loadTemplateMedia();
        boolean showSocial = true;
        // Social views are shown only for community type 1, and theme or story templates
        // additionally need ShareButtonConfig enabled. When social is hidden, the comment and like
        // rows are hidden too and the subject request is skipped.
        if (SocialConfigSPF.getUserCommunityType() == 1) {
            if (isTheme || isStory) {
                if (ShareButtonConfig.isEnabled()) {
                    socialLL.setVisibility(View.VISIBLE);
                    socialLL.setOnClickListener(this);
                } else {
                    showSocial = false;
                    contentView.findViewById(R.id.ll_comment).setVisibility(View.GONE);
                    contentView.findViewById(R.id.ll_like).setVisibility(View.GONE);
                    socialLL.setVisibility(View.GONE);
                }
            } else {
                socialLL.setVisibility(View.VISIBLE);
                socialLL.setOnClickListener(this);
            }
        } else {
            showSocial = false;
            contentView.findViewById(R.id.ll_comment).setVisibility(View.GONE);
            contentView.findViewById(R.id.ll_like).setVisibility(View.GONE);
            socialLL.setVisibility(View.GONE);
        }
        if (showSocial) {
            loadSubjectInfo();
        }


        // Wallpaper option for tall theme templates or those tagged "1"
        if (imgInfo.getName().startsWith("t") && ((float) svgHeight / svgWidth > 1.7F || (imgInfo.getTag() != null && imgInfo.getTag().contains("1")))) {
            // The wallpaper entry needs a name starting with t and either a height-to-width ratio
            // above 1.7 or a tag containing 1: 1080 by 1920 gives 1.78 and qualifies, 1000 by 1600
            // gives 1.6 and does not. When social views are shown, it takes the place of the
            // share-to-app button.
            setWallpaperLL.setOnClickListener(this);
            setWallpaperLL.setVisibility(View.VISIBLE);
            if (showSocial) {
                contentView.findViewById(R.id.rl_share_douyin).setVisibility(View.GONE);
            }
        } else {
            setWallpaperLL.setVisibility(View.GONE);
        }

        // From a user work with social views, the share-to-app button is hidden as well.
        if (fromUserWork && showSocial) {
            contentView.findViewById(R.id.rl_share_douyin).setVisibility(View.GONE);
        }

        // Voice buttons appear only for story templates.
        if (isStory) {
            setupStoryVoices();
        } else {
            contentView.findViewById(R.id.story_voice_ll).setVisibility(View.GONE);
        }
    }

    @Override
    public void bindViews() {
        // Looks up the views the rest of the class uses and wires the click listeners; initData
        // reads socialLL, setWallpaperLL, rlPath and other fields assigned here.
        joinCommentTv = contentView.findViewById(R.id.join_comment);
        setWallpaperLL = contentView.findViewById(R.id.rl_set_wallpaper);
        setWallpaperLL.setOnClickListener(this);
        watermarkImageView = contentView.findViewById(R.id.iv_watermark);
        rootView = contentView.findViewById(R.id.rl_view);
        socialLL = contentView.findViewById(R.id.rl_social);
        rlPath = contentView.findViewById(R.id.rl_path);
        lottieAnimationView = contentView.findViewById(R.id.lottie_flower);
        sharePathView = contentView.findViewById(R.id.share_path_view);
        commentBanner = contentView.findViewById(R.id.banner_comment);
        lightImageView = contentView.findViewById(R.id.iv_light);
        likeImageView = contentView.findViewById(R.id.iv_like);
        contentView.findViewById(R.id.iv_play).setOnClickListener(this);
        // The light image turns about its centre once every 5.5 seconds, at a steady rate and
        // without end; onDestroyView clears the animation.
        RotateAnimation rotateAnimation = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF,
                0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        LinearInterpolator interpolator = new LinearInterpolator();
        rotateAnimation.setInterpolator(interpolator);
        rotateAnimation.setDuration(5500);
        rotateAnimation.setRepeatCount(Animation.INFINITE);
        rotateAnimation.setStartOffset(1);
        lightImageView.setAnimation(rotateAnimation);

        TextView shareNextTV = contentView.findViewById(R.id.share_next_tv);
        if (getArguments() != null) {
            // fromUserWork is read here, not in initData.
            fromUserWork = getArguments().getBoolean("fromUserWork");
        }
        // User works get restart and delete buttons with their confirmation layers, a share label
        // on the next button, and no local-share button. Otherwise restart and delete are hidden
        // and the next button is labelled continue.
        if (fromUserWork) {
            layoutPopRestart = contentView.findViewById(R.id.pop_restart);
            layoutPopDelete = contentView.findViewById(R.id.pop_delete);

            LinearLayout rlRestart = contentView.findViewById(R.id.rl_restart);
            rlRestart.setVisibility(View.VISIBLE);
            rlRestart.setOnClickListener(this);

            LinearLayout rlDelete = contentView.findViewById(R.id.rl_delete);
            rlDelete.setVisibility(View.VISIBLE);
            rlDelete.setOnClickListener(this);

            contentView.findViewById(R.id.rl_share_local).setVisibility(View.GONE);
            shareNextTV.setText("分享");

            contentView.findViewById(R.id.tv_uw_restart_cancel).setOnClickListener(q -> hidePopRestart(q));
            contentView.findViewById(R.id.delete_cancel_tv).setOnClickListener(q -> hidePopDelete(q));
            contentView.findViewById(R.id.tv_uw_restart_ok).setOnClickListener(this);
            contentView.findViewById(R.id.delete_ok_tv).setOnClickListener(this);
        } else {
            contentView.findViewById(R.id.rl_restart).setVisibility(View.GONE);
            contentView.findViewById(R.id.rl_delete).setVisibility(View.GONE);
            contentView.findViewById(R.id.rl_share_local).setOnClickListener(this);
            shareNextTV.setText("继续");
        }
        contentView.findViewById(R.id.share_cancel_iv).setOnClickListener(this);
        contentView.findViewById(R.id.rl_save).setOnClickListener(this);
        contentView.findViewById(R.id.ll_like).setOnClickListener(this);
        joinCommentTv.setOnClickListener(this);
        contentView.findViewById(R.id.iv_watermark).setOnClickListener(this);
        contentView.findViewById(R.id.rl_share_douyin).setOnClickListener(this);
        shareNextTV.setOnClickListener(this);
    }

    @Nullable
    @Override
    public Animation onCreateAnimation(int transit, boolean enter, int nextAnim) {
        // For user works only, entering slides up from one full height below into place and
        // exiting slides back down, each over 300 ms; in all other cases the choice is left to
        // super.
        if (getArguments() != null && getArguments().getBoolean("fromUserWork")) {
            TranslateAnimation animation = null;
            if (enter) {
                animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0,
                        Animation.RELATIVE_TO_SELF, 0,
                        Animation.RELATIVE_TO_SELF, 1,
                        Animation.RELATIVE_TO_SELF, 0);
            } else {
                animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0,
                        Animation.RELATIVE_TO_SELF, 0,
                        Animation.RELATIVE_TO_SELF, 0,
                        Animation.RELATIVE_TO_SELF, 1);
            }
            animation.setDuration(300);
            return animation;
        }
        return super.onCreateAnimation(transit, enter, nextAnim);
    }

    @Override
    public void onDestroyView() {
        // Teardown runs before super: the share popup is closed and dropped, the light rotation is
        // stopped, the pending template load is disposed, and sharePathView releases its bitmaps.
        LogUtils.log("SHARE===", "destroyShareFragmentView");
        if (sharePopup != null) {
            if (sharePopup.isShowing()) {
                sharePopup.dismiss();
            }
            sharePopup = null;
        }
        if (lightImageView != null) {
            lightImageView.removeCallbacks(null);
            lightImageView.clearAnimation();
        }
        if (disposable != null) {
            disposable.dispose();
        }
        if (sharePathView != null) {
            sharePathView.releaseBitmaps();
        }
        super.onDestroyView();
    }

    @Override
    public void initListener() {
    }

    /**
     * Called from the reward flow and from the dismiss icon; does nothing before the popup is
     * first created.
     */
    public void dismissWatermarkPopup() {
        if (watermarkPopup != null) {
            watermarkPopup.dismiss();
        }
    }

    /**
     * Reports false for useEventBus; onClick still posts its events through EventBus.getDefault()
     * directly.
     */
    @Override
    public boolean useEventBus() {
        return false;
    }
}
