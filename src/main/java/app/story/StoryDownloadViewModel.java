/*
 * Loads a story theme and prepares it for display. The theme's pictures get header data and are
 * stored in the database. The theme's zip package is downloaded and unpacked into the app's story
 * directory when its version changed. Role completion flags are then read from the database. All
 * of this runs in one RxJava map on the IO scheduler, and the StoryMixData, or null on any error,
 * is published on the main thread. The subscription and HTTP call are kept in fields so onCleared
 * can stop them.
 */
package app.story;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.WorkerThread;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.obtetro.coloringbynumber.database.GreenDaoUtils;
import com.obtetro.coloringbynumber.database.ImgInfo;
import com.obtetro.coloringbynumber.database.StoryMixData;
import com.obtetro.coloringbynumber.database.ThemeBean;
import com.obtetro.coloringbynumber.database.ThemeMultipleItem;
import com.obtetro.coloringbynumber.jsonBean.RoleItemsBean;

import io.reactivex.Observer;

import io.reactivex.disposables.Disposable;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Response;

import app.config2.AppPreferences;
import app.config2.AppUtils;
import app.config2.LogUtils;
import app.remoteconfig.ApiClient;

public class StoryDownloadViewModel extends ViewModel {
    private Disposable disposable;
    /**
     * Latest zip download call, kept so onCleared can cancel a download still blocking the IO
     * thread.
     */
    private Call<ResponseBody> call;
    public MutableLiveData<StoryMixData> storyMixLiveData = new MutableLiveData<>();

    /**
     * Blocking: runs a synchronous HTTP call and file IO, so it must stay off the main thread. It
     * returns normally when the package is already current or was unpacked; every other outcome
     * throws, which ends loadStory in onError.
     */
    @WorkerThread
    private void downloadAndExtractTheme(ThemeBean themeBean) throws Exception {
        //当前zip包版本与储存的版本号不同时，重新下载文件并解压
        int currentSavedZipVersion = AppPreferences.getZipVersion(themeBean.themeId);
        // A non-integer server version throws here. Example: saved 3 and server 3 return at once;
        // server 4 triggers a fresh download.
        int newZipVersion = Integer.parseInt(themeBean.extra.zipVersion);
        if (newZipVersion == currentSavedZipVersion) {
            return;
        }
        String urlStr = themeBean.extra.zipUrl;
        call = ApiClient.getInstance().request(urlStr);
        Response<ResponseBody> execute = call.execute();
        ResponseBody responseBody = execute.body();
        // A response without a body ends the load with an error.
        if (responseBody == null) {
            throw new RuntimeException("");
        }
        // -1 when the server sends no length; the size check below then accepts any size.
        long realSize = responseBody.contentLength();
        int byteum;
        byte[] bytes = new byte[1024 * 2];
        InputStream inputStream = responseBody.byteStream();
        // The downloaded archive and its extracted files share filesDir/story; the archive is
        // named after the theme id.
        File file = new File(AppUtils.getAppContext().getFilesDir().getAbsolutePath() + File.separator + "story");
        if (!file.exists())
            file.mkdirs();
        String downLoadPath = file.getAbsolutePath() + File.separator + themeBean.themeId + ".zip";
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(downLoadPath);
            while ((byteum = inputStream.read(bytes)) != -1) {
                fos.write(bytes, 0, byteum);
            }
        } finally {
            responseBody.close();
            if (fos != null)
                fos.close();
        }
        File zipFile = new File(downLoadPath);
        LogUtils.log("DEV==zipFile", "downLoadSize==" + zipFile.length() + "==realSize" + realSize);
        // Extracts only when the file on disk matches the advertised length; a short file, say 900
        // of 1000 bytes, falls through to the exception at the end.
        if (zipFile.exists() && (realSize < 0 || zipFile.length() == realSize)) {
            ZipInputStream zis;
            zis = new ZipInputStream(new FileInputStream(zipFile));
            try {
            // Canonical target directory with a trailing separator; each extracted path must start
            // with this prefix.
            String unzipPath = new File(zipFile.getParent()).getCanonicalPath() + File.separator;
            ZipEntry entry;
            while ((entry = zis.getNextEntry()) != null) {
                String pathName = entry.getName();
                File file1 = new File(zipFile.getParent() + File.separator + pathName);
                if (pathName.startsWith("__MAC")) {
                    continue;
                }
                // 跳过解压目录之外的条目
                if (!file1.getCanonicalPath().startsWith(unzipPath)) {
                    continue;
                }
                // Directory entries only create the folder; any other entry is copied into its own
                // file.
                if (entry.isDirectory()) {
                    file1.mkdirs();
                } else {
                    FileOutputStream fos2 = new FileOutputStream(file1);
                    try {
                        byte[] buf = new byte[1024];
                        int realRead;
                        // ZipInputStream.read returns -1 at the end of the current entry, not the
                        // archive, so this loop copies exactly one entry.
                        while ((realRead = zis.read(buf)) != -1) {
                            fos2.write(buf, 0, realRead);
                        }
                        fos2.flush();
                    } finally {
                        fos2.close();
                    }
                }
            }
            } finally {
                zis.close();
            }
            // The archive is deleted only after extraction. The version is saved last, so any
            // earlier failure keeps the old version and the next load downloads again.
            zipFile.delete();
            //记录当前zip包的版本号
            AppPreferences.setZipVersion(themeBean.themeId, newZipVersion);
            return;
        }
        // Reached when the file is missing or its size differs from the advertised length.
        throw new RuntimeException("");
    }

    /**
     * buildThemeItems replaces themeBean.pic with database rows before the package is fetched. A
     * failed download then discards the whole result, although the pictures are already stored.
     */
    private StoryMixData buildStoryMixData(ThemeBean themeBean) throws Exception {
        StoryMixData mixData = new StoryMixData();
        mixData.themeBean = themeBean;
        mixData.themeMultipleItemList = buildThemeItems(themeBean);

        downloadAndExtractTheme(themeBean);

        List<RoleItemsBean> roleItems = themeBean.extra.roleItems;
        for (RoleItemsBean item : roleItems) {
            ImgInfo db = GreenDaoUtils.queryTemplate(item.getName());
            if (db != null) {
                // A role counts as finished only when its template's isPainted equals 2; roles
                // without a template keep their flag.
                item.setIsPicFinish(db.getIsPainted() == 2);
            }
        }
        return mixData;
    }

    /**
     * Builds the display list: one header item, then one item per stored picture. When a
     * proportion is given, every picture uses view type 9 with that ratio. Otherwise the type
     * comes from each picture's shape code, and a code matching none of the listed ones adds no
     * item.
     */
    private List<ThemeMultipleItem> buildThemeItems(ThemeBean themeBean) {
        float aspectRatio = -1;
        if (themeBean.pic.size() > 0) {
            // Only the first picture's proportion is read, and it applies to every picture.
            if (!TextUtils.isEmpty(themeBean.pic.get(0).getProportion())) {
                // The ratio is the second number over the first: "3:4" gives 4 / 3 ≈ 1.33. A
                // malformed value throws and fails the whole load.
                String[] split = themeBean.pic.get(0).getProportion().split(":");
                int denominator = Integer.parseInt(split[0]);
                aspectRatio = (float) Integer.parseInt(split[1]) / denominator;
            }
            //补全每张图的主题信息后存入数据库
            for (int i = 0; i < themeBean.pic.size(); i++) {
                themeBean.pic.get(i).setTypeId("type_theme");
                themeBean.pic.get(i).setThemeId(themeBean.themeId);
                themeBean.pic.get(i).setSaleType(themeBean.pic.get(i).getAndroid_saleType());
                themeBean.pic.get(i).setContentColor(themeBean.header.contentColor);
                themeBean.pic.get(i).setIntroduceBg_top(themeBean.header.introduceBg_top);
                themeBean.pic.get(i).setIntroduceBg_bottom(themeBean.header.introduceBg_bottom);
                themeBean.pic.get(i).setIntroduceBg_color(themeBean.header.introduceBg_color);
                themeBean.pic.get(i).setContinue_btn_color(themeBean.header.continue_btn_color);
                if (!TextUtils.isEmpty(themeBean.pic.get(i).getIntroduce()))
                    themeBean.pic.get(i).setIsShowIntroduce(true);
            }
            // Pictures are stored first and read back below, so the list reflects what the
            // database holds.
            GreenDaoUtils.insertThemeToTemplate(themeBean.pic);
        }
        List<ImgInfo> tempList = new ArrayList<>();
        for (int i = 0; i < themeBean.pic.size(); i++) {
            // Pictures without a stored row are dropped.
            ImgInfo imgInfo = GreenDaoUtils.queryStoryTemplateById(themeBean.pic.get(i).getId());
            if (imgInfo != null) {
                tempList.add(imgInfo);
            }
        }
        themeBean.pic.clear();
        themeBean.pic = tempList;
        List<ThemeMultipleItem> items = new ArrayList<>();
        final ThemeBean.Header header = themeBean.header;
        header.themeId = themeBean.themeId;
        // The header item always comes first, with view type 1, even when the theme has no
        // pictures.
        ThemeMultipleItem item0 = new ThemeMultipleItem(1, header, themeBean.pic_info);
        item0.actionUrl = themeBean.extra.actionUrl;
        items.add(item0);
        if (themeBean.pic != null && themeBean.pic.size() > 0) {
            for (ImgInfo item : themeBean.pic) {
                // Each picture is looked up again by name among theme templates; a miss skips it.
                ImgInfo theme = GreenDaoUtils.queryTemplate(item.getName(), "type_theme");
                if (theme != null) {
                    // aspectRatio stays -1 when no proportion was given, which selects the
                    // shape-based types below.
                    if (aspectRatio > 0) {
                        ThemeMultipleItem themeMultipleItem = new ThemeMultipleItem(9, theme);
                        themeMultipleItem.aspectRatio = aspectRatio;
                        items.add(themeMultipleItem);
                    } else {
                        if ("A_0".equals(theme.getShape()))
                            items.add(new ThemeMultipleItem(5, theme));
                        if ("A_1".equals(theme.getShape()) || "A_2".equals(theme.getShape()))
                            items.add(new ThemeMultipleItem(6, theme));
                        if ("B_0".equals(theme.getShape()))
                            items.add(new ThemeMultipleItem(7, theme));
                        if ("B_1".equals(theme.getShape()) || "B_2".equals(theme.getShape()))
                            items.add(new ThemeMultipleItem(8, theme));
                    }
                }
            }
        }
        return items;
    }

    @Override
    public void onCleared() {
        super.onCleared();
        // Disposing and cancelling here stops work that would otherwise outlive the ViewModel.
        if (disposable != null)
            disposable.dispose();
        if (call != null)
            call.cancel();
        storyMixLiveData = null;
    }

    /**
     * subscribeOn affects the whole upstream chain wherever it is placed, so buildStoryMixData's
     * network, database and file work all run on the IO scheduler.
     */
    public void loadStory(String url) {
        ApiClient.getInstance().getStoryContent(url)
                .map(themeBean -> buildStoryMixData(themeBean))
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new Observer<StoryMixData>() {
                    @Override
                    public void onSubscribe(@NonNull Disposable d) {
                        disposable = d;
                    }

                    @Override
                    public void onNext(@NonNull StoryMixData storyMixData) {
                        storyMixLiveData.setValue(storyMixData);
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        // Any failure, including a size mismatch after download, is logged and
                        // published as null.
                        LogUtils.log("DEV==zip", e.getMessage());
                        storyMixLiveData.setValue(null);
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }
}
