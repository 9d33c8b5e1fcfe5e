/*
 * Draws each day cell of a month grid as a small circle plus its day number, on top of the
 * TapMonthView base class that calls these draw hooks. onPreviewHook recomputes radius and
 * circleHalfSpace from q before drawing. Each draw hook then takes the cell origin x, y and shifts
 * the circle centre right by an amount chosen from x / q, and onDrawText repeats the same shift so
 * the number sits over its circle. The outline color depends on whether the day is today, in the
 * future, marked with a scheme, or none of these. Colors come from static arrays and a static int
 * shared by every instance and replaced through the static setters.
 */
package com.obtetro.coloringbynumber.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.view.View;

import com.haibin.calendarview.Calendar;
import com.haibin.calendarview.TapMonthView;

import app.config2.AppUtils;

public class CalenderMonthView extends TapMonthView {

    /**
     * 当前日期颜色
     */
    private static int[] currentDayColors = new int[]{-1, -1, -1};
    /**
     * Index 0 colours the outline of an unmarked, non-future day and index 1 its number; being
     * static, a setter call changes every month view at once.
     */
    private static int[] noSchemeColors = new int[]{-1, -1};
    /**
     * Index 0 is the outline onDrawSelected uses for a future day and index 1 the number color in
     * onDrawText; onDrawFutureDay draws plain white instead.
     */
    private static int[] futureDayColors = new int[]{-1, -1};
    /**
     * Number color for any day that has a scheme, today included, replaceable through
     * setHasSchemeTextColor.
     */
    private static int schemeTextColor = 0xFF40BC58;
    private Paint textPaint = new Paint();
    private Paint schemePaint = new Paint();
    /**
     * Circle radius in px, set in onPreviewHook: 8 dp on tablets, 7 dp otherwise.
     */
    private float radius;
    private float textBaseline;
    /**
     * Extra right shift in px for circle centres: half of it when x / q is 4 or 5, all of it when
     * x / q is 6, none otherwise.
     */
    private int circleHalfSpace;
    /**
     * Read once in the constructor; it picks the 8 dp or 7 dp sizes in onPreviewHook.
     */
    private boolean isTablet;
    private int schemeOffset;

    public CalenderMonthView(Context context) {
        super(context);
        isTablet = AppUtils.isPad(context);

        textPaint.setTextSize(spToPx(context, 8));
        textPaint.setColor(0xFFFFFFFF);
        textPaint.setAntiAlias(true);
        textPaint.setFakeBoldText(true);

         schemePaint.setAntiAlias(true);
         // FILL, so onDrawScheme paints a solid disc in the day's scheme color.
         schemePaint.setStyle(Paint.Style.FILL);
         schemePaint.setTextAlign(Paint.Align.CENTER);
         schemePaint.setFakeBoldText(true);
        schemeOffset = dpToPx(getContext(),0);
        Paint.FontMetrics metrics = schemePaint.getFontMetrics();
        textBaseline = radius - metrics.descent + (metrics.bottom - metrics.top) / 2 + dpToPx(getContext(), 1);

        setLayerType(View.LAYER_TYPE_SOFTWARE, schemePaint);
    }

    private float measureTextWidth(String text) {
        return textPaint.measureText(text);
    }

    /**
     * sp 转 px
     *
     * @param context context
     * @param sp      sp 值
     */
    public static int spToPx(Context context, float sp) {
        final float scale = context.getResources().getDisplayMetrics().scaledDensity;
        // Worked example: scaledDensity 3.0 and sp 8 give 24 + 0.5, truncated to 24; adding 0.5
        // before the cast rounds positive values to the nearest int.
        return (int) (sp * scale + 0.5f);
    }

    /**
     * 用于外部设置当前日期颜色
     *
     * @param colors 颜色数值，第一个为圆形边框颜色，第二个为字体颜色
     */
    public static void setCurrentDayColors(int[] colors) {
        // Replaces the array for all instances; drawing reads indexes 0 and 1, so it needs at
        // least two entries.
        currentDayColors = colors;
    }


    /**
     * Index 0 is the outline for a selected future day and index 1 the number color of a future
     * day; the array needs at least two entries and is shared by every instance.
     */
    public static void setFutureDayColors(int[] colors) {
        futureDayColors = colors;
    }
    /**
     * Used for the number of every day that has a scheme.
     */
    public static void setHasSchemeTextColor(int color) {
        schemeTextColor = color;
    }

    /**
     * 用于外部设置没有标记上的背景圆圈颜色和字体颜色
     *
     * @param colors 两个颜色数值，第一个为圆形背景颜色，第二个为字体颜色
     */
    public static void setNoHasSchemeColor(int[] colors) {
        // Shared by every instance; drawing reads both index 0 and index 1.
        noSchemeColors = colors;
    }

    private static int dpToPx(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Same rounding as spToPx but with density: at density 2.0, 2.5 dp gives 5.5, truncated to
        // 5.
        return (int) (dpValue * scale + 0.5f);
    }

    @Override
    public void onPreviewHook() {
        if(isTablet) {
            // Integer math throughout: with q = 150 and 8 dp = 16 px, (150 - 16) / 7 = 19, then /
            // 2 = 9.
            circleHalfSpace = (q - dpToPx(getContext(),8)) / 7 /2 ;
            radius = dpToPx(getContext(), 8);
        }else{
            // Same formula with 7 dp, matching the 7 dp radius set below.
            circleHalfSpace = (q - dpToPx(getContext(),7)) / 7 /2 ;

            radius = dpToPx(getContext(), 7);
        }
    }

    @Override
    public void onDrawCurrentDay(Canvas canvas, Calendar calendar, int x, int y) {
        // Style, stroke width and color are all set on i here because the other draw hooks change
        // i too.
        i.setStyle(Paint.Style.STROKE);
        i.setStrokeWidth(3.0f);
        i.setColor(currentDayColors[0]);
        // 第 5、6 列和第 7 列的圆心额外右移
        if(x / q == 5 || x / q == 4){
            x = x + q / 2;
            int cx = x + circleHalfSpace / 2;
            // The circle centre sits p / 2 below y.
            canvas.drawCircle(cx, y + p / 2, radius, i);
        }else if(x/q == 6){
            x = x + q / 2 ;
            int cx = x + circleHalfSpace ;
            canvas.drawCircle(cx, y + p / 2, radius, i);
        }
        else
        {
            x = x + q / 2 ;
            int cx = x  ;
            canvas.drawCircle(cx, y + p / 2, radius, i);
        }
    }

    @Override
    public void onDrawFutureDay(Canvas canvas, Calendar calendar, int x, int y) {
        i.setStyle(Paint.Style.STROKE);
        i.setStrokeWidth(3.0f);
        // Fixed white rather than futureDayColors, so the future-day colors set from outside
        // affect only the selected outline and the number.
        i.setColor(Color.WHITE);
        if(x / q == 5 || x / q == 4){
            x = x + q / 2;
            int cx = x + circleHalfSpace / 2;
            canvas.drawCircle(cx, y + p / 2, radius, i);
        }else if(x/q == 6){
            x = x + q / 2 ;
            int cx = x + circleHalfSpace ;
            canvas.drawCircle(cx, y + p / 2, radius, i);
        }
        else
        {
            x = x + q / 2 ;
            int cx = x  ;
            canvas.drawCircle(cx, y + p / 2, radius, i);
        }

    }

    @Override
    public void onDrawDay(Canvas canvas, Calendar calendar, int x, int y) {

        i.setStyle(Paint.Style.STROKE);
        i.setStrokeWidth(3.0f);
        // Outline only, in noSchemeColors[0]; marked days get a filled disc from onDrawScheme
        // instead.
        i.setColor(noSchemeColors[0]);
        if(x / q == 5|| x / q == 4){
            x = x + q / 2;
            int cx = x + circleHalfSpace / 2;
            canvas.drawCircle(cx, y + p / 2, radius, i);
        }else if(x/q == 6){
            x = x + q / 2;
            int cx = x + circleHalfSpace;
            canvas.drawCircle(cx, y + p / 2, radius, i);
        }
        else
        {
            x = x + q / 2;
            int cx = x;
            canvas.drawCircle(cx, y + p / 2, radius, i);
        }
    }

    @Override
    public void onDrawScheme(Canvas canvas, Calendar calendar, int x, int y) {

        // The fill comes from each Calendar's own scheme color, so marks can differ day by day.
        schemePaint.setColor(calendar.getSchemeColor());
        if(x / q == 5|| x / q == 4){
            x = x + q / 2;
            int cx = x + circleHalfSpace / 2;
            canvas.drawCircle(cx, y + p / 2, radius, schemePaint);
        }else if(x/q == 6){
            x = x + q / 2;
            int cx = x + circleHalfSpace;
            canvas.drawCircle(cx, y + p / 2, radius, schemePaint);
        }
        else
        {
            x = x + q / 2;
            int cx = x  ;
            canvas.drawCircle(cx, y + p / 2, radius, schemePaint);
        }

    }

    @Override
    public boolean onDrawSelected(Canvas canvas, Calendar calendar, int x, int y, boolean hasScheme) {


        // Checked in order: today, then future, then marked, then plain; today's outline wins even
        // when the day is also marked.
        if (!calendar.isCurrentDay()) {
            if (calendar.isFuture()) {
                //画未来日期空心圆
                i.setStyle(Paint.Style.STROKE);
                i.setColor(futureDayColors[0]);
            }else if(hasScheme){
                i.setStyle(Paint.Style.FILL);
                i.setColor(calendar.getSchemeColor());
            }else {

                i.setStyle(Paint.Style.STROKE);
                i.setColor(noSchemeColors[0]);
            }
            // Set for all three branches; the width only matters for the STROKE cases.
            i.setStrokeWidth(3.0f);
            if(x / q == 5|| x/q == 4){
                x = x + q / 2;
                int cx = x + circleHalfSpace / 2;
                canvas.drawCircle(cx, y + p / 2, radius, i);
            }else if(x/q == 6){
                x = x + q / 2;
                int cx = x + circleHalfSpace;
                canvas.drawCircle(cx, y + p / 2, radius, i);
            }
            else
            {
                x = x + q / 2;
                int cx = x;
                canvas.drawCircle(cx, y + p / 2, radius, i);
            }
        } else {
            //当天的日期
            i.setStyle(Paint.Style.STROKE);
            i.setStrokeWidth(3.0f);
            i.setColor(currentDayColors[0]);
            if(x / q == 5|| x/q == 4){
                x = x + q / 2;
                int cx = x + circleHalfSpace / 2;
                canvas.drawCircle(cx, y + p / 2, radius, i);
            }else if(x/q == 6){
                x = x + q / 2;
                int cx = x + circleHalfSpace;
                canvas.drawCircle(cx, y + p / 2, radius, i);
            }
            else
            {
                x = x + q / 2;
                int cx = x  ;
                canvas.drawCircle(cx, y + p / 2, radius, i);
            }

        }
        return true;
    }

    /**
     * 绘制文本
     *
     * @param canvas     canvas
     * @param calendar   日历calendar
     * @param x          日历Card x起点坐标
     * @param y          日历Card y起点坐标
     * @param hasScheme  是否为标记的日期
     * @param isSelected 是否选中
     */
    @Override
    public void onDrawText(Canvas canvas, Calendar calendar, int x, int y, boolean hasScheme, boolean isSelected) {
        // Same horizontal shift as the circle hooks, so the number is centred over its circle.
        int cx = 0;
        if(x / q == 5|| x/q == 4){
            x = x + q / 2;
            cx = x + circleHalfSpace /2;
        }else if(x/q == 6){
            x = x + q / 2;
            cx = x + circleHalfSpace;
        }
        else
        {
            x = x + q / 2;
            cx = x  ;
        }
        // Text top sits p / 6 above y; each branch draws at top + r + 2.5 dp.
        int top = y - p / 6;
        // Scheme state is checked before current day here, the reverse of onDrawSelected(), so a marked current
        // day gets schemeTextColor text.
        if (hasScheme) {
            //绘制标记日历
            int schemeCirclePaddingTop = dpToPx(getContext(), 2.5f);
            j.setColor(schemeTextColor);
            j.setTypeface(Typeface.SANS_SERIF);
            canvas.drawText(String.valueOf(calendar.getDay()), cx, top + r + schemeCirclePaddingTop, j);
        } else {
            if (calendar.isCurrentDay()) {//绘制当前日期文本
                l.setColor(currentDayColors[1]);
                l.setTypeface(Typeface.DEFAULT_BOLD);
                canvas.drawText(String.valueOf(calendar.getDay()), cx, top + r + dpToPx(getContext(), 2.5f), l);
            }  else {
                // Future days return right after drawing, so the plain-day color below is not
                // applied.
                if(calendar.isFuture()){
                    l.setColor(futureDayColors[1]);
                    l.setTypeface(Typeface.DEFAULT_BOLD);
                    canvas.drawText(String.valueOf(calendar.getDay()), cx, top + r + dpToPx(getContext(), 2.5f), l);
                    return;
                }
                // noSchemeColors[1] is the number color for past days without a scheme.
                l.setColor(noSchemeColors[1]);
                canvas.drawText(String.valueOf(calendar.getDay()), cx, top + r + dpToPx(getContext(), 2.5f), l);
            }
        }
    }
}
