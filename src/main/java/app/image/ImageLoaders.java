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

import b1.f;
import b1.g;

/**
 * Static entry points that forward to f. The request-manager getters cast the result to
 * GlideRequests and throw ClassCastException if f returns another type.
 */
public final class ImageLoaders {
    private ImageLoaders() {
    }

    @NonNull
    public static f getApplicationRequestManager(@NonNull Context context) {
        return f.d(context);
    }

    @Nullable
    public static File getDefaultCacheDir(@NonNull Context context) {
        return f.j(context);
    }

    @Nullable
    public static File getNamedCacheDir(@NonNull Context context, @NonNull String cacheName) {
        return f.k(context, cacheName);
    }

    /**
     * Marked test-only; the SuppressLint keeps lint from flagging this class's own call into
     * test-only members of f.
     */
    @SuppressLint("VisibleForTests")
    @VisibleForTesting
    public static void init(@NonNull Context context, @NonNull g builder) {
        f.o(context, builder);
    }

    @SuppressLint("VisibleForTests")
    @VisibleForTesting
    @Deprecated
    public static void tearDown(f loaders) {
        f.p(loaders);
    }

    @SuppressLint("VisibleForTests")
    @VisibleForTesting
    public static void resetForTesting() {
        f.w();
    }

    @NonNull
    public static GlideRequests getActivityRequestManager(@NonNull Activity activity) {
        return (GlideRequests) f.A(activity);
    }

    @Deprecated
    @NonNull
    public static GlideRequests getFragmentRequestManager(@NonNull Fragment fragment) {
        return (GlideRequests) f.B(fragment);
    }

    @NonNull
    public static GlideRequests getContextRequestManager(@NonNull Context context) {
        return (GlideRequests) f.C(context);
    }

    @NonNull
    public static GlideRequests getViewRequestManager(@NonNull View view) {
        return (GlideRequests) f.D(view);
    }

    @NonNull
    public static GlideRequests getSupportFragmentRequestManager(@NonNull androidx.fragment.app.Fragment fragment) {
        return (GlideRequests) f.E(fragment);
    }

    @NonNull
    public static GlideRequests getSupportActivityRequestManager(@NonNull FragmentActivity activity) {
        return (GlideRequests) f.F(activity);
    }
}
