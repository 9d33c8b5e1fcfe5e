/*
 * Supplies pages to a ViewPager, each page an inflated layout showing an ImgInfo thumbnail that
 * Glide loads from a URL resolved by ImageUrlHelper. Each page view is its own key object. A tap
 * on a page's image is forwarded with the page position to an optional ItemClickListener.
 */
package com.obtetro.coloringbynumber.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import com.bumptech.glide.Glide;

import com.color.by.number.dreamer.wow.R;
import com.obtetro.coloringbynumber.database.ImgInfo;

import java.util.List;

import app.config2.ImageUrlHelper;

public class HorizontalPagerAdapter extends PagerAdapter {
    private LayoutInflater mLayoutInflater;
    private Context mContext;
    private List<ImgInfo> data;

    public HorizontalPagerAdapter(Context context, List<ImgInfo> data) {
        this.mContext = context;
        this.data = data;
        this.mLayoutInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        // A null list counts as no pages.
        return data != null ? data.size() : 0;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        // Inflated without attaching, so it can be added to the container explicitly below.
        View itemView = mLayoutInflater.inflate(R.layout.item_hot_img, container, false);

        ImageView imageView = itemView.findViewById(R.id.img_item);
        Glide.with(mContext).load(ImageUrlHelper.resolveUrl(data.get(position).getThumbnailUrl())).into(imageView);
        container.addView(itemView);

        // The position is captured when the page is created.
        imageView.setOnClickListener(v -> dispatchItemClick(position, v));

        return itemView;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        // Matches because instantiateItem returns the page view itself as the key.
        return view.equals(object);
    }

    @Override
    public int getItemPosition(@NonNull Object object) {
        // Reporting every page as gone makes the pager rebuild all pages on notifyDataSetChanged,
        // so list changes always show.
        return POSITION_NONE;
    }

    private ItemClickListener listener;

    public void setOnClickListener(ItemClickListener listener) {
        this.listener = listener;
    }

    private void dispatchItemClick(int position, View view) {
        if (listener != null) {
            listener.onItemClick(position);
        }
    }

    public interface ItemClickListener {
        void onItemClick(int position);
    }
}
