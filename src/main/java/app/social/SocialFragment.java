/*
 * Hosts the community web page in a DWebView and connects the page to native features. The page
 * URL is built from a signed, key-sorted query, and a SocialJsBridge registered as "tapColor"
 * carries the page's requests. When the bridge cannot find a template locally, loadThemeForRetry
 * searches theme covers and then story covers for a picture with that name, and opens the first
 * match. A long press on an image downloads it on a single background thread into external storage
 * and sends it to a media scanner. A file-chooser request from the page opens an image picker, and
 * onActivityResult answers the page's callback. loadWebUrl dereferences webView, so initViews has
 * to have run before initArguments.
 */
package app.social;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;

import app.share.BaseFragment;

import app.config2.AppUtils;
import app.config2.LogUtils;
import app.config2.RxTransformers;

import app.login.spf.ServerSPF;

import app.remoteconfig.ApiClient;
import app.remoteconfig.ApiConfig;

import com.color.by.number.dreamer.wow.R;
import com.obtetro.coloringbynumber.AppColorDreamer;
import com.obtetro.coloringbynumber.activity.StoryActivity;
import com.obtetro.coloringbynumber.activity.TemplateActivity;
import com.obtetro.coloringbynumber.activity.themeActivity.ThemeActivity;
import com.obtetro.coloringbynumber.database.ThemeBean;
import com.obtetro.coloringbynumber.jsonBean.StoryCover;
import com.obtetro.coloringbynumber.logIn.ServerUtil;
import com.obtetro.coloringbynumber.tools.EventUtils;

import io.reactivex.ObservableSource;
import io.reactivex.Observable;

import io.reactivex.android.schedulers.AndroidSchedulers;

import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.TreeMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import io.reactivex.functions.Function;

import ui.widget.LoadProgressDialog;

import wendu.dsbridge.DWebView;

public class SocialFragment extends BaseFragment implements View.OnClickListener, MediaScannerConnection.MediaScannerConnectionClient {
    /**
     * Argument keys written by newInstance and read back in initArguments.
     */
    public static final String ROUTER_KEY = "router";
    public static final String REASON_KEY = "reason";
    /**
     * Reported with the CommunityIn event on every resume; loadWebUrl, reloadUrl and setReason
     * overwrite it.
     */
    private int reason;
    /**
     * Parallel lists: entry i of imagePaths is scanned with entry i of mimeTypes. Both are created
     * with mediaScanner on the first download, and imagePaths is also the lock that guards both
     * lists.
     */
    private ArrayList<String> imagePaths;
    private MediaScannerConnection mediaScanner;
    private ArrayList<String> mimeTypes;
    private DWebView webView;
    private ProgressBar progressBar;
    private View errorView;
    /**
     * Matched in onActivityResult to recognise the result of openImageChooser.
     */
    private static final int REQUEST_CODE_PICK = 10000;
    private ValueCallback<Uri> filePathCallback;
    /**
     * Holds the page's pending chooser callback until the picker returns; it is answered once and
     * then set to null.
     */
    private ValueCallback<Uri[]> filePathsCallback;
    private SocialJsBridge jsBridge;
    private Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * URLs whose download is queued or running, guarded by the list's own monitor, so repeated
     * long presses on the same image start only one download.
     */
    private LinkedList<String> pendingDownloads = new LinkedList<>();
    /**
     * One worker thread, so downloads run one at a time in the order they were requested.
     */
    private ExecutorService executor = Executors.newSingleThreadExecutor();
    /**
     * Pushed to the page through the bridge on every onResume.
     */
    private int socialOpenType;
    /**
     * Content URL most recently requested, set by fetchThemeContent or the story flatMap; the
     * picture matchers return this field, not a value taken from the bean they check.
     */
    private String contentUrl;
    private LoadProgressDialog loadingDialog;

    /**
     * Builds the fragment with its route and reason stored in the arguments Bundle, so
     * initArguments can load them later.
     */
    public static SocialFragment newInstance(String url, int reason) {
        Bundle bundle = new Bundle();
        bundle.putString(ROUTER_KEY, url);
        bundle.putInt(REASON_KEY, reason);
        SocialFragment fragment = new SocialFragment();
        fragment.setArguments(bundle);
        return fragment;
    }


    @Override
    public int getLayoutId() {
        return R.layout.fragment_social;
    }

    @Override
    public boolean shouldShowToolbar() {
        return false;
    }

    @Override
    public void initArguments() {
        Bundle arguments = getArguments();
        if (arguments != null) {
            String router = arguments.getString(ROUTER_KEY);
            reason = arguments.getInt(REASON_KEY, 0);
            // Loads the page straight away, which needs webView to exist already.
            loadWebUrl(router, reason);
            ServerSPF.setFirstEnterSocial(false);
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public void initViews() {
        rootView.findViewById(R.id.btn_try_again).setOnClickListener(this);
        errorView = rootView.findViewById(R.id.error_view);
        RelativeLayout webRoot = rootView.findViewById(R.id.web_root);
        progressBar = rootView.findViewById(R.id.web_progress);
        // -1 is MATCH_PARENT, so the WebView fills web_root in both directions.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(-1, -1);
        // Built with the application context rather than the hosting activity.
        webView = new DWebView(context.getApplicationContext());
        webView.setLayoutParams(layoutParams);
        webView.setLongClickable(true);
        // Long presses go to onLongClickImage, whose boolean decides whether the press is
        // consumed.
        webView.setOnLongClickListener(v -> onLongClickImage(v));
        // Inserted at index 0, so it is drawn beneath any children that web_root already holds.
        webRoot.addView(webView, 0);
        jsBridge = new SocialJsBridge(webView, getActivity(), SocialFragment.this);
        // The page reaches the bridge's @JavascriptInterface methods under the namespace
        // "tapColor".
        webView.addJavascriptObject(jsBridge, "tapColor");

        WebSettings mSettings = webView.getSettings();
        // Every load goes to the network instead of the HTTP cache; DOM storage is turned on for
        // the page's scripts.
        mSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        mSettings.setDomStorageEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
                                     @Override
                                     public void onPageFinished(WebView view, String url) {
                                         super.onPageFinished(view, url);
                                         progressBar.setVisibility(View.GONE);
                                     }

                                     @Override
                                     public void onPageStarted(WebView view, String url, Bitmap favicon) {
                                         progressBar.setVisibility(View.VISIBLE);
                                     }

                                     @Override
                                     public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                                         super.onReceivedError(view, request, error);
                                         // Only failures for the community.example host show the
                                         // error view. A failing resource from another host leaves
                                         // the page as it is.
                                         if ("community.example".equalsIgnoreCase(request.getUrl().getHost())) {
                                             errorView.setVisibility(View.VISIBLE);
                                         }
                                     }

                                     @Override
                                     public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
                                         super.onReceivedHttpError(view, request, errorResponse);
                                         if ("community.example".equalsIgnoreCase(request.getUrl().getHost())) {
                                             errorView.setVisibility(View.VISIBLE);
                                         }
                                     }
                                 }
        );
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onShowFileChooser(WebView webView,
                                             ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
                filePathsCallback = filePathCallback;
                openImageChooser();
                return true;
            }

        });

        webView.setJavascriptCloseWindowListener(() -> false);
    }

    @Override
    public void onPostInit() {

    }

    @Override
    public void onResume() {
        super.onResume();
        if (jsBridge != null) {
            // Sends the current open type to the page each time the fragment becomes visible
            // again.
            jsBridge.notifyOpenType(socialOpenType);
        }
        EventUtils.trackEvent(context, "CommunityIn", "user", ServerSPF.getUid(), "isFirst", ServerSPF.isFirstEnterSocial(), "reason", reason);
    }

    public void setReason(int reason) {
        this.reason = reason;
    }

    public void setSocialOpenType(int socialOpenType) {
        LogUtils.log("DEV==think==exception==", "CommunityIn==setSocial_open_type===" + socialOpenType);
        this.socialOpenType = socialOpenType;
    }

    /**
     * Shows the loading dialog, fetches the theme cover list, merges in the allowed new themes and
     * sorts them. It then fetches each theme's content and maps each one to contentUrl when one of
     * its pictures has the name path, or to "" when none does. The results are collected into one
     * list on the io scheduler and handed to openThemeOrFallback on the main thread; an error only
     * closes the dialog.
     */
    public void loadThemeForRetry(String path) {
        showLoadingDialog();
        ApiClient.getInstance().getThemeCover(ApiConfig.THEME_COVER)
                .flatMap(themeSmallCover -> {
                    if (themeSmallCover.newTheme != null && themeSmallCover.newTheme.size() > 0) {
                        // keep only new themes whose androidVersionCode is at most 1
                        for (Iterator<ThemeBean> it = themeSmallCover.newTheme.iterator(); it.hasNext(); ) {
                            int version = 1;
                            ThemeBean bean = it.next();
                            if (version < bean.androidVersionCode) {
                                it.remove();
                            }
                        }
                        // Allowed new themes are appended to the regular list before sorting, so
                        // both are searched together.
                        themeSmallCover.theme.addAll(themeSmallCover.newTheme);
                    }
                    // Uses ThemeBean's natural ordering; Observable.fromIterable then emits the
                    // themes one by one.
                    Collections.sort(themeSmallCover.theme);
                    return Observable.fromIterable(themeSmallCover.theme);
                })
                .flatMap(this::fetchThemeContent)
                .map(themeBean -> matchPicUrlForTheme(path, themeBean))
                .<ArrayList<String>>collect(ArrayList::new, ArrayList::add)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(list -> openThemeOrFallback(path, list), throwable -> onThemeError(throwable));
    }

    /**
     * Answers the page's pending chooser callback. The multi-URI callback takes priority, and a
     * cancelled or empty result becomes null.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        if (requestCode == REQUEST_CODE_PICK) {
            // Nothing is waiting, for example when the callback was already answered, so the
            // result is dropped.
            if (filePathCallback == null && filePathsCallback == null) {
                return;
            }
            Uri result = intent == null || resultCode != Activity.RESULT_OK ? null : intent.getData();
            if (filePathsCallback != null) {
                handleFileChooserResult(requestCode, resultCode, intent);
            } else if (filePathCallback != null) {
                filePathCallback.onReceiveValue(result);
                filePathCallback = null;
            }
        }
    }

    @Override
    public void onClick(View view) {
        // Reload only after BaseFragment reports initialization; the error view is hidden first so
        // a second failure can show it again.
        if (view.getId() == R.id.btn_try_again && webView != null && initialized) {
            errorView.setVisibility(View.GONE);
            webView.reload();
        }
    }

    /**
     * Teardown order: shutting down the executor stops new downloads while a running one finishes.
     * The scanner is disconnected and the WebView is blanked, detached from its parent and
     * destroyed. Posts still waiting on mainHandler, such as a save toast, are dropped.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (!executor.isShutdown()) {
            executor.shutdown();
        }
        if (mediaScanner != null && mediaScanner.isConnected()) {
            mediaScanner.disconnect();
        }

        if (webView != null) {
            // Loading an empty document replaces the current page before the view is destroyed.
            webView.loadDataWithBaseURL(null, "", "text/html", "utf-8", null);
            webView.clearHistory();

            ((ViewGroup) webView.getParent()).removeView(webView);
            webView.destroy();
            webView = null;
        }
        mainHandler.removeCallbacksAndMessages(null);
    }


    /**
     * Called once the scanner connects; scans every file queued so far, pairing path i with MIME
     * type i.
     */
    @Override
    public void onMediaScannerConnected() {
        synchronized (imagePaths) {
            for (int i = 0; i < imagePaths.size(); i++) {
                if (mimeTypes != null) {
                    mediaScanner.scanFile(imagePaths.get(i), mimeTypes.get(i));
                }
            }
        }
    }

    @Override
    public void onScanCompleted(String path, Uri uri) {
        // Empties both lists whenever any scan completes.
        synchronized (imagePaths) {
            imagePaths.clear();
            mimeTypes.clear();
        }
    }

    /**
     * The first non-empty URL wins. For example, ["", "u2", "u3"] opens u2. If every entry is
     * empty, the search moves on to stories with the same path.
     */
    private void openThemeOrFallback(String path, ArrayList<String> list) throws Exception {
        for (int i = 0; i < list.size(); i++) {
            if (!TextUtils.isEmpty(list.get(i))) {
                dismissLoading();
                ThemeActivity.launch(context, list.get(i));
                return;
            }
        }
        loadStories(path);
    }

    private void onThemeError(Throwable throwable) throws Exception {
        dismissLoading();
    }

    /**
     * Does the same search over story covers: each story's content is fetched, mapped to
     * contentUrl or "" by matchPicUrl, collected, and passed to openStory or onStoryError on the
     * main thread.
     */
    private void loadStories(String path) {
        ApiClient.getInstance().getStoryCover(ApiConfig.STORY_COVER)
                .<StoryCover.StoryBean>flatMap(storyCover -> Observable.fromIterable(storyCover.getStory()))
                .<ThemeBean>flatMap(new Function<StoryCover.StoryBean, ObservableSource<ThemeBean>>() {
                    @Override
                    public ObservableSource<ThemeBean> apply(StoryCover.StoryBean pack) throws Exception {
                        // Records the URL that matchPicUrl will return if this story's pictures
                        // contain the path.
                        contentUrl = pack.getContent_url();
                        return ApiClient.getInstance().getStoryContent(pack.getContent_url());
                    }
                })
                .map(storyBean -> matchPicUrl(path, storyBean))
                .<ArrayList<String>>collect(ArrayList::new, ArrayList::add)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(list -> openStory(list), throwable -> onStoryError(throwable));
    }

    /**
     * Compares picture names without regard to case. Returns "" when the bean has no pictures or
     * none match.
     */
    private String matchPicUrl(String path, ThemeBean pack) throws Exception {
        if (pack.pic != null && pack.pic.size() > 0) {
            for (int i = 0; i < pack.pic.size(); i++) {
                if (pack.pic.get(i).getName().equalsIgnoreCase(path)) {
                    return contentUrl;
                }
            }
        }
        return "";
    }

    /**
     * Stores the content URL before the request, so matchPicUrlForTheme can return it for a match.
     */
    private ObservableSource<ThemeBean> fetchThemeContent(ThemeBean pack) throws Exception {
        contentUrl = pack.content_url;
        return ApiClient.getInstance().getThemeContent(pack.content_url).compose(RxTransformers.nonNullTransformer());
    }

    private String matchPicUrlForTheme(String path, ThemeBean pack) throws Exception {
        if (pack.pic != null && pack.pic.size() > 0) {
            for (int i = 0; i < pack.pic.size(); i++) {
                if (pack.pic.get(i).getName().equalsIgnoreCase(path)) {
                    return contentUrl;
                }
            }
        }
        return "";
    }

    /**
     * Opens the first story with a match. If no entry is non-empty, it shows a short toast,
     * provided the fragment still has a context.
     */
    private void openStory(ArrayList<String> list) throws Exception {
        dismissLoading();
        for (int i = 0; i < list.size(); i++) {
            if (!TextUtils.isEmpty(list.get(i))) {
                dismissLoading();
                StoryActivity.start(context, list.get(i));
                return;
            }
        }
        if (context != null) {
            Toast.makeText(context, "该模板暂未上线哦", Toast.LENGTH_SHORT).show();
        }
    }

    private void onStoryError(Throwable throwable) throws Exception {
        dismissLoading();
    }

    /**
     * Only a press on an image starts a download, with getExtra supplying the image URL, and the
     * press is consumed. Any other hit type returns false so default handling continues.
     */
    private boolean onLongClickImage(View view) {
        WebView.HitTestResult result = webView.getHitTestResult();
        if (null != result) {
            int type = result.getType();
            switch (type) {
                case WebView.HitTestResult.IMAGE_TYPE: {
                    downloadImage(result.getExtra());
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Without storage permission it asks for it with request code 1000 and drops this press, so
     * the user has to long-press again. A URL already pending is ignored. The scanner and its
     * lists are created on the first real download.
     */
    private void downloadImage(String url) {
        if (getActivity() != null) {
            if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(getActivity(),
                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1000);
                return;
            }
            synchronized (pendingDownloads) {
                if (pendingDownloads.contains(url)) {
                    return;
                }
            }
            if (mediaScanner == null) {
                mediaScanner = new MediaScannerConnection(getActivity(), this);
                imagePaths = new ArrayList<>();
                mimeTypes = new ArrayList<>();
            }
            synchronized (pendingDownloads) {
                pendingDownloads.add(url);
            }
            downloadAsync(url);
        }
    }

    private void downloadAsync(String url) {
        executor.execute(() -> downloadFile(url));
    }

    /**
     * Runs on the executor thread. Only an HTTP 200 response saves a file, named after the URL's
     * last path segment: for example ".../img/a.jpg" is saved as a.jpg in the community folder.
     * Every file is queued for scanning as image/jpeg, and a toast is posted on success. Any
     * exception ends the download quietly.
     */
    private void downloadFile(String url) {
        HttpURLConnection c = null;
        InputStream inputStream = null;
        FileOutputStream outputStream = null;
        try {
            URL u;
            u = new URL(url);
            c = (HttpURLConnection) u.openConnection();
            c.connect();
            //下载文件
            if (c.getResponseCode() == HttpURLConnection.HTTP_OK) {
                String fileName = Uri.parse(url).getLastPathSegment();
                inputStream = c.getInputStream();
                File file = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "微社区" + File.separator);
                if (!file.exists()) {
                    file.mkdirs();
                }
                File saveFile = new File(file, fileName);
                // Rejects names that resolve outside the folder, such as a decoded last segment of
                // "../x"; nothing is written.
                if (!isInsideFolder(file, saveFile)) {
                    inputStream.close();
                    removePending(url);
                    return;
                }
                outputStream = new FileOutputStream(saveFile);
                int len;
                byte[] buf = new byte[1024];
                while ((len = inputStream.read(buf)) > 0) {
                    outputStream.write(buf, 0, len);
                }
                outputStream.flush();
                inputStream.close();
                outputStream.close();
                removePending(url);
                // The path is queued before scanFile so onMediaScannerConnected can find it if the
                // scanner still has to connect.
                synchronized (imagePaths) {
                    imagePaths.add(saveFile.getAbsolutePath());
                    mimeTypes.add("image/jpeg");
                }
                scanFile(saveFile.getAbsolutePath(), "image/jpeg");
                if (mainHandler != null) {
                    mainHandler.post(() -> showSaveSuccess());
                }
            }
        } catch (Exception e) {

        } finally {
            AppUtils.closeQuietly(outputStream);
            AppUtils.closeQuietly(inputStream);
            if (c != null) {
                c.disconnect();
            }
            // Runs for every outcome, so a failed URL can be downloaded again on the next long
            // press.
            removePending(url);
        }
    }

    private void removePending(String url) {
        synchronized (pendingDownloads) {
            pendingDownloads.remove(url);
        }
    }

    /**
     * Canonical paths resolve ".." and symbolic links. The trailing separator keeps a sibling
     * folder whose name starts with the same characters from passing the prefix test.
     */
    private static boolean isInsideFolder(File folder, File target) throws IOException {
        String base = folder.getCanonicalPath() + File.separator;
        return target.getCanonicalPath().startsWith(base);
    }

    private void showSaveSuccess() {
        if (context != null) {
            Toast.makeText(context, "保存成功", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * When connected, the file is scanned directly. Otherwise it only connects, and
     * onMediaScannerConnected scans the queued lists, which already contain this path.
     */
    public void scanFile(String path, String mimeType) {
        if (mediaScanner != null) {
            if (!mediaScanner.isConnected()) {
                mediaScanner.connect();
            } else {
                mediaScanner.scanFile(path, mimeType);
            }
        }
    }

    /**
     * Several picks arrive as ClipData, one Uri per item. When a data string is also present it
     * replaces them with a single Uri. For example, one chosen image present in both yields one
     * Uri. A cancel sends null, and the callback is cleared so it is answered only once.
     */
    private void handleFileChooserResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST_CODE_PICK && filePathsCallback != null) {
            Uri[] results = null;
            if (resultCode == Activity.RESULT_OK && data != null) {
                String dataString = data.getDataString();
                ClipData clipData = data.getClipData();
                if (clipData != null) {
                    results = new Uri[clipData.getItemCount()];
                    for (int i = 0; i < clipData.getItemCount(); i++) {
                        ClipData.Item item = clipData.getItemAt(i);
                        results[i] = item.getUri();
                    }
                }
                if (dataString != null) {
                    results = new Uri[]{Uri.parse(dataString)};
                }
            }
            filePathsCallback.onReceiveValue(results);
            filePathsCallback = null;
        }
    }

    private void openImageChooser() {
        // Tells TemplateActivity to skip its next splash, since returning from the picker brings
        // the activity back.
        if (getActivity() instanceof TemplateActivity) {
            ((TemplateActivity) getActivity()).setSkipNextSplash(true);
        }
        Intent i = new Intent(Intent.ACTION_GET_CONTENT);
        i.addCategory(Intent.CATEGORY_OPENABLE);
        i.setType("image/*");
        // Requests openable content of any image type; the result comes back through
        // onActivityResult with REQUEST_CODE_PICK.
        startActivityForResult(Intent.createChooser(i, "Image Chooser"), REQUEST_CODE_PICK);
    }

    private void loadWebUrl(String path, int reason) {
        this.reason = reason;
        String webUrl = buildUrl(path);
        LogUtils.log("WEB===", "initWeb_web_url=" + webUrl);
        webView.loadUrl(webUrl);
    }

    /**
     * Does nothing before initialization. The new URL is sent to the page's "loadUrl" handler
     * instead of being loaded by the WebView itself.
     */
    public void reloadUrl(String path, int reason) {
        if (webView != null && initialized) {
            this.reason = reason;
            if (jsBridge != null) {
                String url = buildUrl(path);
                LogUtils.log("WEB===", "reloadUrl_web_url=" + url);
                jsBridge.loadUrl(url);
            }
        }
    }

    /**
     * Builds base + "/#/?" + key=value pairs from a TreeMap, so keys come out in alphabetical
     * order: avatar, city, device_id, game_id, nickname, open_type, router, sex, sign, union_id,
     * version. sign is computed over every other entry before it is added. router is URL-encoded
     * before signing, while avatar is signed raw and encoded only when written.
     */
    private String buildUrl(String path) {
        StringBuilder url = new StringBuilder(ServerSPF.getSocialUrl());
        url.append("/#/");
        TreeMap<String, Object> params = new TreeMap<>();
        params.put("device_id", AppUtils.getDeviceId(AppColorDreamer.getContext()));
        params.put("union_id", ServerSPF.getOpenId());
        params.put("sex", ServerSPF.getUserSex());
        params.put("open_type", ServerSPF.getUserOpenType());
        params.put("city", ServerSPF.getUserCity());
        params.put("game_id", "2");
        String nickName = ServerSPF.getNickName();
        // An empty nickname is sent as an empty value; any other nickname is Base64-encoded by
        // ServerUtil.
        if (TextUtils.isEmpty(nickName)) {
            params.put("nickname", "");
        } else {
            params.put("nickname", ServerUtil.base64Encode(nickName));
        }
        params.put("version", "1.0");
        try {
            // If encoding throws, for example on a null path, no router key is added and the sign
            // is computed without it.
            params.put("router", URLEncoder.encode(path, "utf-8"));
        } catch (Exception e) {

        }
        String profileUrl = ServerSPF.getProfileUrl();
        params.put("avatar", profileUrl);
        String sign = ServerUtil.socialSign(params);
        params.put("sign", sign);
        url.append("?");
        for (String key : params.keySet()) {
            // String.valueOf turns a null value into the text "null".
            String value = String.valueOf(params.get(key));
            try {
                if (key.equalsIgnoreCase("avatar")) {
                    value = URLEncoder.encode(value, "utf-8");
                }
                url.append(key).append("=").append(value).append("&");
            } catch (Exception e) {
                LogUtils.log("DEV==social", e.getMessage());
            }
        }
        // Removes the trailing '&'; the map is never empty, so the last character is always '&'.
        url.deleteCharAt(url.length() - 1);
        return url.toString();
    }

    private void showLoadingDialog() {
        loadingDialog = LoadProgressDialog.newInstance();
        loadingDialog.show(getChildFragmentManager(), "loadProgressDialog");
    }

    /**
     * Also clears the bridge's painting flag, so the page can start another doPaint after a retry
     * has finished or failed.
     */
    private void dismissLoading() {
        if (jsBridge != null) {
            jsBridge.clearPainting();
        }
        DialogFragment progressDialog = loadingDialog;
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }
}
