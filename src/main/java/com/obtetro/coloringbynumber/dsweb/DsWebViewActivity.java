/*
 * Shows a campaign web page in a DWebView and lets its scripts call native actions through
 * JsBridge: closing the screen, opening a theme, sharing a poster image, recording progress and
 * calling AppUtils.openApp. onCreate reads the share flag from AppPreferences and picks a user id.
 * It loads the page with both as query parameters and keeps links to the same host inside the
 * WebView. A single UserPropertyBean loaded from GreenDao holds kouzhao_activity_state; onCreate,
 * recordEvent and successful shares change it and push it to analytics through EventUtils. A
 * successful share also clears the share flag, closes the popup and calls the page's
 * shareFinishCallback handler.
 */
package com.obtetro.coloringbynumber.dsweb;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.view.Gravity;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.color.by.number.dreamer.wow.R;
import com.obtetro.coloringbynumber.activity.themeActivity.ThemeActivity;
import com.obtetro.coloringbynumber.database.GreenDaoUtils;
import com.obtetro.coloringbynumber.database.UserPropertyBean;
import com.obtetro.coloringbynumber.tools.EventUtils;
import com.meldevio.WeChatUtil;

import wendu.dsbridge.OnReturnValue;

import app.config2.AppPreferences;
import app.config2.AppUtils;
import app.config2.LogUtils;

import share.ShareListener;

import ui.widget.SharePopup;

import wendu.dsbridge.DWebView;

public class DsWebViewActivity extends AppCompatActivity {

    public static final String BANNER_KEY = "banner";
    public static final String THEME_KEY = "theme";
    public static final String ACTIVE_BUTTON_KEY = "activeButton";
    /**
     * Extra carrying the entry source; the key also serves as the property name attached to each
     * tracked event.
     */
    public static final String FROM_KEY = "from";

    private DWebView webView;
    private ProgressBar progressBar;
    private String from;
    /**
     * Loaded once in onCreate and changed by the bridge and share callbacks, which report its
     * state after each change.
     */
    private UserPropertyBean userProperty;
    private RelativeLayout rootLayout;
    private SharePopup sharePopup;
    /**
     * Shown behind the popup; tapping it dismisses the popup.
     */
    private View maskView;

    public static void start(Context context, String from) {
        Intent starter = new Intent(context, DsWebViewActivity.class);
        starter.putExtra(FROM_KEY, from);
        context.startActivity(starter);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Called with both flags false, so status and navigation bars are hidden before the layout
        // is set.
        setSystemUiFlags(false, false);
        setContentView(R.layout.activity_ds_web);
        maskView = findViewById(R.id.pop_mask);
        rootLayout = findViewById(R.id.root);
        progressBar = findViewById(R.id.web_progress);
        // Read once: a value of 1 sets the user state to 100 below, and the raw value is sent to
        // the page as status.
        int shareMaskActivity = AppPreferences.getShareMaskActivity();

        from = getIntent().getStringExtra(FROM_KEY);
        EventUtils.trackEvent(this, "kouzhao_enter", FROM_KEY, from);
        userProperty = GreenDaoUtils.queryUserPropertyBean();
        if (shareMaskActivity == 1) {
            userProperty.setKouzhao_activity_state(100);
            EventUtils.setUserProperties(this, "kouzhao_activity_state", userProperty.getKouzhao_activity_state());
        }

        String uid = AppPreferences.getUserId(this);
        // Without a stored user id, the device's ANDROID_ID is used as the userId parameter.
        if (uid == null || uid.isEmpty()) {
            String id = Settings.System.getString(getContentResolver(), Settings.System.ANDROID_ID);
            uid = id;
        }
        final String url = "http://paintly.activity.example/?userId=" + uid + "&status=" + shareMaskActivity;
        LogUtils.log(url);
        final String pageHost = Uri.parse(url).getHost();
        webView = findViewById(R.id.ds_web_view);
        // Registered with a null namespace, so page scripts reach the JsBridge methods by their
        // plain names.
        webView.addJavascriptObject(new JsBridge(), null);
        webView.loadUrl(url);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                progressBar.setVisibility(View.GONE);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                progressBar.setVisibility(View.VISIBLE);
            }

            // Same-host links, compared case-insensitively, load in this WebView. Anything else,
            // including other schemes, goes to the system as ACTION_VIEW and is only logged when
            // no app handles it. Both branches return true, so the WebView never loads a URL on
            // its own here.
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                Uri target = Uri.parse(url);
                if (pageHost != null && pageHost.equalsIgnoreCase(target.getHost())) {
                    view.loadUrl(url);
                    return true;
                }
                try {
                    startActivity(new Intent(Intent.ACTION_VIEW, target));
                } catch (ActivityNotFoundException e) {
                    LogUtils.log("no activity for " + url);
                }
                return true;
            }
        });
        maskView.setOnClickListener(view -> dismissSharePopup(view));
    }

    /**
     * Methods the page calls by name; each one except recordEvent ignores its argument.
     */
    public class JsBridge {

        @JavascriptInterface
        public void backNativeApp(Object msg) {
            //返回原生App
            finish();
        }

        @JavascriptInterface
        public void enterTopicForEpidemic(Object msg) {
            //进入题材
            ThemeActivity.launch(DsWebViewActivity.this, "http://pbncdn.example/team/tusezhanyi/topic_tusezhanyi.json");
        }

        /**
         * showSharePopup creates and shows views, so it is run through runOnUiThread.
         */
        @JavascriptInterface
        public void share2Wx(Object msg) {
            //分享到微信
            runOnUiThread(() -> showSharePopup());
        }

        /**
         * msg must be a non-null Integer state code. A submit event fires only when the code moves
         * to 200 or 202: with a stored 101, msg 200 tracks kouzhao_submit_1, while a repeated 200
         * tracks nothing. The code then replaces the stored state and is sent as the user
         * property.
         */
        @JavascriptInterface
        public void recordEvent(Object msg) {
            //打点
            Integer webState = (Integer) msg;
            LogUtils.log("webState==" + webState);
            LogUtils.log("userState==" + userProperty.getKouzhao_activity_state());

            if (webState == 200 && userProperty.getKouzhao_activity_state() != 200) {
                EventUtils.trackEvent(DsWebViewActivity.this, "kouzhao_submit_1", FROM_KEY, from);
            } else if (webState == 202 && userProperty.getKouzhao_activity_state() != 202) {
                EventUtils.trackEvent(DsWebViewActivity.this, "kouzhao_submit_2", FROM_KEY, from);
            }
            if (userProperty != null) {
                userProperty.setKouzhao_activity_state(webState);
                EventUtils.setUserProperties(DsWebViewActivity.this, "kouzhao_activity_state", userProperty.getKouzhao_activity_state());
            }
        }

        @JavascriptInterface
        public void showDouyin(Object msg) {
            AppUtils.openApp(AppUtils.getAppContext(), "com.ss.android.ugc.aweme", "https://v.douyin.com/ChWAGM/");
        }
    }


    /**
     * Hides the mask only while the popup is showing; the view argument is not read.
     */
    private void dismissSharePopup(View view) {
        if (null != sharePopup && sharePopup.isShowing()) {
            sharePopup.dismiss();
            maskView.setVisibility(View.GONE);
        }
    }

    /**
     * Set as the popup's dismiss listener, so the mask also hides when the popup closes by any
     * other means.
     */
    private void hideMask() {
        if (maskView != null) {
            maskView.setVisibility(View.GONE);
        }
    }

    /**
     * @param showStatusBar false 隐藏状态栏
     * @param showNavBar false 隐藏底部导航栏
     */
    public void setSystemUiFlags(boolean showStatusBar, boolean showNavBar) {
        int flags;
        // From KITKAT on, sticky immersive mode is added so bars swiped into view hide again;
        // older releases get only the layout flags.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            flags = View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_IMMERSIVE
                    | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
        } else {
            flags = View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
        }
        // Passing false adds the flag that hides that bar.
        if (!showStatusBar) {
            flags |= View.SYSTEM_UI_FLAG_FULLSCREEN;
        }
        if (!showNavBar) {
            flags |= View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
        }
        getWindow().getDecorView().setSystemUiVisibility(flags);
    }

    /**
     * Invokes the page's shareFinishCallback handler after a successful share; its return value is
     * ignored.
     */
    public void registerShareCallback() {
        OnReturnValue<Object> callback = new OnReturnValue<Object>() {
            @Override
            public void onValue(Object value) {
            }
        };
        webView.callHandler("shareFinishCallback", callback);
    }

    /**
     * Must run on the UI thread. The popup is created on the first call and reused; each call
     * installs a fresh listener, shows the mask and anchors the popup to the bottom of rootLayout.
     */
    public void showSharePopup() {
        if (sharePopup == null) {
            sharePopup = new SharePopup(this);
        }
        sharePopup.setShareListener(new ShareListener() {
            @Override
            public void onFirstOptionClick() {
                // Both options decode the same poster and differ only in the value passed to
                // WeChatUtil.shareBitmap (1 here, 4 below) and in which result method runs.
                Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.mask_poster);
                WeChatUtil.shareBitmap(DsWebViewActivity.this, 1, "paint", bitmap, 150,
                        success -> onFirstShareResult(success));
            }

            @Override
            public void onSecondOptionClick() {
                Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.mask_poster);
                WeChatUtil.shareBitmap(DsWebViewActivity.this, 4, "paint", bitmap, 150,
                        success -> onSecondShareResult(success));
            }

            // On success it tracks kouzhao_share, sets state 101, closes the popup, clears the
            // share flag and notifies the page. On failure only a toast is shown and the popup
            // stays open.
            private void onFirstShareResult(boolean success) {
                if (success) {
                    EventUtils.trackEvent(DsWebViewActivity.this,
                            "kouzhao_share", FROM_KEY, from);
                    userProperty.setKouzhao_activity_state(101);
                    EventUtils.setUserProperties(DsWebViewActivity.this,
                            "kouzhao_activity_state", userProperty.getKouzhao_activity_state());
                    if (null != sharePopup) {
                        sharePopup.dismiss();
                    }
                    // With the flag at 0, the next onCreate no longer sets state 100 and sends
                    // status=0 to the page.
                    AppPreferences.setShareMaskActivity(0);
                    registerShareCallback();
                } else {
                    AppUtils.showToast("分享失败");
                }
            }

            // Same steps as onFirstShareResult, for the second option.
            private void onSecondShareResult(boolean success) {
                if (success) {
                    EventUtils.trackEvent(DsWebViewActivity.this, "kouzhao_share", FROM_KEY, from);
                    userProperty.setKouzhao_activity_state(101);
                    EventUtils.setUserProperties(DsWebViewActivity.this,
                            "kouzhao_activity_state", userProperty.getKouzhao_activity_state());
                    if (null != sharePopup) {
                        sharePopup.dismiss();
                    }
                    AppPreferences.setShareMaskActivity(0);
                    registerShareCallback();
                } else {
                    AppUtils.showToast("分享失败");
                }
            }
        });
        if (maskView != null) {
            maskView.setVisibility(View.VISIBLE);
        }
        sharePopup.showAtLocation(rootLayout, Gravity.BOTTOM, 0, 0);
        // Any dismissal, including the success path above, hides the mask through hideMask.
        sharePopup.setOnDismissListener(() -> hideMask());
    }

}
