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

import androidx.recyclerview.widget.LinearLayoutManager;

import com.color.by.number.dreamer.wow.R;
import com.obtetro.coloringbynumber.adapter.AdapterSelectPaintColor;
import com.obtetro.coloringbynumber.database.GreenDaoUtils;
import com.obtetro.coloringbynumber.database.ImgInfo;
import com.obtetro.coloringbynumber.database.UserWork;
import com.obtetro.coloringbynumber.view.BaseColorListView;

import java.io.File;
import java.io.FileOutputStream;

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
 * every region is painted. Leaving it tells the screen that opened it which picture changed.
 */
public class NewToolPathActivity extends BaseActivity implements OnShareListener {
    public static final int RESULT_PAINTED = 112;

    protected ImgInfo imgInfo;
    protected PaintColorInfo svgEntity;
    protected UserWork userWork;
    protected PaintView paintView;
    protected AdapterSelectPaintColor colorAdapter;
    private boolean isTheme;
    private Disposable disposable;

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
        PathInfo pathInfo = svgEntity.findPath(x, y);
        if (!svgEntity.fill(pathInfo, colorAdapter.getSelectedColorId())) {
            return;
        }
        paintView.invalidate();
        colorAdapter.notifyItemChanged(colorAdapter.getCurrentPosition());
        saveProgress();
        for (int i = 0; i < colorAdapter.getData().size(); i++) {
            PaintColorInfo.ColorItem item = colorAdapter.getData().get(i);
            if (item.getCircleId() == colorAdapter.getSelectedColorId() && item.getPaintCount() == item.getTotalCount()) {
                selectNextColor();
            }
        }
        if (svgEntity.isFinished()) {
            saveFinishedImage();
            showShare();
        }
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
        private final Matrix matrix = new Matrix();
        private final Matrix inverse = new Matrix();

        PaintView(Context context) {
            super(context);
            text.setTextAlign(Paint.Align.CENTER);
            text.setColor(Color.DKGRAY);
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
            if (event.getAction() == MotionEvent.ACTION_UP) {
                float[] point = {event.getX(), event.getY()};
                inverse.mapPoints(point);
                paintAt(point[0], point[1]);
            }
            return true;
        }
    }
}
