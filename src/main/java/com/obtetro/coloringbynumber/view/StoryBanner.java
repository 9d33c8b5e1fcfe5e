/*
 * Shows one banner picked at random from a StoryCover. When tapped, it logs an event named after
 * the last path segment of the banner's thumbnail URL and opens the banner's action URL.
 * setStoryCover must be called before bindBanner, and a tap before any banner is bound does
 * nothing.
 */
package com.obtetro.coloringbynumber.view;

import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;

import com.obtetro.coloringbynumber.jsonBean.StoryCover;
import com.obtetro.coloringbynumber.tools.EventUtils;

import java.util.List;
import java.util.Random;

import app.image.ImageLoaders;

import app.config2.AppUtils;

public class StoryBanner extends AppCompatImageView {
    private StoryCover.BannerBean banner;
    private StoryCover storyCover;

    public StoryBanner(Context context) {
        this(context, null);
    }

    public StoryBanner(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public StoryBanner(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        setOnClickListener(v -> onBannerClick(context, v));
    }

    private void onBannerClick(Context context, View v) {
        if (banner != null) {
            //统计
            Uri bannerUri = Uri.parse(banner.getThumbnailUrl());
            EventUtils.trackEvent(context, "1001_Banner_Click", "name", bannerUri.getLastPathSegment());

            //点击
            AppUtils.openActionUrl(context, "", banner.getActionUrl());
        }
    }

    public void setStoryCover(StoryCover storyCover) {
        this.storyCover = storyCover;
    }

    //绑定内容
    public void bindBanner() {
        // The empty check keeps nextInt's bound positive. Each call may pick a different index
        // from 0 to size - 1, and the image load is sized to the view's current width and height.
        if (storyCover != null && !storyCover.getBanners().isEmpty()) {
            //随机绑定一个Banner
            List<StoryCover.BannerBean> bannerList = storyCover.getBanners();
            int bannerSize = storyCover.getBanners().size();
            Random random = new Random();
            int randomCover;
            randomCover = random.nextInt(bannerSize);

            banner = bannerList.get(randomCover);
            ImageLoaders.getViewRequestManager(this)
                    .load(banner.getThumbnailUrl())
                    .override(getWidth(), getHeight())
                    .into(this);
        }
    }
}
