package util;

import com.obtetro.coloringbynumber.database.GreenDaoUtils;
import com.obtetro.coloringbynumber.database.ImgInfo;

import app.config2.SvgParser;
import app.svg.PaintColorInfo;

/** A template's size in its own units, read from its downloaded SVG. */
public class TemplateSizeUtils {
    /** {width, height} of the template with this id; {0, 0} when it is unknown or not downloaded. */
    public static int[] getSize(String templateId) {
        try {
            ImgInfo imgInfo = GreenDaoUtils.queryTemplateById(Long.parseLong(templateId));
            PaintColorInfo info = new PaintColorInfo();
            info.setTheme(imgInfo.getName().startsWith("t"));
            SvgParser.parse(info, imgInfo.getName(), false);
            return new int[]{info.k(), info.b()};
        } catch (Exception e) {
            return new int[]{0, 0};
        }
    }
}
