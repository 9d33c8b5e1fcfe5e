/*
 * An image view that paints a vertical linear gradient, from startColor at the top to endColor at
 * the bottom, across its full bounds before drawing its image on top. setGradientColors builds the
 * shader from the current height, and onSizeChanged rebuilds it for the new height once colors
 * have been set. Until then, onDraw paints only the image.
 */
package com.obtetro.coloringbynumber.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

public class BannerGradientView extends androidx.appcompat.widget.AppCompatImageView {

	private Paint paint;
	private LinearGradient gradient;
	private int startColor;
	private int endColor;

	public BannerGradientView(Context context) {
		this(context, null);
	}

	public BannerGradientView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public BannerGradientView(Context context, AttributeSet attrs,
							  int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	public void setGradientColors(int start, int end) {
		this.startColor = start;
		this.endColor = end;
		// If this runs before layout, getHeight() is 0, and onSizeChanged later replaces the
		// gradient with one sized to the real height.
		gradient = new LinearGradient(0, 0, 0, getHeight(), startColor, endColor, Shader.TileMode.CLAMP);
		invalidate();
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		if (gradient != null) {
			gradient = new LinearGradient(0, 0, 0, h, startColor, endColor, Shader.TileMode.CLAMP);
		}
	}

	@SuppressLint("DrawAllocation")
	@Override
	public void onDraw(Canvas canvas) {
		// The gradient is drawn first so the image from super.onDraw sits over it; the Paint is
		// created only once.
		if (getWidth() != 0) {
			if (paint == null) {
				paint = new Paint();
				paint.setStyle(Paint.Style.FILL);
			}
			if (gradient != null) {
				paint.setShader(gradient);
				canvas.drawRect(0, 0, getWidth(), getHeight(), paint);
			}
		}
		super.onDraw(canvas);
	}
}
