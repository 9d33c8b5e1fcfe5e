/*
 * Static wrappers over Glide's singleton that return cache directories, run test-only setup and
 * teardown, and give request managers bound to an Activity, Fragment, View or Context; the class
 * keeps no state of its own.
 */
package app.image;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.VisibleForTesting;
import androidx.fragment.app.FragmentActivity;

import java.io.File;

import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;

/**
 * Static entry points that forward to Glide. The request-manager getters cast the result to
 * GlideRequests and throw ClassCastException if Glide returns another type.
 */
public final class ImageLoaders {
    private ImageLoaders() {
    }

    /**
     * Returns the Glide singleton itself from Glide.get, not a request manager.
     */
    @NonNull
    public static Glide getApplicationRequestManager(@NonNull Context context) {
        return Glide.get(context);
    }

    /**
     * Nullable because Glide returns null when it cannot provide the cache directory, so callers
     * must check before using the File.
     */
    @Nullable
    public static File getDefaultCacheDir(@NonNull Context context) {
        return Glide.getPhotoCacheDir(context);
    }

    @Nullable
    public static File getNamedCacheDir(@NonNull Context context, @NonNull String cacheName) {
        return Glide.getPhotoCacheDir(context, cacheName);
    }

    /**
     * Marked test-only; the SuppressLint keeps lint from flagging this class's own call into
     * test-only members of Glide.
     */
    @SuppressLint("VisibleForTests")
    @VisibleForTesting
    public static void init(@NonNull Context context, @NonNull GlideBuilder builder) {
        Glide.init(context, builder);
    }

    @SuppressLint("VisibleForTests")
    @VisibleForTesting
    @Deprecated
    public static void init(Glide glide) {
        Glide.init(glide);
    }

    /**
     * Tears down the shared Glide instance so a test can install a fresh one; the next Glide.get
     * builds it again from a Context.
     */
    @SuppressLint("VisibleForTests")
    @VisibleForTesting
    public static void resetForTesting() {
        Glide.tearDown();
    }

    @NonNull
    public static GlideRequests getActivityRequestManager(@NonNull Activity activity) {
        return (GlideRequests) Glide.with(activity);
    }

    /**
     * Takes the platform android.app.Fragment, not the androidx one handled by
     * getSupportFragmentRequestManager; each calls the matching Glide.with overload.
     */
    @Deprecated
    @NonNull
    public static GlideRequests getFragmentRequestManager(@NonNull Fragment fragment) {
        return (GlideRequests) Glide.with(fragment);
    }

    @NonNull
    public static GlideRequests getContextRequestManager(@NonNull Context context) {
        return (GlideRequests) Glide.with(context);
    }

    @NonNull
    public static GlideRequests getViewRequestManager(@NonNull View view) {
        return (GlideRequests) Glide.with(view);
    }

    @NonNull
    public static GlideRequests getSupportFragmentRequestManager(@NonNull androidx.fragment.app.Fragment fragment) {
        return (GlideRequests) Glide.with(fragment);
    }

    @NonNull
    public static GlideRequests getSupportActivityRequestManager(@NonNull FragmentActivity activity) {
        return (GlideRequests) Glide.with(activity);
    }
}
