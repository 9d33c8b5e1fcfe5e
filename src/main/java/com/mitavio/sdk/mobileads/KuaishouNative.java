/*
 * Loads one native ad through the KsAdSDK library, builds a view for it and reports the result to
 * the mediation layer through onInsReady or onInsError. loadAd initialises the SDK with the AppKey
 * extra and requests an ad for mInstancesKey, with this object as the listener. onNativeAdLoad
 * picks a layout by material type (video or single image) and fills it. bindCommonData then
 * registers the click area, fills the text fields and shows either the download or the H5 block.
 * The activity and the loaded ad are held weakly, and the activity is read back whenever a view is
 * inflated or an image is loaded.
 */
package com.mitavio.sdk.mobileads;

import android.app.Activity;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;

import com.kwad.sdk.api.KsAdSDK;
import com.kwad.sdk.api.KsAppDownloadListener;
import com.kwad.sdk.api.KsImage;
import com.kwad.sdk.api.KsLoadManager;
import com.kwad.sdk.api.KsNativeAd;
import com.kwad.sdk.api.KsScene;
import com.mitavio.sdk.mediation.AdapterErrorBuilder;
import com.mitavio.sdk.mediation.CustomNativeEvent;
import com.mitavio.sdk.mobileads.kuaishou.R;
import com.mitavio.sdk.nativead.NativeAdView;
import com.mitavio.sdk.utils.AdLog;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class KuaishouNative extends CustomNativeEvent implements KsLoadManager.NativeAdListener {

    /**
     * Points only at the first ad of the last successful load, and destroy clears it.
     */
    private WeakReference<KsNativeAd> mReference;
    /**
     * Set at the start of every loadAd, before validation, so the load callbacks can inflate
     * layouts and start Glide loads against the same activity.
     */
    public WeakReference<Activity> mRefAct;

    @Override
    public void registerNativeView(NativeAdView nativeAdView) {
    }

    @Override
    public void destroy(Activity activity) {
        // Clearing happens only while the ad is still reachable; nothing else is released here.
        if (mReference != null && mReference.get() != null) {
            mReference.clear();
        }
    }

    @Override
    public int getMediation() {
        // Fixed value returned to the mediation layer for this adapter.
        return 33;
    }

    @Override
    public void loadAd(Activity activity, Map<String, String> localExtras) throws Throwable {
        // The base class runs first, and mInstancesKey is read after it, in lodNativeAd.
        super.loadAd(activity, localExtras);
        mRefAct = new WeakReference<>(activity);
        AdLog.getSingleton().LogE(getClass().getName()+"加载native广告....");
        // When check fails the method returns before the SDK is initialised, so no load request is
        // sent.
        if (!check(activity, localExtras)) {
            return;
        }
        // The SDK must be initialised with the AppKey from localExtras before any load manager
        // call.
        KsAdManagerHolder.init(activity, localExtras.get("AppKey"), null);
        lodNativeAd(mInstancesKey);
    }

    private void lodNativeAd(String unitId) {
        if(!TextUtils.isEmpty(unitId)) {
            // The unit id must be a decimal number; otherwise parseLong throws
            // NumberFormatException, which passes out of loadAd. An empty id sends no request, so
            // no load callback follows.
            long posId = Long.parseLong(unitId);
            KsScene scene = new KsScene.Builder(posId).adNum(1).build();//每次请求一条广告数据
            // The SDK answers on this object, through either onError or onNativeAdLoad.
            KsAdSDK.getLoadManager().loadNativeAd(scene, this);
        }
    }

    @Override
    public void onError(int code, String message) {
        AdLog.getSingleton().LogE(getClass().getName()+"native加载失败 msg = "+message+" code = "+code);
        // A failure that arrives after destroy is logged but not forwarded.
        if (isDestroyed) {
            return;
        }
        onInsError(AdapterErrorBuilder.buildLoadError("Native","KuaishowNative",code,message));
    }

    @Override
    public void onNativeAdLoad(@Nullable List<KsNativeAd> ksNativeAds) {
        AdLog.getSingleton().LogE(getClass().getName()+"native加载成功");
        if (isDestroyed) {
            return;
        }
        // A null or empty list is reported as a load error so the caller gets a callback.
        if (ksNativeAds != null && !ksNativeAds.isEmpty()) {
            // The weak reference keeps the first ad, but the loop below still processes every ad
            // in the list.
            final KsNativeAd mKsNatvieAd = ksNativeAds.get(0);
            mReference = new WeakReference<>(mKsNatvieAd);
            for (KsNativeAd ad : ksNativeAds) {
                final KsNativeAd nativeAd = ad;
                // Each ad produces exactly one callback: ready for material types 1 and 2, an
                // error for any other type. If the list held one video ad and one ad of type 3,
                // onInsReady would fire and then onInsError.
                switch (ad.getMaterialType()) {
                    case 1:
                        // 视频广告
                        View videoView = LayoutInflater.from(mRefAct.get()).inflate(R.layout.native_item_video, null, false);
                        AdVideoViewHolder videoViewHolder = new AdVideoViewHolder(videoView);
                        bindCommonData((ViewGroup) videoView, videoViewHolder, nativeAd);
                        // The return values of these three getters are not used.
                        nativeAd.getVideoUrl();
                        nativeAd.getVideoDuration();
                        nativeAd.getVideoCoverImage();
                        View ksVideoView = nativeAd.getVideoView(mRefAct.get(), false);
                        // A view that already has a parent cannot be added again on Android, so
                        // the SDK video view is attached only when it is free. The container is
                        // emptied first so that it holds only this one view.
                        if (ksVideoView != null && ksVideoView.getParent() == null) {
                            videoViewHolder.mAdVideoContainer.removeAllViews();
                            videoViewHolder.mAdVideoContainer.addView(ksVideoView);
                        }
                        // Each ready ad replaces the view stored in mAdInfo before the readiness
                        // is reported.
                        mAdInfo.setAdView(videoView);
                        onInsReady(mAdInfo);
                        break;
                    case 2:
                        // 单图广告
                        View imageView = LayoutInflater.from(mRefAct.get()).inflate(R.layout.native_item_single_image, null, false);
                        AdSingleImageViewHolder imageViewHolder = new AdSingleImageViewHolder(imageView);
                        bindCommonData((ViewGroup) imageView, imageViewHolder, nativeAd);

                        // Only the first image is used, and only when the SDK marks it valid.
                        // Otherwise the image view stays empty and the ad is still reported ready.
                        if (nativeAd.getImageList() != null && !nativeAd.getImageList().isEmpty()) {
                            //处理广告中的图片
                            KsImage adImage = nativeAd.getImageList().get(0);
                            if (adImage != null && adImage.isValid()) {
                                //设置广告图片
                                String imageUrl = adImage.getImageUrl();
                                Glide.with(mRefAct.get()).load(imageUrl).into(imageViewHolder.mAdImage);
                            }
                        }
                        mAdInfo.setAdView(imageView);
                        onInsReady(mAdInfo);
                        break;
                    default:
                        onInsError(AdapterErrorBuilder.buildLoadError("Native","KuaishowNative","没有返回合适的广告"));
                        break;
                }
            }
        } else {
            onInsError(AdapterErrorBuilder.buildLoadError("Native","KuaishowNative","没有返回合适的广告"));
        }
    }

    /**
     * The whole root view goes into the click list, so a tap anywhere in the ad counts as an ad
     * click. The impression callback from the SDK is the only place that calls onNativeOpen.
     */
    private void bindCommonData(ViewGroup viewGroup, AdBaseViewHolder baseViewHolder, KsNativeAd nativeAd) {
        //获取view列表，可为控件设置点击时间，也可以将该范围内的view作为点击区域
        List<View> mClickView = new ArrayList<>();
        mClickView.add(viewGroup);
        //注册视图以及控件交互监听
        nativeAd.registerViewForInteraction(viewGroup, mClickView, new KsNativeAd.AdInteractionListener() {
            @Override
            public void onAdClicked(View view, KsNativeAd ksNatvieAd) {
                if(ksNatvieAd!=null){
                    AdLog.getSingleton().LogE("native 广告点击...");
                }
            }

            @Override
            public void onAdShow(KsNativeAd ksNatvieAd) {
                if(ksNatvieAd!=null){
                    AdLog.getSingleton().LogE("native 广告展示...");
                    onNativeOpen();
                }
            }

            @Override
            public boolean handleDownloadDialog(DialogInterface.OnClickListener onClickListener) {
                return false;
            }

            @Override
            public void onDownloadTipsDialogDismiss() {

            }

            @Override
            public void onDownloadTipsDialogShow() {

            }
        });

        // The holder fields are filled from findViewById, so each layout must contain every id the
        // base holder looks up, or setText here fails on null.
        baseViewHolder.mAdDes.setText(nativeAd.getAdDescription());
        AdLog.getSingleton().LogE("应用名字 = "+nativeAd.getAppName());
        AdLog.getSingleton().LogE("应用包名 = "+nativeAd.getAppPackageName());
        AdLog.getSingleton().LogE("应用版本 = "+nativeAd.getAppVersion());
        AdLog.getSingleton().LogE("开发者 = "+nativeAd.getCorporationName());
        AdLog.getSingleton().LogE("包大小 = "+nativeAd.getAppPackageSize());
        AdLog.getSingleton().LogE("隐私条款链接 = "+nativeAd.getAppPrivacyUrl());
        AdLog.getSingleton().LogE("权限信息 = "+nativeAd.getPermissionInfo());
        AdLog.getSingleton().LogE("应用评分 = "+nativeAd.getAppScore());
        AdLog.getSingleton().LogE("app下载次数文案 = "+nativeAd.getAppDownloadCountDes());
        // Type 1 shows the download block and type 2 shows the H5 block. Any other type leaves
        // both containers as the layout defines them, with only the description set.
        switch (nativeAd.getInteractionType()) {
            case 1:
                // 下载类广告
                if (TextUtils.isEmpty(nativeAd.getAppIconUrl())) {
                    baseViewHolder.mAppIcon.setVisibility(View.GONE);
                } else {
                    baseViewHolder.mAppIcon.setVisibility(View.VISIBLE);
                    // The icon is loaded only when the URL is non-empty; otherwise it is hidden,
                    // so no empty space is left for it.
                    Glide.with(mRefAct.get()).load(nativeAd.getAppIconUrl()).into(baseViewHolder.mAppIcon);
                }
                baseViewHolder.mAppName.setText(nativeAd.getAppName());
                baseViewHolder.mAppDesc.setText(nativeAd.getAdDescription());
                baseViewHolder.mAppDownloadBtn.setText(nativeAd.getActionDescription());
                // The listener is attached only for download ads, because only they show
                // mAppDownloadBtn.
                bindDownloadListener(baseViewHolder, nativeAd);
                baseViewHolder.mAppContainer.setVisibility(View.VISIBLE);
                baseViewHolder.mH5Container.setVisibility(View.GONE);
                break;

            case 2:
                // H5类广告
                baseViewHolder.mH5Desc.setText(nativeAd.getAdDescription());
                baseViewHolder.mH5OpenBtn.setText(nativeAd.getActionDescription());
                baseViewHolder.mAppContainer.setVisibility(View.GONE);
                baseViewHolder.mProductNameBtn.setText(nativeAd.getProductName());
                baseViewHolder.mH5Container.setVisibility(View.VISIBLE);
                break;
        }
        // The dislike button only logs the tap; the ad stays on screen.
        baseViewHolder.mDislikeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AdLog.getSingleton().LogE("广告点击了不喜欢...");
            }
        });
    }

    /**
     * Keeps the download button text in step with the download state the SDK reports. The idle and
     * failed states both restore the ad's own action text, so a failed download can be started
     * again from the same label.
     */
    private void bindDownloadListener(final AdBaseViewHolder adBaseViewHolder, final KsNativeAd nativeAd) {
        nativeAd.setDownloadListener(new KsAppDownloadListener() {
            @Override
            public void onIdle() {
                adBaseViewHolder.mAppDownloadBtn.setText(nativeAd.getActionDescription());
            }

            @Override
            public void onDownloadStarted() {
                adBaseViewHolder.mAppDownloadBtn.setText("开始下载");
            }

            @Override
            public void onProgressUpdate(int i) {
                // The percentage is shown against 100; for example, a progress value of 42 is
                // displayed as "42/100".
                adBaseViewHolder.mAppDownloadBtn.setText(String.format("%s/100", i));
            }

            @Override
            public void onDownloadFinished() {
                adBaseViewHolder.mAppDownloadBtn.setText("立即安装");
            }

            @Override
            public void onDownloadFailed() {
                adBaseViewHolder.mAppDownloadBtn.setText(nativeAd.getActionDescription());
            }

            @Override
            public void onInstalled() {
                adBaseViewHolder.mAppDownloadBtn.setText("立即打开");
            }
        });
    }

    /**
     * 视频广告ViewHolder
     */
    public static class AdVideoViewHolder extends AdBaseViewHolder {
        public FrameLayout mAdVideoContainer;
        public AdVideoViewHolder(View view) {
            super(view);
            // Only native_item_video is expected to contain video_container; the SDK video view is
            // placed there.
            this.mAdVideoContainer = view.findViewById(R.id.video_container);
        }
    }

    /**
     * 单图广告ViewHolder
     */
    public static class AdSingleImageViewHolder extends AdBaseViewHolder {
        public ImageView mAdImage;
        public AdSingleImageViewHolder(View view) {
            super(view);
            // ad_image must exist in native_item_single_image; the first valid image is loaded
            // into it with Glide.
            this.mAdImage = view.findViewById(R.id.ad_image);
        }
    }

    /**
     * 广告UI基础类
     */
    public static class AdBaseViewHolder {
        public TextView mAdDes;

        public ViewGroup mAppContainer;
        public ImageView mAppIcon;
        public TextView mAppName;
        public TextView mAppDesc;
        public TextView mAppDownloadBtn;

        public ViewGroup mH5Container;
        public TextView mH5Desc;
        public TextView mH5OpenBtn;
        public TextView mProductNameBtn;

        public ImageView mDislikeBtn;

        /**
         * Binds every shared view once by id, so bindCommonData can fill either a video layout or
         * a single-image layout the same way.
         */
        public AdBaseViewHolder(View view) {
            this.mAdDes = view.findViewById(R.id.ad_desc);

            this.mAppContainer = view.findViewById(R.id.ad_download_container);
            this.mAppIcon = view.findViewById(R.id.app_icon);
            this.mAppName = view.findViewById(R.id.app_title);
            this.mAppDesc = view.findViewById(R.id.app_desc);
            this.mAppDownloadBtn = view.findViewById(R.id.app_download_btn);

            this.mH5Container = view.findViewById(R.id.ad_h5_container);
            this.mH5Desc = view.findViewById(R.id.h5_desc);
            this.mH5OpenBtn = view.findViewById(R.id.h5_open_btn);
            this.mProductNameBtn = view.findViewById(R.id.product_name);

            this.mDislikeBtn = view.findViewById(R.id.ad_dislike);
        }
    }

}
