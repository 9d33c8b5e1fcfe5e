/*
 * Loads a native ad from the Kuaishou SDK and presents it as a mediation banner through the
 * CustomBannerEvent callbacks. loadAd checks the activity and server data, initializes the SDK
 * holder with the AppKey, and then loadBannerAd requests a native ad with this class as the
 * listener. The SDK answers through onError or onNativeAdLoad. For each suitable ad,
 * onNativeAdLoad inflates a layout, fills it through the view holder in bindCommonData, registers
 * interaction callbacks and reports it with onInsReady. The isDestroyed flag, set by destroy,
 * stops error, load and click callbacks from reaching the mediation layer; show callbacks are not
 * gated by it.
 */
package com.mitavio.sdk.mobileads;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;

import com.kwad.sdk.api.KsAdSDK;
import com.kwad.sdk.api.KsAppDownloadListener;
import com.kwad.sdk.api.KsLoadManager;
import com.kwad.sdk.api.KsNativeAd;
import com.kwad.sdk.api.KsScene;
import com.mitavio.sdk.mediation.AdapterErrorBuilder;
import com.mitavio.sdk.mediation.CustomBannerEvent;
import com.mitavio.sdk.mobileads.kuaishou.R;
import com.mitavio.sdk.utils.AdLog;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class KuaishouBanner extends CustomBannerEvent implements KsLoadManager.NativeAdListener {

    /**
     * Weak reference to the first ad of the latest successful load, so this field does not keep
     * the ad alive; destroy clears it.
     */
    private WeakReference<KsNativeAd> mReference;

    /**
     * Held weakly because later SDK callbacks use it as the context for inflation and Glide; if
     * the activity has been collected by then, get() returns null.
     */
    public WeakReference<Activity> mRefAct;
    /**
     * Set to the view most recently passed to onInsReady.
     */
    private View mBannerView;

    @Override
    public int getMediation() {
        return 33;
    }

    @Override
    public void destroy(Activity activity) {
        // The flag is set before the reference is cleared, so SDK callbacks that arrive after
        // teardown are dropped by their isDestroyed checks.
        isDestroyed = true;
        if (mReference != null && mReference.get() != null) {
            mReference.clear();
        }
    }

    @Override
    public void loadAd(@Nullable Activity activity, @Nullable Map<String, String> serverData) throws Throwable {
        super.loadAd(activity, serverData);
        // Stored before the null check, so a null activity leaves a reference whose get() returns
        // null.
        mRefAct = new WeakReference<>(activity);
        AdLog.getSingleton().LogE(getClass().getName()+"请求Banner广告");
        // A null or finishing activity ends the request silently, without an error callback.
        if (activity == null || activity.isFinishing()) {
            return;
        }
        if (!check(activity, serverData)) {
            return;
        }
        // The SDK holder must be initialized with the server's AppKey before the load request is
        // issued.
        KsAdManagerHolder.init(activity, serverData.get("AppKey"),null);

        loadBannerAd(mInstancesKey);

    }

    /**
     * An empty key sends no request and produces no callback; otherwise the key is parsed as the
     * position ID, for example "12345" becomes 12345L. A non-numeric key makes Long.parseLong
     * throw NumberFormatException, which propagates out of loadAd.
     */
    private void loadBannerAd(String mInstancesKey) {
        if (!TextUtils.isEmpty(mInstancesKey)){
            long posID = Long.parseLong(mInstancesKey);
            KsScene scene = new KsScene.Builder(posID).adNum(1).build();
            KsAdSDK.getLoadManager().loadNativeAd(scene, this);
        }
    }


    @Override
    public void onError(int code, String message) {
        // The log line comes before the destroyed check, so failures after teardown still appear
        // in the log but are not reported.
        AdLog.getSingleton().LogE(getClass().getName()+"加载失败:code="+code+"msg="+message);
        if (isDestroyed) {
            return;
        }
        onInsError(AdapterErrorBuilder.buildLoadError("Banner",
                mAdapterName, code, message));
    }

    @Override
    public void onNativeAdLoad(@Nullable List<KsNativeAd> adList) {
        AdLog.getSingleton().LogE(getClass().getName()+"banner加载成功");
        if (isDestroyed) {
            return;
        }
        /*===============================返回adList为空后的处理逻辑=============================*/
        if (adList == null || adList.isEmpty()){
            // An empty or null list is reported as a load error so the caller gets a callback.
            onInsError(AdapterErrorBuilder.buildLoadError("Banner", mAdapterName, "没有返回合适的广告"));
            return;
        }

        // Only the first ad is tracked for destroy, although the loop below handles every ad in
        // the list.
        KsNativeAd ksNativeAd = adList.get(0);
        mReference = new WeakReference<>(ksNativeAd);
        // Each ad whose material type is not 2 produces a load error and is skipped, and each ad
        // of type 2 is inflated and reported ready; a list of types [1, 2] gives one error
        // followed by one ready callback.
        for (KsNativeAd ad : adList){
            /*===============================返回的素材类型不是banner类型=============================*/
                if (ad.getMaterialType() != 2) {
                    onInsError(AdapterErrorBuilder.buildLoadError("Native","KuaishowNative","没有返回合适的广告"));
                    continue;
                }

                // Inflated with no parent and attachToRoot false, so the view is returned detached
                // for the caller to add.
                View bannerView =  LayoutInflater.from(mRefAct.get())
                        .inflate(R.layout.native_item_banner, null, false);
                AdSingleImageViewHolder holder = new AdSingleImageViewHolder(bannerView);

                bindCommonData((ViewGroup) bannerView, holder, ad);
                mBannerView = bannerView;
                onInsReady(bannerView);
         }
    }

    private void bindCommonData(ViewGroup convertView, AdSingleImageViewHolder adBaseViewHolder, KsNativeAd ad) {
        List<View> views = new ArrayList<>();
        // The root is both the container and the only entry in the interaction list.
        views.add(convertView);

        ad.registerViewForInteraction(convertView, views, new KsNativeAd.AdInteractionListener() {
            @Override
            public void onAdClicked(View view, KsNativeAd ksNativeAd) {
                // A click reaches the mediation layer only when the SDK passes a non-null ad and
                // the event has not been destroyed.
                if (ksNativeAd != null) {
                    AdLog.getSingleton().LogE(getClass().getName()+"广告点击");
                    if (isDestroyed) {
                        return;
                    }
                    onInsClicked();
                }
            }

            @Override
            public void onAdShow(KsNativeAd ksNativeAd) {
                // Unlike clicks, impressions are forwarded even after destroy.
                if (ksNativeAd != null) {
                    AdLog.getSingleton().LogE(getClass().getName()+"广告展示");
                    onBannerShow();
                }
            }

            @Override
            public boolean handleDownloadDialog(DialogInterface.OnClickListener onClickListener) {
                return false;
            }

            @Override
            public void onDownloadTipsDialogShow() {

            }

            @Override
            public void onDownloadTipsDialogDismiss() {

            }
        });
        /*===============================应用信息=============================*/

        AdLog.getSingleton().LogE("应用名字 = " + ad.getAppName());
        AdLog.getSingleton().LogE("应用包名 = " + ad.getAppPackageName());
        AdLog.getSingleton().LogE("应用版本 = " + ad.getAppVersion());
        AdLog.getSingleton().LogE("下载文案 = " + ad.getActionDescription());
        AdLog.getSingleton().LogE("下载icon链接 = " + ad.getAppIconUrl());
        AdLog.getSingleton().LogE("app下载次数文案 = " + ad.getAppDownloadCountDes());

        /*===============================关闭监听=============================*/

        adBaseViewHolder.mAdClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AdLog.getSingleton().LogE("banner close");
            }
        });

        // Types other than 1 and 2 keep the layout's default texts and icon. Case 2 shows the
        // product name and leaves the icon alone. Case 1 loads the icon or hides it when the URL
        // is empty, shows the app name, and binds download progress.
        switch (ad.getInteractionType()) {
            case 2:
                adBaseViewHolder.mAdTitle.setText(ad.getProductName());
                adBaseViewHolder.mAdDes.setText(ad.getAdDescription());
                adBaseViewHolder.mAdDownload.setText(ad.getActionDescription());
                break;
            case 1:
                if (TextUtils.isEmpty(ad.getAppIconUrl())) {
                    adBaseViewHolder.mAppIcon.setVisibility(View.GONE);
                } else {
                    adBaseViewHolder.mAppIcon.setVisibility(View.VISIBLE);
                    Glide.with(mRefAct.get())
                            .load(ad.getAppIconUrl())
                            .into(adBaseViewHolder.mAppIcon);
                }

                adBaseViewHolder.mAdTitle.setText(ad.getAppName());
                adBaseViewHolder.mAdDes.setText(ad.getAdDescription());
                adBaseViewHolder.mAdDownload.setText(ad.getActionDescription());

                bindDownloadListener(adBaseViewHolder, ad);
                break;
        }
    }


    /**
     * Keeps the action button text in step with the download state: idle and failed restore the
     * action description, and progress shows a percentage, for example 45 becomes "45%".
     */
    private void bindDownloadListener(AdSingleImageViewHolder adBaseViewHolder, KsNativeAd mAdData) {
        mAdData.setDownloadListener(new KsAppDownloadListener() {
            @Override
            public void onIdle() {
                adBaseViewHolder.mAdDownload.setText(mAdData.getActionDescription());
            }

            @Override
            public void onDownloadStarted() {
                adBaseViewHolder.mAdDownload.setText("开始下载");
            }

            @Override
            @SuppressLint("SetTextI18n")
            public void onProgressUpdate(int i) {
                adBaseViewHolder.mAdDownload.setText(i + "%");
            }

            @Override
            public void onDownloadFinished() {
                adBaseViewHolder.mAdDownload.setText("立即安装");
            }

            @Override
            public void onDownloadFailed() {
                adBaseViewHolder.mAdDownload.setText(mAdData.getActionDescription());
            }

            @Override
            public void onInstalled() {
                adBaseViewHolder.mAdDownload.setText("立即打开");
            }
        });
    }

    /**
     * Looks up the five views once by id, so the inflated layout must contain every id or the
     * matching field is null.
     */
    public static class AdSingleImageViewHolder {
        public ImageView mAppIcon;
        public TextView mAdTitle;
        public TextView mAdDes;
        public TextView mAdDownload;
        public ImageView mAdClose;


        public AdSingleImageViewHolder(View convertView) {
            mAppIcon = convertView.findViewById(R.id.banner_icon);
            mAdTitle = convertView.findViewById(R.id.banner_title);
            mAdDes = convertView.findViewById(R.id.banner_desc);
            mAdDownload = convertView.findViewById(R.id.banner_download);
            mAdClose = convertView.findViewById(R.id.ad_dislike_close);
        }
    }
}
