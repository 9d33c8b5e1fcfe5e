/*
 * Draws a story theme's background image, scaled to the screen width, with a region mask for each
 * unfinished role drawn over it, and a row of round avatars plus a label icon straddling the
 * background's bottom edge. setTheme must run first: it loads every bitmap from the app's files
 * directory under story/<themeId>/, builds the parallel areas and roles lists in theme order and
 * adds the child views, and until then onMeasure and onDraw add nothing. A tap is matched against
 * the mask pixels in onTouchEvent, and both a mask hit and an avatar click report the role name
 * through OnAreaClickListener. setRoleFinished drops a role's mask from drawing and hit testing
 * and loads its painted avatar.
 */
package com.obtetro.coloringbynumber.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.color.by.number.dreamer.wow.R;
import com.obtetro.coloringbynumber.database.ThemeBean;
import com.obtetro.coloringbynumber.jsonBean.RoleItemsBean;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import app.image.ImageLoaders;
import app.config2.AppUtils;

/**
 * 故事头部view
 */

public class StoryHeaderView extends FrameLayout {

    /**
     * One entry per role in theme order, holding the scaled mask that onDraw paints and
     * onTouchEvent samples; stays null until setTheme.
     */
    private List<RoleArea> areas;
    private List<RoleItem> roles;
    private Bitmap background;
    private OnAreaClickListener areaClickListener;
    private ThemeBean theme;
    private int screenWidth;
    /**
     * Side of the label icon in pixels; onMeasure also reserves half of it below the background so
     * the icon's lower half is not clipped.
     */
    private int iconSize = AppUtils.dp2px(getContext(), 86.0F);

    /**
     * Last touch position in view pixels, truncated to int, and read on ACTION_UP as the tap
     * point.
     */
    private int lastX;
    private int lastY;
    /**
     * Cleared when a second finger lands or the finger moves too far, so that drags and pinches
     * never count as taps.
     */
    private boolean touchValid;

    public StoryHeaderView(@NonNull Context context) {
        this(context, null);
    }

    public StoryHeaderView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public StoryHeaderView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Target width for scaling the background and the width reported by onMeasure.
        this.screenWidth = AppUtils.getScreenWidth(context);
    }

    /**
     * Decodes story/<themeId>/<resName> from the files directory and scales it by the same factor
     * in both axes; theme must already be set. Background and masks share one scale factor and are
     * all drawn at the origin.
     */
    private Bitmap loadScaledBitmap(String resName, float scale) {
        String resPath = getContext().getFilesDir().getAbsolutePath() + File.separator + "story" + File.separator + theme.themeId + File.separator + resName;
        File file = new File(resPath);
        Bitmap src = BitmapFactory.decodeFile(file.getAbsolutePath());
        Matrix matrix = new Matrix();
        // 设置缩放比
        matrix.postScale(scale, scale);
        Bitmap dst = Bitmap.createBitmap(src, 0, 0, src.getWidth(), src.getHeight(), matrix, true);
        // createBitmap can return the source object itself when no scaling is needed, so src is
        // recycled only when a separate copy was made.
        if (dst != src && !src.isRecycled()) {
            src.recycle();
        }
        return dst;
    }

    /**
     * Avatar taps report the role name whether or not the role is finished, unlike mask taps,
     * which skip finished roles.
     */
    private void onRoleClick(RoleItem role, View roleView) {
        if (null != areaClickListener) {
            areaClickListener.onAreaClick(role.name);
        }
    }

    public void setTheme(ThemeBean theme) {
        this.theme = theme;

        // 加载背景图片
        String bgPath = getContext().getFilesDir().getAbsolutePath() + File.separator + "story" + File.separator + theme.themeId + File.separator + "default.jpg";

        // 获取图片原始大小
        BitmapFactory.Options options = new BitmapFactory.Options();
        // Reads only the image size without allocating pixels, to compute the scale before the
        // real decode.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(bgPath, options);
        // For example, a 1080 px wide screen and a 720 px wide image give a scale of 1.5, so the
        // background is drawn 1080 px wide.
        float scale = (float) screenWidth / options.outWidth;

        // 加载背景
        background = loadScaledBitmap("default.jpg", scale);

        // 设置有效区域
        areas = new ArrayList<>(theme.extra.roleItems.size());
        // 设置参与者控件
        roles = new ArrayList<>(theme.extra.roleItems.size());

        // Avatar side and gap between avatars, in pixels.
        int avatarSize = AppUtils.dp2px(getContext(), 44.0F);
        int avatarSpace = AppUtils.dp2px(getContext(), 8.0F);

        // 加载参与者头像
        for (int i = 0, size = theme.extra.roleItems.size(); i < size; ++i) {
            RoleItemsBean roleBean = theme.extra.roleItems.get(i);

            RoleItem role = new RoleItem();
            RoleArea area = new RoleArea();

            // 已完成
            if (roleBean.getIsPicFinish()) {
                // The finished flag is kept on both the mask entry and the avatar entry, which
                // setRoleFinished later updates together.
                area.finished = true;
                role.finished = true;
            }

            area.name = roleBean.getName();
            // 加载坐标区域
            area.bitmap = loadScaledBitmap(area.name + ".png", scale);
            areas.add(area);

            ImageView roleView = new ImageView(getContext());
            LayoutParams avatarLayout = new LayoutParams(avatarSize, avatarSize);
            // With END gravity, rightMargin is measured from the view's right edge.
            avatarLayout.gravity = Gravity.END;
            // 头像中心位于背景底边
            avatarLayout.topMargin = background.getHeight() - (avatarSize / 2);
            // 靠右边弄
            avatarLayout.rightMargin = (size - 1 - i) * avatarSize + (size - i) * avatarSpace;
            roleView.setLayoutParams(avatarLayout);
            role.name = roleBean.getName();
            role.defaultUrl = roleBean.getDefaultUrl();
            role.paintUrl = roleBean.getPaintUrl();
            role.view = roleView;
            roles.add(role);
        }

        // 加载头像
        for (RoleItem role : roles) {
            // Finished roles show the painted image, others the default one.
            String imageUrl = role.finished ? role.paintUrl : role.defaultUrl;
            // override makes the loader decode the image at avatar size.
            ImageLoaders.getContextRequestManager(getContext()).load(imageUrl).override(avatarSize, avatarSize).into(role.view);

            // 添加点击事件
            role.view.setOnClickListener(view -> onRoleClick(role, view));
            // 添加到父容器
            addView(role.view);
        }

        // 添加人物出现的标识
        Bitmap roleLabel = BitmapFactory.decodeResource(getResources(), R.drawable.story_role_icon);
        ImageView labelImageView = new ImageView(getContext());
        labelImageView.setScaleType(ImageView.ScaleType.FIT_XY);
        labelImageView.setImageBitmap(roleLabel);
        LayoutParams labelLayout = new LayoutParams(iconSize, iconSize);
        labelLayout.leftMargin = avatarSpace;
        // Centres the label vertically on the background's bottom edge using the decoded
        // resource's own height, while the view itself is sized iconSize.
        labelLayout.topMargin = background.getHeight() - (roleLabel.getHeight() / 2);
        labelImageView.setLayoutParams(labelLayout);
        addView(labelImageView);
    }

    /**
     * 设置对应的参与者已完成
     */
    public void setRoleFinished(String area) {
        // Name matching ignores case and stops at the first match in each list; before setTheme
        // both lists are null and nothing changes.
        if (areas != null) {
            for (RoleArea role : areas) {
                if (role.name.equalsIgnoreCase(area)) {
                    role.finished = true;
                    break;
                }
            }
        }

        if (roles != null) {
            for (RoleItem role : roles) {
                if (role.name.equalsIgnoreCase(area)) {
                    role.finished = true;

                    // 加载已完成的头像
                    ImageLoaders.getContextRequestManager(getContext()).load(role.paintUrl).into(role.view);
                    break;
                }
            }
        }

        // Redraw so onDraw stops painting this role's mask.
        invalidate();
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // 画背景
        if (background != null) {
            // Drawn at the origin with no further scaling, because the bitmap was already scaled
            // to screen width.
            canvas.drawBitmap(background, 0, 0, null);
        }

        // 画未完成人物的有效区域
        if (areas != null) {
            // Masks are painted over the background in list order; finished roles are skipped and
            // so vanish from view.
            for (RoleArea role : areas) {
                if (!role.finished && role.bitmap != null) {
                    canvas.drawBitmap(role.bitmap, 0, 0, null);
                }
            }
        }
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // Before setTheme the FrameLayout's own measurement stands; afterwards the size is
        // screenWidth by background height plus half the icon.
        if (background != null) {
            // 下面空出 人物标识高度的一半
            setMeasuredDimension(screenWidth, background.getHeight() + iconSize / 2);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Always returns true so this view receives the whole gesture, down to ACTION_UP.
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastX = (int) event.getX();
                lastY = (int) event.getY();
                touchValid = true;
                break;

            case MotionEvent.ACTION_POINTER_DOWN:
                // 当有两根手指触动屏幕的时候
                touchValid = false;
                break;

            case MotionEvent.ACTION_MOVE:
                float x = event.getX();
                float y = event.getY();

                // 移动超过20个像素为无效点击
                if (Math.abs(x - lastX) > 20 || Math.abs(y - lastY) > 20) {
                    touchValid = false;
                }

                lastX = (int) event.getX();
                lastY = (int) event.getY();
                break;

            case MotionEvent.ACTION_UP:
                // 判断点击点在有效区域中
                // 限定点击区域
                if (touchValid && background != null && lastX <= getWidth() && lastY <= background.getHeight() && lastX >= 0 && lastY >= 0) {
                    if (null != areas) {
                        for (RoleArea area : areas) {
                            // Each mask gets its own bounds check because Bitmap.getPixel throws
                            // for coordinates outside the bitmap.
                            if (!area.finished && null != area.bitmap && lastX < area.bitmap.getWidth() && lastY < area.bitmap.getHeight()) {
                                // 如果可以获取颜色，就是点击有效区域
                                if (area.bitmap.getPixel(lastX, lastY) != Color.TRANSPARENT) {
                                    if (null != areaClickListener) {
                                        areaClickListener.onAreaClick(area.name);
                                    }
                                    break;
                                }
                            }
                        }
                    }
                }
                break;
        }
        return true;
    }

    public void setOnAreaClick(OnAreaClickListener click) {
        this.areaClickListener = click;
    }

    /**
     * Per-role tap region and its finished state.
     */
    public static class RoleArea {
        // 参与者名称
        public String name;
        // 该地区的图片
        public Bitmap bitmap;
        // 已完成
        public boolean finished;
    }

    /**
     * Per-role avatar view with its two image URLs and finished state.
     */
    public static class RoleItem {
        public ImageView view;
        public String name;
        public String defaultUrl;
        public String paintUrl;
        public boolean finished;
    }

    // 不同的参与者，有效区域是不一样的
    public interface OnAreaClickListener {
        /**
         * Receives the role name, for both mask taps and avatar clicks.
         */
        void onAreaClick(String area);
    }
}
