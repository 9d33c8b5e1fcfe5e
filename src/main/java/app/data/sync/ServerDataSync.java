/*
 * Brings catalog data from the server into the local database along three paths: newbie pictures,
 * an incremental patch since the stored timestamp, and a full init archive downloaded as gzip.
 * Patch and init responses pass through a mapper into saveServerBean, which hands each table to
 * its own sync class and then records the bean's latest timestamp in GameConfig. That stored
 * timestamp is shared state: while it is 0, every table takes its bulk path, and afterwards rows
 * are applied by handle. Results reach the caller only through the optional DataLoadListener, as
 * onSuccess or onError.
 */
package app.data.sync;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.obtetro.coloringbynumber.database.BaseResponse;
import com.obtetro.coloringbynumber.database.GreenDaoUtils;
import com.obtetro.coloringbynumber.database.ImgInfo;
import com.obtetro.coloringbynumber.database.ServerBean;

import io.reactivex.Observer;

import app.presenter.DataLoadListener;

import io.reactivex.disposables.Disposable;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.zip.GZIPInputStream;

import app.config2.AppPreferences;
import app.config2.AppUtils;
import app.config2.GameConfig;
import app.config2.LogUtils;
import app.config2.RxTransformers;

import app.remoteconfig.ApiClient;

import constants.SaleType;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class ServerDataSync {

    private static final String HOST = "http://app.template.example";
    private static final String RESOURCE_URL = HOST + "/api/base/paintly/resource";
    private static final String INIT_URL = HOST + "/api/base/paintly/init";
    private static final String EMPTY_PARAM = "";

    /**
     * Date-only pattern used to read the first ten characters of a template's active time, parsed
     * in the device's default locale and time zone.
     */
    @SuppressLint("ConstantLocale")
    private static final SimpleDateFormat DATE_FORMAT = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());

    /**
     * Sets isNew to 1 when the template's active date, taken as local midnight, is no more than 24
     * hours before now, else 0; null input, an empty active time or an unparseable value leave the
     * flag as it was.
     */
    public static void markNewIfRecent(ImgInfo imgInfo) {
        if (imgInfo == null) {
            return;
        }
        long now = System.currentTimeMillis();
        if (TextUtils.isEmpty(imgInfo.getActiveTime())) {
            return;
        }
        try {
            // Only the yyyy-MM-dd prefix counts, so the time of day is dropped; a string shorter
            // than ten characters throws here and is swallowed below.
            String activeDate = imgInfo.getActiveTime().substring(0, 10);
            Date parsed = DATE_FORMAT.parse(activeDate);
            if (parsed != null) {
                // Example: at 15:00 on day D, an active date of D gives midnight D, later than
                // 15:00 on D-1, so 1; an active date of D-1 gives midnight D-1, earlier, so 0.
                imgInfo.setIsNew(parsed.getTime() >= now - 24L * 60L * 60L * 1000L ? 1 : 0);
            }
        } catch (Exception ignored) {
        }
    }

    /**
     * Decompresses a gzip file into init1.json in the app's files directory, overwriting any
     * earlier copy, and returns that path.
     */
    private static String unzipInitFile(File file) throws Exception {
        String unzipFilePath = AppUtils.getAppContext().getFilesDir().getAbsolutePath() + File.separator + "init1.json";
        try (FileInputStream fileInputStream = new FileInputStream(file);
             GZIPInputStream gzipInputStream = new GZIPInputStream(fileInputStream);
             FileOutputStream outputStream = new FileOutputStream(unzipFilePath)) {
            byte[] buffer = new byte[2048];
            int read;
            while ((read = gzipInputStream.read(buffer)) != -1) {
                outputStream.write(buffer, 0, read);
            }
        }
        // The compressed file is removed only after all three streams are closed; if reading or
        // writing throws, the method exits before this and the file stays.
        file.delete();
        return unzipFilePath;
    }

    /**
     * Fetches newbie pictures changed since lastTime and merges them into the template table on
     * the io scheduler, then reports to the listener on the main thread.
     */
    public static void fetchNewbiePics(final DataLoadListener listener, String userId, String lastTime) {
        LogUtils.log("okhttp", "getNewBiePic");
        ApiClient.getService().getNewbiePics("http://api.inland.example/api/material/place/update", 0, 0, userId, lastTime)
                .compose(RxTransformers.responseTransformerNoSchedule())
                .map(list -> {
                    // An empty or null list still reaches onNext with 1, so the newbie flag is set
                    // and the listener succeeds, while the new-user flag is kept for a later call.
                    if (list != null && list.size() > 0) {
                        LinkedList<ImgInfo> updateList = new LinkedList<>();
                        LinkedList<ImgInfo> insertList = new LinkedList<>();
                        // The list is reversed in place before merging, so rows are visited last
                        // to first as received.
                        Collections.reverse(list);
                        String nowTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(System.currentTimeMillis());
                        // Read once before the loop and cleared after it, so stored templates are
                        // restamped with now only while the flag is set, and the first non-empty
                        // response clears it.
                        boolean newUser = GameConfig.isNewUserForNewPicInterface();
                        for (ImgInfo tem : list) {
                            // A stored template with the same name is updated in place: it keeps
                            // its own fields except sale type, type id and weight, which comes
                            // from the server sequence.
                            ImgInfo temp = GreenDaoUtils.queryTemplate(tem.getName());
                            if (temp != null) {
                                temp.setSaleType(SaleType.NEWBIE);
                                temp.setTypeId("type_0");
                                temp.setWeight(tem.getSequence());
                                if (newUser) {
                                    temp.setActiveTime(nowTime);
                                    markNewIfRecent(temp);
                                }
                                updateList.add(temp);
                            } else {
                                // Unknown names are stored as new newbie pictures stamped with
                                // now, so markNewIfRecent sets isNew to 1 for them.
                                tem.setSaleType(SaleType.NEWBIE);
                                tem.setWeight(tem.getSequence());
                                tem.setTypeId("type_0");
                                tem.setActiveTime(nowTime);
                                tem.setIsNewbiePic(true);
                                markNewIfRecent(tem);
                                insertList.add(tem);
                            }
                        }
                        GameConfig.setNewUserForNewPicInterface(false);
                        // Both lists are written with insertTemplate, the stored rows first and
                        // then the new ones.
                        GreenDaoUtils.insertTemplate(updateList);
                        GreenDaoUtils.insertTemplate(insertList);
                    }
                    return 1;
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Integer>() {
                    @Override
                    public void onNext(Integer integer) {
                        GameConfig.setInitNewBiePic(true);
                        if (listener != null) {
                            listener.onSuccess();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        LogUtils.log("okhttp==newbie", e.getMessage());
                        if (listener != null) {
                            listener.onError();
                        }
                    }

                    @Override
                    public void onComplete() {
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                    }
                });
    }

    /**
     * Requests changes since latestTimeStamp. Because of observeOn(Schedulers.io()), padding,
     * saving, onNext and the listener all run on that scheduler, not the main thread.
     */
    public static void fetchPatchData(final DataLoadListener listener, String zipType, long latestTimeStamp) {
        LogUtils.log("okhttp", "getPatchData");
        String time = String.valueOf(System.currentTimeMillis());
        ApiClient.getService().getPatchData(RESOURCE_URL
                , zipType, latestTimeStamp, "Android", "com.example.app",
                "1.0.0", "paintly", EMPTY_PARAM, time)
                .compose(RxTransformers.responseTransformer())
                .observeOn(Schedulers.io())
                .map(FillBeanMapper.INSTANCE)
                .subscribe(new Observer<ServerBean>() {
                    @Override
                    public void onNext(ServerBean serverBean) {
                        // FillBeanMapper has already padded and saved the bean, so the timestamp
                        // written here is the same value saveServerBean stored.
                        LogUtils.log("okhttp==patch==onNext", "dataModify=="
                                + serverBean.checkDataModified() + "==timeStamp==" + serverBean.getLatestTimestamp());
                        GameConfig.setLatestTimestamp(serverBean.getLatestTimestamp());
                        if (listener != null) {
                            // While the first-init flag is set, a successful patch notifies and
                            // clears it; later patches notify only when the server reports
                            // modified data. With no listener the flag stays set.
                            if (GameConfig.isFirstInitServerRes()) {
                                GameConfig.setFirstInitServerRes(false);
                                listener.onSuccess();
                            } else {
                                if (serverBean.checkDataModified()) {
                                    listener.onSuccess();
                                }
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // A failure in the request, the padding or any table write lands here, and
                        // the listener, if any, hears onError.
                        LogUtils.log("okhttp==patch==onError", e.getMessage());
                        if (listener != null) {
                            listener.onError();
                        }
                    }

                    @Override
                    public void onComplete() {
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                    }
                });
    }

    /**
     * Gets the init descriptor, downloads the gzip resource it points to, unpacks and parses it,
     * then saves all tables. On any error a toast is shown and the listener is told of the error.
     */
    public static void fetchInitData(final DataLoadListener listener, String zipType) {
        LogUtils.log("okhttp", "getServerInitData=" + System.currentTimeMillis());
        String time = String.valueOf(System.currentTimeMillis());
        ApiClient.getService()
                .getInitData(INIT_URL, zipType, "Android", "com.example.app",
                        "1.0.0", "paintly", EMPTY_PARAM, time)
                .compose(RxTransformers.responseTransformerNoSchedule())
                .flatMap(serverBean -> ApiClient.getService().download(serverBean.getResourceUrl()))
                .map(body -> {
                    LogUtils.log("okhttp==init==onNext", "downLoadStart=" + System.currentTimeMillis());
                    // contentLength is read before streaming and is -1 when the response gives no
                    // length.
                    long fileLength = body.contentLength();
                    // The body is copied into a private file named init, replacing any earlier
                    // download.
                    try (InputStream inputStream = body.byteStream();
                         FileOutputStream outputStream = AppUtils.getAppContext().openFileOutput("init", Context.MODE_PRIVATE)) {
                        byte[] buffer = new byte[1024];
                        int len;
                        while ((len = inputStream.read(buffer)) != -1) {
                            outputStream.write(buffer, 0, len);
                        }
                    }
                    File originFile = new File(AppUtils.getAppContext().getFilesDir().getAbsolutePath() + File.separator + "init");
                    // Any difference from the reported content length fails the whole chain before
                    // unpacking; a server that sends no length (-1) is not checked.
                    if (fileLength >= 0 && originFile.length() != fileLength) {
                        throw new RuntimeException("downLoad failed size not match");
                    }
                    // unzipInitFile deletes the gzip download and returns the unpacked JSON path.
                    String path = unzipInitFile(originFile);
                    if (!TextUtils.isEmpty(path)) {
                        Gson gson = new Gson();
                        BaseResponse<ServerBean> serverBaseReponse;
                        try (FileReader reader = new FileReader(path)) {
                            // The whole JSON is parsed into a BaseResponse wrapper with Gson and
                            // only its data field goes on to SaveBeanMapper, which saves it
                            // without padding templates.
                            serverBaseReponse = gson.fromJson(reader
                                    , new TypeToken<BaseResponse<ServerBean>>() {
                                    }.getType());
                        }
                        LogUtils.log("okhttp==init==onNext", "downLoadEnd=" + System.currentTimeMillis());
                        return serverBaseReponse.data;
                    } else {
                        throw new RuntimeException("initialization file not found");
                    }
                })
                .map(SaveBeanMapper.INSTANCE)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<ServerBean>() {
                    @Override
                    public void onNext(ServerBean serverBean) {
                        LogUtils.log("okhttp==init==onNext", "curTime=" + System.currentTimeMillis() + "_" + serverBean.getLatestTimestamp());
                        if (listener != null) {
                            listener.onSuccess();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        LogUtils.log("okhttp==init==onError", e.getMessage());
                        // The error path shows a long toast through the application context before
                        // informing the listener; this callback runs on the main thread.
                        Toast.makeText(AppUtils.getAppContext(), "无可用网络,设置网络连接获取更多精美图片!", Toast.LENGTH_LONG).show();
                        if (listener != null) {
                            listener.onError();
                        }
                    }

                    @Override
                    public void onComplete() {
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                    }
                });
    }

    /**
     * Writes templates, languages, relations and categories in that order and records the bean's
     * latest timestamp last, so if a table write throws, the stored timestamp is not advanced.
     */
    public static void saveServerBean(ServerBean bean) {
        // With no timestamp stored yet, every table takes its bulk path instead of applying rows
        // one by one by handle.
        boolean isForce = GameConfig.getLatestTimestamp() == 0L;
        TemplateSync.syncTemplates(bean.getTemplate(), isForce);
        LanguageSync.syncLanguages(bean.getLanguage(), isForce);
        RelationSync.syncRelations(bean.getRelation(), isForce);
        CategorySync.syncCategories(bean.getCategory(), isForce);
        GameConfig.setLatestTimestamp(bean.getLatestTimestamp());
    }

    /**
     * Patch-path save: older templates are padded before the tables are written.
     */
    public static ServerBean prepareServerBean(ServerBean bean) throws Exception {
        padTemplates(bean);
        saveServerBean(bean);
        return bean;
    }

    public static ServerBean insertServerBean(ServerBean bean) throws Exception {
        LogUtils.log("okhttp==init==onNext", "insert=" + System.currentTimeMillis());
        saveServerBean(bean);
        return bean;
    }

    // Reuses older local templates when the server sends fewer than six new ones
    public static void padTemplates(ServerBean bean) {
        // Padding runs only when the server sent fewer than six templates; the number pulled in
        // comes from the reuse-count preference, not from six.
        if (bean.getTemplate().size() < 6) {
            long startTime = 180;
            long endTime = 90;
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
            try {
                // The day range is read as near,far: a value of 90,180 gives endTime 90 and
                // startTime 180, so templates active between 180 and 90 days ago qualify.
                String dayRange = AppPreferences.getReuseOldTemplateDayRange();
                String[] dayRanges = dayRange.split(",");
                startTime = Long.parseLong(dayRanges[1]);
                endTime = Long.parseLong(dayRanges[0]);
            } catch (Exception ignored) {
                // Any failure leaves both at the defaults 180 and 90: startTime is reset here, and
                // endTime is assigned only once both parses have succeeded.
                startTime = 180;
            }
            long currentTime = System.currentTimeMillis();
            long startAgoMills = currentTime - 24L * 60L * 60L * 1000L * startTime;
            long endAgoMills = currentTime - 24L * 60L * 60L * 1000L * endTime;
            String start = simpleDateFormat.format(startAgoMills);
            String end = simpleDateFormat.format(endAgoMills);
            // Example: a reuse count of 6 with 2 server templates asks for 4; a count at or below
            // the template count gives zero or a negative limit, passed on unchanged.
            int pad = AppPreferences.getReuseOldTemplateCount() - bean.getTemplate().size();
            int index = 0;
            if (bean.getTemplate().size() > 0) {
                // Padded templates continue after the last server template's weight: with a last
                // weight of 10 and four matches, they get 11, 12, 13 and 14.
                index = bean.getTemplate().get(bean.getTemplate().size() - 1).getWeight();
            }
            List<ImgInfo> padList = GreenDaoUtils.queryTemplateOldPic(start, end, pad);
            if (padList != null) {
                String nowTime = simpleDateFormat.format(System.currentTimeMillis());
                // Padded templates share the last server template's active time, or now when the
                // server sent none.
                if (bean.getTemplate().size() > 0) {
                    nowTime = bean.getTemplate().get(bean.getTemplate().size() - 1).getActiveTime();
                }
                for (int i = 0; i < padList.size(); i++) {
                    index++;
                    padList.get(i).setWeight(index);
                    padList.get(i).setActiveTime(nowTime);
                    padList.get(i).setIsNew(1);
                }
                // Padding is written before saveServerBean stores the server's own templates.
                GreenDaoUtils.updateTemplate(padList);
            }
        }
    }
}
