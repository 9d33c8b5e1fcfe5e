/*
 * An image view of fixed size, 320 by 50 dp, that rotates through a list of templates read as JSON
 * from preferences. loadTemplates parses the list and shows the first item. Each load, whether it
 * succeeds or fails, schedules message 174 after intervalSeconds, and the handler then moves to
 * the next index with wrap-around. GIF thumbnails load as animated GIFs. A tap logs an event and
 * opens one of two stored URLs, chosen by the current template's type. release stops the cycle by
 * clearing pending messages and dropping the handler.
 */
package com.obtetro.coloringbynumber.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.obtetro.coloringbynumber.jsonBean.PalmistryBean;
import com.obtetro.coloringbynumber.tools.EventUtils;

import java.util.List;

import app.image.ImageLoaders;

import app.config2.AppPreferences;
import app.config2.AppUtils;
import app.config2.ImageUrlHelper;
import app.config2.LogUtils;

public class AutoChangeSourceImageView extends AppCompatImageView {

	private boolean autoChange = true;
	private List<PalmistryBean.TemplateBean> templates;
	private String linkUrl;
	private String fallbackUrl;

	private int width;
	private int height;
	/**
	 * Seconds between template changes, read once at construction; the delay is this times 1000
	 * ms, so 5 gives 5000 ms.
	 */
	private long intervalSeconds;
	/**
	 * Position of the template now shown; it is advanced by the handler and wrapped back to 0 in
	 * showTemplate.
	 */
	private int index;

	public AutoChangeSourceImageView(Context context) {
		this(context, null);
	}

	public AutoChangeSourceImageView(Context context, @Nullable AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public AutoChangeSourceImageView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		setScaleType(ScaleType.FIT_XY);
		linkUrl = AppPreferences.getPalmistryFaceClickUrl(context);
		fallbackUrl = AppPreferences.getPalmistryHandClickUrl(context);
		index = 0;
		intervalSeconds = AppPreferences.getPalmistryPicChangeTime(context);
		width = AppUtils.dp2px(context, 320.0F);
		height = AppUtils.dp2px(context, 50.0F);
	}

	// Advances to the next template each time a delayed message 174 arrives
	private Handler handler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 174) {
				index++;
				showTemplate();
			}
		}
	};

	public void release() {
		handler.removeCallbacksAndMessages(null);
		// Nulling the handler makes later load callbacks skip scheduling, since they check handler
		// != null.
		handler = null;
	}

	private void showTemplate() {
		if (templates != null && templates.size() > 0) {
			// Wrap-around happens here, not in the handler; for example, with 3 templates, index 2
			// becomes 3 on the next message and is reset to 0 before loading.
			if (index == templates.size()) {
				index = 0;
			}
			// The choice between GIF and plain image decoding rests only on the URL's suffix.
			if (templates.get(index).getThumbnail_url().endsWith("gif")) {
				ImageLoaders.getContextRequestManager(getContext()).asGif()
						.load(ImageUrlHelper.resolveUrl(templates.get(index).getThumbnail_url()))
						.override(width, height).listener(new RequestListener<GifDrawable>() {
					@Override
					public boolean onResourceReady(GifDrawable resource, Object model, Target<GifDrawable> target,
							DataSource dataSource, boolean isFirstResource) {
						// A view event is logged only for successful loads, while the next change
						// is scheduled on failure as well, so one broken URL does not stop the
						// rotation.
						EventUtils.trackEvent(getContext(), "palmistry_view", "url", getEventUrl());
						if (autoChange && handler != null) {
							handler.sendEmptyMessageDelayed(174, intervalSeconds * 1000);
						}
						return false;
					}

					@Override
					public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<GifDrawable> target,
							boolean isFirstResource) {
						if (autoChange && handler != null) {
							handler.sendEmptyMessageDelayed(174, intervalSeconds * 1000);
						}
						return false;
					}
				}).into(this);
			} else {
				ImageLoaders.getContextRequestManager(getContext()).asDrawable()
						.load(ImageUrlHelper.resolveUrl(templates.get(index).getThumbnail_url()))
						.override(width, height).listener(new RequestListener<Drawable>() {
					@Override
					public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target,
							DataSource dataSource, boolean isFirstResource) {
						EventUtils.trackEvent(getContext(), "palmistry_view", "url", getEventUrl());
						if (autoChange && handler != null) {
							handler.sendEmptyMessageDelayed(174, intervalSeconds * 1000);
						}
						return false;
					}

					@Override
					public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target,
							boolean isFirstResource) {
						if (autoChange && handler != null) {
							handler.sendEmptyMessageDelayed(174, intervalSeconds * 1000);
						}
						return false;
					}
				}).into(this);
			}
		}
	}

	/**
	 * Does nothing when no template JSON is stored, so no cycle starts; each call that finds JSON
	 * replaces the list and loads the current index.
	 */
	public void loadTemplates() {
		String jsonData = AppPreferences.getPalmistryPicJson(getContext());
		if (!TextUtils.isEmpty(jsonData)) {
			Gson gson = new Gson();
			templates = gson.fromJson(jsonData,
					new TypeToken<List<PalmistryBean.TemplateBean>>() {
					}.getType());
			showTemplate();
		}
	}

	@Override
	public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The parent's measure specs are ignored; the view always measures to the dp sizes
		// computed in the constructor.
		widthMeasureSpec = width;
		heightMeasureSpec = height;
		setMeasuredDimension(widthMeasureSpec, heightMeasureSpec);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// ACTION_DOWN is consumed below so that the matching ACTION_UP is delivered here, and the
		// link opens on release.
		if (event.getAction() == MotionEvent.ACTION_UP) {
			if (templates != null && index < templates.size()) {
				EventUtils.trackEvent(getContext(), "palmistry_tap", "url", getEventUrl());
				openLink(templates.get(index).getType());
			}
			return true;
		} else if (event.getAction() == MotionEvent.ACTION_DOWN) {
			return true;
		}
		return super.onTouchEvent(event);
	}

	/**
	 * Type 1 opens linkUrl and any other value opens fallbackUrl; a failure such as no activity to
	 * handle the URI is caught and logged.
	 */
	private void openLink(int type) {
		try {
			Intent intent = new Intent("android.intent.action.VIEW");
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			if (type == 1) {
				intent.setData(Uri.parse(linkUrl));
			} else {
				intent.setData(Uri.parse(fallbackUrl));
			}
			getContext().startActivity(intent);
		} catch (Exception e) {
			LogUtils.log("CJY==palmistry", e.getMessage());
		}
	}

	/**
	 * Returns only the last path segment of the current thumbnail URL, for example c.png for
	 * a/b/c.png; templates must be non-null and index in range.
	 */
	private String getEventUrl() {
		Uri uri = Uri.parse(templates.get(index).getThumbnail_url());
		return uri.getLastPathSegment();
	}
}
