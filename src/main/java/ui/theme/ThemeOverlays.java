/*
 * Wraps a context in the Material theme overlay named by a view's attributes or default style,
 * then applies any android:theme or app:theme from the same attributes on top. wrapContext is the
 * entry point. The two readers each obtain and recycle a TypedArray and return 0 when the
 * attribute is absent.
 */
package ui.theme;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.annotation.AttrRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StyleRes;
import androidx.appcompat.view.ContextThemeWrapper;

import com.google.android.material.R;

/**
 * Material主题叠加层工具类
 */
public class ThemeOverlays {

    // 定义需要读取的主题属性
    private static final int[] THEME_ATTRS = new int[] {android.R.attr.theme, R.attr.theme};
    // 定义材料主题叠加属性
    private static final int[] OVERLAY_ATTRS = new int[] {R.attr.materialThemeOverlay};

    // 私有构造函数，防止实例化
    private ThemeOverlays() {}

    // 读取theme属性中的样式ID，优先使用android:theme
    @StyleRes
    private static int readThemeOverlayId(@NonNull Context context, AttributeSet attrs) {
        TypedArray themeAttributes = context.obtainStyledAttributes(attrs, THEME_ATTRS);
        int overlayId = themeAttributes.getResourceId(0, 0);
        int themeId = themeAttributes.getResourceId(1, 0);
        themeAttributes.recycle();
        // android:theme wins when both are set; 0 from getResourceId means the attribute was
        // absent.
        return overlayId != 0 ? overlayId : themeId;
    }

    // 读取叠加资源ID
    @StyleRes
    private static int readOverlayResId(
            @NonNull Context context,
            @Nullable AttributeSet attrs,
            @AttrRes int defStyleAttr,
            @StyleRes int defStyleRes
    ) {
        // Resolution checks the XML attributes first, then the style named by defStyleAttr in the
        // theme, then defStyleRes.
        TypedArray themeOverlayAttributes =
                context.obtainStyledAttributes(attrs, OVERLAY_ATTRS, defStyleAttr, defStyleRes);
        int overlayResId = themeOverlayAttributes.getResourceId(0, 0);
        themeOverlayAttributes.recycle();
        return overlayResId;
    }

    // 如果需要，将上下文包装到主题覆盖范围内
    @NonNull
    public static Context wrapContext(@NonNull Context context,
                                      @Nullable AttributeSet attrs,
                                      @AttrRes int defStyleAttr,
                                      @StyleRes int defStyleRes) {
        int themeOverlayId = readOverlayResId(context, attrs, defStyleAttr, defStyleRes);
        // Only an appcompat ContextThemeWrapper already built on the same overlay is detected,
        // which keeps repeated calls from stacking identical wrappers.
        boolean isContextWrapperWithEqualTheme =
                context instanceof ContextThemeWrapper && ((ContextThemeWrapper) context).getThemeResId() == themeOverlayId;
        if (themeOverlayId != 0 && !isContextWrapperWithEqualTheme) {
            Context contextThemeWrapper = new ContextThemeWrapper(context, themeOverlayId);

            // theme属性从原始上下文读取
            int theme = readThemeOverlayId(context, attrs);
            if (theme != 0) {
                // force=true lets the view's own theme attribute override values the overlay set.
                contextThemeWrapper.getTheme().applyStyle(theme, true);
            }
            return contextThemeWrapper;
        }

        // With no overlay, or the same one already applied, the caller's context is returned
        // unchanged.
        return context;
    }
}
