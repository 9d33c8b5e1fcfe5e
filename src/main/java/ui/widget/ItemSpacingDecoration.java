/*
 * Gives grid items the same column share of the spacing as GridSpacingItemDecoration, adding top
 * and bottom rules. A reverse mode also puts the full spacing on the outer edges. An optional skip
 * mode leaves position 0 and one chosen position without insets.
 */
package ui.widget;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class ItemSpacingDecoration extends RecyclerView.ItemDecoration {
    private boolean hasSkip;
    /**
     * Default true; only the four-argument constructor changes it, and it is read only in the
     * non-reverse branch.
     */
    private boolean includeTopEdge = true;
    private int skipPosition;
    private int spanCount;
    private int spacing;
    private boolean reverse;

    public ItemSpacingDecoration(int spanCount, int spacing, boolean reverse) {
        this.spanCount = spanCount;
        this.spacing = spacing;
        this.reverse = reverse;
        this.skipPosition = 0;
        this.hasSkip = false;
    }

    public ItemSpacingDecoration(int spanCount, int spacing, boolean reverse, boolean includeTopEdge) {
        this.spanCount = spanCount;
        this.spacing = spacing;
        this.reverse = reverse;
        this.skipPosition = 0;
        this.hasSkip = false;
        this.includeTopEdge = includeTopEdge;
    }

    public ItemSpacingDecoration(int spanCount, int spacing, boolean reverse, int skipPosition, boolean hasSkip) {
        this.spanCount = spanCount;
        this.spacing = spacing;
        this.reverse = reverse;
        this.skipPosition = skipPosition;
        this.hasSkip = hasSkip;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        // Position 0 and the skip position get no offsets
        if (this.hasSkip) {
            if (position == 0) {
                return;
            }
            if (position == this.skipPosition) {
                return;
            }
            // After skipping, positions move forward by one; for example, with 2 columns, position
            // 1 becomes 2 and lands in column 0.
            position++;
        }
        int i = this.spanCount;
        int column = position % i;
        // In reverse, with 2 columns and spacing 20, column 0 gets left 20 and right 10, and
        // column 1 gets 10 and 20. Only the first row gets a top inset, while every item gets a
        // bottom inset.
        if (this.reverse) {
            outRect.left = this.spacing - ((this.spacing * column) / i);
            outRect.right = ((column + 1) * this.spacing) / i;
            if (position < i) {
                outRect.top = this.spacing;
            }
            outRect.bottom = this.spacing;
            return;
        }
        outRect.left = (this.spacing * column) / i;
        outRect.right = this.spacing - (((column + 1) * this.spacing) / i);
        // Without reverse there is no bottom inset; each row except the first gets the spacing on
        // top, which puts a gap between rows.
        if (this.includeTopEdge && position >= this.spanCount) {
            outRect.top = this.spacing;
        }
    }
}
