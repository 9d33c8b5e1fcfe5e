/*
 * Renders a colored SVG picture, replays its coloring on screen, and records the replay into an
 * MP4 file. startAnimation fills pathIds from the entity's f() list. An RxJava interval then
 * raises revealCount every 60 ms, and each tick posts a redraw. onDraw composes the stroke paths
 * and the first revealCount fills into an offscreen cacheBitmap, then copies it to the view. In
 * texture mode the picture is a JPG or PNG from the app files directory, and unrevealed regions
 * are painted white over it. startExport prepares the video paints and fitMatrix on the caller's
 * thread, then ExportThread drives a VideoRecorder whose onFrame draws the same reveal 1000 pixels
 * wide, sharing pathIds, pathMap, frameCounter, drawnCount and progressStep.
 */
package com.obtetro.coloringbynumber.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.util.SparseArray;

import androidx.appcompat.widget.AppCompatImageView;

import com.color.by.number.dreamer.wow.R;

import io.reactivex.Observable;

import io.reactivex.disposables.Disposable;

import app.config2.LogUtils;
import app.config2.MediaShare;

import app.svg.PaintColorInfo;
import app.svg.PathInfo;

import app.video.RecorderCallback;
import app.video.VideoRecorder;

import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class SharePathView extends AppCompatImageView {

    private Paint fillPaint;
    private Paint strokePaint;
    private Paint texturePaint;
    private Paint bitmapPaint;

    private Bitmap textureBitmap;
    private Bitmap scaledTexture;
    private Bitmap watermarkBitmap;

    private Canvas cacheCanvas;
    private Bitmap cacheBitmap;
    /**
     * Entries of svgEntity.f() keyed by their b() value. SparseArray keeps keys sorted, so index
     * order is ascending key order. onDraw fills it lazily and setSvgEntity clears it.
     */
    private SparseArray<PathInfo> pathMap;

    /**
     * Content size inside the padding, set by onSizeChanged. It is zero until the first layout,
     * and while it is zero onDraw and createCacheBitmap do nothing.
     */
    private int viewWidth;
    private int viewHeight;

    /**
     * animating stops startAnimation from restarting a running reveal. revealCount is how many
     * paths onDraw shows filled, and onTick raises it.
     */
    private boolean animating;
    private int revealCount;

    private PaintColorInfo svgEntity;
    /**
     * Maps entity coordinates to view pixels with a uniform scale of viewWidth / k(). It is nulled
     * when the size or the entity changes, and onDraw rebuilds it lazily.
     */
    private Matrix scaleMatrix;
    private String pictureName;

    /**
     * When true, the picture comes from textureBitmap instead of each path's c() color. Only
     * setTexture sets it.
     */
    private boolean useTexture = false;

    private ExportListener progressListener;
    private Paint videoFillPaint;
    private Paint videoStrokePaint;
    private SparseArray<PathInfo> pathCache;
    /**
     * Reveal order: the b() value of each f() entry, in list order. Each startAnimation rebuilds
     * it, and the export reuses it as its frame order.
     */
    private List<Integer> pathIds;
    private String videoFileName = "colorByNumber";

    private VideoRecorder videoRecorder;
    private boolean userSubscription;
    private int frameIndex;

    private Disposable subscription;
    /**
     * Number of paths shown in the current video frame during the reveal phase. It grows by
     * progressStep each frame.
     */
    private int drawnCount = 0;

    /**
     * Paths added per video frame. ExportThread picks it from the path count before recording
     * starts.
     */
    private int progressStep = 1;

    private int videoWidth;
    private int videoHeight;

    /**
     * Counts the opening video frames that show the finished picture; the reveal begins once it
     * reaches 36.
     */
    private int frameCounter = 0;

    /**
     * Video-space scale of videoWidth / k(). It is reused across exports and reset by each one.
     */
    private Matrix fitMatrix;

    /**
     * Receives the export outcome. The RecorderCallback in ExportThread forwards each of its three
     * events here when a listener is set.
     */
    public interface ExportListener {
        /**
         * 保存成功
         */
        void onSuccess();

        /**
         * 正在保存中
         */
        void onProgress(int progress);

        /**
         * 保存出错
         */
        void onError();
    }

    public SharePathView(Context context) {
        this(context, null);
    }

    public SharePathView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * strokePaint uses FILL style, so paths drawn with it are filled shapes and its stroke width
     * does not apply to them. The cache bitmap and the matrices wait for the view size.
     */
    public SharePathView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        fillPaint = new Paint();
        strokePaint = new Paint();
        strokePaint.setDither(true);
        strokePaint.setStrokeWidth(4);
        strokePaint.setStyle(Paint.Style.FILL);
        strokePaint.setAntiAlias(true);

        bitmapPaint = new Paint();
        bitmapPaint.setFilterBitmap(true);
        bitmapPaint.setDither(true);
        bitmapPaint.setAntiAlias(true);

        pathIds = new ArrayList<>();
        pathMap = new SparseArray<>();

        texturePaint = new Paint();
        texturePaint.setStyle(Paint.Style.FILL);
        texturePaint.setFilterBitmap(true);
        texturePaint.setDither(true);
        texturePaint.setAntiAlias(true);
    }

    /**
     * Allocates the offscreen buffer at content size. ARGB_4444 keeps an alpha channel, which
     * texture mode needs so that cleared and transparent areas let the texture show through.
     */
    private void createCacheBitmap() {
        if (viewWidth == 0 || viewHeight == 0) return;

        cacheBitmap = Bitmap.createBitmap(viewWidth, viewHeight, Bitmap.Config.ARGB_4444);
        cacheCanvas = new Canvas(cacheBitmap);
    }

    /**
     * Decodes the watermark drawable at half width and height (inSampleSize 2). The first pass,
     * with inJustDecodeBounds, reads only the bounds and allocates no pixels.
     */
    private void loadWatermark() {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeResource(getResources(), R.drawable.watermark, options);

        int sample = 2;

        options.inSampleSize = sample;
        options.inJustDecodeBounds = false;

        watermarkBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.watermark, options);
    }

    /**
     * Indexes every f() entry by its b() value. If a key repeats, the last entry with that key
     * stays, because put replaces.
     */
    private void buildPathMap() {
        for (int i = 0; i < svgEntity.f().size(); i++) {
            pathMap.put(svgEntity.f().get(i).b(), svgEntity.f().get(i));
        }
        LogUtils.log("mSvgPathWrapperIdHashMap=" + pathMap.size());
    }

    /**
     * Returns early when the view has no width yet or k() is not positive, leaving scaleMatrix
     * null so onDraw tries again. Example: viewWidth 1080 and k() 540 give a scale of 2.
     */
    private void initScaleMatrix() {
        if (viewWidth <= 0 || svgEntity.k() <= 0) return;

        scaleMatrix = new Matrix();
        float scale = (float) viewWidth / svgEntity.k();

        scaleMatrix.postScale(scale, scale);
    }

    /**
     * Runs on the computation scheduler, so it asks the UI thread for a redraw through
     * postInvalidate. With 3 ids, revealCount climbs to 1, 2, 3 and 4 on successive ticks, and the
     * tick after that ends the animation and disposes the subscription.
     */
    private void onTick(Long times) throws Exception {
        if (pathIds != null && pathIds.size() > 0) {
            if (revealCount <= pathIds.size()) {
                revealCount++;
                postInvalidate();
            } else {
                animating = false;
                if (subscription != null) {
                    subscription.dispose();
                    subscription = null;
                }
            }
        }
    }

    /**
     * Draws each e() of the i() list, then each e() of the h() list, with the given paint in the
     * canvas's current matrix. A null list is skipped.
     */
    private void drawPaths(Canvas canvas, Paint paint) {
        if (svgEntity.i() != null) {
            for (int i = 0; i < svgEntity.i().size(); i++) {
                canvas.drawPath(svgEntity.i().get(i).e(), paint);
            }
        }

        if (svgEntity.h() != null) {
            for (int i = 0; i < svgEntity.h().size(); i++) {
                canvas.drawPath(svgEntity.h().get(i).e(), paint);
            }
        }
    }

    /**
     * Paints the untextured picture: a white background, each f() entry filled with its c() color,
     * then the i() and h() paths on top. In texture mode the matrix is set between save and
     * restore, so nothing is drawn and the matrix does not persist. In plain mode viewMatrix stays
     * set on the canvas after return.
     */
    private void drawTemplate(Canvas canvas, Matrix viewMatrix) {
        if (useTexture) {
            canvas.save();
        } else {
            canvas.drawColor(Color.WHITE);
        }

        canvas.setMatrix(viewMatrix);

        if (!useTexture) {
            if (svgEntity.f() != null) {
                for (int i = 0; i < svgEntity.f().size(); i++) {
                    PathInfo pathWrapper = svgEntity.f().get(i);
                    if (pathWrapper != null) {
                        fillPaint.setColor(pathWrapper.c());
                        canvas.drawPath(pathWrapper.e(), fillPaint);
                    }
                }
            }
        }

        if (useTexture) {
            canvas.restore();
        } else {
            drawPaths(canvas, strokePaint);
        }
    }

    /**
     * Decodes at half width and height in RGB_565, which has no alpha, to cut memory.
     * try-with-resources closes the stream, and a null stream leaves nothing to close. Failures
     * are logged and give null.
     */
    public Bitmap loadTextureBitmap(Context context) {
        BitmapFactory.Options options;
        options = new BitmapFactory.Options();
        options.inSampleSize = 2;
        options.inPreferredConfig = Bitmap.Config.RGB_565;

        try (FileInputStream fis = openTextureStream(context)) {
            return BitmapFactory.decodeStream(fis, null, options);
        } catch (Exception e) {
            LogUtils.log("绘制一个彩色背景底图失败");
        }

        return null;
    }

    /**
     * Looks in the app files directory in this order: name/name.jpg, name.jpg, name/name.png,
     * name.png. It opens the first file that exists and returns null if none exists or opening
     * fails. The caller must close the stream.
     */
    public FileInputStream openTextureStream(Context context) {
        try {
            File file;
            file = new File(context.getFilesDir() + File.separator
                    + pictureName + File.separator + pictureName + ".jpg");
            if (file.exists()) {
                return new FileInputStream(file);
            } else {
                file = new File(context.getFilesDir() + File.separator
                        + pictureName + ".jpg");
                if (file.exists()) {
                    return new FileInputStream(file);
                }
            }

            File file2;
            file2 = new File(context.getFilesDir() + File.separator
                    + pictureName + File.separator + pictureName + ".png");
            if (file2.exists()) {
                return new FileInputStream(file2);
            } else {
                file2 = new File(context.getFilesDir() + File.separator
                        + pictureName + ".png");
                if (file2.exists()) {
                    return new FileInputStream(file2);
                }
            }

        } catch (Exception e) {
            LogUtils.log("查找底图失败");
        }

        return null;
    }

    /**
     * pictureName is stored first because loadTextureBitmap finds the file by it. Turning the
     * texture off keeps any earlier textureBitmap.
     */
    public void setTexture(boolean useTexture, Context context, String picName) {
        pictureName = picName;
        this.useTexture = useTexture;
        if (useTexture) {
            textureBitmap = loadTextureBitmap(context);
        }
    }

    /**
     * Runs on the caller's thread, prepares everything ExportThread reads, then starts the thread.
     * The video paints are copies, so later changes to the screen paints do not reach the export.
     * With a null svgEntity it returns before starting the thread, and the listener gets no
     * callback.
     */
    public void startExport(ExportListener exportListener) {
        progressListener = exportListener;

        videoFillPaint = new Paint(fillPaint);
        videoStrokePaint = new Paint(strokePaint);
        pathCache = new SparseArray<>();
        pathCache = pathMap;
        drawnCount = 0;
        progressStep = 1;
        frameCounter = 0;
        videoWidth = 1000;
        if (svgEntity == null) return;
        // Height follows the b()/k() ratio at a width of 1000, and an odd height gains 1. Example:
        // ratio 1.3333 gives 1333, which becomes 1334.
        float scaleRatio = (float) svgEntity.b() / svgEntity.k();
        videoHeight = (int) (videoWidth * scaleRatio);
        if (videoHeight % 2 != 0) {
            videoHeight += videoHeight % 2;
        }

        if (fitMatrix == null) {
            fitMatrix = new Matrix();
        }
        fitMatrix.reset();
        float scale = (float) videoWidth / svgEntity.k();
        fitMatrix.postScale(scale, scale);

        // In texture mode the fill paint is reset to drop its color and gets a shader. The texture
        // is scaled to videoWidth pixels wide, and the shader's local matrix of 1/scale cancels
        // fitMatrix. Example: k() 500 gives scale 2, and a 2000-pixel texture becomes 1000,
        // shrinks to 500 entity units, and is stretched back to 1000 video pixels.
        if (useTexture) {
            videoFillPaint.reset();
            if (textureBitmap != null && !textureBitmap.isRecycled()) {
                Matrix matrix = new Matrix();
                float s = videoWidth / (float) textureBitmap.getWidth();
                matrix.postScale(s, s);
                scaledTexture = Bitmap.createBitmap(textureBitmap, 0, 0, textureBitmap.getWidth(), textureBitmap.getHeight(),
                        matrix, true);

                matrix.reset();
                float revS = 1 / scale;
                matrix.postScale(revS, revS);

                BitmapShader shader = new BitmapShader(scaledTexture, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);

                shader.setLocalMatrix(matrix);
                videoFillPaint.setShader(shader);
            }
        }


        new ExportThread().start();
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Padding is removed so drawing uses content coordinates. Clearing scaleMatrix and
        // cacheBitmap makes the next onDraw rebuild both for the new size.
        viewWidth = w - getPaddingStart() - getPaddingEnd();
        viewHeight = h - getPaddingTop() - getPaddingBottom();
        scaleMatrix = null;
        cacheBitmap = null;
    }

    @Override
    public void onDraw(Canvas canvas) {
        // Builds pathMap, scaleMatrix and cacheBitmap when they are missing. It then draws into
        // the cache and copies the cache to the view after translating by the padding. Any
        // exception is caught, so a failing step leaves the frame partly drawn.
        super.onDraw(canvas);

        try {
            if (svgEntity == null) {
                return;
            }
            if (viewWidth == 0 || viewHeight == 0) {
                return;
            }

            if (pathMap.size() <= 0) {
                buildPathMap();
            }
            if (scaleMatrix == null) {
                initScaleMatrix();
            }
            if (cacheBitmap == null || cacheBitmap.isRecycled()) {
                createCacheBitmap();
            }

            canvas.drawColor(Color.WHITE);
            cacheCanvas.drawColor(Color.WHITE);
            canvas.translate(getPaddingStart(), getPaddingTop());
            // Texture mode: the texture is scaled to the content width and drawn directly to the
            // view. The cache is then cleared to transparent, so only its strokes and white covers
            // sit on top.
            if (useTexture && textureBitmap != null) {
                canvas.save();
                float scale = viewWidth / (float) textureBitmap.getWidth();
                canvas.scale(scale, scale);
                canvas.drawBitmap(textureBitmap, 0, 0, texturePaint);
                canvas.restore();

                cacheCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);

                cacheCanvas.save();
                cacheCanvas.setMatrix(scaleMatrix);
                drawPaths(cacheCanvas, strokePaint);

                // The i-th path of the map, in id order. A transparent fill under source-over leaves
                // the cache unchanged, so revealed paths show the texture and the others are
                // covered white.
                for (int i = 0; i < pathMap.size(); i++) {
                    PathInfo pathWrapper = pathMap.valueAt(i);
                    if (pathWrapper != null) {
                        if (i < revealCount) {
                            fillPaint.setColor(Color.TRANSPARENT);
                            cacheCanvas.drawPath(pathWrapper.e(), fillPaint);
                        } else {
                            fillPaint.setColor(Color.WHITE);
                            cacheCanvas.drawPath(pathWrapper.e(), fillPaint);
                        }
                    }
                }
            } else {
                // Plain mode: strokes first, then the first revealCount ids of pathIds filled with
                // their c() colors in reveal order. Ids missing from pathMap are skipped, and
                // counts beyond pathIds.size() add nothing.
                cacheCanvas.save();
                cacheCanvas.setMatrix(scaleMatrix);

                drawPaths(cacheCanvas, strokePaint);

                for (int i = 0; i < revealCount; i++) {
                    if (i < pathIds.size()) {
                        if (pathMap.get(pathIds.get(i)) == null) continue;
                        PathInfo pathWrapper = pathMap.get(pathIds.get(i));
                        if (pathWrapper != null) {
                            fillPaint.setColor(pathWrapper.c());
                            cacheCanvas.drawPath(pathWrapper.e(), fillPaint);
                        }
                    }
                }
            }
            // Pops the save made in either branch, removing scaleMatrix from the cache canvas
            // before the next frame.
            cacheCanvas.restore();
            canvas.drawBitmap(cacheBitmap, 0, 0, bitmapPaint);
        } catch (Exception e) {

        }
    }

    private void drawOverlay(Canvas canvas) {
    }

    public boolean isUserSubscribed() {
        return userSubscription;
    }

    /**
     * Recycles the bitmaps this view created or loaded and calls m() on the entity. onDraw checks
     * isRecycled, so it makes a new cache bitmap afterwards.
     */
    public void releaseBitmaps() {
        if (cacheBitmap != null && !cacheBitmap.isRecycled()) {
            cacheBitmap.recycle();
        }

        if (textureBitmap != null) {
            textureBitmap.recycle();
        }

        if (scaledTexture != null && !scaledTexture.isRecycled()) {
            scaledTexture.recycle();
        }

        if (svgEntity != null) {
            svgEntity.m();
        }

        if (watermarkBitmap != null) {
            watermarkBitmap.recycle();
        }
    }

    /**
     * Clearing pathMap makes the next onDraw rebuild it from the new entity. Before layout,
     * initScaleMatrix leaves scaleMatrix null, and onDraw builds it later.
     */
    public void setSvgEntity(PaintColorInfo svgEntity) {
        this.svgEntity = svgEntity;
        // The matrix is rebuilt for the new SVG.
        scaleMatrix = null;
        initScaleMatrix();
        if (pathMap != null) {
            pathMap.clear();
        }
    }

    public void startAnimation() {
        // Refills pathIds from the entity, restarts the reveal at zero paths and starts the timer.
        // A call while animating does nothing.
        if (svgEntity == null) return;

        if (!animating) {
            animating = true;
            pathIds.clear();
            for (int i = 0; i < svgEntity.f().size(); i++) {
                pathIds.add(svgEntity.f().get(i).b());
            }

            frameIndex = 0;
            revealCount = 0;

            // Ticks start after 200 ms and repeat every 60 ms. A subscription is created only
            // while none is active.
            if (subscription == null || subscription.isDisposed()) {
                subscription = Observable.interval(200L, 60L, TimeUnit.MILLISECONDS)
                        .subscribeOn(io.reactivex.schedulers.Schedulers.computation())
                        .observeOn(io.reactivex.schedulers.Schedulers.computation())
                        .subscribe(aLong -> onTick(aLong));
            }
        }
    }

    public void stopAnimation() {
        // Disposes the timer without nulling it; startAnimation sees it is disposed and creates a
        // new one. scaleMatrix is cleared so onDraw rebuilds it.
        animating = false;
        if (subscription != null) {
            subscription.dispose();
        }
        scaleMatrix = null;
    }

    public PaintColorInfo getSvgEntity() {
        return svgEntity;
    }

    /**
     * Builds a still image. With a texture and a b()/k() ratio above 1, the bitmap takes the
     * texture's size; otherwise it is 1024 wide and ratio × 1024 tall, so ratio 1.5 gives 1024 ×
     * 1536. A texture is drawn unscaled at the origin, while the plain picture goes through
     * drawTemplate at bitmap width / k().
     */
    public Bitmap getTemplateBitmap() {
        if (svgEntity == null) return null;

        if (svgEntity.k() == 0) return null;

        Bitmap bitmap;
        float ratio = (float) svgEntity.b() / svgEntity.k();
        if (ratio > 1 && useTexture && textureBitmap != null) {
            bitmap = Bitmap.createBitmap(textureBitmap.getWidth(), textureBitmap.getHeight(), Bitmap.Config.RGB_565);
        } else {
            bitmap = Bitmap.createBitmap(1024, (int) (ratio * 1024), Bitmap.Config.RGB_565);
        }

        Matrix matrix = new Matrix();
        float scale = bitmap.getWidth() / (float) svgEntity.k();
        matrix.postScale(scale, scale);
        Canvas canvas = new Canvas(bitmap);

        if (useTexture && textureBitmap != null) {
            if (!textureBitmap.isRecycled()) {
                canvas.drawBitmap(textureBitmap, 0, 0, texturePaint);
            }
        } else {
            drawTemplate(canvas, matrix);
        }

        // Without a subscription, the watermark is decoded the first time it is needed and kept in
        // watermarkBitmap for later calls.
        if (!userSubscription) {
            if (watermarkBitmap == null) {
                loadWatermark();
            }

            canvas.setMatrix(null);
            drawOverlay(canvas);
        }

        return bitmap;
    }

    public Bitmap getTextureBgBitmap() {
        return textureBitmap;
    }

    public void setUserSubscription(boolean userSubscription) {
        this.userSubscription = userSubscription;
    }

    public void setVideoFileName(String name) {
        videoFileName = name;
    }

    /**
     * Runs off the UI thread. It removes any earlier file with the same name, sets 36 frames per
     * second, picks progressStep from the path count, then starts the recorder.
     */
    public class ExportThread extends Thread {
        @Override
        public void run() {
            super.run();
            String fileName = videoFileName + ".mp4";
            File file;
            file = new File(MediaShare.getMoviesPath(getContext(), fileName));
            LogUtils.log("XMZ==mediaSave sharePathView",fileName);

            videoRecorder = new VideoRecorder(new RecorderCallback() {
                @Override
                public void onError(String msg) {
                    LogUtils.log("XMZ==kouhong","onError"+msg);
                    if (progressListener != null) {
                        progressListener.onError();
                    }
                }

                @Override
                public void onSuccess() {
                    LogUtils.log("XMZ==kouhong","onSuccess");
                    if (progressListener != null) {
                        progressListener.onSuccess();
                    }
                }

                @Override
                public void onProgress(int progress) {
                    if (progressListener != null) {
                        progressListener.onProgress(progress);
                    }
                }

                @Override
                public void onFrame(Canvas canvas) {
                    // Has three phases. The first 36 frames show every path filled. Next,
                    // drawnCount paths are shown, growing by progressStep each frame. Once
                    // drawnCount exceeds pathIds.size(), every frame shows the whole picture
                    // again. Fills use each path's c() color, or the texture shader in texture
                    // mode.
                    if (svgEntity == null) return;
                    canvas.drawColor(Color.WHITE);
                    int fadeFrames = 36;

                    if (frameCounter < fadeFrames) {
                        canvas.save();
                        canvas.setMatrix(fitMatrix);

                        drawPaths(canvas, videoStrokePaint);

                        for (int i = 0; i < pathIds.size(); i++) {
                            int id = pathIds.get(i);

                            if (pathCache.get(id) != null) {
                                PathInfo pathWrapper = pathCache.get(id);
                                if (pathWrapper != null) {
                                    if (!useTexture) {
                                        videoFillPaint.setColor(pathWrapper.c());
                                    }
                                    canvas.drawPath(pathWrapper.e(), videoFillPaint);
                                }
                            }
                        }
                        frameCounter++;
                        canvas.restore();
                        drawOverlay(canvas);
                    } else {
                        if (drawnCount <= pathIds.size()) {
                            canvas.save();
                            canvas.setMatrix(fitMatrix);

                            drawPaths(canvas, videoStrokePaint);

                            for (int i = 0; i < drawnCount; i++) {
                                int id = pathIds.get(i);

                                if (pathCache.get(id) != null) {
                                    PathInfo pathWrapper = pathCache.get(id);
                                    if (pathWrapper != null) {
                                        if (!useTexture) {
                                            videoFillPaint.setColor(pathWrapper.c());
                                        }
                                        canvas.drawPath(pathWrapper.e(), videoFillPaint);
                                    }
                                }
                            }

                            canvas.restore();
                            drawOverlay(canvas);

                            // drawnCount is checked against pathIds.size() on the next frame, so a
                            // step that overshoots moves to the final phase.
                            drawnCount += progressStep;
                        } else {
                            canvas.save();
                            canvas.setMatrix(fitMatrix);

                            drawPaths(canvas, videoStrokePaint);

                            for (int i = 0; i < pathIds.size(); i++) {
                                int id = pathIds.get(i);

                                if (pathCache.get(id) != null) {
                                    PathInfo pathWrapper = pathCache.get(id);
                                    if (pathWrapper != null) {
                                        if (!useTexture) {
                                            videoFillPaint.setColor(pathWrapper.c());
                                        }
                                        canvas.drawPath(pathWrapper.e(), videoFillPaint);
                                    }
                                }
                            }

                            canvas.restore();
                            drawOverlay(canvas);
                        }
                    }

                }
            }, 2);

            if (file.exists()) {
                file.delete();
            }

            videoRecorder.setFrameRate(36);

            int fadeFrames = 36;
            // Example with 360 paths: 360/36 + 3 = 13, and 13 × 36 = 468. That falls in the
            // 300–600 band, so progressStep is round(2.34) = 2.
            float totalEstimatedFrames = pathIds.size() / (float) fadeFrames + 3;

            float duration = totalEstimatedFrames * fadeFrames;

            if (duration < 300) {
                progressStep = 1;
            } else if (duration < 600) {
                progressStep = Math.round(duration / 200f);
            } else if (duration < 2000) {
                progressStep = Math.round(duration / 100f);
            } else {
                progressStep = Math.round(duration / 50f);
            }

            // Value passed to startRecording: paths per step divided by 36, plus 2. For 360 paths
            // and a step of 2 this is 5 + 2 = 7.
            float actualFrames = pathIds.size() / (float) progressStep / fadeFrames;
            actualFrames += 2;

            videoRecorder.startRecording(actualFrames, videoWidth, videoHeight, file.getAbsolutePath());
        }
    }
}
