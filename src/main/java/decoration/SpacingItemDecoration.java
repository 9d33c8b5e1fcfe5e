package decoration;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Grid cells get edgeSpace at the outer sides, gapSpace between columns and below each row, and
 * all the same width. Rows that span the whole grid (headers) get no offsets.
 */
public class SpacingItemDecoration extends RecyclerView.ItemDecoration {
    private final int spanCount;
    private final int edgeSpace;
    private final int gapSpace;

    public SpacingItemDecoration(int spanCount, int edgeSpace, int gapSpace) {
        this.spanCount = spanCount;
        this.edgeSpace = edgeSpace;
        this.gapSpace = gapSpace;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        if (!(view.getLayoutParams() instanceof GridLayoutManager.LayoutParams)) {
            return;
        }
        GridLayoutManager.LayoutParams lp = (GridLayoutManager.LayoutParams) view.getLayoutParams();
        if (lp.getSpanSize() >= spanCount) {
            return;
        }
        // Each cell gives up the same share of the two edges and the gaps between columns.
        int share = (2 * edgeSpace + (spanCount - 1) * gapSpace) / spanCount;
        outRect.left = edgeSpace + lp.getSpanIndex() * (gapSpace - share);
        outRect.right = share - outRect.left;
        outRect.bottom = gapSpace;
    }
}
