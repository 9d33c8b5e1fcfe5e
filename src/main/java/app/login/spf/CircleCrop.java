/*
 * Glide transformation that paints a white disc, then draws the source image center-cropped into a
 * concentric circle smaller by the inset, leaving a white ring. The inset arrives in dp and is
 * converted to pixels once in the constructor; that pixel value alone drives the disk cache key,
 * equals and hashCode.
 */
package app.login.spf;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;

import androidx.annotation.NonNull;

import java.nio.ByteBuffer;
import java.security.MessageDigest;

import org.jetbrains.annotations.NotNull;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;

import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

import app.config2.AppUtils;

public class CircleCrop extends BitmapTransformation {
    private float borderInset = 0;
    private Paint fillPaint;

    /**
     * 创建圆形裁剪对象
     *
     * @param borderInset 边框内边距
     */
    public CircleCrop(float borderInset) {
        // Stored in pixels, so the cache key and the drawing both use the converted value.
        this.borderInset = AppUtils.dp2px(AppUtils.getAppContext(), borderInset);
        fillPaint = new Paint();
        fillPaint.setColor(Color.WHITE);
        fillPaint.setStyle(Paint.Style.FILL);
    }

    @Override
    public void updateDiskCacheKey(@NotNull MessageDigest messageDigest) {
        // Four big-endian float bytes, so each distinct inset gets its own cache entries.
        messageDigest.update(ByteBuffer.allocate(4).putFloat(borderInset).array());
    }

    /**
     * 绘制圆形裁剪
     * @param pool 缓冲池
     * @param toTransform 要转换的位图
     * @param outWidth 输出宽度
     * @param outHeight 输出高度
     * @return 转换后的位图
     */
    @Override
    public Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap toTransform, int outWidth, int outHeight) {
        Bitmap bitmap = pool.get(outWidth, outHeight, Bitmap.Config.ARGB_8888);
        // A Canvas needs a mutable bitmap, so an immutable pooled one is replaced with a new
        // allocation.
        if (!bitmap.isMutable()) {
            //创建一个可修改的位图
            bitmap = Bitmap.createBitmap(outWidth, outHeight, Bitmap.Config.ARGB_8888);
        }

        //画布绘制
        Canvas canvas = new Canvas(bitmap);
        //创建圆形半径
        float circleRadius = (int) (Math.min(outWidth, outHeight) / 2.0f);
        //画圆形背景
        canvas.drawCircle(circleRadius, circleRadius, circleRadius, fillPaint);
        //绘制内部图片
        if (fillPaint != null) {
            Paint filterPaint = new Paint(); //图片着色画笔
            BitmapShader shader = new BitmapShader(toTransform, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
            Matrix matrix = new Matrix();
            // The larger ratio makes the image cover the whole diameter and crops the other axis:
            // radius 50 and a 200x100 source give scale 1.0 and a translate of (-50, 0), which
            // centers it. The radius is truncated and the circle is centered at (radius, radius),
            // so a 200x100 output holds the circle in its left square.
            float scale = Math.max(circleRadius * 2 / toTransform.getWidth(), circleRadius * 2 / toTransform.getHeight());
            matrix.setScale(scale, scale);
            matrix.postTranslate(circleRadius - toTransform.getWidth() * scale / 2, circleRadius - toTransform.getHeight() * scale / 2);
            shader.setLocalMatrix(matrix);
            filterPaint.setShader(shader);
            filterPaint.setAntiAlias(true);
            //按内边距缩小半径绘制圆形图片，外圈露出背景形成边框
            canvas.drawCircle(circleRadius, circleRadius, circleRadius - borderInset, filterPaint);
        }
        return bitmap;
    }

    @Override
    public boolean equals(Object o) {
        // Equality and hash both key on the inset only, matching updateDiskCacheKey.
        return o instanceof CircleCrop && ((CircleCrop) o).borderInset == borderInset;
    }

    @Override
    public int hashCode() {
        return Float.valueOf(borderInset).hashCode();
    }
}
