package decoration;

import com.obtetro.coloringbynumber.database.ThemeMultipleItem;

import java.util.List;

/**
 * The theme grid's spacing: full-width rows (header, links) are told apart by their span, so the
 * item list needs no reading here.
 */
public class GridSpacingDecoration extends SpacingItemDecoration {

    public GridSpacingDecoration(int spanCount, int edgeSpace, int gapSpace, List<ThemeMultipleItem> items) {
        super(spanCount, edgeSpace, gapSpace);
    }
}
