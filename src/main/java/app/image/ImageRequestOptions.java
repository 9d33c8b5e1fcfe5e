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

/**
 * Every override calls super and casts the result, so chained calls keep the ImageRequestOptions
 * type. Each cast holds only while the super call returns an ImageRequestOptions, such as this
 * instance or a clone of it.
 */
public final class ImageRequestOptions extends a2.h implements Cloneable {

    /**
     * Each of the six caches is filled lazily by one factory. centerOptions fills fitCenterCache.
     */
    private static ImageRequestOptions fitCenterCache;

    private static ImageRequestOptions centerCropCache;

    private static ImageRequestOptions noAnimationCache;

    private static ImageRequestOptions noTransformCache;

    private static ImageRequestOptions dontTransformCache;

    private static ImageRequestOptions dontAnimateCache;

    @CheckResult
    @NonNull
    public static ImageRequestOptions centerCropOptions() {
        // Later calls return this same instance, so all callers share whatever state the trailing
        // b() leaves it in. With no lock, two threads making the first call together can each
        // build one; both come from the same chain.
        if (centerCropCache == null) {
            centerCropCache = new ImageRequestOptions().m().b();
        }

        return centerCropCache;
    }

    /**
     * The 0 to 1 range is only an annotation and is not checked here. This and the other factories
     * with arguments return a new instance on every call, unlike the cached ones.
     */
    @CheckResult
    @NonNull
    public static ImageRequestOptions sizeMultiplierOf(@FloatRange(from = 0.0, to = 1.0) float value) {
        return new ImageRequestOptions().F0(value);
    }

    @CheckResult
    @NonNull
    public static ImageRequestOptions skipMemoryCacheOf(boolean skipMemoryCache) {
        return new ImageRequestOptions().G0(skipMemoryCache);
    }

    @CheckResult
    @NonNull
    public static ImageRequestOptions decodeTypeOf(@NonNull Class<?> resourceClass) {
        return new ImageRequestOptions().o(resourceClass);
    }

    /**
     * The value is in milliseconds, as the I0 override names it, and must be 0 or more per the
     * annotation.
     */
    @CheckResult
    @NonNull
    public static ImageRequestOptions timeoutOf(@IntRange(from = 0) int value) {
        return new ImageRequestOptions().I0(value);
    }

    @CheckResult
    @NonNull
    public static ImageRequestOptions diskCacheStrategyOf(@NonNull j1.h diskCacheStrategy) {
        return new ImageRequestOptions().r(diskCacheStrategy);
    }

    @CheckResult
    @NonNull
    public static ImageRequestOptions downsampleOf(@NonNull DownsampleStrategy strategy) {
        return new ImageRequestOptions().u(strategy);
    }

    @CheckResult
    @NonNull
    public static ImageRequestOptions encodeFormatOf(@NonNull Bitmap.CompressFormat format) {
        return new ImageRequestOptions().v(format);
    }

    /**
     * 0 to 100 is annotated, not enforced, on both this factory and the w override.
     */
    @CheckResult
    @NonNull
    public static ImageRequestOptions encodeQualityOf(@IntRange(from = 0, to = 100) int value) {
        return new ImageRequestOptions().w(value);
    }

    @CheckResult
    @NonNull
    public static ImageRequestOptions placeholderOf(@DrawableRes int value) {
        return new ImageRequestOptions().x(value);
    }

    @CheckResult
    @NonNull
    public static ImageRequestOptions placeholderDrawableOf(@Nullable Drawable value) {
        return new ImageRequestOptions().y(value);
    }

    @CheckResult
    @NonNull
    public static ImageRequestOptions centerOptions() {
        if (fitCenterCache == null) {
            fitCenterCache = new ImageRequestOptions().B().b();
        }
        return fitCenterCache;
    }

    @CheckResult
    @NonNull
    public static ImageRequestOptions preferredFormatOf(@NonNull DecodeFormat decodeFormat) {
        return new ImageRequestOptions().C(decodeFormat);
    }

    @CheckResult
    @NonNull
    public static ImageRequestOptions durationOf(@IntRange(from = 0) long value) {
        return new ImageRequestOptions().D(value);
    }

    @CheckResult
    @NonNull
    public static ImageRequestOptions noTransformOptions() {
        if (noTransformCache == null) {
            noTransformCache = new ImageRequestOptions().s().b();
        }
        return noTransformCache;
    }

    @CheckResult
    @NonNull
    public static ImageRequestOptions noAnimationOptions() {
        if (noAnimationCache == null) {
            noAnimationCache = new ImageRequestOptions().t().b();
        }
        return noAnimationCache;
    }

    @CheckResult
    @NonNull
    public static <T> ImageRequestOptions optionOf(@NonNull Option<T> option, @NonNull T value) {
        return new ImageRequestOptions().D0(option, value);
    }

    @CheckResult
    @NonNull
    public static ImageRequestOptions errorIdOf(@IntRange(from = 0) int value) {
        return new ImageRequestOptions().u0(value);
    }

    /**
     * Width and height must be 0 or more per the annotations here. The v0 override drops those
     * annotations, so lint checks them only through this factory.
     */
    @CheckResult
    @NonNull
    public static ImageRequestOptions overrideSizeOf(@IntRange(from = 0) int width, @IntRange(from = 0) int height) {
        return new ImageRequestOptions().v0(width, height);
    }

    @CheckResult
    @NonNull
    public static ImageRequestOptions errorResOf(@DrawableRes int value) {
        return new ImageRequestOptions().w0(value);
    }

    @CheckResult
    @NonNull
    public static ImageRequestOptions errorDrawableOf(@Nullable Drawable drawable) {
        return new ImageRequestOptions().x0(drawable);
    }

    @CheckResult
    @NonNull
    public static ImageRequestOptions transformOf(@NonNull Transformation<Bitmap> transformation) {
        return new ImageRequestOptions().J0(transformation);
    }

    @CheckResult
    @NonNull
    public static ImageRequestOptions priorityOf(@NonNull Priority priority) {
        return new ImageRequestOptions().y0(priority);
    }

    @CheckResult
    @NonNull
    public static ImageRequestOptions dontAnimateOptions() {
        if (dontAnimateCache == null) {
            dontAnimateCache = new ImageRequestOptions().i().b();
        }
        return dontAnimateCache;
    }

    @CheckResult
    @NonNull
    public static ImageRequestOptions dontTransformOptions() {
        if (dontTransformCache == null) {
            dontTransformCache = new ImageRequestOptions().j().b();
        }
        return dontTransformCache;
    }

    @CheckResult
    @NonNull
    public static ImageRequestOptions signatureOf(@NonNull Key signature) {
        return new ImageRequestOptions().E0(signature);
    }

    /**
     * The cast relies on clone keeping the runtime class, which Object.clone does, so a clone of
     * this class is again an ImageRequestOptions.
     */
    @Override
    @CheckResult
    public ImageRequestOptions clone() {
        return (ImageRequestOptions) super.clone();
    }

    @CheckResult
    @Override
    @NonNull
    public ImageRequestOptions G0(boolean flag) {
        return (ImageRequestOptions) super.G0(flag);
    }

    @CheckResult
    @Override
    @NonNull
    public ImageRequestOptions o(@NonNull Class<?> c) {
        return (ImageRequestOptions) super.o(c);
    }

    @CheckResult
    @Override
    @NonNull
    public ImageRequestOptions H0(@Nullable Resources.Theme theme) {
        return (ImageRequestOptions) super.H0(theme);
    }

    @CheckResult
    @Override
    @NonNull
    public ImageRequestOptions p() {
        return (ImageRequestOptions) super.p();
    }

    @CheckResult
    @Override
    @NonNull
    public ImageRequestOptions I0(@IntRange(from = 0) int millis) {
        return (ImageRequestOptions) super.I0(millis);
    }

    @CheckResult
    @Override
    @NonNull
    public ImageRequestOptions r(@NonNull j1.h diskCacheStrategy) {
        return (ImageRequestOptions) super.r(diskCacheStrategy);
    }

    @CheckResult
    @Override
    @NonNull
    public ImageRequestOptions J0(@NonNull Transformation<Bitmap> transformation) {
        return (ImageRequestOptions) super.J0(transformation);
    }

    @CheckResult
    @Override
    @NonNull
    public ImageRequestOptions s() {
        return (ImageRequestOptions) super.s();
    }

    @CheckResult
    @Override
    @NonNull
    public <Y> ImageRequestOptions M0(@NonNull Class<Y> resourceClass, @NonNull Transformation<Y> transformation) {
        return (ImageRequestOptions) super.M0(resourceClass, transformation);
    }

    @CheckResult
    @Override
    @NonNull
    public ImageRequestOptions t() {
        return (ImageRequestOptions) super.t();
    }

    @CheckResult
    @Override
    @NonNull
    @SafeVarargs
    public final ImageRequestOptions O0(@NonNull Transformation<Bitmap>... transformations) {
        return (ImageRequestOptions) super.O0(transformations);
    }

    @CheckResult
    @Override
    @NonNull
    public ImageRequestOptions u(@NonNull DownsampleStrategy strategy) {
        return (ImageRequestOptions) super.u(strategy);
    }


    @Deprecated
    @CheckResult
    @Override
    @NonNull
    @SafeVarargs
    public final ImageRequestOptions P0(@NonNull Transformation<Bitmap>... transformations) {
        return (ImageRequestOptions) super.P0(transformations);
    }

    @CheckResult
    @Override
    @NonNull
    public ImageRequestOptions Q0(boolean flag) {
        return (ImageRequestOptions) super.Q0(flag);
    }

    @CheckResult
    @Override
    @NonNull
    public ImageRequestOptions v(@NonNull Bitmap.CompressFormat format) {
        return (ImageRequestOptions) super.v(format);
    }

    @CheckResult
    @Override
    @NonNull
    public ImageRequestOptions R0(boolean flag) {
        return (ImageRequestOptions) super.R0(flag);
    }

    @CheckResult
    @Override
    @NonNull
    public ImageRequestOptions w(@IntRange(from = 0, to = 100) int quality) {
        return (ImageRequestOptions) super.w(quality);
    }

    @CheckResult
    @Override
    @NonNull
    public ImageRequestOptions x(@DrawableRes int resourceId) {
        return (ImageRequestOptions) super.x(resourceId);
    }

    @CheckResult
    @Override
    @NonNull
    public ImageRequestOptions y(@Nullable Drawable drawable) {
        return (ImageRequestOptions) super.y(drawable);
    }

    @CheckResult
    @Override
    @NonNull
    public ImageRequestOptions z(@DrawableRes int resourceId) {
        return (ImageRequestOptions) super.z(resourceId);
    }

    @CheckResult
    @Override
    @NonNull
    public ImageRequestOptions A(@Nullable Drawable drawable) {
        return (ImageRequestOptions) super.A(drawable);
    }

    @CheckResult
    @Override
    @NonNull
    public ImageRequestOptions B() {
        return (ImageRequestOptions) super.B();
    }

    @CheckResult
    @Override
    @NonNull
    public ImageRequestOptions C(@NonNull DecodeFormat format) {
        return (ImageRequestOptions) super.C(format);
    }

    @CheckResult
    @Override
    @NonNull
    public ImageRequestOptions D(@IntRange(from = 0) long value) {
        return (ImageRequestOptions) super.D(value);
    }

    @Override
    @NonNull
    public ImageRequestOptions k0() {
        return (ImageRequestOptions) super.k0();
    }

    @CheckResult
    @Override
    @NonNull
    public ImageRequestOptions l0(boolean freezeNow) {
        return (ImageRequestOptions) super.l0(freezeNow);
    }

    @CheckResult
    @Override
    @NonNull
    public ImageRequestOptions m0() {
        return (ImageRequestOptions) super.m0();
    }

    @CheckResult
    @Override
    @NonNull
    public ImageRequestOptions n0() {
        return (ImageRequestOptions) super.n0();
    }

    @CheckResult
    @Override
    @NonNull
    public ImageRequestOptions o0() {
        return (ImageRequestOptions) super.o0();
    }

    @CheckResult
    @Override
    @NonNull
    public ImageRequestOptions p0() {
        return (ImageRequestOptions) super.p0();
    }

    @CheckResult
    @Override
    @NonNull
    public ImageRequestOptions r0(@NonNull Transformation<Bitmap> transformation) {
        return (ImageRequestOptions) super.r0(transformation);
    }

    /**
     * Y ties the resource class to the transformation type, e.g. Class<Bitmap> pairs only with
     * Transformation<Bitmap>.
     */
    @CheckResult
    @Override
    @NonNull
    public <Y> ImageRequestOptions t0(@NonNull Class<Y> resourceClass, @NonNull Transformation<Y> transformation) {
        return (ImageRequestOptions) super.t0(resourceClass, transformation);
    }

    @CheckResult
    @Override
    @NonNull
    public ImageRequestOptions u0(int resourceId) {
        return (ImageRequestOptions) super.u0(resourceId);
    }

    @CheckResult
    @Override
    @NonNull
    public ImageRequestOptions v0(int width, int height) {
        return (ImageRequestOptions) super.v0(width, height);
    }

    @CheckResult
    @Override
    @NonNull
    public ImageRequestOptions w0(@DrawableRes int resourceId) {
        return (ImageRequestOptions) super.w0(resourceId);
    }

    @CheckResult
    @Override
    @NonNull
    public ImageRequestOptions x0(@Nullable Drawable drawable) {
        return (ImageRequestOptions) super.x0(drawable);
    }

    @CheckResult
    @Override
    @NonNull
    public ImageRequestOptions a(@NonNull BaseRequestOptions<?> o) {
        return (ImageRequestOptions) super.a(o);
    }

    @Override
    @NonNull
    public ImageRequestOptions b() {
        return (ImageRequestOptions) super.b();
    }

    @CheckResult
    @Override
    @NonNull
    public ImageRequestOptions y0(@NonNull Priority priority) {
        return (ImageRequestOptions) super.y0(priority);
    }

    @CheckResult
    @Override
    @NonNull
    public ImageRequestOptions i() {
        return (ImageRequestOptions) super.i();
    }

    @CheckResult
    @Override
    @NonNull
    public <Y> ImageRequestOptions D0(@NonNull Option<Y> option, @NonNull Y value) {
        return (ImageRequestOptions) super.D0(option, value);
    }

    @CheckResult
    @Override
    @NonNull
    public ImageRequestOptions j() {
        return (ImageRequestOptions) super.j();
    }

    @CheckResult
    @Override
    @NonNull
    public ImageRequestOptions E0(@NonNull Key signature) {
        return (ImageRequestOptions) super.E0(signature);
    }

    @CheckResult
    @Override
    @NonNull
    public ImageRequestOptions m() {
        return (ImageRequestOptions) super.m();
    }

    @CheckResult
    @Override
    @NonNull
    public ImageRequestOptions F0(@FloatRange(from = 0.0, to = 1.0) float sizeMultiplier) {
        return (ImageRequestOptions) super.F0(sizeMultiplier);
    }
}
