// Stand-in for the Kuaishou ad SDK's native ad (com.kwad.sdk.api.KsNativeAd): one plain single-image ad
// (material type 2, no image, no app to download) that reports a show when its view is attached and a click on tap.
package com.kwad.sdk.api;

import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public class KsNativeAd {
    public interface AdInteractionListener {
        void onAdClicked(View view, KsNativeAd ad);

        void onAdShow(KsNativeAd ad);

        boolean handleDownloadDialog(DialogInterface.OnClickListener listener);

        void onDownloadTipsDialogShow();

        void onDownloadTipsDialogDismiss();
    }

    private final String id;

    KsNativeAd(String id) {
        this.id = id;
    }

    public int getMaterialType() {
        return 2;
    }

    /** 1 would be an app download; 2 opens a page. */
    public int getInteractionType() {
        return 2;
    }

    public String getVideoUrl() {
        return "";
    }

    public int getVideoDuration() {
        return 0;
    }

    public KsImage getVideoCoverImage() {
        return null;
    }

    /** The SDK's player view for a video ad; this stand-in's ads are single images, so there is none. */
    public View getVideoView(Context context, boolean isNoCache) {
        return null;
    }

    public void reportAdVideoPlayStart() {
    }

    public void reportAdVideoPlayEnd() {
    }

    public List<KsImage> getImageList() {
        return new ArrayList<>();
    }

    public String getAdDescription() {
        return "Ad " + id;
    }

    public String getAppName() {
        return "";
    }

    public String getAppPackageName() {
        return "";
    }

    public String getAppVersion() {
        return "";
    }

    public String getCorporationName() {
        return "";
    }

    public long getAppPackageSize() {
        return 0;
    }

    public String getAppPrivacyUrl() {
        return "";
    }

    public String getPermissionInfo() {
        return "";
    }

    public float getAppScore() {
        return 0;
    }

    public String getAppDownloadCountDes() {
        return "";
    }

    public String getAppIconUrl() {
        return "";
    }

    public String getActionDescription() {
        return "Open";
    }

    public String getProductName() {
        return "Ad";
    }

    public void setDownloadListener(KsAppDownloadListener listener) {
    }

    public void registerViewForInteraction(ViewGroup root, List<View> clickViews, AdInteractionListener listener) {
        for (View v : clickViews) v.setOnClickListener(view -> listener.onAdClicked(view, this));
        root.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                root.removeOnAttachStateChangeListener(this);
                listener.onAdShow(KsNativeAd.this);
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
            }
        });
    }
}
