package constants;

/**
 * Folder, under the shared storage root, where saved pictures and videos go.
 */
public class PaintPaths {
    public static final String PAINT_PATH = "/Pictures/ColorDreamer/";
}
