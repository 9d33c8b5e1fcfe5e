package app.config2;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.SystemClock;
import android.provider.Settings;
import android.util.TypedValue;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.obtetro.coloringbynumber.database.GreenDaoUtils;
import com.obtetro.coloringbynumber.database.ImgInfo;
import com.obtetro.coloringbynumber.database.UserWork;
import com.obtetro.coloringbynumber.activity.NewToolPathActivity;
import com.obtetro.coloringbynumber.tools.EventUtils;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.util.Locale;

/**
 * Shared helpers of the app: application context, sizes, toasts, file names and paths, device and
 * network state.
 */
public class AppUtils {
    private static final long FAST_CLICK_MS = 500;
    private static Application application;
    private static long lastClickTime;
    private static String currentActivityName;

    /** The running Application: AppColorDreamer once it is created, else as the Android runtime holds it. */
    public static Context getAppContext() {
        if (com.obtetro.coloringbynumber.AppColorDreamer.getContext() != null) {
            return com.obtetro.coloringbynumber.AppColorDreamer.getContext();
        }
        if (application == null) {
            try {
                application = (Application) Class.forName("android.app.ActivityThread")
                        .getMethod("currentApplication").invoke(null);
            } catch (Exception e) {
                throw new IllegalStateException("no application", e);
            }
        }
        return application;
    }

    public static String getString(int resId) {
        return getAppContext().getString(resId);
    }

    public static int dp2px(Context context, float dp) {
        return (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                context.getResources().getDisplayMetrics()) + 0.5f);
    }

    public static float spToPx(Context context, float sp) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp,
                context.getResources().getDisplayMetrics());
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    /** A tablet: the smallest screen width is 600dp or more. */
    public static boolean isPad(Context context) {
        return context.getResources().getConfiguration().smallestScreenWidthDp >= 600;
    }

    public static void showToast(int resId) {
        showToast(getString(resId));
    }

    public static void showToast(String text) {
        Toast.makeText(getAppContext(), text, Toast.LENGTH_SHORT).show();
    }

    public static void showErrorToast(int resId) {
        Toast.makeText(getAppContext(), resId, Toast.LENGTH_LONG).show();
    }

    /** True when this tap follows the last one within 500 ms; the tap is then to be dropped. */
    public static boolean isFastClick() {
        long now = SystemClock.elapsedRealtime();
        boolean fast = now - lastClickTime < FAST_CLICK_MS;
        if (!fast) {
            lastClickTime = now;
        }
        return fast;
    }

    public static boolean isActivityValid(Activity activity) {
        return activity != null && !activity.isFinishing() && !activity.isDestroyed();
    }

    public static void setCurrentActivityName(String name) {
        currentActivityName = name;
        trackActivities();
    }

    public static String getCurrentActivityName() {
        return currentActivityName;
    }

    public static boolean isNetworkConnected(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public static boolean isAppInstalled(Context context, String packageName) {
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /** Starts the app of that package, or opens the fallback address when it is not installed. */
    public static void openApp(Context context, String packageName, String fallbackUrl) {
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(packageName);
        if (intent == null) {
            intent = new Intent(Intent.ACTION_VIEW, Uri.parse(fallbackUrl));
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /** Opens QQ's join-group page for the group key. */
    public static void joinQQGroup(Context context, String key, int from) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(
                "mqqopensdkapi://bizAgent/qm/qr?url=http%3A%2F%2Fqm.qq.com%2Fcgi-bin%2Fqm%2Fqr%3Ffrom%3Dapp%26p%3Dandroid%26k%3D" + key));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (Exception e) {
            showToast("请安装QQ");
        }
    }

    public static String getDeviceId(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    /** The region the content is chosen for: the country of the device's locale. */
    public static String getZone(Context context) {
        return Locale.getDefault().getCountry().toUpperCase(Locale.ROOT);
    }

    /** The screen that asked for the ad, for the ad events. */
    public static String getAdEventSource() {
        return EventUtils.currentPage;
    }

    /** Sends an attribution event by its token. */
    public static void trackEvent(String token) {
        EventUtils.trackEvent(getAppContext(), "attribution_event", "token", token);
    }

    /** The file name of a work: the picture's id when the id naming is on, else its name. */
    public static String buildFileName(boolean useId, String name, Long id) {
        return useId ? String.valueOf(id) : name;
    }

    /** Where a downloaded template (or theme picture) SVG is kept. */
    public static String getSvgPath(String name, boolean isTheme) {
        return getAppContext().getFilesDir().getAbsolutePath() + File.separator
                + (isTheme ? "theme" : "template") + File.separator + name;
    }

    public static boolean hasLocalSvg(String name, boolean isTheme) {
        return new File(getSvgPath(name, isTheme)).exists();
    }

    /** Where the finished picture of a template is kept. */
    public static String getFinishedImagePath(String name) {
        return getAppContext().getFilesDir().getAbsolutePath() + File.separator + "finished"
                + File.separator + name + ".png";
    }

    public static String readFile(Context context, String assetName) {
        try (InputStream in = context.getAssets().open(assetName)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
            return out.toString("UTF-8");
        } catch (IOException e) {
            LogUtils.error("AppUtils", "readFile " + assetName + ": " + e);
            return null;
        }
    }

    public static void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException ignored) {
            }
        }
    }

    public static void scrollToTop(RecyclerView recyclerView) {
        if (recyclerView != null) {
            recyclerView.stopScroll();
            recyclerView.scrollToPosition(0);
        }
    }

    /** Asks for a new layout, after the current one when the list is computing its layout. */
    public static void requestLayoutSafely(RecyclerView recyclerView) {
        if (recyclerView == null) return;
        if (recyclerView.isComputingLayout()) {
            recyclerView.post(recyclerView::requestLayout);
        } else {
            recyclerView.requestLayout();
        }
    }

    /** The painting tool of this app is the new one (NewToolPathActivity), so its purchase list applies. */
    public static boolean isNewToolEnabled() {
        return true;
    }

    /** A story picture's voice (0: audio1, else audio2), unzipped under files/story/<themeId>/. */
    public static String getVoiceUrl(com.obtetro.coloringbynumber.database.ImgInfo imgInfo, int idx) {
        return getAppContext().getFilesDir().getAbsolutePath() + File.separator + "story" + File.separator
                + imgInfo.getThemeId() + File.separator + (idx == 0 ? imgInfo.getAudio1() : imgInfo.getAudio2());
    }

    /** Opens a banner's or card's action: a web address in WebViewActivity, any other link by the system. */
    public static void openActionUrl(Context context, String from, String url) {
        if (url == null || url.isEmpty()) return;
        if (url.startsWith("http")) {
            com.obtetro.coloringbynumber.activity.WebViewActivity.start(context, url);
            return;
        }
        try {
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        } catch (android.content.ActivityNotFoundException e) {
            LogUtils.error("AppUtils", "no app for " + url);
        }
    }

    /** Reports a completed purchase to the analytics. */
    public static void reportPurchase(Activity activity, com.obtetro.coloringbynumber.pay.PurchaseBean purchaseBean) {
        EventUtils.trackEvent(activity, "purchase_report", "sku", purchaseBean.getPurchaseSku(),
                "price", purchaseBean.getPurchaseRealPrice());
    }

    /** The file name of a picture's saved painting, named as its user work is (buildFileName). */
    public static String getPaintFileName(com.obtetro.coloringbynumber.database.ImgInfo imgInfo) {
        return buildFileName(AppPreferences.getNewUser220(), imgInfo.getName(), imgInfo.getId());
    }

    private static WeakReference<Activity> currentActivity;
    private static boolean trackingActivities;

    /** The activity in front, tracked from the first screen's onCreate on; null when none is. */
    public static Activity getCurrentActivity() {
        return currentActivity == null ? null : currentActivity.get();
    }

    private static void trackActivities() {
        if (trackingActivities) return;
        trackingActivities = true;
        ((Application) getAppContext()).registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            public void onActivityCreated(Activity activity, android.os.Bundle state) {}
            public void onActivityStarted(Activity activity) {}
            public void onActivityResumed(Activity activity) { currentActivity = new WeakReference<>(activity); }
            public void onActivityPaused(Activity activity) {}
            public void onActivityStopped(Activity activity) {}
            public void onActivitySaveInstanceState(Activity activity, android.os.Bundle state) {}
            public void onActivityDestroyed(Activity activity) {
                if (getCurrentActivity() == activity) currentActivity = null;
            }
        });
    }

    /** The file name (no extension) that a finished work's saved picture and replay video share. */
    public static String getVideoFileName(UserWork work) {
        return buildFileName(AppPreferences.getNewUser220(), work.getSvgFileName(), work.getImgInfoId());
    }

    /** A theme picture's work is drawn over its texture, as the share screen does for themes. */
    public static boolean hasFullResData(UserWork work) {
        ImgInfo info = GreenDaoUtils.queryImgInfoByProduct(work);
        return info != null && info.getThemeId() != null && !info.getThemeId().isEmpty();
    }

    /** True when a subscription screen stands in the way of continuing a work; this app has none. */
    public static boolean canContinuePaint() {
        return false;
    }

    /** Whether the start mode saved under "start_mode" (0 when none is saved) is the given one. */
    public static boolean checkMode(int mode) {
        return AppPreferences.getIntForKey("start_mode") == mode;
    }

    /** Opens a picture on the colouring screen; a picture that needs a reward video enters with it. */
    public static void openTemplate(Context context, ImgInfo imgInfo, boolean withReward, String enterLocation) {
        if ("topic".equalsIgnoreCase(imgInfo.getTemplateType())) {
            NewToolPathActivity.start(context, imgInfo.getId(), withReward);
            return;
        }
        Intent intent = new Intent(context, NewToolPathActivity.class);
        intent.putExtra("svg_path", imgInfo.getId());
        intent.putExtra("enter_with_reward", withReward);
        intent.putExtra("enter_location", enterLocation);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    public static void startPaint(Context context, ImgInfo imgInfo, String enterLocation) {
        openTemplate(context, imgInfo, false, enterLocation);
    }

    /** Opens a user work's picture again on the colouring screen. */
    public static void openPaint(Context context, UserWork userWork, boolean withReward, String enterLocation) {
        Intent intent = new Intent(context, NewToolPathActivity.class);
        intent.putExtra("svg_path", userWork.getImgInfoId());
        intent.putExtra("enter_with_reward", withReward);
        intent.putExtra("enter_location", enterLocation);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /** The file name a user work's painting is kept under, named as buildFileName names it. */
    public static String getWorkFileName(UserWork userWork) {
        return buildFileName(AppPreferences.getNewUser220(), userWork.getSvgFileName(), userWork.getImgInfoId());
    }
}
