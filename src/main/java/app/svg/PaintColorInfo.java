package app.svg;

import android.graphics.Color;
import android.graphics.Path;
import android.text.TextUtils;
import android.util.Xml;

import androidx.core.graphics.PathParser;

import org.xmlpull.v1.XmlPullParser;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * A parsed colouring template: its numbered regions, its outline paths, its size and the palette of
 * colour numbers with their progress. The template is plain SVG:
 * <pre>
 * &lt;svg width="120" height="80"&gt;               (or viewBox="0 0 120 80"; the viewBox wins)
 *   &lt;path id="1" fill="#E53935" d="M0 0H60V80H0Z"/&gt;   a region: numeric id, fill colour
 *   &lt;path d="..."/&gt;                              outline, drawn black over the regions
 *   &lt;g id="top"&gt;&lt;path d="..."/&gt;&lt;/g&gt;             outline drawn last
 * &lt;/svg&gt;
 * </pre>
 * Regions of the same colour share a colour number.
 */
public class PaintColorInfo {
    private final List<PathInfo> regions = new ArrayList<>();
    private final List<PathInfo> lines = new ArrayList<>();
    private final List<PathInfo> topLines = new ArrayList<>();
    private final Map<Integer, ColorItem> colorItems = new LinkedHashMap<>();
    private int width;
    private int height;
    private boolean theme;

    /** One palette entry: a colour number, its colour, and how many of its regions are painted. */
    public static class ColorItem {
        public int position;
        private final int circleId;
        private final int circleColor;
        private int totalCount;
        private int paintCount;
        private boolean giftStar;

        public ColorItem(int circleId, int circleColor) {
            this.circleId = circleId;
            this.circleColor = circleColor;
        }

        public int getCircleId() {
            return circleId;
        }

        public int getCircleColor() {
            return circleColor;
        }

        public int getTotalCount() {
            return totalCount;
        }

        public int getPaintCount() {
            return paintCount;
        }

        public boolean isGiftStar() {
            return giftStar;
        }

        public void setGiftStar(boolean giftStar) {
            this.giftStar = giftStar;
        }
    }

    public void setTheme(boolean theme) {
        this.theme = theme;
    }

    public boolean isTheme() {
        return theme;
    }

    /** Reads a template (format above) into this entity. */
    public void read(InputStream in) throws Exception {
        XmlPullParser parser = Xml.newPullParser();
        parser.setInput(in, null);
        int topDepth = -1;
        for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
            if (event == XmlPullParser.END_TAG && parser.getDepth() == topDepth) {
                topDepth = -1;
            }
            if (event != XmlPullParser.START_TAG) continue;
            String id = parser.getAttributeValue(null, "id");
            if ("svg".equals(parser.getName())) {
                String viewBox = parser.getAttributeValue(null, "viewBox");
                if (viewBox != null) {
                    String[] box = viewBox.trim().split("[\\s,]+");
                    width = (int) Float.parseFloat(box[2]);
                    height = (int) Float.parseFloat(box[3]);
                } else {
                    width = (int) Float.parseFloat(parser.getAttributeValue(null, "width").replace("px", ""));
                    height = (int) Float.parseFloat(parser.getAttributeValue(null, "height").replace("px", ""));
                }
            } else if ("g".equals(parser.getName()) && "top".equals(id)) {
                topDepth = parser.getDepth();
            } else if ("path".equals(parser.getName())) {
                Path path = PathParser.createPathFromPathData(parser.getAttributeValue(null, "d"));
                if (id != null && topDepth < 0) {
                    addRegion(Integer.parseInt(id), Color.parseColor(parser.getAttributeValue(null, "fill")), path);
                } else {
                    (topDepth < 0 ? lines : topLines).add(new PathInfo(-1, Color.BLACK, 0, path));
                }
            }
        }
    }

    /**
     * Adds a region. Its colour number is that of the first region with the same colour, numbers
     * counting from 1 in the order that the colours first appear.
     */
    private void addRegion(int id, int color, Path path) {
        ColorItem item = colorItems.get(color);
        if (item == null) {
            item = new ColorItem(colorItems.size() + 1, color);
            colorItems.put(color, item);
        }
        item.totalCount++;
        regions.add(new PathInfo(id, color, item.circleId, path));
    }

    /** The numbered regions in drawing order. */
    public List<PathInfo> f() {
        return regions;
    }

    /** The outline paths. */
    public List<PathInfo> i() {
        return lines;
    }

    /** The outline paths drawn on top (those of a {@code <g id="top">}). */
    public List<PathInfo> h() {
        return topLines;
    }

    public int k() {
        return width;
    }

    public int b() {
        return height;
    }

    /** Drops the paths. */
    public void m() {
        regions.clear();
        lines.clear();
        topLines.clear();
    }

    /** The palette, ordered by colour number. */
    public List<ColorItem> getColorItems() {
        return new ArrayList<>(colorItems.values());
    }

    /** The topmost region at a point in template units, or null. */
    public PathInfo findPath(float x, float y) {
        for (int i = regions.size() - 1; i >= 0; i--) {
            if (regions.get(i).contains(x, y)) {
                return regions.get(i);
            }
        }
        return null;
    }

    /** Paints the region when it is not painted yet and its number is the selected one. */
    public boolean fill(PathInfo pathInfo, int selectedNumber) {
        if (pathInfo == null || pathInfo.filled || pathInfo.getNumber() != selectedNumber) {
            return false;
        }
        pathInfo.filled = true;
        colorItems.get(pathInfo.c()).paintCount++;
        return true;
    }

    /** The painted region ids, comma separated, in the order they are drawn. */
    public String getPaintedIds() {
        List<String> ids = new ArrayList<>();
        for (PathInfo pathInfo : regions) {
            if (pathInfo.filled) {
                ids.add(String.valueOf(pathInfo.b()));
            }
        }
        return TextUtils.join(",", ids);
    }

    /** Marks the regions of a string from getPaintedIds as painted. */
    public void setPaintedIds(String paintedIds) {
        if (TextUtils.isEmpty(paintedIds)) return;
        List<String> ids = Arrays.asList(paintedIds.split(","));
        for (PathInfo pathInfo : regions) {
            if (ids.contains(String.valueOf(pathInfo.b()))) {
                fill(pathInfo, pathInfo.getNumber());
            }
        }
    }

    /** The share of painted regions, from 0 to 1. */
    public float getProgress() {
        int painted = 0;
        for (PathInfo pathInfo : regions) {
            if (pathInfo.filled) painted++;
        }
        return regions.isEmpty() ? 0 : painted / (float) regions.size();
    }

    public boolean isFinished() {
        return !regions.isEmpty() && getProgress() == 1f;
    }
}
