/*
 * Gives each item in a grid RecyclerView horizontal insets so that neighboring columns are
 * separated by exactly the spacing and every column has the same total inset. The outer left and
 * right edges get no inset, and top and bottom are left unchanged.
 */
package ui.widget;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import org.jetbrains.annotations.NotNull;

public class GridSpacingItemDecoration extends RecyclerView.ItemDecoration {
    private int spanCount;
    private int spacing;
    /**
     * When true, the first adapter item gets no insets and the items after it are laid out as if
     * they started at position 0.
     */
    private boolean includeEdge = false;

    public GridSpacingItemDecoration(int spanCount, int spacing) {
        this.spanCount = spanCount;
        this.spacing = spacing;
    }

    public GridSpacingItemDecoration(int spanCount, int spacing, boolean includeEdge) {
        this.spanCount = spanCount;
        this.spacing = spacing;
        this.includeEdge = includeEdge;
    }

    @Override
    public void getItemOffsets(@NotNull Rect rect, @NotNull View view, @NotNull RecyclerView recyclerView, @NotNull RecyclerView.State state) {
        int childAdapterPosition = recyclerView.getChildAdapterPosition(view);
        // The first item gets no offsets and the rest are counted from the second one
        if (this.includeEdge) {
            if (childAdapterPosition == 0) {
                return;
            } else {
                childAdapterPosition--;
            }
        }
        // With 3 columns and spacing 30: column 0 gets left 0 and right 20, column 1 gets 10 and
        // 10, and column 2 gets 20 and 0. Each gap adds up to 30, and each column's inset totals
        // 20.
        int i = this.spanCount;
        int column = childAdapterPosition % i;
        int space = this.spacing;
        rect.left = (column * space) / i;
        rect.right = space - (((column + 1) * space) / i);
    }
}
