package app.config2;

import java.io.FileInputStream;
import java.io.InputStream;

import app.svg.PaintColorInfo;
import app.svg.PathInfo;

/**
 * Reads a downloaded colouring template, kept where ImageDownloader saves it (AppUtils.getSvgPath, by the
 * entity's theme flag), into a PaintColorInfo (format: see PaintColorInfo).
 */
public class SvgParser {
    /** Set by the share screens around their parse; the parse itself reads the third argument. */
    public static boolean shareMode;

    /**
     * @param painted marks every region painted (the share screens' finished picture); otherwise the painting screen
     *                restores its progress with {@link PaintColorInfo#setPaintedIds(String)}.
     */
    public static void parse(PaintColorInfo entity, String name, boolean painted) throws Exception {
        try (InputStream in = new FileInputStream(AppUtils.getSvgPath(name, entity.isTheme()))) {
            entity.read(in);
        }
        if (painted) {
            for (PathInfo pathInfo : entity.f()) {
                entity.fill(pathInfo, pathInfo.getNumber());
            }
        }
    }
}
