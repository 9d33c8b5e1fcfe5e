/*
 * Shows a full-screen popup for a finished coloring work and drives saving and sharing it.
 * showForWork stores the UserWork and loads it into the SharePathView: a remote work goes through
 * the image loader, and a local work is parsed from SVG on the io scheduler and applied on the
 * main thread. The delete and restart buttons open confirmation layers inside the window, and
 * confirmed actions, share and save are passed to an ActionListener set by the caller. saveToAlbum
 * either downloads a remote finished picture, or animates a progress view while the SharePathView
 * exports a video and a JPEG template and then hands them to a media scan. The saving and saved
 * flags gate repeated saves and back presses, and every dismissal disposes the pending load and
 * resets the views.
 */
package ui.widget;

import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.color.by.number.dreamer.wow.R;
import com.obtetro.coloringbynumber.database.UserWork;
import com.obtetro.coloringbynumber.view.SavePaintProgressView;
import com.obtetro.coloringbynumber.view.SharePathView;

import com.bumptech.glide.signature.ObjectKey;

import io.reactivex.Observer;
import io.reactivex.Observable;

import io.reactivex.android.schedulers.AndroidSchedulers;

import app.remoteconfig.ApiClient;

import io.reactivex.disposables.Disposable;

import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;

import app.image.ImageLoaders;
import app.image.ScreenLayout;

import okhttp3.ResponseBody;

import app.svg.PaintColorInfo;

import app.config2.AppPreferences;
import app.config2.AppUtils;
import app.config2.ChannelUtils;
import app.config2.LogUtils;
import app.config2.MediaScanUtils;
import app.config2.MediaScanner;
import app.config2.MediaShare;
import app.config2.SvgParser;

public class CompleteWorkPopup extends PopupWindow {
    private final Context context;
    private RelativeLayout deleteLayout;
    /**
     * Holds the subscription of the SVG load started in loadWork, so releaseResources can dispose
     * it if the popup is dismissed before parsing finishes.
     */
    private Disposable disposable;
    /**
     * Read once in the constructor and passed to every AppUtils.buildFileName call, so the
     * texture, the parsed SVG, the saved JPEG and the shared image path all resolve to the same
     * file name.
     */
    private boolean fullQuality;
    private ActionListener listener;
    private RelativeLayout restartLayout;
    /**
     * Set true only after a successful export, and reset by showForWork; while true, saveToAlbum
     * shows the saved toast instead of exporting again.
     */
    private boolean saved;
    /**
     * True from the start of a local save until the export succeeds or fails; while set,
     * saveToAlbum ignores local saves and handleBackPressed consumes the back press.
     */
    private boolean saving;
    private RelativeLayout bottomLayout;
    private SavePaintProgressView savePaintProgressView;
    private SharePathView sharePathView;
    private UserWork userWork;
    /**
     * Holds the MediaScanner created by the latest shareFiles call.
     */
    private MediaScanner shareHelper;

    /**
     * Each callback is invoked only when a listener has been set, and the popup does not dismiss
     * itself after calling any of them.
     */
    public interface ActionListener {
        void onDelete();

        void onRestart();

        void onSave();

        void onShare();
    }

    public CompleteWorkPopup(Context context) {
        this.context = context;
        this.fullQuality = AppPreferences.getNewUser220();
        setClippingEnabled(true);
        setAnimationStyle(R.style.anim_popupWindow);
        // -1 is MATCH_PARENT for both sides, so the popup covers the whole screen.
        setWidth(-1);
        setHeight(-1);
        initViews();
    }

    private void initViews() {
        View inflate = View.inflate(this.context, R.layout.popupwindow_complete_user_work, null);
        setContentView(inflate);
        this.restartLayout = inflate.findViewById(R.id.rl_restart);
        this.deleteLayout = inflate.findViewById(R.id.rl_delete);
        this.bottomLayout = inflate.findViewById(R.id.ll_uw_bottom);
        this.sharePathView = inflate.findViewById(R.id.share_path_view);
        this.savePaintProgressView = inflate.findViewById(R.id.sp_uw);
        ImageView img = inflate.findViewById(R.id.id_pop_dismiss);
        TextView tv = inflate.findViewById(R.id.tv_share);
        TextView tvRestart = inflate.findViewById(R.id.tv_uw_restart);
        TextView tvCancel = inflate.findViewById(R.id.tv_uw_restart_cancel);
        TextView tvOk = inflate.findViewById(R.id.tv_uw_restart_ok);
        TextView tvDelete = inflate.findViewById(R.id.tv_uw_delete);
        TextView tvSave = inflate.findViewById(R.id.tv_uw_save);
        TextView delete_cancel_tv = inflate.findViewById(R.id.delete_cancel_tv);
        TextView delete_ok_tv = inflate.findViewById(R.id.delete_ok_tv);
        delete_cancel_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                CompleteWorkPopup.this.onDeleteCancelClick(view);
            }
        });
        delete_ok_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                CompleteWorkPopup.this.onDeleteOkClick(view);
            }
        });
        img.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                CompleteWorkPopup.this.onCloseClick(view);
            }
        });
        tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                CompleteWorkPopup.this.onShareClick(view);
            }
        });
        tvRestart.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                CompleteWorkPopup.this.onRestartClick(view);
            }
        });
        // Swallows clicks on the dialog layer
        this.restartLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
            }
        });
        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                CompleteWorkPopup.this.onRestartCancelClick(view);
            }
        });
        tvOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                CompleteWorkPopup.this.onRestartOkClick(view);
            }
        });
        // Swallows clicks on the dialog layer
        this.deleteLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
            }
        });
        tvDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                CompleteWorkPopup.this.onDeleteClick(view);
            }
        });
        tvSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                CompleteWorkPopup.this.onSaveClick(view);
            }
        });
        // releaseResources runs on every dismissal, whether it comes from the close button, a back
        // press or the caller.
        setOnDismissListener(new OnDismissListener() {
            @Override
            public final void onDismiss() {
                CompleteWorkPopup.this.releaseResources();
            }
        });
    }

    private void onDeleteCancelClick(View view) {
        this.deleteLayout.setVisibility(View.GONE);
    }

    private void onDeleteOkClick(View view) {
        // Only the confirmation layer is hidden; the popup stays shown and the listener decides
        // what happens next.
        this.deleteLayout.setVisibility(View.GONE);
        ActionListener actionListener = this.listener;
        if (actionListener != null) {
            actionListener.onDelete();
        }
    }

    private void onCloseClick(View view) {
        dismiss();
    }

    private void onShareClick(View view) {
        ActionListener actionListener = this.listener;
        if (actionListener != null) {
            actionListener.onShare();
        }
    }

    private void onSaveClick(View view) {
        ActionListener actionListener = this.listener;
        if (actionListener != null) {
            actionListener.onSave();
        }
    }

    private void onRestartClick(View view) {
        this.restartLayout.setVisibility(View.VISIBLE);
    }

    private void onRestartCancelClick(View view) {
        this.restartLayout.setVisibility(View.GONE);
    }

    /**
     * Unlike delete, the restart confirmation layer stays visible here; hideRestartLayout lets the
     * caller close it.
     */
    private void onRestartOkClick(View view) {
        ActionListener actionListener = this.listener;
        if (actionListener != null) {
            actionListener.onRestart();
        }
    }

    private void onDeleteClick(View view) {
        this.deleteLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Returns true when the back press was consumed, checking in order: a running save, the delete
     * layer, the restart layer, then dismissing. With the delete layer open, the first back press
     * hides it and the second dismisses the popup.
     */
    public boolean handleBackPressed() {
        if (this.saving) {
            return true;
        }
        RelativeLayout relativeLayout = this.deleteLayout;
        if (relativeLayout != null && relativeLayout.getVisibility() == 0) {
            this.deleteLayout.setVisibility(View.GONE);
            return true;
        }
        RelativeLayout relativeLayout2 = this.restartLayout;
        if (relativeLayout2 != null && relativeLayout2.getVisibility() == 0) {
            this.restartLayout.setVisibility(View.GONE);
            return true;
        } else if (!isShowing()) {
            return false;
        } else {
            dismiss();
            return true;
        }
    }

    public void saveToAlbum() {
        UserWork userWork = this.userWork;
        if (userWork == null) {
            return;
        }
        if (userWork.isRemotePic) {
            // The download runs on the io scheduler, and saveRemoteFile also runs there through
            // map; only the toasts run on the main thread, and any exception from the download or
            // the write ends in onError.
            ApiClient.getService().downloadFile(this.userWork.finishPicUrl).subscribeOn(io.reactivex.schedulers.Schedulers.io())
                    .map(body -> saveRemoteFile(body)).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<Integer>() {
                @Override
                public void onSubscribe(Disposable d) {
                }

                @Override
                public void onNext(Integer integer) {
                    AppUtils.showToast(R.string.saved);
                }

                @Override
                public void onError(Throwable e) {
                    LogUtils.log("ABC==remoteSaveError", e.getMessage());
                    AppUtils.showToast("保存失败");
                }

                @Override
                public void onComplete() {
                }
            });
        } else if (this.saving) {
        } else {
            if (this.saved) {
                AppUtils.showToast(R.string.saved);
                return;
            }
            // The flag is set before the animation starts, so back presses and repeated taps are
            // blocked for the whole export, not just the export itself.
            this.saving = true;
            setupSaveProgress();
        }
    }

    /**
     * Writes the response stream to a file named after the work's SVG file name and scans it when
     * a path comes back; the returned 0 only gives the stream one item, so onNext shows the toast.
     */
    private Integer saveRemoteFile(ResponseBody it) throws Exception {
        InputStream stream = it.byteStream();
        String path = MediaShare.writeStreamToFile(this.context, stream, this.userWork.getSvgFileName());
        if (!TextUtils.isEmpty(path)) {
            shareFiles(new File(path).getAbsolutePath());
        }
        return 0;
    }

    /**
     * Runs the save sequence: the bottom bar fades out while the progress view shows, the export
     * starts once the show animation ends, the bar fades back in when the progress view starts
     * hiding, and the progress view is made invisible at the end.
     */
    private void setupSaveProgress() {
        this.savePaintProgressView.startShowAnimation(new SavePaintProgressView.AnimationCallback() {
            @Override
            public void onShowStart() {
                CompleteWorkPopup.this.savePaintProgressView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onShowEnd() {
                CompleteWorkPopup completeWorkPopup = CompleteWorkPopup.this;
                completeWorkPopup.prepareVideoShare(completeWorkPopup.sharePathView, CompleteWorkPopup.this.savePaintProgressView, CompleteWorkPopup.this.userWork);
            }

            @Override
            public void onHideStart() {
                CompleteWorkPopup completeWorkPopup = CompleteWorkPopup.this;
                completeWorkPopup.animateLayout(completeWorkPopup.bottomLayout, true);
            }

            @Override
            public void onHideEnd() {
                CompleteWorkPopup.this.savePaintProgressView.setVisibility(View.INVISIBLE);
            }
        });
        animateLayout(this.bottomLayout, false);
    }

    /**
     * When z is true the layout fades from alpha 0 to 1 and slides from 100 px below into place;
     * when false it fades out and slides down 100 px. Both take 450 ms, and the view keeps its
     * place in the layout because its visibility is not changed.
     */
    private void animateLayout(RelativeLayout relativeLayout, boolean z) {
        PropertyValuesHolder alpha;
        PropertyValuesHolder translate;
        if (z) {
            alpha = PropertyValuesHolder.ofFloat("alpha", 0.0f, 1.0f);
            translate = PropertyValuesHolder.ofFloat("translationY", 100.0f, 0.0f);
        } else {
            alpha = PropertyValuesHolder.ofFloat("alpha", 1.0f, 0.0f);
            translate = PropertyValuesHolder.ofFloat("translationY", 0.0f, 100.0f);
        }
        ObjectAnimator animator = ObjectAnimator.ofPropertyValuesHolder(relativeLayout, alpha, translate);
        animator.setDuration(450L);
        animator.start();
    }

    /**
     * Saves the template bitmap as a JPEG under the buildFileName name and then recycles it, so
     * that bitmap must not be drawn again. The saved toast appears whenever the view exists, even
     * if no bitmap came back.
     */
    private void saveTemplate() {
        SharePathView sharePathView = this.sharePathView;
        if (sharePathView != null) {
            Bitmap templateBitmap = sharePathView.getTemplateBitmap();
            if (templateBitmap != null) {
                MediaShare.saveJpeg(this.context, templateBitmap, AppUtils.buildFileName(this.fullQuality, this.userWork.getSvgFileName(), this.userWork.getImgInfoId()));
            }
            if (templateBitmap != null && !templateBitmap.isRecycled()) {
                templateBitmap.recycle();
            }
            AppUtils.showToast(R.string.saved);
        }
    }

    /**
     * Names the video after the work and starts the export. onSuccess and onProgress move to the
     * main thread through a one-item Observable before touching views or flags.
     */
    private void prepareVideoShare(SharePathView canvasView, final SavePaintProgressView bottom, final UserWork userWork) {
        if (canvasView != null) {
            canvasView.setVideoFileName(AppUtils.getVideoFileName(userWork));
            canvasView.startExport(new SharePathView.ExportListener() {
                @Override
                @SuppressLint("CheckResult")
                public void onSuccess() {
                    Observable.just("").observeOn(AndroidSchedulers.mainThread()).subscribe(s -> {
                        CompleteWorkPopup.this.saveTemplate();
                        // Both paths are rebuilt from the same name functions used for saving,
                        // with ".jpg" and ".mp4" added; shareFiles picks each MIME type from that
                        // suffix.
                        String imagePath = MediaShare.getPicturesPath(CompleteWorkPopup.this.context, AppUtils.buildFileName(CompleteWorkPopup.this.fullQuality, CompleteWorkPopup.this.userWork.getSvgFileName(), CompleteWorkPopup.this.userWork.getImgInfoId()) + ".jpg");
                        String videoPath = MediaShare.getMoviesPath(CompleteWorkPopup.this.context, AppUtils.getVideoFileName(userWork) + ".mp4");
                        CompleteWorkPopup.this.shareFiles(new File(imagePath).getAbsolutePath(), new File(videoPath).getAbsolutePath());
                        // The flags change only after the files are handed to the scan, so a
                        // second tap during the export is still ignored.
                        CompleteWorkPopup.this.saved = true;
                        CompleteWorkPopup.this.saving = false;
                    });
                }

                @Override
                @SuppressLint("CheckResult")
                public void onProgress(final int progressRate) {
                    LogUtils.log("progressRate=" + progressRate);
                    if (bottom != null) {
                        // The shown progress is one more than the reported rate; for example, a
                        // report of 49 displays 50.
                        Observable.just("").observeOn(AndroidSchedulers.mainThread()).subscribe(s -> bottom.setProgress(progressRate + 1));
                    }
                }

                @Override
                public void onError() {
                    // Only saving is cleared, and saved stays false, so the next saveToAlbum runs
                    // the whole export again.
                    CompleteWorkPopup.this.saving = false;
                }
            });
        }
    }

    /**
     * Does nothing when there is no current activity or no paths. Otherwise it builds two parallel
     * lists; for example, (a.jpg, b.mp4) gives MIME types [image/jpeg, video/mp4], and any path
     * not ending in ".mp4" counts as a JPEG.
     */
    private void shareFiles(String... paths) {
        if (AppUtils.getCurrentActivity() != null && paths != null && paths.length > 0) {
            ArrayList<String> paths2 = new ArrayList<>();
            ArrayList<String> mimeTypes = new ArrayList<>();
            for (String filePath : paths) {
                paths2.add(filePath);
                if (filePath.endsWith(".mp4")) {
                    mimeTypes.add("video/mp4");
                } else {
                    mimeTypes.add("image/jpeg");
                }
            }
            MediaScanner shareHelper = new MediaScanner(this.context, paths2, mimeTypes);
            this.shareHelper = shareHelper;
            MediaScanUtils.scanFiles(paths2, this.context, shareHelper);
        }
    }

    public void setListener(ActionListener listener) {
        this.listener = listener;
    }

    /**
     * Lets the caller close the restart confirmation, which onRestartOkClick leaves open.
     */
    public void hideRestartLayout() {
        RelativeLayout relativeLayout = this.restartLayout;
        if (relativeLayout != null) {
            relativeLayout.setVisibility(View.GONE);
        }
    }

    private void loadWork() {
        if (this.userWork.isRemotePic) {
            // The remote picture is sized to the template dimensions and shows the thumbnail URL
            // while loading; the ObjectKey signature ties the cache entry to the work's signature,
            // so a new signature forces a reload.
            ImageLoaders.getContextRequestManager(this.context).load(this.userWork.finishPicUrl).thumbnail(ImageLoaders.getContextRequestManager(this.context).load(this.userWork.thumbnailUrl)).override(ScreenLayout.templateWidth, ScreenLayout.templateHeight).signature(new ObjectKey(this.userWork.getSignature())).into(this.sharePathView);
            return;
        }
        boolean isFullResData = AppUtils.hasFullResData(this.userWork);
        // The subscription flag is set for special users, and for other users only on the legacy
        // channel; this method never sets it to false.
        if (!AppPreferences.getSpecialUser(this.context)) {
            if (ChannelUtils.isLegacyChannel(this.context)) {
                this.sharePathView.setUserSubscription(true);
            }
        } else {
            this.sharePathView.setUserSubscription(true);
        }
        this.sharePathView.setTexture(isFullResData, this.context, AppUtils.buildFileName(this.fullQuality, this.userWork.getSvgFileName(), this.userWork.getImgInfoId()));
        this.sharePathView.post(() -> {});
        // Parses the SVG on the io scheduler and, on the main thread, gives the entity to the view
        // and starts its animation; errors are dropped, which leaves the view with only its
        // texture.
        Observable.just(this.userWork.getSvgFileName()).map(s -> loadSvgEntity(s))
                .subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<PaintColorInfo>() {
            @Override
            public void onSubscribe(Disposable d) {
                CompleteWorkPopup.this.disposable = d;
            }

            @Override
            public void onNext(PaintColorInfo f) {
                CompleteWorkPopup.this.sharePathView.setSvgEntity(f);
                CompleteWorkPopup.this.sharePathView.startAnimation();
                CompleteWorkPopup.this.sharePathView.invalidate();
            }

            @Override
            public void onError(Throwable e) {
            }

            @Override
            public void onComplete() {
            }
        });
    }

    /**
     * SvgParser.shareMode is a static flag turned on only for this parse; the finally block turns
     * it off even when parsing throws. The file is named from the current work through
     * buildFileName.
     */
    private PaintColorInfo loadSvgEntity(String svgPath) throws Exception {
        PaintColorInfo f = new PaintColorInfo();
        SvgParser.shareMode = true;
        try {
            SvgParser.parse(f, AppUtils.buildFileName(this.fullQuality, this.userWork.getSvgFileName(), this.userWork.getImgInfoId()), true);
        } finally {
            SvgParser.shareMode = false;
        }
        return f;
    }

    /**
     * Puts the popup back in its idle state for the next showing: the pending load is disposed,
     * the progress view is reset and hidden, and the bottom bar fades back in in case a save had
     * hidden it. Then the view's animation is stopped and its bitmaps are freed.
     */
    private void releaseResources() {
        Disposable disposable = this.disposable;
        if (disposable != null) {
            disposable.dispose();
        }
        SavePaintProgressView savePaintProgressView = this.savePaintProgressView;
        if (savePaintProgressView != null) {
            savePaintProgressView.reset();
            this.savePaintProgressView.setVisibility(View.INVISIBLE);
            animateLayout(this.bottomLayout, true);
        }
        this.sharePathView.stopAnimation();
        this.sharePathView.releaseBitmaps();
    }

    /**
     * Resets saved for the new work but leaves saving as it is. The work is loaded before the
     * window appears; 17 is Gravity.CENTER.
     */
    public void showForWork(View anchorView, UserWork userWork) {
        this.userWork = userWork;
        this.saved = false;
        loadWork();
        showAtLocation(anchorView, 17, 0, 0);
    }

    public void onWindowReady() {
    }
}
