/*
 * Replaces LinearLayoutManager's smoothScrollToPosition with a LinearSmoothScroller whose speed is
 * fixed per inch of screen, so scroll duration does not depend on display density.
 */
package datepicker;

import android.content.Context;
import android.util.DisplayMetrics;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.RecyclerView;

/**
 * This class configures the {@link LinearLayoutManager} to allow smooth
 * scrolling of child views.
 */
public class SmoothScrollLayoutManager extends LinearLayoutManager {

    private static final float MILLISECONDS_PER_INCH = 100f;

    public SmoothScrollLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }

    @Override
    public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state, int position) {
        RecyclerView.SmoothScroller smoothScroller = new LinearSmoothScroller(recyclerView.getContext()) {
            @Override
            public float calculateSpeedPerPixel(DisplayMetrics displayMetrics) {
                // Milliseconds per pixel: at 160 dpi this is 100 / 160 = 0.625 ms, so 160 pixels,
                // one inch, take 100 ms; at 480 dpi each pixel takes about 0.21 ms, still 100 ms
                // per inch.
                return MILLISECONDS_PER_INCH / (float)displayMetrics.densityDpi;
            }
        };

        smoothScroller.setTargetPosition(position);
        startSmoothScroll(smoothScroller);
    }
}
