package app.svg;

import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Region;

/**
 * One path of a colouring template: a numbered region (id, fill colour, colour number) or a line of
 * the outline (id -1, number 0).
 */
public class PathInfo {
    private final int id;
    private final int color;
    private final int number;
    private final Path path;
    private Region region;
    boolean filled;

    public PathInfo(int id, int color, int number, Path path) {
        this.id = id;
        this.color = color;
        this.number = number;
        this.path = path;
    }

    /** The path's id in the template. */
    public int b() {
        return id;
    }

    /** The region's fill colour. */
    public int c() {
        return color;
    }

    /** The path in template units. */
    public Path e() {
        return path;
    }

    /** The colour number that paints this region (1-based; 0 for outline paths). */
    public int getNumber() {
        return number;
    }

    public boolean isFilled() {
        return filled;
    }

    /** Whether the point (template units) lies inside the path. */
    boolean contains(float x, float y) {
        if (region == null) {
            RectF bounds = new RectF();
            path.computeBounds(bounds, true);
            region = new Region();
            region.setPath(path, new Region((int) Math.floor(bounds.left), (int) Math.floor(bounds.top),
                    (int) Math.ceil(bounds.right), (int) Math.ceil(bounds.bottom)));
        }
        return region.contains((int) x, (int) y);
    }
}
