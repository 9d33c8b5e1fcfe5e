/*
 * Shows a splash ad and hands control back to the host's main content when it is done.
 * onViewCreated finds the containers and calls start, which logs trigger events and then
 * loadSplashAd. loadSplashAd registers a listener on the AdController singleton, loads the ad into
 * the container, and arms a 5 s timeout message. A successful load cancels the timeout and shows
 * the ad; an impression logs and releases, and a failure releases after 1 s through message 182.
 * release clears pending messages, the listener and the views, then switches the host to main
 * content.
 */
package splash;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.color.by.number.dreamer.wow.R;
import com.obtetro.coloringbynumber.activity.TemplateActivity;
import com.obtetro.coloringbynumber.tools.EventUtils;
import com.priletec.ads.AdController;

import app.config2.AppUtils;
import app.config2.LogUtils;

/**
 * 开屏广告
 */
public class SplashAdFragment extends Fragment {

    private RelativeLayout rootView;
    private FrameLayout splashContainer;
    /**
     * Codes 154 (timeout) and 182 (dismissal) both release; 181 logs and tracks an impression
     * event; 183 only logs.
     */
    private final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(@NonNull Message msg) {
            switch (msg.what) {
                case 154://广告加载超时
                    release();
                    break;
                case 181:
                    LogUtils.log("CJY==splash", "splash_im");
                    EventUtils.trackEvent(activity, "splash_impression");
                    break;
                case 182:
                    LogUtils.log("CJY==splash", "dismiss");
                    release();
                    break;
                case 183:
                    LogUtils.log("CJY==splash", "gdt_fetch_failed");
                    break;
                default:
                    break;
            }
        }
    };

    private TemplateActivity activity;

    private void loadSplashAd() {
        // If neither onAdLoad nor onFailed clears it within 5000 ms, message 154 releases and
        // moves on to main content.
        handler.sendEmptyMessageDelayed(154, 5000L);
        AdController.instance().setSplashListener(new AdController.SplashListener() {
            @Override
            public void onAdLoad() {
                handler.removeMessages(154);
                AdController.instance().showSplash(activity);
            }

            @Override
            public void onSplashImpression() {
                EventUtils.trackEvent(activity, "splash_impression");
                // The splash ends as soon as an impression is reported, not when the ad is closed.
                release();
            }

            @Override
            public void onFailed(String error) {
                handler.removeMessages(154);
                // Failure does not release at once; release happens 1000 ms later through message
                // 182.
                handler.sendEmptyMessageDelayed(182, 1000);
            }
        });
        AdController.instance().loadSplash(splashContainer);
    }

    /**
     * Use this factory method to create a new instance of this fragment.
     *
     * @return A new instance of fragment SplashAdFragment.
     */
    public static SplashAdFragment newInstance() {
        Bundle args = new Bundle();
        SplashAdFragment fragment = new SplashAdFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Pending messages and the singleton listener are removed first, so no further timeout or ad
     * callback reaches this fragment. Views are cleared only while splashContainer is non-null, so
     * a repeated call skips that teardown and only switches content again.
     */
    private void release() {
        handler.removeCallbacksAndMessages(null);
        AdController.instance().setSplashListener(null);

        if (null != splashContainer) {
            splashContainer.removeAllViews();
            splashContainer = null;
            rootView.removeAllViews();
            rootView = null;
        }
        if (null != activity) {
            activity.switchToMainContent();
        }
    }


    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        activity = (TemplateActivity) context;
    }


    @Override
    public void onDestroyView() {
        handler.removeCallbacksAndMessages(null);
        // The listener lives on a singleton, so it is cleared here to stop callbacks into this
        // fragment once its view is gone.
        AdController.instance().setSplashListener(null);
        super.onDestroyView();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.activity_splash_tt, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        rootView = view.findViewById(R.id.root_view);
        splashContainer = view.findViewById(R.id.splash_container);
        // start must run after both views are found, because loadSplash uses splashContainer and
        // release clears rootView.
        start();
    }

    public void start() {
        EventUtils.trackEvent(activity, "splash_trigger");

        AppUtils.trackEvent("k74t4a");

        loadSplashAd();
    }


}
