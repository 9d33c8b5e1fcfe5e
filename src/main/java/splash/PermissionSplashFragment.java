/*
 * Runs the splash-screen consent and routing flow: once the view exists it starts a remote config
 * loader, updates the special-user flag from a stored end time, and after 1.5 s decides what to do
 * next. Users who have not yet agreed get a permission dialog, whose config is fetched on a
 * background thread and handed back to the main thread. Users who have agreed skip the dialog.
 * Every path ends with message 140 on the main-thread handler, which cancels the loader and routes
 * through an optional FCM popup to either main content or the fragment container. Declining the
 * dialog sends message 192, which finishes the host activity.
 */
package splash;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.color.by.number.dreamer.wow.R;
import com.google.android.material.snackbar.Snackbar;
import com.google.gson.Gson;
import com.obtetro.coloringbynumber.AppColorDreamer;
import com.obtetro.coloringbynumber.activity.TemplateActivity;
import com.obtetro.coloringbynumber.database.PermissionConfig;
import com.obtetro.coloringbynumber.tools.EventUtils;

import app.image.AppInitializer;
import app.remoteconfig.RemoteConfigLoader;

import app.config2.AppPreferences;
import app.config2.ChannelUtils;
import app.config2.AppUtils;
import app.config2.LogUtils;
import app.config2.PermissionUtils;
import app.config2.IpActivityStore;

import widget.FcmPopup;
import widget.PermissionDialog;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

public class PermissionSplashFragment extends Fragment {

    /**
     * Created lazily on the first showPermissionDialog call and reused on later calls, so its
     * listener is attached only once.
     */
    public PermissionDialog permissionDialog;

    /**
     * Main-thread handler with two codes: 140 ends the splash and routes onward, 192 finishes the
     * host activity. onDestroyView nulls this field, which is why every sender checks it for null
     * first.
     */
    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 140:
                    // Stops the loader started by initAds once routing begins; nulling it makes a
                    // second 140 skip the cancel.
                    if (adLoader != null) {
                        adLoader.cancelRequests();
                        adLoader = null;
                    }
                    // Users matching isToufang, a first session, or the special-user flag (set by
                    // checkExpiry) always go straight to main content (adType 1); the
                    // first-session flag is cleared so only the first launch takes this branch on
                    // its account.
                    if (ChannelUtils.isToufang(getContext()) ||
                            AppPreferences.getIsFirstSession(getContext()) ||
                            AppPreferences.getSpecialUser(getContext())) {
                        AppPreferences.setIsFirstSession(getContext(), false);
                        proceedAfterFcm(1);
                    } else if (ChannelUtils.isLegacyChannel(getContext())) {
                        // 老渠道用户
                        proceedAfterFcm(1);
                    } else {
                        // Only the remaining users can reach the splash ad container (adType 2),
                        // and only while the stored preference allows it.
                        if (AppPreferences.getShowSplashAd(getContext())) {
                            proceedAfterFcm(2);
                        } else {
                            proceedAfterFcm(1);
                        }
                    }
                    break;
                case 192:
                    // The fragment may already be detached when the message runs, so getActivity
                    // can be null.
                    if (getActivity() != null) {
                        getActivity().finish();
                    }
                    break;
            }
        }
    };

    private View rootView;
    private View container;
    private RemoteConfigLoader adLoader;
    private TemplateActivity activity;
    public Snackbar snackbar;
    private FcmPopup fcmPopup;
    /**
     * Guards initAds so the loader is created and started at most once per fragment instance.
     */
    private boolean initialized;
    /**
     * Set by startFlow; the permission-request callback sends 140 only after this is true.
     */
    private boolean ready;
    private boolean requesting;

    /**
     * Runs the app initializer, records the IMEI user property only if phone permission is held,
     * then asks the host to load ads. checkExpiry performs the same steps for users who agreed on
     * an earlier launch.
     */
    private void enterMain() {
        new AppInitializer(AppColorDreamer.getInstance());

        if (PermissionUtils.checkPhonePermission(activity)) {
            EventUtils.setUserProperties(activity, "IMEI", AppUtils.getDeviceId(activity));
        }
        activity.loadAds();
    }

    /**
     * Idempotent via initialized; the loader it starts is cancelled and cleared by message 140.
     */
    private void initAds() {
        if (initialized) return;
        initialized = true;
        AppPreferences.setAppVersion(activity, false);
        adLoader = new RemoteConfigLoader(activity);
        adLoader.start();
    }


    /**
     * Use this factory method to create a new instance of this fragment.
     *
     * @return A new instance of fragment PermissionSplashFragment.
     */
    public static PermissionSplashFragment newInstance() {
        Bundle args = new Bundle();
        PermissionSplashFragment fragment = new PermissionSplashFragment();
        fragment.setArguments(args);
        return fragment;
    }


    /**
     * config is null when the fetch got a non-200 response or threw, and is passed to
     * PermissionDialog unchanged.
     */
    private void showPermissionDialog(PermissionConfig config) {
        if (permissionDialog == null) {
            permissionDialog = new PermissionDialog(activity, config);
            permissionDialog.setListener(new PermissionDialog.Listener() {
                @Override
                public void onCancel() {
                    // 取消
                    if (permissionDialog != null && !activity.isFinishing() && !activity.isDestroyed()) {
                        permissionDialog.dismiss();
                    }

                    if (handler != null) {
                        // Declining leaves the app: 192 finishes the host activity.
                        handler.sendEmptyMessage(192);
                    }
                }

                @Override
                public void onConfirm() {
                    // 确定
                    AppPreferences.setAgreePermission(true);
                    boolean granted = PermissionUtils.checkPhonePermission(activity);
                    // The runtime READ_PHONE_STATE request runs only when the permission is
                    // missing, the device brand is not "google", and the API level is 23 or
                    // higher; every other case goes straight to the else branch.
                    if (!granted && !"google".equalsIgnoreCase(Build.BRAND) && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        com.permissionx.guolindev.PermissionX.init(PermissionSplashFragment.this)
                                .permissions("android.permission.READ_PHONE_STATE")
                                .request((allGranted, grantedList, deniedList) -> {
                                    if (allGranted) {
                                        if (snackbar != null) {
                                            snackbar.dismiss();
                                        }
                                        // 有电话权限.
                                        EventUtils.setUserProperties(activity, "IMEI", AppUtils.getDeviceId(activity));
                                    }
                                    requesting = false;
                                    enterMain();
                                    if (permissionDialog != null && !activity.isFinishing() && !activity.isDestroyed()) {
                                        permissionDialog.dismiss();
                                    }
                                    if (handler != null && ready) {
                                        handler.sendEmptyMessage(140);
                                    }
                                });
                    } else {
                        if (permissionDialog != null && !activity.isFinishing() && !activity.isDestroyed()) {
                            permissionDialog.dismiss();
                        }

                        enterMain();

                        if (handler != null) {
                            handler.sendEmptyMessage(140);
                        }
                    }
                }
            });
        }

        // If there is no anchor view or the activity is gone, the dialog is not shown and 140 is
        // sent, so the splash still proceeds; agreement is not stored on this path.
        if (container != null && !activity.isFinishing() && !activity.isDestroyed()) {
            permissionDialog.showAtLocation(container, Gravity.NO_GRAVITY, 0, 0);
        } else {
            if (handler != null) {
                handler.sendEmptyMessage(140);
            }
        }

    }


    /**
     * The stored value is an epoch-millisecond string. For example, with end 5000 and now 4000 the
     * user stays special; with now 5000 or later the flag is set to false and the stored time is
     * cleared. An empty value leaves the flag untouched.
     */
    public void checkExpiry() {
        String freeVipEndTime = IpActivityStore.getFreeVipEndTime();
        if (!TextUtils.isEmpty(IpActivityStore.getFreeVipEndTime())) {
            long endTime = Long.parseLong(freeVipEndTime);
            long now = System.currentTimeMillis();
            if (now < endTime) {
                AppPreferences.setSpecialUser(activity, true);
            } else {
                // 过期了
                AppPreferences.setSpecialUser(activity, false);
                // 清空免费活动
                IpActivityStore.setFreeVipEndTime(null);
            }
        }

        // Users who agreed earlier get AppInitializer and ads here. New users reach enterMain through the
        // dialog instead.
        if (AppPreferences.getAgreePermission()) {
            new AppInitializer(AppColorDreamer.getInstance());
            if (PermissionUtils.checkPhonePermission(activity)) {
                EventUtils.setUserProperties(activity, "IMEI", AppUtils.getDeviceId(activity));
            }
            activity.loadAds();
        }
    }

    /**
     * container is the anchor for the permission dialog, so it must be found before the delayed
     * check can show it. The loader started by initAds runs during the 1500 ms before
     * checkAndProceed is called on the main thread.
     */
    public void startFlow() {
        container = rootView.findViewById(R.id.fl);
        try {
            ready = true;
            initAds();
            handler.postDelayed(this::checkAndProceed, 1500);
        } catch (Exception e) {
            LogUtils.error("giftException");
        }
    }


    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // Assumes the host is a TemplateActivity; any other host makes this cast throw at attach
        // time.
        activity = (TemplateActivity) context;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.activity_splash_empty, container, false);
    }

    @Override
    public void onDestroyView() {
        if (handler != null) {
            // Drops pending messages, including the delayed checkAndProceed. Nulling the handler
            // makes later dialog, permission and fetch callbacks skip sending.
            handler.removeCallbacksAndMessages(null);
        }
        handler = null;
        super.onDestroyView();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        rootView = view;
        super.onViewCreated(view, savedInstanceState);
        // startFlow runs before checkExpiry, but both finish synchronously before the delayed
        // check fires, so the special-user flag is already current when 140 routes.
        startFlow();
        checkExpiry();
    }

    /**
     * adType 1 switches to main content and any other value shows the fragment container. The
     * popup is skipped when not needed or already accepted; in the popup, exit finishes the
     * activity and accept stores the acceptance before taking the same route.
     */
    private void proceedAfterFcm(int adType) {
        if (!AppColorDreamer.needFcmPopup || AppPreferences.getHasAccessFcm()) {
            if (adType == 1) {
                activity.switchToMainContent();
            } else {
                activity.showFragmentContainer();
            }
        } else {
            fcmPopup = new FcmPopup(activity, rootView.findViewById(R.id.root_fcm_pop));
            fcmPopup.setListener(new FcmPopup.Listener() {
                @Override
                public void onExit() {
                    activity.finish();
                }

                @Override
                public void onAccept() {
                    AppPreferences.setHasAccessFcm(true);
                    if (fcmPopup != null) {
                        fcmPopup.hide();
                    }

                    if (adType == 1) {
                        activity.switchToMainContent();
                    } else {
                        activity.showFragmentContainer();
                    }
                }
            });
            fcmPopup.show();
        }
    }

    /**
     * Not-yet-agreed users fetch the dialog config off the main thread; agreed users go straight
     * to routing.
     */
    private void checkAndProceed() {
        if (!AppPreferences.getAgreePermission()) {
            fetchConfigAsync();
        } else {
            if (handler != null) {
                handler.sendEmptyMessage(140);
            }
        }
    }




    private void fetchConfigAsync() {
        // Runs the network call on its own thread, because Android rejects network I/O on the main
        // thread.
        new Thread(this::fetchPermissionConfig).start();
    }

    /**
     * Each outcome posts back to the main thread: HTTP 200 shows the dialog with the parsed
     * config, any other status or any exception (including a 3 s connect or read timeout) shows it
     * with null. The connection is disconnected in finally on all paths, including the early
     * return.
     */
    private void fetchPermissionConfig() {
        HttpURLConnection httpURLConnection = null;
        try {
            String fileName = "http://config.example/paintbynumber/config/promission_config.json";
            URL url = new URL(fileName);
            httpURLConnection = (HttpURLConnection) url.openConnection();
            httpURLConnection.setConnectTimeout(3000);
            httpURLConnection.setReadTimeout(3000);
            httpURLConnection.setRequestMethod("GET");
            int responseCode = httpURLConnection.getResponseCode();
            if (responseCode == HttpURLConnection.HTTP_OK) {
                InputStream inputStream = httpURLConnection.getInputStream();
                Gson gson = new Gson();
                PermissionConfig config = gson.fromJson(new InputStreamReader(inputStream), PermissionConfig.class);
                // The dialog is built and shown on the main looper, since view work must happen on
                // the UI thread.
                new Handler(Looper.getMainLooper()).post(() -> showPermissions(config));
                return;
            }
            new Handler(Looper.getMainLooper()).post(this::showPermissionsFallback);
        } catch (Exception e) {
            new Handler(Looper.getMainLooper()).post(this::showPermissionsFallbackOnError);
            e.printStackTrace();
        } finally {
            if (httpURLConnection != null) {
                httpURLConnection.disconnect();
            }
        }
    }

    private void showPermissions(PermissionConfig config) {
        showPermissionDialog(config);
    }

    private void showPermissionsFallback() {
        showPermissionDialog(null);
    }

    private void showPermissionsFallbackOnError() {
        showPermissionDialog(null);
    }



}
