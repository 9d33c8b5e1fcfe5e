package ui.widget;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import app.config2.AppUtils;

/**
 * Spacing of the best-week grid: a full-width header at 0 and footer at itemCount - 1, and, once
 * voted, a full-width first candidate at 1; the other candidates sit in two columns with a gap
 * at both edges and between them.
 */
public class GridSpacingDecoration extends RecyclerView.ItemDecoration {
    private int itemCount;
    private boolean voted;

    public GridSpacingDecoration(int itemCount) {
        this.itemCount = itemCount;
    }

    public void setItemCount(int itemCount) {
        this.itemCount = itemCount;
    }

    public void setVoted(boolean voted) {
        this.voted = voted;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        int first = voted ? 2 : 1;
        if (position < first || position >= itemCount - 1) {
            return;
        }
        int spacing = AppUtils.dp2px(view.getContext(), 12f);
        int column = (position - first) % 2;
        outRect.left = column == 0 ? spacing : spacing / 2;
        outRect.right = column == 0 ? spacing / 2 : spacing;
        outRect.bottom = spacing;
    }
}
