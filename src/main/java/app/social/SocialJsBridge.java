/*
 * Lets the community page call native code through @JavascriptInterface methods and sends values
 * back into the page with callHandler. invokeUnitySync parses a JSON message and, by its action,
 * records an exit event, opens a template for painting, or starts login with a decoded route. The
 * painting flag is shared with SocialFragment: it blocks all messages from the start of a doPaint
 * until the template opens or the fragment's dismissLoading calls clearPainting.
 */
package app.social;

import android.app.Activity;
import android.webkit.JavascriptInterface;

import com.google.gson.Gson;
import com.obtetro.coloringbynumber.database.GreenDaoUtils;
import com.obtetro.coloringbynumber.database.ImgInfo;
import com.obtetro.coloringbynumber.logIn.LogInActivity;
import com.obtetro.coloringbynumber.social.SocialBean;
import com.obtetro.coloringbynumber.tools.EventUtils;

import app.config2.AppUtils;
import app.config2.LogUtils;
import app.login.spf.ServerSPF;

import io.reactivex.Observer;
import io.reactivex.Observable;

import io.reactivex.android.schedulers.AndroidSchedulers;

import wendu.dsbridge.CompletionHandler;

import java.net.URLDecoder;

import wendu.dsbridge.DWebView;

public class SocialJsBridge {
    private DWebView webView;
    private Activity activity;
    private Gson gson = new Gson();
    private SocialFragment fragment;
    /**
     * While true, invokeUnitySync ignores every message from the page.
     */
    private boolean painting;

    public SocialJsBridge(DWebView webView, Activity activity, SocialFragment fragment) {
        this.webView = webView;
        this.activity = activity;
        this.fragment = fragment;
    }

    public void clearPainting() {
        painting = false;
    }

    public void notifyOpenType(int socialOpenType) {
        if (webView != null) {
            LogUtils.log("DEV==social", socialOpenType);
            // Zero is reported as 1 and other values pass through: 0 becomes 1, 3 stays 3.
            int openType = socialOpenType == 0 ? 1 : socialOpenType;
            EventUtils.trackEvent(activity, "UserVisit", "social_open_type",openType);
            // Hands the open type to the page's "invokeJs" handler.
            webView.callHandler("invokeJs", new Object[]{openType});
        }
    }

    public void loadUrl(String url) {
        if (webView != null) {
            webView.callHandler("loadUrl", new Object[]{url});
        }
    }

    @JavascriptInterface
    public void invokeUnityAsync(Object object, final CompletionHandler<String> handler) {
        // Completes the page's async call with the argument's text unchanged.
        handler.complete(object.toString());
    }

    @JavascriptInterface
    public void invokeUnitySync(Object object) {
        logSocial("invokeUnitySync==" + object);
        if (painting) {
            return;
        }
        try {
            // A message that fails to parse, or that lacks a field it needs, ends in the empty
            // catch with no effect.
            SocialBean bean = gson.fromJson(object.toString(), SocialBean.class);
            String action = bean.getAction();
            SocialBean.DataBean data = bean.getData();
            if (null != activity) {
                if ("backGame".equalsIgnoreCase(action)) {
                    EventUtils.trackEvent(activity, "CommunityOut");
                } else if ("doPaint".equalsIgnoreCase(action)) {
                    // Set before the asynchronous lookup, so further taps are ignored while the
                    // template is being found.
                    painting = true;
                    String moduleId = data.getModule_id();
                    // Looks up the template by module id on the io scheduler and opens the paint
                    // screen on the main thread.
                    Observable.just(moduleId)
                            .map(GreenDaoUtils::queryTemplate)
                            .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(new Observer<ImgInfo>() {
                                @Override
                                public void onSubscribe(io.reactivex.disposables.Disposable disposable) {

                                }

                                @Override
                                public void onNext(ImgInfo value) {
                                    EventUtils.trackCommunityDoPaint(activity,value);
                                    AppUtils.startPaint(activity, value, "normal");
                                    painting = false;
                                }

                                @Override
                                public void onError(Throwable e) {
                                    // The flag stays set here; the fragment's retry clears it
                                    // through dismissLoading once a theme or story opens or the
                                    // search fails.
                                    if (fragment != null) {
                                        fragment.loadThemeForRetry(moduleId);
                                    }
                                }

                                @Override
                                public void onComplete() {

                                }
                            });
                } else if ("userLogin".equalsIgnoreCase(action)) {
                    EventUtils.trackEvent(activity, "CommunityLogin","user",ServerSPF.getUid());
                    // The route arrives URL-encoded and is decoded before it is handed to the
                    // login screen with the value 5.
                    String router = URLDecoder.decode(data.getRouter(), "UTF-8");
                    LogInActivity.start(activity, true, router, 5);
                }
            }
        } catch (Exception e) {

        }
    }

    @JavascriptInterface
    public void joinQQGroup(Object object) {
        logSocial("joinQQGroup==" + object);
        if (null != activity) {
            // Passes the argument's text and the value 5 to an AppUtils helper, only while an
            // activity is attached.
            AppUtils.joinQQGroup(activity, object.toString(), 5);
        }
    }

    private void logSocial(Object object) {
        LogUtils.log("DEV==social", object);
    }
}
