/*
 * Glide RequestOptions subclass whose overrides call the superclass and cast the result, so every
 * chained call keeps the ImageRequestOptions type. The static ...Of factories start each chain on
 * a new instance, while six no-argument getters return one shared, auto-cloning instance per
 * common transformation. The casts hold because the Glide methods return either this instance or a
 * copy made through clone(), which keeps the runtime class.
 */
package app.image;

import com.bumptech.glide.request.BaseRequestOptions;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import androidx.annotation.CheckResult;
import androidx.annotation.DrawableRes;
import androidx.annotation.FloatRange;
import androidx.annotation.IntRange;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.resource.bitmap.DownsampleStrategy;

import com.bumptech.glide.load.Key;
import com.bumptech.glide.load.Option;
import com.bumptech.glide.load.Transformation;

public final class ImageRequestOptions extends com.bumptech.glide.request.RequestOptions implements Cloneable {

    /**
     * Lazily filled caches, one per shared getter. Each holds an auto-cloning instance, so a
     * mutating call on it returns a changed copy and leaves the cached one as built.
     */
    private static ImageRequestOptions fitCenterCache;

    private static ImageRequestOptions circleCropCache;

    private static ImageRequestOptions noAnimationCache;

    private static ImageRequestOptions noTransformCache;

    private static ImageRequestOptions centerInsideCache;

    private static ImageRequestOptions centerCropCache;

    @CheckResult
    @NonNull
    public static ImageRequestOptions circleCropOptions() {
        // Later calls return this same instance, so all callers share whatever state the trailing
        // autoClone() leaves it in. With no lock, two threads making the first call together can each
        // build one; both come from the same chain.
        if (circleCropCache == null) {
            circleCropCache = new ImageRequestOptions().circleCrop().autoClone();
        }

        return circleCropCache;
    }

    /**
     * Each factory returns a fresh, unlocked instance that callers can keep chaining on directly.
     * Glide rejects a multiplier outside 0 to 1 with IllegalArgumentException; 0.5 asks for half
     * the target's width and height.
     */
    @CheckResult
    @NonNull
    public static ImageRequestOptions sizeMultiplierOf(@FloatRange(from = 0.0, to = 1.0) float value) {
        return new ImageRequestOptions().sizeMultiplier(value);
    }

    @CheckResult
    @NonNull
    public static ImageRequestOptions skipMemoryCacheOf(boolean skipMemoryCache) {
        return new ImageRequestOptions().skipMemoryCache(skipMemoryCache);
    }

    @CheckResult
    @NonNull
    public static ImageRequestOptions decodeTypeOf(@NonNull Class<?> resourceClass) {
        return new ImageRequestOptions().decode(resourceClass);
    }

    @CheckResult
    @NonNull
    public static ImageRequestOptions timeoutOf(@IntRange(from = 0) int value) {
        return new ImageRequestOptions().timeout(value);
    }

    @CheckResult
    @NonNull
    public static ImageRequestOptions diskCacheStrategyOf(@NonNull com.bumptech.glide.load.engine.DiskCacheStrategy diskCacheStrategy) {
        return new ImageRequestOptions().diskCacheStrategy(diskCacheStrategy);
    }

    @CheckResult
    @NonNull
    public static ImageRequestOptions downsampleOf(@NonNull DownsampleStrategy strategy) {
        return new ImageRequestOptions().downsample(strategy);
    }

    @CheckResult
    @NonNull
    public static ImageRequestOptions encodeFormatOf(@NonNull Bitmap.CompressFormat format) {
        return new ImageRequestOptions().encodeFormat(format);
    }

    @CheckResult
    @NonNull
    public static ImageRequestOptions encodeQualityOf(@IntRange(from = 0, to = 100) int value) {
        return new ImageRequestOptions().encodeQuality(value);
    }

    /**
     * Resource-id and Drawable placeholders are alternatives; Glide clears one when the other is
     * set, so the last call wins.
     */
    @CheckResult
    @NonNull
    public static ImageRequestOptions placeholderOf(@DrawableRes int value) {
        return new ImageRequestOptions().placeholder(value);
    }

    @CheckResult
    @NonNull
    public static ImageRequestOptions placeholderDrawableOf(@Nullable Drawable value) {
        return new ImageRequestOptions().placeholder(value);
    }

    @CheckResult
    @NonNull
    public static ImageRequestOptions centerOptions() {
        // Builds and caches fitCenter options. For example, centerOptions().override(100) returns
        // a new copy with both settings, while fitCenterCache still holds only fitCenter.
        if (fitCenterCache == null) {
            fitCenterCache = new ImageRequestOptions().fitCenter().autoClone();
        }
        return fitCenterCache;
    }

    @CheckResult
    @NonNull
    public static ImageRequestOptions preferredFormatOf(@NonNull DecodeFormat decodeFormat) {
        return new ImageRequestOptions().format(decodeFormat);
    }

    /**
     * value is passed to frame, which selects the video frame Glide decodes; this factory sets
     * nothing else.
     */
    @CheckResult
    @NonNull
    public static ImageRequestOptions durationOf(@IntRange(from = 0) long value) {
        return new ImageRequestOptions().frame(value);
    }

    @CheckResult
    @NonNull
    public static ImageRequestOptions noTransformOptions() {
        if (noTransformCache == null) {
            noTransformCache = new ImageRequestOptions().dontTransform().autoClone();
        }
        return noTransformCache;
    }

    @CheckResult
    @NonNull
    public static ImageRequestOptions noAnimationOptions() {
        if (noAnimationCache == null) {
            noAnimationCache = new ImageRequestOptions().dontAnimate().autoClone();
        }
        return noAnimationCache;
    }

    @CheckResult
    @NonNull
    public static <T> ImageRequestOptions optionOf(@NonNull Option<T> option, @NonNull T value) {
        return new ImageRequestOptions().set(option, value);
    }

    /**
     * One size is used for both width and height, so overrideSizeOf(200) gives the same options as
     * overrideSizeOf(200, 200).
     */
    @CheckResult
    @NonNull
    public static ImageRequestOptions overrideSizeOf(@IntRange(from = 0) int value) {
        return new ImageRequestOptions().override(value);
    }

    @CheckResult
    @NonNull
    public static ImageRequestOptions overrideSizeOf(@IntRange(from = 0) int width, @IntRange(from = 0) int height) {
        return new ImageRequestOptions().override(width, height);
    }

    @CheckResult
    @NonNull
    public static ImageRequestOptions errorResOf(@DrawableRes int value) {
        return new ImageRequestOptions().error(value);
    }

    @CheckResult
    @NonNull
    public static ImageRequestOptions errorDrawableOf(@Nullable Drawable drawable) {
        return new ImageRequestOptions().error(drawable);
    }

    @CheckResult
    @NonNull
    public static ImageRequestOptions transformOf(@NonNull Transformation<Bitmap> transformation) {
        return new ImageRequestOptions().transform(transformation);
    }

    @CheckResult
    @NonNull
    public static ImageRequestOptions priorityOf(@NonNull Priority priority) {
        return new ImageRequestOptions().priority(priority);
    }

    @CheckResult
    @NonNull
    public static ImageRequestOptions centerCropOptions() {
        if (centerCropCache == null) {
            centerCropCache = new ImageRequestOptions().centerCrop().autoClone();
        }
        return centerCropCache;
    }

    @CheckResult
    @NonNull
    public static ImageRequestOptions centerInsideOptions() {
        if (centerInsideCache == null) {
            centerInsideCache = new ImageRequestOptions().centerInside().autoClone();
        }
        return centerInsideCache;
    }

    @CheckResult
    @NonNull
    public static ImageRequestOptions signatureOf(@NonNull Key signature) {
        return new ImageRequestOptions().signature(signature);
    }

    /**
     * Object.clone keeps the runtime class, so the cast cannot fail. Glide's auto-clone path calls
     * this method, so copies made from a cached instance are ImageRequestOptions as well.
     */
    @Override
    @CheckResult
    public ImageRequestOptions clone() {
        return (ImageRequestOptions) super.clone();
    }

    @CheckResult
    @Override
    @NonNull
    public ImageRequestOptions skipMemoryCache(boolean flag) {
        return (ImageRequestOptions) super.skipMemoryCache(flag);
    }

    @CheckResult
    @Override
    @NonNull
    public ImageRequestOptions decode(@NonNull Class<?> c) {
        return (ImageRequestOptions) super.decode(c);
    }

    @CheckResult
    @Override
    @NonNull
    public ImageRequestOptions theme(@Nullable Resources.Theme theme) {
        return (ImageRequestOptions) super.theme(theme);
    }

    @CheckResult
    @Override
    @NonNull
    public ImageRequestOptions disallowHardwareConfig() {
        return (ImageRequestOptions) super.disallowHardwareConfig();
    }

    @CheckResult
    @Override
    @NonNull
    public ImageRequestOptions timeout(@IntRange(from = 0) int millis) {
        return (ImageRequestOptions) super.timeout(millis);
    }

    @CheckResult
    @Override
    @NonNull
    public ImageRequestOptions diskCacheStrategy(@NonNull com.bumptech.glide.load.engine.DiskCacheStrategy diskCacheStrategy) {
        return (ImageRequestOptions) super.diskCacheStrategy(diskCacheStrategy);
    }

    @CheckResult
    @Override
    @NonNull
    public ImageRequestOptions transform(@NonNull Transformation<Bitmap> transformation) {
        return (ImageRequestOptions) super.transform(transformation);
    }

    @CheckResult
    @Override
    @NonNull
    public ImageRequestOptions dontAnimate() {
        return (ImageRequestOptions) super.dontAnimate();
    }

    /**
     * Applies the transformation only to resourceClass, while the single-argument transform covers
     * Glide's default bitmap-backed types.
     */
    @CheckResult
    @Override
    @NonNull
    public <Y> ImageRequestOptions transform(@NonNull Class<Y> resourceClass, @NonNull Transformation<Y> transformation) {
        return (ImageRequestOptions) super.transform(resourceClass, transformation);
    }

    /**
     * Removes any transformation set earlier in the chain; centerCropOptions().dontTransform()
     * returns a copy without the crop and leaves the cached instance unchanged.
     */
    @CheckResult
    @Override
    @NonNull
    public ImageRequestOptions dontTransform() {
        return (ImageRequestOptions) super.dontTransform();
    }

    @CheckResult
    @Override
    @NonNull
    @SafeVarargs
    public final ImageRequestOptions transform(@NonNull Transformation<Bitmap>... transformations) {
        return (ImageRequestOptions) super.transform(transformations);
    }

    @CheckResult
    @Override
    @NonNull
    public ImageRequestOptions downsample(@NonNull DownsampleStrategy strategy) {
        return (ImageRequestOptions) super.downsample(strategy);
    }


    @Deprecated
    @CheckResult
    @Override
    @NonNull
    @SafeVarargs
    public final ImageRequestOptions transforms(@NonNull Transformation<Bitmap>... transformations) {
        return (ImageRequestOptions) super.transforms(transformations);
    }

    @CheckResult
    @Override
    @NonNull
    public ImageRequestOptions useAnimationPool(boolean flag) {
        return (ImageRequestOptions) super.useAnimationPool(flag);
    }

    @CheckResult
    @Override
    @NonNull
    public ImageRequestOptions encodeFormat(@NonNull Bitmap.CompressFormat format) {
        return (ImageRequestOptions) super.encodeFormat(format);
    }

    @CheckResult
    @Override
    @NonNull
    public ImageRequestOptions useUnlimitedSourceGeneratorsPool(boolean flag) {
        return (ImageRequestOptions) super.useUnlimitedSourceGeneratorsPool(flag);
    }

    /**
     * Quality from 0 to 100, used when Glide encodes bitmaps in the format set by encodeFormat.
     */
    @CheckResult
    @Override
    @NonNull
    public ImageRequestOptions encodeQuality(@IntRange(from = 0, to = 100) int quality) {
        return (ImageRequestOptions) super.encodeQuality(quality);
    }

    @CheckResult
    @Override
    @NonNull
    public ImageRequestOptions error(@DrawableRes int resourceId) {
        return (ImageRequestOptions) super.error(resourceId);
    }

    @CheckResult
    @Override
    @NonNull
    public ImageRequestOptions error(@Nullable Drawable drawable) {
        return (ImageRequestOptions) super.error(drawable);
    }

    /**
     * Glide shows the fallback when the model is null and the error image when a load fails; with
     * no fallback set, a null model shows the error image.
     */
    @CheckResult
    @Override
    @NonNull
    public ImageRequestOptions fallback(@DrawableRes int resourceId) {
        return (ImageRequestOptions) super.fallback(resourceId);
    }

    @CheckResult
    @Override
    @NonNull
    public ImageRequestOptions fallback(@Nullable Drawable drawable) {
        return (ImageRequestOptions) super.fallback(drawable);
    }

    @CheckResult
    @Override
    @NonNull
    public ImageRequestOptions fitCenter() {
        return (ImageRequestOptions) super.fitCenter();
    }

    @CheckResult
    @Override
    @NonNull
    public ImageRequestOptions format(@NonNull DecodeFormat format) {
        return (ImageRequestOptions) super.format(format);
    }

    @CheckResult
    @Override
    @NonNull
    public ImageRequestOptions frame(@IntRange(from = 0) long value) {
        return (ImageRequestOptions) super.frame(value);
    }

    @Override
    @NonNull
    public ImageRequestOptions lock() {
        return (ImageRequestOptions) super.lock();
    }

    /**
     * true makes Glide load only from its caches, so a miss fails the request instead of fetching
     * from the source.
     */
    @CheckResult
    @Override
    @NonNull
    public ImageRequestOptions onlyRetrieveFromCache(boolean freezeNow) {
        return (ImageRequestOptions) super.onlyRetrieveFromCache(freezeNow);
    }

    /**
     * The optional variants apply only where a transformation exists for the decoded resource type
     * and skip other types. The required forms such as centerCrop make the load fail when none
     * fits.
     */
    @CheckResult
    @Override
    @NonNull
    public ImageRequestOptions optionalCenterCrop() {
        return (ImageRequestOptions) super.optionalCenterCrop();
    }

    @CheckResult
    @Override
    @NonNull
    public ImageRequestOptions optionalCenterInside() {
        return (ImageRequestOptions) super.optionalCenterInside();
    }

    @CheckResult
    @Override
    @NonNull
    public ImageRequestOptions optionalCircleCrop() {
        return (ImageRequestOptions) super.optionalCircleCrop();
    }

    @CheckResult
    @Override
    @NonNull
    public ImageRequestOptions optionalFitCenter() {
        return (ImageRequestOptions) super.optionalFitCenter();
    }

    @CheckResult
    @Override
    @NonNull
    public ImageRequestOptions optionalTransform(@NonNull Transformation<Bitmap> transformation) {
        return (ImageRequestOptions) super.optionalTransform(transformation);
    }

    /**
     * Y ties the resource class to the transformation type, e.g. Class<Bitmap> pairs only with
     * Transformation<Bitmap>.
     */
    @CheckResult
    @Override
    @NonNull
    public <Y> ImageRequestOptions optionalTransform(@NonNull Class<Y> resourceClass, @NonNull Transformation<Y> transformation) {
        return (ImageRequestOptions) super.optionalTransform(resourceClass, transformation);
    }

    @CheckResult
    @Override
    @NonNull
    public ImageRequestOptions override(int resourceId) {
        return (ImageRequestOptions) super.override(resourceId);
    }

    @CheckResult
    @Override
    @NonNull
    public ImageRequestOptions override(int width, int height) {
        return (ImageRequestOptions) super.override(width, height);
    }

    @CheckResult
    @Override
    @NonNull
    public ImageRequestOptions placeholder(@DrawableRes int resourceId) {
        return (ImageRequestOptions) super.placeholder(resourceId);
    }

    @CheckResult
    @Override
    @NonNull
    public ImageRequestOptions placeholder(@Nullable Drawable drawable) {
        return (ImageRequestOptions) super.placeholder(drawable);
    }

    /**
     * Copies every option explicitly set on o onto this instance, overwriting values both define.
     * On a cached auto-cloning instance it returns a merged copy instead.
     */
    @CheckResult
    @Override
    @NonNull
    public ImageRequestOptions apply(@NonNull BaseRequestOptions<?> o) {
        return (ImageRequestOptions) super.apply(o);
    }

    @Override
    @NonNull
    public ImageRequestOptions autoClone() {
        return (ImageRequestOptions) super.autoClone();
    }

    @CheckResult
    @Override
    @NonNull
    public ImageRequestOptions priority(@NonNull Priority priority) {
        return (ImageRequestOptions) super.priority(priority);
    }

    @CheckResult
    @Override
    @NonNull
    public ImageRequestOptions centerCrop() {
        return (ImageRequestOptions) super.centerCrop();
    }

    /**
     * Stores value under option in this instance's option map; optionOf starts a new chain whose
     * only entry is that option.
     */
    @CheckResult
    @Override
    @NonNull
    public <Y> ImageRequestOptions set(@NonNull Option<Y> option, @NonNull Y value) {
        return (ImageRequestOptions) super.set(option, value);
    }

    @CheckResult
    @Override
    @NonNull
    public ImageRequestOptions centerInside() {
        return (ImageRequestOptions) super.centerInside();
    }

    @CheckResult
    @Override
    @NonNull
    public ImageRequestOptions signature(@NonNull Key signature) {
        return (ImageRequestOptions) super.signature(signature);
    }

    @CheckResult
    @Override
    @NonNull
    public ImageRequestOptions circleCrop() {
        return (ImageRequestOptions) super.circleCrop();
    }

    /**
     * Same 0-to-1 range as sizeMultiplierOf, which routes through this override.
     */
    @CheckResult
    @Override
    @NonNull
    public ImageRequestOptions sizeMultiplier(@FloatRange(from = 0.0, to = 1.0) float sizeMultiplier) {
        return (ImageRequestOptions) super.sizeMultiplier(sizeMultiplier);
    }
}
