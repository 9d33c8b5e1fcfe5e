package com.obtetro.coloringbynumber.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.net.Uri;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.color.by.number.dreamer.wow.R;
import com.obtetro.coloringbynumber.KKMediation.AdPlatform;
import com.obtetro.coloringbynumber.KKMediation.AdType;
import com.obtetro.coloringbynumber.adapter.AdapterSelectPaintColor;
import com.obtetro.coloringbynumber.database.GreenDaoUtils;
import com.obtetro.coloringbynumber.database.ImgInfo;
import com.obtetro.coloringbynumber.database.PainByNumberInfoBean;
import com.obtetro.coloringbynumber.database.UserWork;
import com.obtetro.coloringbynumber.view.BaseColorListView;
import com.obtetro.coloringbynumber.view.CircleFinishView;
import com.obtetro.coloringbynumber.view.ToolCircleProgressView;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import ads.AdViewListener;
import ads.AdsManager;
import app.config2.AppPreferences;
import app.config2.AppUtils;
import app.config2.ImageDownloader;
import app.config2.SvgParser;
import app.image.ScreenLayout;
import app.remoteconfig.ApiClient;
import app.share.ShareFragment;
import app.svg.PaintColorInfo;
import app.svg.PathInfo;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;
import listener.OnShareListener;
import okhttp3.ResponseBody;

/**
 * The colouring screen. Extras: "svg_path" the picture's ImgInfo id; "type_theme" a theme picture (kept under the
 * theme folder, result 112); "is_story" back to the story screen; "pic_flag" the theme id. It loads the picture's
 * template (downloaded from the server the first time), shows the numbered regions and the palette, paints a tapped
 * region when its number is the selected colour, keeps the progress as a UserWork, and shows the share screen once
 * every region is painted. Leaving it tells the screen that opened it which picture changed. Its tools, counted in
 * the app-info row: a hint shows an unpainted region of the selected colour, a wand paints them all, a brush paints
 * those that a drag crosses for getBrushUseTime() seconds; a reward video grants a hint or a brush when none is left.
 */
public class NewToolPathActivity extends BaseActivity implements OnShareListener, AdViewListener {
    public static final int RESULT_PAINTED = 112;

    protected ImgInfo imgInfo;
    protected PaintColorInfo svgEntity;
    protected UserWork userWork;
    protected PaintView paintView;
    protected AdapterSelectPaintColor colorAdapter;
    private boolean isTheme;
    private Disposable disposable;
    protected PathInfo hintPath;
    protected boolean brushing;
    private String rewardPlacement;
    private AdViewListener homeAdListener;

    /** Topic pictures: the same screen, opened without a result. */
    public static void start(Context context, Long id, boolean withReward) {
        Intent intent = new Intent(context, NewToolPathActivity.class);
        intent.putExtra("svg_path", id);
        intent.putExtra("enter_with_reward", withReward);
        context.startActivity(intent);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_new_tool_path;
    }

    @Override
    public void initView() {
    }

    @Override
    public void initData() {
        isTheme = getIntent().getBooleanExtra("type_theme", false);
        findViewById(R.id.paint_back_iv).setOnClickListener(v -> leave());
        Object id = getIntent().getSerializableExtra("svg_path");
        imgInfo = id == null ? null : GreenDaoUtils.queryTemplateById(Long.parseLong(String.valueOf(id)));
        if (imgInfo == null) {
            AppUtils.showErrorToast(R.string.pares_svg_err);
            finish();
            return;
        }
        String name = imgInfo.getName();
        if (AppUtils.hasLocalSvg(name, isTheme)) {
            try {
                show(load(name));
            } catch (Exception e) {
                AppUtils.showErrorToast(R.string.pares_svg_err);
                finish();
            }
        } else {
            disposable = ApiClient.getService().downloadFile(imgInfo.getContentUrl())
                    .subscribeOn(Schedulers.io())
                    .map(ResponseBody::byteStream)
                    .map(in -> {
                        ImageDownloader.saveSvg(name, in, isTheme);
                        return load(name);
                    })
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(this::show, e -> {
                        AppUtils.showErrorToast(R.string.pares_svg_err);
                        finish();
                    });
        }
    }

    private PaintColorInfo load(String name) throws Exception {
        PaintColorInfo entity = new PaintColorInfo();
        entity.setTheme(isTheme);
        SvgParser.parse(entity, name, false);
        return entity;
    }

    private void show(PaintColorInfo entity) {
        svgEntity = entity;
        userWork = GreenDaoUtils.queryUserWorkByTemplateId(imgInfo.getId());
        if (userWork != null) {
            svgEntity.setPaintedIds(userWork.getPaintPathJson());
        }
        paintView = new PaintView(this);
        ((FrameLayout) findViewById(R.id.paint_container)).addView(paintView);

        BaseColorListView colorList = findViewById(R.id.color_list_view);
        colorList.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        colorAdapter = new AdapterSelectPaintColor(svgEntity.getColorItems(), 1);
        colorAdapter.setOnItemChildClickListener((adapter, view, position) -> selectColor(position));
        colorList.setAdapter(colorAdapter);
        findViewById(R.id.tool_hint_iv).setOnClickListener(v -> useHint());
        findViewById(R.id.tool_wand_iv).setOnClickListener(v -> useWand());
        findViewById(R.id.tool_brush_iv).setOnClickListener(v -> useBrush());
        selectNextColor();
        if (svgEntity.isFinished()) {
            showShare();
        }
    }

    /** Selects the first colour that still has regions to paint. */
    private void selectNextColor() {
        for (int i = 0; i < colorAdapter.getData().size(); i++) {
            PaintColorInfo.ColorItem item = colorAdapter.getData().get(i);
            if (item.getPaintCount() < item.getTotalCount()) {
                selectColor(i);
                return;
            }
        }
    }

    protected void selectColor(int position) {
        colorAdapter.setSelectedColorId(colorAdapter.getData().get(position).getCircleId());
        colorAdapter.setCurrentPosition(position);
        colorAdapter.notifyDataSetChanged();
        paintView.invalidate();
    }

    /** Paints the region at a point of the template when it carries the selected number. */
    protected void paintAt(float x, float y) {
        paintRegion(svgEntity.findPath(x, y));
    }

    /** Paints a region when it carries the selected number, and keeps the progress. */
    private void paintRegion(PathInfo pathInfo) {
        if (!svgEntity.fill(pathInfo, colorAdapter.getSelectedColorId())) {
            return;
        }
        paintView.invalidate();
        colorAdapter.notifyItemChanged(colorAdapter.getCurrentPosition());
        saveProgress();
        for (int i = 0; i < colorAdapter.getData().size(); i++) {
            PaintColorInfo.ColorItem item = colorAdapter.getData().get(i);
            if (item.getCircleId() == colorAdapter.getSelectedColorId() && item.getPaintCount() == item.getTotalCount()) {
                playColourFinished(item);
                selectNextColor();
            }
        }
        if (svgEntity.isFinished()) {
            saveFinishedImage();
            showShare();
        }
    }

    /** The finish badge of a colour whose regions are all painted: its number turns into a tick. */
    private void playColourFinished(PaintColorInfo.ColorItem item) {
        CircleFinishView badge = findViewById(R.id.circle_finish_view);
        badge.setVisibility(View.VISIBLE);
        badge.setTextAndColors(String.valueOf(item.getCircleId()), item.getCircleColor(), "\u2713", Color.parseColor("#5AD255"));
        badge.playSlideIn(() -> badge.setVisibility(View.INVISIBLE));
    }

    /** The unpainted regions of the selected colour. */
    private List<PathInfo> unpaintedOfSelectedColour() {
        List<PathInfo> regions = new ArrayList<>();
        for (PathInfo pathInfo : svgEntity.f()) {
            if (!pathInfo.isFilled() && pathInfo.getNumber() == colorAdapter.getSelectedColorId()) {
                regions.add(pathInfo);
            }
        }
        return regions;
    }

    /** Uses a hint to show an unpainted region of the selected colour; with none left, offers one by video. */
    private void useHint() {
        PainByNumberInfoBean info = GreenDaoUtils.queryAppInfoBean();
        List<PathInfo> regions = unpaintedOfSelectedColour();
        if (info.getEditHintCount() == 0) {
            showToolVideo(AdsManager.PLACEMENT_RV_TOOL_LIGHT);
        } else if (!regions.isEmpty()) {
            info.setEditHintCount(info.getEditHintCount() - 1);
            GreenDaoUtils.updateAppInfoBean();
            showToolCounts();
            hintPath = regions.get(0);
            paintView.invalidate();
        }
    }

    /** Uses a wand to paint the unpainted regions of the selected colour. */
    private void useWand() {
        PainByNumberInfoBean info = GreenDaoUtils.queryAppInfoBean();
        List<PathInfo> regions = unpaintedOfSelectedColour();
        if (info.getToolWandCount() > 0 && !regions.isEmpty()) {
            info.setToolWandCount(info.getToolWandCount() - 1);
            GreenDaoUtils.updateAppInfoBean();
            showToolCounts();
            for (PathInfo pathInfo : regions) {
                paintRegion(pathInfo);
            }
        }
    }

    /** Uses a brush: a drag paints for getBrushUseTime() seconds, counted down by the ring; with none left, offers one by video. */
    private void useBrush() {
        if (brushing) {
            return;
        }
        PainByNumberInfoBean info = GreenDaoUtils.queryAppInfoBean();
        if (info.getToolBrushCount() == 0) {
            showToolVideo(AdsManager.PLACEMENT_RV_TOOL_BRUSH);
            return;
        }
        info.setToolBrushCount(info.getToolBrushCount() - 1);
        GreenDaoUtils.updateAppInfoBean();
        brushing = true;
        ((ToolCircleProgressView) findViewById(R.id.tool_brush_ring)).startCountdown(findViewById(R.id.tool_brush_tv),
                AppPreferences.getBrushUseTime() * 1000, false, () -> {
                    brushing = false;
                    showToolCounts();
                });
    }

    /** The tool counts that the app-info row holds, under the tools (the brush's while it runs: its time left). */
    private void showToolCounts() {
        PainByNumberInfoBean info = GreenDaoUtils.queryAppInfoBean();
        ((TextView) findViewById(R.id.tool_hint_tv)).setText(getString(R.string.tool_hint, info.getEditHintCount()));
        ((TextView) findViewById(R.id.tool_wand_tv)).setText(getString(R.string.tool_wand, info.getToolWandCount()));
        if (!brushing) {
            ((TextView) findViewById(R.id.tool_brush_tv)).setText(getString(R.string.tool_brush, info.getToolBrushCount()));
        }
    }

    /** Shows the reward video at a tool's placement; this screen gets its callbacks until it closes. */
    private void showToolVideo(String placement) {
        if (!AdsManager.hasRewardVideo(this)) {
            AppUtils.showToast(R.string.string_27);
            return;
        }
        rewardPlacement = placement;
        homeAdListener = AdsManager.getViewListener();
        AdsManager.setViewListener(this);
        AdsManager.showAd(this, AdType.REWARD_VIDEO, placement);
    }

    /** A watched video grants the tool that it was shown for. */
    @Override
    public void onAdComplete(AdType type, AdPlatform adPlatform) {
        PainByNumberInfoBean info = GreenDaoUtils.queryAppInfoBean();
        if (AdsManager.PLACEMENT_RV_TOOL_BRUSH.equals(rewardPlacement)) {
            info.setToolBrushCount(info.getToolBrushCount() + 1);
        } else if (rewardPlacement != null) {
            info.setEditHintCount(info.getEditHintCount() + 1);
        }
        GreenDaoUtils.updateAppInfoBean();
        showToolCounts();
        onAdClose(type, adPlatform);
    }

    /** The video is over (a watched one completes instead of closing): the ad callbacks go back to the screen that had them. */
    @Override
    public void onAdClose(AdType adType, AdPlatform adPlatform) {
        rewardPlacement = null;
        if (homeAdListener == null) {
            AdsManager.clearViewListener();
        } else {
            AdsManager.setViewListener(homeAdListener);
        }
    }

    @Override
    public void onNativeAdViewReady(AdPlatform adPlatform, View adView) {
    }

    @Override
    public void onAdFailed(AdType adType, AdPlatform adPlatform, int code, String message) {
    }

    @Override
    public void onSplashShown(AdPlatform adPlatform, FrameLayout container) {
    }

    @Override
    public void onAdShow(AdType adType, AdPlatform adPlatform) {
    }

    @Override
    public void onAdLoadSuccess(AdType adType, AdPlatform adPlatform) {
    }

    private void saveProgress() {
        if (userWork == null) {
            userWork = new UserWork();
            userWork.setSvgFileName(imgInfo.getName());
            userWork.setImgInfoId(imgInfo.getId());
        }
        userWork.setPaintPathJson(svgEntity.getPaintedIds());
        userWork.setPaintProgress(svgEntity.getProgress());
        userWork.setIsFinished(svgEntity.isFinished() ? 1 : 0);
        userWork.setPaintTime(System.currentTimeMillis());
        userWork.setIsDelete(0); // painted again after a restart or delete: shown again
        GreenDaoUtils.insertUserWork(userWork);
        imgInfo.setPaintProgress(svgEntity.getProgress());
        imgInfo.setIsPainted(svgEntity.isFinished() ? 2 : 1);
        GreenDaoUtils.updateTemplate(imgInfo);
        if (isTheme) {
            ScreenLayout.isLargeScreen = true; // the theme screen saves the theme into my works on result 112
        }
    }

    /** The finished picture that the work lists show. */
    private void saveFinishedImage() {
        writePicture(new File(AppUtils.getFinishedImagePath(imgInfo.getName())));
    }

    /** The picture as painted so far, as a PNG (the finished picture, or the in-progress one my works shows). */
    private void writePicture(File file) {
        Bitmap bitmap = Bitmap.createBitmap(svgEntity.k(), svgEntity.b(), Bitmap.Config.ARGB_8888);
        paintView.drawPicture(new Canvas(bitmap));
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void showShare() {
        ShareFragment fragment = ShareFragment.newInstance(imgInfo.getId(), imgInfo.getName(), svgEntity.k(),
                svgEntity.b(), isTheme, getIntent().getBooleanExtra("is_story", false), false);
        fragment.setListener(this);
        getSupportFragmentManager().beginTransaction().replace(R.id.share_container, fragment).commitAllowingStateLoss();
    }

    /** Tells the opening screen which picture changed, then closes. */
    protected void leave() {
        if (imgInfo != null) {
            if (userWork != null && svgEntity != null && !svgEntity.isFinished()) {
                // The in-progress picture that my works shows for this work (AdapterUserWork's "paint" file).
                writePicture(new File(getFilesDir(), AppUtils.getWorkFileName(userWork) + "paint"));
            }
            if (isTheme) {
                setResult(RESULT_PAINTED);
            }
            Class<?> back = getIntent().getBooleanExtra("is_story", false) ? StoryActivity.class
                    : isTheme || getIntent().getBooleanExtra("type_finish", false) ? null : TemplateActivity.class;
            if (back != null) {
                Intent intent = new Intent(this, back);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                intent.putExtra("change_template_color", true);
                intent.putExtra("svg_path", imgInfo.getName());
                startActivity(intent);
            }
        }
        finish();
    }

    @Override
    public void onBackPressed() {
        leave();
    }

    @Override
    public void onOpenSocial(String templateName) {
        leave();
    }

    @Override
    public void onOpenComment(String commentUrl) {
        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(commentUrl)));
    }

    @Override
    public void onClose() {
        leave();
    }

    @Override
    public void onNext() {
        leave();
    }

    /** The tool counts, as bought or granted elsewhere meanwhile. */
    @Override
    public void onResume() {
        super.onResume();
        showToolCounts();
    }

    @Override
    public void onDestroy() {
        if (disposable != null) {
            disposable.dispose();
        }
        super.onDestroy();
    }

    /** Draws the template fitted into the view: painted regions in their colour, the others grey with their number. */
    public class PaintView extends View {
        private final Paint fill = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final Paint text = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final Paint hint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final Matrix matrix = new Matrix();
        private final Matrix inverse = new Matrix();

        PaintView(Context context) {
            super(context);
            text.setTextAlign(Paint.Align.CENTER);
            text.setColor(Color.DKGRAY);
            hint.setStyle(Paint.Style.STROKE);
            hint.setColor(Color.RED);
            hint.setStrokeWidth(Math.max(svgEntity.k(), svgEntity.b()) / 50f);
        }

        @Override
        protected void onSizeChanged(int w, int h, int oldw, int oldh) {
            float scale = Math.min(w / (float) svgEntity.k(), h / (float) svgEntity.b());
            matrix.setScale(scale, scale);
            matrix.postTranslate((w - svgEntity.k() * scale) / 2, (h - svgEntity.b() * scale) / 2);
            matrix.invert(inverse);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            canvas.save();
            canvas.concat(matrix);
            drawPicture(canvas);
            if (hintPath != null && !hintPath.isFilled()) {
                canvas.drawPath(hintPath.e(), hint); // the region that the last hint shows
            }
            canvas.restore();
        }

        void drawPicture(Canvas canvas) {
            int selected = colorAdapter.getSelectedColorId();
            RectF bounds = new RectF();
            text.setTextSize(Math.max(svgEntity.k(), svgEntity.b()) / 20f);
            for (PathInfo pathInfo : svgEntity.f()) {
                fill.setColor(pathInfo.isFilled() ? pathInfo.c()
                        : pathInfo.getNumber() == selected ? Color.LTGRAY : Color.WHITE);
                canvas.drawPath(pathInfo.e(), fill);
                if (!pathInfo.isFilled()) {
                    pathInfo.e().computeBounds(bounds, true);
                    canvas.drawText(String.valueOf(pathInfo.getNumber()), bounds.centerX(),
                            bounds.centerY() + text.getTextSize() / 3, text);
                }
            }
            fill.setColor(Color.BLACK);
            for (PathInfo pathInfo : svgEntity.i()) {
                canvas.drawPath(pathInfo.e(), fill);
            }
            for (PathInfo pathInfo : svgEntity.h()) {
                canvas.drawPath(pathInfo.e(), fill);
            }
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            if (brushing || event.getAction() == MotionEvent.ACTION_UP) { // a brush paints along the drag
                float[] point = {event.getX(), event.getY()};
                inverse.mapPoints(point);
                paintAt(point[0], point[1]);
            }
            return true;
        }
    }
}
