package ui.appbar;

import android.animation.AnimatorInflater;
import android.animation.ObjectAnimator;
import android.animation.StateListAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewOutlineProvider;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;

import com.google.android.material.R;

import com.google.android.material.internal.ThemeEnforcement;

/**
 * Application栏的Elevation帮助类
 */
@RequiresApi(21)
public class AppBarElevationHelper {
    /**
     * Index 0 of the TypedArray read with these attrs is this single attribute.
     */
    private static final int[] STATE_LIST_ANIMATOR_ATTRS = new int[]{android.R.attr.stateListAnimator};

    /**
     * Applies an elevation animator to the given view, where elevation will be set to
     * {@param elevation} when the view is enabled.
     */
    public static void applyElevationAnimator(@NonNull View view, float elevation) {
        final int duration =
                view.getResources().getInteger(R.integer.app_bar_elevation_anim_duration);
        final StateListAnimator stateListAnimator = new StateListAnimator();
        // A StateListAnimator uses the first state set that matches, so this entry must come
        // first. A liftable view that is not lifted drops to 0 before the general enabled entry
        // below can raise it. A negative attr means that state must be absent.
        stateListAnimator.addState(
                new int[]{android.R.attr.enabled, R.attr.state_liftable, -R.attr.state_lifted},
                ObjectAnimator.ofFloat(view, "elevation", 0f).setDuration(duration));
        stateListAnimator.addState(new int[]{android.R.attr.enabled},
                ObjectAnimator.ofFloat(view, "elevation", elevation).setDuration(duration));
        // The empty set matches any state. As the last entry it covers disabled views and drops
        // elevation to 0 with no animation.
        stateListAnimator.addState(new int[]{}, ObjectAnimator.ofFloat(view, "elevation", 0f)
                .setDuration(0));
        view.setStateListAnimator(stateListAnimator);
    }

    /**
     * Loads a state list animator from the theme attribute 'attr/stateListAnimator' and applies it
     * to the given view.
     */
    public static void loadStateListAnimator(
            @NonNull View view, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        final Context context = view.getContext();
        final TypedArray a = ThemeEnforcement.obtainStyledAttributes(
                context, attrs, STATE_LIST_ANIMATOR_ATTRS, defStyleAttr, defStyleRes);
        try {
            // The view's current animator is replaced only when the attribute has a value.
            if (a.hasValue(0)) {
                view.setStateListAnimator(
                        AnimatorInflater.loadStateListAnimator(context, a.getResourceId(0, 0)));
            }
        } finally {
            // Recycled in finally so the TypedArray is released even when inflation throws.
            a.recycle();
        }
    }

    /**
     * Sets the view's outline provider to {@link ViewOutlineProvider#BOUNDS}, so that the view's
     * elevation shadow follows the bounds of the view.
     */
    public static void setBoundsOutlineProvider(@NonNull View view) {
        view.setOutlineProvider(ViewOutlineProvider.BOUNDS);
    }
}
