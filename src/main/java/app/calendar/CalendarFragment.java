/*
 * Shows a monthly calendar header above a grid of daily coloring templates, with a floating
 * calendar panel that slides down over the collapsed toolbar. The fragment sets up its views,
 * loads a default Lottie background and asks the presenter for data. The presenter answers through
 * showTemplates, showSchemes, showError and setAnimating. App bar state changes and list scrolling
 * keep isCollapsed, selectedYear and selectedMonth current, and these decide which stored
 * per-month theme colors and animation are applied. The isFloatShown flag routes every animation
 * load, scheme result and date label to either the header views or the floating panel, so it must
 * be set before those calls run.
 */
package app.calendar;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.util.Base64;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.LottieComposition;
import com.airbnb.lottie.LottieCompositionFactory;
import com.airbnb.lottie.LottieImageAsset;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.color.by.number.dreamer.wow.R;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.obtetro.coloringbynumber.activity.TemplateActivity;
import com.obtetro.coloringbynumber.adapter.AdapterMultipleCalendar;
import com.obtetro.coloringbynumber.database.CalendarThemeBean;
import com.obtetro.coloringbynumber.database.GreenDaoUtils;
import com.obtetro.coloringbynumber.database.ImgInfo;
import com.obtetro.coloringbynumber.database.UserPropertyBean;
import com.obtetro.coloringbynumber.fragment.calendarFragment.AppBarStateChangeListener;
import com.obtetro.coloringbynumber.tools.EventUtils;
import com.obtetro.coloringbynumber.view.CalenderMonthView;
import com.obtetro.coloringbynumber.view.ColorToolBar;
import com.obtetro.coloringbynumber.view.DrawableFadeOutView;
import com.haibin.calendarview.CalendarView;
import com.tencent.bugly.crashreport.CrashReport;

import io.reactivex.Observer;

import io.reactivex.schedulers.Schedulers;

import io.reactivex.disposables.Disposable;

import app.config2.AppUtils;
import app.image.ScreenLayout;
import app.mvp.MvpFragment;
import app.remoteconfig.ApiClient;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import okhttp3.ResponseBody;

/**
 * Acts as the contract view for CalendarPresenter and as the click, item-click and calendar-select
 * listener for its own views, the adapter and both calendars.
 */
public class CalendarFragment extends MvpFragment<CalendarPresenter> implements View.OnClickListener, CalendarContract.ContractView,
        BaseQuickAdapter.OnItemClickListener, BaseQuickAdapter.OnItemChildClickListener,CalendarView.OnCalendarSelectListener
{
    /**
     * Created once in setupAdapter; it keeps the same list instance as items, so refilling items
     * in place and calling notifyDataSetChanged updates the grid.
     */
    private AdapterMultipleCalendar adapter;
    private Button tryAgainButton;
    private RecyclerView recyclerView;
    /**
     * Backing list shared with the adapter; showItems and refreshData clear and refill it instead
     * of replacing it, which keeps getSpanSize and updateToolbarTitle indexing the adapter's data.
     */
    private List<CalendarItem> items;
    private GridLayoutManager layoutManager;

    private CardView calendarBar;
    private CalendarView calendarView;
    private TextView currentDayText, currentMonthText, currentYearText, toolbarTitle;
    private LinearLayout dateLayout, titleDateLayout;
    private LinearLayout floatDateLayout,floatTitleDateLayout;
    private int curYear;
    private int curMonth;
    private int curDay;
    /**
     * Year and 1-based month whose theme, animation and schemes are shown; reset to today when the
     * app bar expands and taken from the first visible template while collapsed.
     */
    private int selectedYear;
    private int selectedMonth;

    private RelativeLayout errorPageLayout;
    private ConstraintLayout errorView;
    private ConstraintLayout loadingView;
    private LinearLayout toolbarLayout;

    private AppBarLayout appBar;
    private ColorToolBar colorToolBar;
    private CollapsingToolbarLayout collapsingToolbar;
    private DrawableFadeOutView calendarBgView, fadeOutImage,floatBgView;
    private LottieAnimationView lottieView, floatLottieView;
    private boolean isCollapsed = false;
    /**
     * Set on the first toolbar click so expandCalendar runs once; cleared by collapse, by
     * scrolling while collapsed and on the COLLAPSED state.
     */
    private boolean isExpanding = false;
    private TextView floatYearText, floatMonthText;

    private CalendarView floatCalendarView;

    private RelativeLayout floatRootLayout;
    /**
     * True while the floating panel is the target; loadAnimation, loadLocalAnimation, showSchemes
     * and updateCalendarState read it to choose the float views over the header views.
     */
    private boolean isFloatShown = false;
    /**
     * Two-entry array: the month's theme color, then a fixed second color. It is always replaced
     * by a new array, never changed in place, so applyThemeColors can keep the old array to
     * animate from.
     */
    private int[] themeColors = {0xffffaeba, 0xfff5f5f5};
    private int[] defaultColors = {0xffffaeba, 0xfff5f5f5};
    /**
     * Progress saved when the header animation is paused and put back when its composition is
     * reloaded or the bar expands, so the background resumes at the same frame.
     */
    private float lottieProgress = 0;
    private UserPropertyBean userProperty;
    private float floatLottieProgress = 0;
    /**
     * Either a bundled asset name or a remote URL; loadAnimation tells them apart by whether the
     * string contains "http".
     */
    private String padAnimUrl = "default_pad.json";
    private String phoneAnimUrl = "default_phone.json";
    private View expandClickView;
    /**
     * 0 means the header still shows the defaults; updateCalendarState moves it to 1 for the
     * current month, and loadAnimation moves 1 to 2, allowing one reload over an already running
     * animation. A failed download puts it back to 0.
     */
    private int refreshState = 0;

    /**
     * Color pairs handed to CalenderMonthView in updateCalendarState; the first entry of
     * hasSchemeColors is sent to presenter.loadSchemes and the second is the text color for days
     * that have a scheme.
     */
    private int[] noSchemeColors = {0xffffffff, 0xffffffff};//无进度颜色
    private int[] currentDayColors = {0xffffffff, 0xffffffff};//当天颜色
    private int[] futureDayColors = {0xffffffff, 0xffffffff};//未来颜色
    private int[] hasSchemeColors = {0xffffffff, 0xff40bc58};//有记录颜色


    private int textColor = 0xffffffff;
    /**
     * Blocks applyThemeColors while the presenter animates a color change; cleared through
     * setAnimating and on the EXPANDED app bar state.
     */
    private boolean isColorAnimating = false;
    /**
     * The expand and collapse flags each block both animations, so a new slide never starts while
     * the panel is still moving.
     */
    private boolean isExpandAnimating = false;
    private boolean isCollapseAnimating = false;

    // 滚动到顶部的方法
    @Override
    public void scrollToTop()
    {
        // Resets the list and then opens the app bar, so the header is visible again after the
        // jump.
        AppUtils.scrollToTop(recyclerView);
        // 确保AppBar也展开
        if (appBar != null)
        {
            appBar.setExpanded(true, true);
        }

        // 如果有浮层可点击视图且可见，触发点击事件
        if (expandClickView != null && expandClickView.getVisibility() == View.VISIBLE)
        {
            // The holder view is only visible while the floating panel is open; clicking it runs
            // animateCollapse through onClick, so the panel closes too.
            expandClickView.performClick();
        }
    }


    public void refreshAdapter()
    {
        if (adapter != null)
        {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public CalendarPresenter createPresenter()
    {
        return new CalendarPresenter();
    }

    private void expandCalendar()
    {
        // The flag must be set before updateCalendarState so that the theme, animation and labels
        // go to the floating panel instead of the header.
        isFloatShown = true;
        updateCalendarState(true);
        animateExpand();
    }

    private void applyThemeColors()
    {
        // While a color animation runs, later calls are dropped instead of starting a second
        // animation from a half-blended color.
        if (isColorAnimating)
        {
            return;
        }
        int[] oldColors = themeColors;
        // While the header is expanded and no refresh has happened yet, the default colors are
        // used whatever month is selected.
        if (refreshState == 0 && !isCollapsed)
        {
            themeColors = defaultColors;
        }
        else
        {
            CalendarThemeBean calendarTheme = GreenDaoUtils.queryCalendarTheme(String.valueOf(selectedYear), String.valueOf(selectedMonth));
            if (calendarTheme != null)
            {
                try
                {
                    // The stored value may list several colors separated by commas; only the first
                    // is parsed. For example "#336699,#ffffff" gives 0xff336699 as the theme
                    // color.
                    int themeColor = Color.parseColor(calendarTheme.getThemeColor().split(",")[0]);
                    themeColors = new int[] {themeColor, 0xfff5f5f5};
                }
                catch (Exception e)
                {
                    // An unparsable color falls back to an opaque white pair, and the raw string
                    // is sent to the crash reporter.
                    themeColors = new int[] {0xffffffff, 0xfff5f5f5};
                    CrashReport.postCatchedException(new RuntimeException(calendarTheme.getThemeColor()));
                }
            }
            else
            {
                themeColors = defaultColors;
            }
        }
        // Only the first entries are compared. If they match, the colors are set at once;
        // otherwise the presenter blends from the old pair to the new one and isColorAnimating
        // stays true until setAnimating clears it.
        if (oldColors[0] == themeColors[0])
        {
            colorToolBar.setBackgroundColor(themeColors[0]);
            colorToolBar.setAlpha(0.8f);
            fadeOutImage.setColors(themeColors);
            fadeOutImage.setAlpha(0.6f);
        }
        else
        {
            isColorAnimating = true;
            presenter.animateToolBarColor(colorToolBar, oldColors[0], themeColors[0]);
            presenter.animateColors(fadeOutImage, oldColors, themeColors);
            colorToolBar.setAlpha(0.8f);
            fadeOutImage.setAlpha(0.6f);
        }
    }

    private void downloadAnimation(String url, String name, boolean hasAnim)
    {
        // The download runs on an IO thread, and map writes the body to the calendar cache through
        // saveResponseBody, passing on the saved path. Results are observed on the main thread,
        // where onNext loads that file into the Lottie view that is current at that time.
        ApiClient.getInstance().downloadFile(url)
                .map(responseBody -> saveResponseBody(name, responseBody))
                .subscribeOn(Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new Observer<String>()
                {
                    @Override
                    public void onError(Throwable e)
                    {
                        if (!isFloatShown)
                        {
                            // After a failed download the header goes back to the default colors
                            // and refreshState returns to 0, so the next expand runs
                            // updateCalendarState again.
                            refreshState = 0;
                            fadeOutImage.setColors(defaultColors);
                        }
                    }

                    @Override
                    public void onSubscribe(Disposable d)
                    {
                        if (!isFloatShown)
                        {
                            fadeOutImage.setColors(defaultColors);
                        }
                        // Before the download runs, the bundled default animation is loaded so the
                        // background is not empty while the file is fetched.
                        if (AppUtils.isPad(context))
                        {
                            loadAnimation("default_pad.json", hasAnim);
                        }
                        else
                        {
                            loadAnimation("default_phone.json", hasAnim);
                        }
                    }

                    @Override
                    public void onNext(String path)
                    {
                        loadLocalAnimation(name, path, hasAnim);
                    }

                    @Override
                    public void onComplete()
                    {

                    }
                });
    }

    public void hideContent()
    {
        // Pins the collapsing toolbar so an empty or hidden list cannot collapse the header.
        setAppBarExpanded(false);
        loadingView.setVisibility(View.GONE);
        recyclerView.setVisibility(View.GONE);
        errorPageLayout.setVisibility(View.GONE);
        errorView.setVisibility(View.GONE);
    }


    private void setupAdapter()
    {
        // Runs only the first time; later data arrives through showItems and refreshData, which
        // reuse this adapter.
        if (adapter == null)
        {
            if (items == null)
            {
                items = new ArrayList<>();
            }
            items.clear();
            adapter = new AdapterMultipleCalendar(items);
            // Each grid cell's width in columns comes from getSpanSize, based on the item type.
            adapter.setSpanSizeLookup((gridLayoutManager, position) -> getSpanSize(gridLayoutManager, position));
            recyclerView.setAdapter(adapter);
            adapter.setOnItemClickListener(this);
            adapter.setOnItemChildClickListener(this);
        }
    }

    /***
     * 调整布局尺寸
     */
    private void adjustLayoutSizes()
    {
        // Phone example at 3x density on a 1080px screen: padding 36, dynamicWidth 1008, height
        // 540, dynamicHeight 504. On a pad with a 1600px screen at 2x: height (int)(1600 / 3.2) =
        // 500, dynamicHeight 476.
        int screenWidth = AppUtils.getScreenWidth(context);
        int padding = AppUtils.dp2px(context, 12);
        int dynamicWidth = AppUtils.getScreenWidth(context) - padding * 2;
        int dynamicHeight;
        int height;

        // 设置appBar和floatRootLayout的尺寸
        if (!AppUtils.isPad(context))
        {
            height = screenWidth / 2;
            dynamicHeight = dynamicWidth / 2;
        }
        else
        {
            // On a pad the header is 1/3.2 of the screen width instead of half, and the bar is
            // 12dp shorter than the header.
            height = (int) (screenWidth / 3.2);
            dynamicHeight = height - AppUtils.dp2px(context, 12);
        }

        // The app bar and the floating panel get the same size, so the panel covers the header
        // exactly when it slides down.
        ViewGroup.LayoutParams rootParams = appBar.getLayoutParams();
        rootParams.width = screenWidth;
        rootParams.height = height;
        appBar.setLayoutParams(rootParams);

        ViewGroup.LayoutParams floatParams = floatRootLayout.getLayoutParams();
        floatParams.width = screenWidth;
        floatParams.height = height;
        floatRootLayout.setLayoutParams(floatParams);

        // 设置calendarBar尺寸
        ViewGroup.LayoutParams calendarBarParams = calendarBar.getLayoutParams();
        calendarBarParams.width = dynamicWidth;
        calendarBarParams.height = dynamicHeight;
        calendarBar.setLayoutParams(calendarBarParams);

        // 计算日历项高度
        int itemHeight = dynamicHeight / 4 * 3 / 7;

        // 设置主日历视图
        calendarView.setCalendarItemHeight(itemHeight);

        // 设置dateLayout宽度
        ViewGroup.LayoutParams dateParams = dateLayout.getLayoutParams();
        // For height 540 at 3x: 540 / 4 * 3 = 405 plus 45 gives a 450px wide date block. The title
        // row below is 135 - 15 = 120px tall.
        dateParams.width = height / 4 * 3 + AppUtils.dp2px(context, 15);
        dateLayout.setLayoutParams(dateParams);

        // 设置titleDateLayout高度
        ViewGroup.LayoutParams titleDateParams = titleDateLayout.getLayoutParams();
        titleDateParams.height = height / 4 - AppUtils.dp2px(context, 5);
        titleDateLayout.setLayoutParams(titleDateParams);

        // 设置浮动日历视图
        floatCalendarView.setCalendarItemHeight(itemHeight);

        // 设置浮动日期布局宽度
        ViewGroup.LayoutParams floatDateParams = floatDateLayout.getLayoutParams();
        // The float date block uses the same base as the header but with 20dp added, so at 3x it
        // is 465px against 450px.
        floatDateParams.width = height / 4 * 3 + AppUtils.dp2px(context, 20);
        floatDateLayout.setLayoutParams(floatDateParams);

        // 设置浮动标题日期布局高度
        ViewGroup.LayoutParams floatTitleDateParams = floatTitleDateLayout.getLayoutParams();
        floatTitleDateParams.height = height / 4 - AppUtils.dp2px(context, 5);
        floatTitleDateLayout.setLayoutParams(floatTitleDateParams);
    }

    private void initFloatViews()
    {
        floatRootLayout = rootView.findViewById(R.id.calendar_root_float);
        floatCalendarView = rootView.findViewById(R.id.calendarView_float);
        floatCalendarView.setOnCalendarSelectListener(this);
        // The float calendar uses the same month view class as the header calendar, so the color
        // setters in updateCalendarState affect both.
        floatCalendarView.setMonthView(CalenderMonthView.class);
        floatMonthText = rootView.findViewById(R.id.current_month_float);
        floatYearText = rootView.findViewById(R.id.current_year_float);
        floatBgView = rootView.findViewById(R.id.calendar_theme_bg_float);
        // The labels start from the float calendar's own current month and year;
        // updateCalendarState rewrites them whenever the panel is the target.
        floatMonthText.setText(String.valueOf(presenter.getMonthName(context, floatCalendarView.getCurMonth())));
        floatYearText.setText(String.valueOf(floatCalendarView.getCurYear()));
        floatRootLayout.setOnClickListener(this);
    }

    /**
     * Does not expand the bar: SCROLL lets the header collapse with the list, while 0 pins it.
     * Both scrim colors are cleared so no overlay tints the header as it collapses.
     */
    private void setAppBarExpanded(boolean expanded)
    {
        collapsingToolbar.setContentScrimColor(0);
        collapsingToolbar.setStatusBarScrimColor(0);
        AppBarLayout.LayoutParams params = (AppBarLayout.LayoutParams) collapsingToolbar.getLayoutParams();
        if (expanded)
        {
            params.setScrollFlags(AppBarLayout.LayoutParams.SCROLL_FLAG_SCROLL);
        }
        else
        {
            params.setScrollFlags(0);
        }

        collapsingToolbar.setLayoutParams(params);
    }

    private String saveResponseBody(String fileName, ResponseBody body) throws Exception
    {
        // Reads the whole body into a string on the IO thread; any exception, including a failed
        // write from saveToFile, ends the stream through onError.
        return saveToFile(fileName, body.string());
    }

    private int getSpanSize(GridLayoutManager gridLayoutManager, int position)
    {
        // Type 1 takes one column and types 2 and 4 take three columns on a pad or two on a phone;
        // any other type takes one. The position indexes items directly, so items must match the
        // adapter's data.
        if (items.get(position).getItemType() == 1)
        {
            if (AppUtils.isPad(context))
            {
                return 1;
            }
            else
            {
                return 1;
            }
        }
        else if (items.get(position).getItemType() == 2 || items.get(position).getItemType() == 4)
        {
            if (AppUtils.isPad(context))
            {
                return 3;
            }
            else
            {
                return 2;
            }
        }
        return 1;
    }


    /**
     * The flag is the isAnimated value from loadLocalAnimation. When it is false, the saved
     * progress is reapplied so the new composition shows the frame where the old one paused.
     */
    private void applyFloatComposition(boolean isLoop, LottieComposition composition)
    {
        floatLottieView.setComposition(composition);
        if (!isLoop)
        {
            floatLottieView.setProgress(floatLottieProgress);
        }
    }

    private void applyComposition(boolean isLoop, LottieComposition composition)
    {
        lottieView.setComposition(composition);
        if (!isLoop)
        {
            lottieView.setProgress(lottieProgress);
        }
    }

    public static CalendarFragment newInstance() {
        return new CalendarFragment();
    }



    /**
     * Resolves the stored theme for the selected month, loads the matching background animation,
     * sets the month view colors and requests schemes. It then fills either the float labels or
     * the header labels. The header always shows today's date; the float panel shows the selected
     * month.
     */
    private void updateCalendarState(boolean isFromExpandClick)
    {
        CalendarThemeBean calendarTheme = GreenDaoUtils.queryCalendarTheme(selectedYear + "", selectedMonth + "");
        if (calendarTheme != null)
        {
            try
            {
                int themeColor = Color.parseColor(calendarTheme.getThemeColor().split(",")[0]);
                themeColors = new int[] {themeColor, 0xfff5f5f5};
            }
            catch (Exception e)
            {
                themeColors = new int[] {0xffffffff, 0xfff5f5f5};
                CrashReport.postCatchedException(new RuntimeException(calendarTheme.getThemeColor()));
            }
            // An empty animation URL in the stored theme means no custom animation, so the bundled
            // default for that device type is used.
            if (!"".equals(calendarTheme.getBgAnimatorIpadUrl()))
            {
                padAnimUrl = calendarTheme.getBgAnimatorIpadUrl();
            }
            else
            {
                padAnimUrl = "default_pad.json";
            }
            if (!"".equals(calendarTheme.getBgAnimatorUrl()))
            {
                phoneAnimUrl = calendarTheme.getBgAnimatorUrl();
            }
            else
            {
                phoneAnimUrl = "default_phone.json";
            }
        }
        else
        {
            themeColors = new int[] {0xffffaeba, 0xfff5f5f5};
            padAnimUrl = "default_pad.json";
            phoneAnimUrl = "default_phone.json";
        }

        // The first time the header shows the current month, refreshState moves from 0 to 1, which
        // lets loadAnimation replace a running default animation once.
        if (selectedMonth == curMonth && curYear == selectedYear && !isFloatShown && refreshState == 0)
        {
            refreshState = 1;
        }

        if (AppUtils.isPad(context))
        {
            loadAnimation(padAnimUrl, isFromExpandClick);
        }
        else
        {
            loadAnimation(phoneAnimUrl, isFromExpandClick);
        }

        // These setters are called on the month view class, so both calendars, which share that
        // class, draw with the same colors.
        CalenderMonthView.setNoHasSchemeColor(noSchemeColors);
        CalenderMonthView.setCurrentDayColors(currentDayColors);
        CalenderMonthView.setHasSchemeTextColor(hasSchemeColors[1]);
        CalenderMonthView.setFutureDayColors(futureDayColors);
        // The presenter answers through showSchemes, which picks its calendar from isFloatShown
        // when the result arrives.
        presenter.loadSchemes(hasSchemeColors[0], selectedYear, selectedMonth);
        toolbarTitle.setTextColor(textColor);
        if (isFloatShown)
        {
            // The float calendar moves to the selected month but keeps its own current day.
            floatCalendarView.scrollToCalendar(selectedYear, selectedMonth, floatCalendarView.getCurDay(), false);
            floatBgView.setColors(themeColors);
            floatMonthText.setText(String.valueOf(presenter.getMonthName(context, selectedMonth)));
            floatYearText.setText(String.valueOf(selectedYear));
            floatMonthText.setTextColor(textColor);
            floatYearText.setTextColor(textColor);
        }
        else
        {
            calendarView.scrollToCalendar(curYear, curMonth, curDay, false);
            calendarBgView.setColors(themeColors);
            currentDayText.setText(String.valueOf(curDay));
            currentMonthText.setText(String.valueOf(presenter.getMonthName(context, curMonth)));
            currentYearText.setText(String.valueOf(curYear));
            currentDayText.setTextColor(textColor);
            currentMonthText.setTextColor(textColor);
            currentYearText.setTextColor(textColor);
        }
    }

    private void updateToolbarTitle()
    {
        if (isCollapsed)
        {
            // Returns a negative position when nothing is laid out; in that case the title and
            // colors stay unchanged.
            int firstVisibleItemPosition = layoutManager.findFirstVisibleItemPosition();
            if (firstVisibleItemPosition >= 0)
            {
                // Items without imgInfo keep the previous selection. Otherwise the stored month
                // and year strings are parsed, so the title follows the month of the template at
                // the top of the list.
                if (items.get(firstVisibleItemPosition) != null && items.get(firstVisibleItemPosition).imgInfo != null)
                {
                    selectedMonth = Integer.parseInt(items.get(firstVisibleItemPosition).imgInfo.getMonth());
                    selectedYear = Integer.parseInt(items.get(firstVisibleItemPosition).imgInfo.getYear());
                }
                toolbarTitle.setText("" + presenter.getMonthName(context, selectedMonth));
                applyThemeColors();
            }
        }
        else
        {
            // While the header is at least partly open, the selection always snaps back to today's
            // month.
            selectedMonth = curMonth;
            selectedYear = curYear;
            applyThemeColors();
        }
    }

    private void animateExpand()
    {
        if (floatRootLayout == null)
        {
            return;
        }

        if (isExpandAnimating || isCollapseAnimating)
        {
            return;
        }

        // Saves both animation positions before the layout moves, so the panel's animation can be
        // restored when the slide ends.
        pauseAnimations();

        ObjectAnimator alphaAnimator = ObjectAnimator.ofFloat(expandClickView, "alpha", 0f, 1f);
        alphaAnimator.setDuration(500);
        alphaAnimator.start();

        isExpandAnimating = true;
        // Slides from the panel's height minus the toolbar's height; before the panel has been
        // measured, the app bar height is used. Example: a 540px panel and a 168px toolbar give a
        // slide from -372 to 0.
        float translationY = floatRootLayout.getMeasuredHeight() - toolbarLayout.getMeasuredHeight();
        if (floatRootLayout.getMeasuredHeight() == 0)
        {
            translationY = appBar.getMeasuredHeight() - toolbarLayout.getMeasuredHeight();
        }
        floatRootLayout.setY(-appBar.getMeasuredHeight());
        floatRootLayout.setVisibility(View.VISIBLE);
        expandClickView.setVisibility(View.VISIBLE);

        PropertyValuesHolder translation = PropertyValuesHolder.ofFloat("translationY", -translationY, 0f);
        // Alpha is held at 1 because animateCollapse fades the panel to 0; without this the
        // reopened panel would stay invisible.
        PropertyValuesHolder alpha = PropertyValuesHolder.ofFloat("alpha", 1f, 1f);
        ObjectAnimator animator = ObjectAnimator.ofPropertyValuesHolder(floatRootLayout, translation, alpha);
        animator.setDuration(500);
        animator.setStartDelay(200);
        animator.start();
        animator.addListener(new AnimatorListenerAdapter()
        {
            @Override
            public void onAnimationEnd(Animator animation)
            {
                super.onAnimationEnd(animation);
                // Clears the guard so animateCollapse can run, and restores the saved frame if the
                // float animation is not playing.
                isExpandAnimating = false;

                if (!floatLottieView.isAnimating())
                {
                    floatLottieView.setProgress(floatLottieProgress);
                }
            }
        });

        ObjectAnimator animator1 = ObjectAnimator.ofPropertyValuesHolder(
                floatCalendarView,PropertyValuesHolder.ofFloat("alpha", 0f, 1f));
        animator1.setStartDelay(200);
        animator1.setDuration(600);
        animator1.start();

        // The toolbar title fades out in 200ms while the panel is still in its 200ms start delay.
        ObjectAnimator animator2 = ObjectAnimator.ofPropertyValuesHolder(toolbarTitle, PropertyValuesHolder.ofFloat("alpha", 1f, 0f));
        animator2.setDuration(200);
        animator2.start();
    }

    private void animateCollapse()
    {
        if (floatRootLayout == null)
        {
            return;
        }

        if (isCollapseAnimating || isExpandAnimating)
        {
            return;
        }

        pauseAnimations();

        // The click holder is hidden at once so a second tap cannot start another collapse.
        expandClickView.setVisibility(View.GONE);
        float translationY = floatRootLayout.getMeasuredHeight() - toolbarLayout.getMeasuredHeight();
        if (floatRootLayout.getMeasuredHeight() == 0)
        {
            // Before the panel has been measured, the fallback distance also subtracts 70dp, so
            // the panel travels less than in animateExpand.
            translationY = appBar.getMeasuredHeight() - AppUtils.dp2px(context, 70) - toolbarLayout.getMeasuredHeight();
        }

        isCollapseAnimating = true;
        // Clearing isExpanding lets the next toolbar click open the panel again.
        isExpanding = false;

        PropertyValuesHolder translation = PropertyValuesHolder.ofFloat("translationY", 0f, -translationY);
        PropertyValuesHolder titleAlpha = PropertyValuesHolder.ofFloat("alpha", 0f, 1f);
        PropertyValuesHolder toolbarAlpha = PropertyValuesHolder.ofFloat("alpha", 1f, 0f);

        ObjectAnimator translationAnimator = ObjectAnimator.ofPropertyValuesHolder(floatRootLayout, translation);
        translationAnimator.setDuration(500);
        translationAnimator.start();

        ObjectAnimator titleAnimator = ObjectAnimator.ofPropertyValuesHolder(toolbarTitle, titleAlpha);
        titleAnimator.setDuration(200);
        titleAnimator.setStartDelay(300);
        titleAnimator.start();

        // The title fade-in and the panel fade-out both start after 300ms and last 200ms, ending
        // with the 500ms slide; the panel is only hidden when this fade ends.
        ObjectAnimator toolbarAnimator = ObjectAnimator.ofPropertyValuesHolder(floatRootLayout, toolbarAlpha);
        toolbarAnimator.setDuration(200);
        toolbarAnimator.setStartDelay(300);
        toolbarAnimator.start();
        toolbarAnimator.addListener(new AnimatorListenerAdapter()
        {
            @Override
            public void onAnimationEnd(Animator animation)
            {
                super.onAnimationEnd(animation);
                // Leaving the panel GONE with alpha 0 is the state animateExpand expects to start
                // from.
                floatRootLayout.setVisibility(View.GONE);
                expandClickView.setVisibility(View.GONE);
                isCollapseAnimating = false;
            }
        });
    }


    private void loadAnimation(String url, boolean isAnimated)
    {
        // In header mode a running animation is only replaced while refreshState is 1, and that
        // move to 2 allows a single replacement. The floating panel always reloads.
        if (!isFloatShown)
        {
            if (lottieView != null && lottieView.isAnimating())
            {
                if (refreshState == 1)
                {
                    refreshState = 2;
                }
                else
                {
                    return;
                }
            }
        }

        // A remote URL is cached under files/calendar using the text after the last '/'. For
        // example ".../themes/june.json" becomes files/calendar/june.json, the same path
        // saveToFile writes, so a later call loads it without downloading.
        if (url.contains("http"))
        {
            String fileName = url.substring(url.lastIndexOf('/') + 1);
            String path = context.getFilesDir() + "/calendar/" + fileName;
            File file = new File(path);
            if (file.exists())
            {
                loadLocalAnimation(fileName, path, isAnimated);
            }
            else
            {
                downloadAnimation(url, fileName, isAnimated);
            }
        }
        else
        {
            // Anything without "http" is read as a bundled asset name; the saved progress is
            // applied right away so the static frame matches the last shown one.
            if (isFloatShown)
            {
                floatLottieView.setAnimation(url);
                floatLottieView.setProgress(floatLottieProgress);
            }
            else
            {
                if (lottieView != null)
                {
                    lottieView.setAnimation(url);
                    lottieView.setProgress(lottieProgress);
                }
            }
        }
    }

    private void loadLocalAnimation(String name, String path, boolean isAnimated)
    {
        File file = new File(path);
        // A missing file does nothing; loadAnimation only calls this after checking the file, and
        // downloadAnimation after writing it.
        if (file.exists())
        {
            try
            {
                FileInputStream inputStream = new FileInputStream(path);
                if (isFloatShown)
                {
                    // Embedded images in the JSON are decoded by decodeEmbeddedImage. The
                    // composition is parsed asynchronously, keyed by the file name, and applied in
                    // the listener to the view chosen from isFloatShown at call time.
                    floatLottieView.setImageAssetDelegate(CalendarFragment::decodeEmbeddedImage);
                    LottieCompositionFactory.fromJsonInputStream(inputStream, name).addListener(composition -> applyFloatComposition(isAnimated, composition));
                }
                else
                {
                    lottieView.setImageAssetDelegate(CalendarFragment::decodeEmbeddedImage);
                    LottieCompositionFactory.fromJsonInputStream(inputStream, name).addListener(composition -> applyComposition(isAnimated, composition));
                }
            }
            catch (FileNotFoundException e)
            {
                e.printStackTrace();
            }
        }
    }

    /** An image that the animation embeds as a base64 data URL. */
    private static Bitmap decodeEmbeddedImage(LottieImageAsset asset)
    {
        Bitmap bitmap = null;
        BitmapFactory.Options opts = new BitmapFactory.Options();
        try
        {
            String data = asset.getFileName();
            // Keeps everything after the first comma, so "data:image/png;base64,AAAA" decodes
            // "AAAA". With no comma, indexOf gives -1 and the whole string is decoded. Bad base64
            // is caught and null is returned, and undecodable bytes also give null.
            byte[] bytes = Base64.decode(data.substring(data.indexOf(',') + 1), Base64.DEFAULT);
            bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length, opts);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return bitmap;
    }

    private void openTemplate(ImgInfo imgInfo, boolean isNew)
    {
        if (userProperty != null)
        {
            // Each opened picture raises the stored tap counter and reports the new total as the
            // "pic_taped" user property.
            userProperty.setPic_taped(userProperty.getPic_taped() + 1);
            EventUtils.setUserProperties(AppUtils.getAppContext(), "pic_taped", userProperty.getPic_taped());
        }
        if (context != null)
        {
            ((TemplateActivity)context).dismissPopups();
            AppUtils.openTemplate(context, imgInfo, isNew, "normal");
        }
    }

    private void pauseAnimations()
    {
        // Progress is saved only while an animation plays, so calling this again on a paused view
        // keeps the earlier saved frame.
        if (lottieView != null && lottieView.isAnimating())
        {
            lottieProgress = lottieView.getProgress();
            lottieView.pauseAnimation();
        }
        if (floatLottieView != null && floatLottieView.isAnimating())
        {
            floatLottieProgress = floatLottieView.getProgress();
            floatLottieView.pauseAnimation();
        }
    }


    private void showItems(List<CalendarItem> items)
    {
        // Only more than one item counts as content; a single item or an empty list hides the list
        // and pins the header.
        if (items.size() > 1)
        {
            loadingView.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
            errorPageLayout.setVisibility(View.GONE);
            errorView.setVisibility(View.GONE);
            // The parameter shadows the field, so the field is named explicitly; it is refilled in
            // place and the same list is passed to setNewData.
            CalendarFragment.this.items.clear();
            CalendarFragment.this.items.addAll(items);
            adapter.setNewData(CalendarFragment.this.items);
            adapter.notifyDataSetChanged();
            setAppBarExpanded(true);
        }
        else
        {
            setAppBarExpanded(false);
            hideContent();
        }
        // Whatever arrives, the header becomes the target again and its theme and animation are
        // recomputed.
        isFloatShown = false;
        updateCalendarState(false);
    }

    @Override
    public void setAnimating(boolean isAnimating)
    {
        // Called by the presenter's color animation; false lets applyThemeColors run again.
        isColorAnimating = isAnimating;
    }

    @Override
    public void showSchemes(Map<String, com.haibin.calendarview.Calendar> schemes) {
        // Schemes go to whichever calendar is the target when the result arrives, which may differ
        // from when loadSchemes was called.
        if (isFloatShown)
        {
            floatCalendarView.setSchemeDate(schemes);
        }
        else
        {
            calendarView.setSchemeDate(schemes);
        }
    }

    public void refreshData()
    {
        if (adapter != null)
        {
            // Rebuilds the list synchronously from the presenter's current items and reloads the
            // marked days for the selected month.
            items.clear();
            items.addAll(presenter.getTemplateItems());
            adapter.setNewData(items);
            adapter.notifyDataSetChanged();
            
            // 重新加载当前月份的有图片的日期
            presenter.loadSchemes(hasSchemeColors[0], selectedYear, selectedMonth);
        }
        // Runs even without an adapter, reporting how many "type_c" templates have progress as the
        // "daily_usage" user property.
        List<?> progressList = GreenDaoUtils.queryHasProgressTemplateCalendarList("type_c");
        EventUtils.setUserProperties(context, "daily_usage", progressList.size());
    }

    public void notifyTemplateChanged(String name)
    {
        if (adapter != null)
        {
            List<CalendarItem> list = adapter.getData();
            for (int i = 0; i < list.size(); i++)
            {
                if (list.get(i).imgInfo == null)
                {
                    continue;
                }
                // Names are matched ignoring case and only the first match is refreshed. The
                // header count is added because adapter positions include headers: one header and
                // a match at index 4 notifies position 5.
                if (name.equalsIgnoreCase(list.get(i).imgInfo.getName()))
                {
                    adapter.notifyItemChanged(i + adapter.getHeaderLayoutCount());
                    break;
                }
            }
        }
    }

    @Override
    public void showTemplates(List<CalendarItem> items)
    {
        showItems(items);
    }

    public String saveToFile(String name, String responseStr)
    {
        // mkdir only creates the last folder, which is enough under the app's files directory. The
        // returned absolute path is the same one loadAnimation checks before downloading again.
        String path = context.getFilesDir().getAbsolutePath() + "/calendar";
        File file = new File(path);
        if (!file.exists())
        {
            file.mkdir();
        }
        File calFile = new File(path + "/" + name);
        try (OutputStream outputStream = new FileOutputStream(calFile))
        {
            // Writes with the platform default charset, UTF-8 on Android. A failed write
            // removes the file and is passed on to the caller.
            outputStream.write(responseStr.getBytes());
        }
        catch (Exception e)
        {
            e.printStackTrace();
            calFile.delete();
            throw new RuntimeException(e);
        }
        return path + "/" + name;
    }

    @Override
    public void onCalendarOutOfRange(com.haibin.calendarview.Calendar calendar) {

    }

    @Override
    public void onCalendarSelect(com.haibin.calendarview.Calendar calendar, boolean isClick)
    {
        // Only user taps are tracked; selections made by code pass isClick false.
        if (isClick)
        {
            EventUtils.trackEvent(context, "tap_calendar");
        }
    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.btn_try_again:
                EventUtils.trackEvent(AppUtils.getAppContext(), "network_retry", "location", "daily");
                // If the presenter already holds items, they are shown without a new request;
                // otherwise the loading view is shown over the error page and the data is fetched
                // again.
                List<CalendarItem> items = presenter.getTemplateItems();
                if (items.size() > 1 && adapter != null)
                {
                    showItems(items);
                }
                else
                {
                    errorPageLayout.setVisibility(View.VISIBLE);
                    errorView.setVisibility(View.GONE);
                    loadingView.setVisibility(View.VISIBLE);
                    presenter.getData();
                }
                EventUtils.trackEvent(context, "tap_calendar");
                break;

            case R.id.calendar_expand_click_holder_view:
                animateCollapse();
                break;

            case R.id.calendar_toolbar:
                // The flag stops repeated toolbar taps from starting the expansion again before a
                // collapse or scroll clears it.
                if (!isExpanding)
                {
                    isExpanding = true;
                    expandCalendar();
                }
                break;

            case R.id.calendar_bar_rl:
            case R.id.calendar_root_float:
                EventUtils.trackEvent(context, "tap_calendar");
                break;
        }
    }

    @Override
    public boolean isCacheEnabled() {
        return false;
    }

    @Override
    public int getLayoutId()
    {
        return R.layout.fragment_calendar;
    }

    @Override
    public void initViews()
    {
        expandClickView = rootView.findViewById(R.id.calendar_expand_click_holder_view);
        expandClickView.setOnClickListener(this);
        collapsingToolbar = rootView.findViewById(R.id.calendar_toolbar_layout);
        appBar = rootView.findViewById(R.id.calendar_app_bar_layout);

        toolbarLayout = rootView.findViewById(R.id.calendar_toolbar);
        colorToolBar = rootView.findViewById(R.id.calendar_toolbar_ll);
        toolbarTitle = rootView.findViewById(R.id.toolbar_title_tv);
        fadeOutImage = rootView.findViewById(R.id.calendar_fade_out_img);
        calendarBar = rootView.findViewById(R.id.calendar_bar_rl);
        calendarBar.setOnClickListener(this);
        calendarView = rootView.findViewById(R.id.calendarView);
        calendarView.setOnCalendarSelectListener(this);
        calendarView.setMonthView(CalenderMonthView.class);

        currentDayText = rootView.findViewById(R.id.current_day);
        currentMonthText = rootView.findViewById(R.id.current_month);
        currentYearText = rootView.findViewById(R.id.current_year);
        lottieView = rootView.findViewById(R.id.calendar_lottie);

        dateLayout = rootView.findViewById(R.id.calendar_date_ll);
        titleDateLayout = rootView.findViewById(R.id.title_date_ll);
        floatTitleDateLayout = rootView.findViewById(R.id.title_date_ll_float);
        floatDateLayout = rootView.findViewById(R.id.calendar_date_float_ll);

        calendarBgView = rootView.findViewById(R.id.calendar_bg_iv);

        errorPageLayout = rootView.findViewById(R.id.calendar_error_page_rl);
        errorView = rootView.findViewById(R.id.error_view);
        tryAgainButton = rootView.findViewById(R.id.btn_try_again);
        loadingView = rootView.findViewById(R.id.loading_view);

        recyclerView = rootView.findViewById(R.id.calendar_recycler);
        recyclerView.setOnClickListener(this);
        toolbarTitle = rootView.findViewById(R.id.toolbar_title_tv);
        // The column count comes from ScreenLayout.spanCount; getSpanSize then widens some item
        // types to two or three columns.
        layoutManager = new GridLayoutManager(this.context, ScreenLayout.spanCount);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setHasFixedSize(true);
        floatLottieView = rootView.findViewById(R.id.calendar_lottie_float);
        java.util.Calendar calendar = java.util.Calendar.getInstance();
        // Calendar.MONTH counts from 0, so one is added; every month value in this class is
        // 1-based.
        curMonth = calendar.get(java.util.Calendar.MONTH) + 1;
        curYear = calendar.get(java.util.Calendar.YEAR);
        curDay = calendar.get(java.util.Calendar.DAY_OF_MONTH);
        selectedMonth = curMonth;
        selectedYear = curYear;
        toolbarTitle.setText(presenter.getMonthName(context, curMonth));
        toolbarTitle.setTextColor(0xffffffff);
        // isFloatShown is still false here, so the default animation goes into the header view.
        if (AppUtils.isPad(context))
        {
            loadAnimation(padAnimUrl, false);
        }
        else
        {
            loadAnimation(phoneAnimUrl, false);
        }
        setAppBarExpanded(false);
        // The float views must be found before adjustLayoutSizes, which sizes them, and the
        // adapter must exist before the listeners below can trigger updates.
        initFloatViews();
        adjustLayoutSizes();
        setupAdapter();
        isFloatShown = false;
        updateCalendarState(false);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener()
        {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState)
            {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy)
            {
                super.onScrolled(recyclerView, dx, dy);
                // Scrolling while the panel is closed pauses the header animation and saves its
                // frame.
                if (floatRootLayout.getVisibility() != View.VISIBLE)
                {
                    pauseAnimations();
                }
                // The toolbar is shown or hidden on every scroll event from the collapsed flag,
                // then the title and colors follow the top visible template.
                if (isCollapsed)
                {
                    isExpanding = false;
                    presenter.showWithAnimation(context, toolbarLayout, toolbarTitle);
                }
                else
                {
                    presenter.hideWithAnimation(toolbarLayout, toolbarTitle);
                }
                updateToolbarTitle();
            }
        });
        appBar.addOnOffsetChangedListener(new AppBarStateChangeListener() {
            @Override
            public void onStateChanged(AppBarLayout appBarLayout, State state)
            {
                // On full expansion the selection returns to today and the color lock is dropped.
                // If a refresh already ran or there is no network, only the saved frame is
                // restored; otherwise the theme and animation are recomputed.
                if (state == AppBarStateChangeListener.State.EXPANDED)
                {
                    isCollapsed = false;
                    selectedMonth = curMonth;
                    selectedYear = curYear;
                    isFloatShown = false;
                    presenter.hideWithAnimation(toolbarLayout, toolbarTitle);
                    isColorAnimating = false;
                    applyThemeColors();
                    if (refreshState != 0 || !AppUtils.isNetworkConnected(context))
                    {
                        if (!lottieView.isAnimating())
                        {
                            lottieView.setProgress(lottieProgress);
                        }
                    }
                    else
                    {
                        updateCalendarState(false);
                    }
                }
                else if (state == AppBarStateChangeListener.State.COLLAPSED)
                {
                    // When collapsed, the background animations pause and the title takes the
                    // month of the top visible template.
                    isCollapsed = true;
                    isFloatShown = false;
                    pauseAnimations();
                    updateToolbarTitle();
                    isExpanding = false;
                    presenter.showWithAnimation(context, toolbarLayout, toolbarTitle);
                }
                else
                {
                    // Any state between expanded and collapsed is treated like expansion for
                    // colors, without reloading the animation.
                    isCollapsed = false;
                    isFloatShown = false;
                    selectedMonth = curMonth;
                    selectedYear = curYear;
                    presenter.hideWithAnimation(toolbarLayout, toolbarTitle);
                    applyThemeColors();
                }
            }
        });
        toolbarLayout.setOnClickListener(this);
        tryAgainButton.setOnClickListener(this);
    }

    @Override
    public void initData()
    {
        // The user property bean is kept for the tap counter in openTemplate.
        userProperty = GreenDaoUtils.queryUserPropertyBean();
        if (items == null)
        {
            items = new ArrayList<>();
        }
        // Online, the loading view covers the page and the presenter's reply arrives through
        // showTemplates or showError; offline, the error page is shown at once.
        if (AppUtils.isNetworkConnected(context))
        {
            errorPageLayout.setVisibility(View.VISIBLE);
            errorView.setVisibility(View.GONE);
            loadingView.setVisibility(View.VISIBLE);
            presenter.getData();
        }
        else
        {
            showError();
        }
    }

    @Override
    public void onDestroyView()
    {
        super.onDestroyView();
        // Saves the animation positions as the views are torn down.
        pauseAnimations();
    }

    @Override
    public void onItemChildClick(@NonNull BaseQuickAdapter baseQuickAdapter, @NonNull View view, int i)
    {
        // Taps that come too quickly after one another are dropped before the item is read.
        if (AppUtils.isFastClick())
        {
            return;
        }
        switch (view.getId())
        {
            case R.id.template_header_detail_rl:
                CalendarItem callWallItem = (CalendarItem) baseQuickAdapter.getItem(i);
                if (callWallItem == null)
                {
                    return;
                }
                ImgInfo imgInfo = callWallItem.imgInfo;
                if (imgInfo != null && context != null)
                {
                    // Opening from the header detail marks the picture as new and records the
                    // "day" entry location before the tap event is sent.
                    imgInfo.setIsNew(1);
                    imgInfo.setEnterLocation("day");
                    EventUtils.setCurrentSource(callWallItem.imgInfo, EventUtils.ClickPosition.TEMPLATE);
                    EventUtils.trackEvent(context, "tap_pic",
                            EventUtils.buildImgParams(imgInfo));
                    openTemplate(imgInfo, false);
                }
                break;
        }
    }


    @Override
    public void onPause()
    {
        super.onPause();
        // Same work as pauseAnimations, so the saved frames are restored when the views come back.
        if (lottieView != null && lottieView.isAnimating())
        {
            lottieProgress = lottieView.getProgress();
            lottieView.pauseAnimation();
        }
        if (floatLottieView.isAnimating())
        {
            floatLottieProgress = floatLottieView.getProgress();
            floatLottieView.pauseAnimation();
        }
    }

    @Override
    public void onItemClick(@NonNull BaseQuickAdapter baseQuickAdapter, @NonNull View view, int i)
    {
        CalendarItem item = (CalendarItem) baseQuickAdapter.getItem(i);
        if (AppUtils.isFastClick())
        {
            return;
        }
        if (item != null && item.imgInfo != null)
        {
            // Only type 3 cells open a template; other types, and items without imgInfo, ignore
            // the tap.
            if (item.getItemType() == 3)
            {
                item.imgInfo.setEnterLocation("day");
                EventUtils.setCurrentSource(item.imgInfo, EventUtils.ClickPosition.TEMPLATE);
                EventUtils.trackEvent(context, "tap_pic",
                        EventUtils.buildImgParams(item.imgInfo));
                openTemplate(item.imgInfo, false);
            }
        }
    }

    @Override
    public void showError() {
        // Pins the header and shows the error view over the error page, hiding the list and the
        // loading view.
        setAppBarExpanded(false);
        loadingView.setVisibility(View.GONE);
        recyclerView.setVisibility(View.GONE);
        errorPageLayout.setVisibility(View.VISIBLE);
        errorView.setVisibility(View.VISIBLE);
    }

}
