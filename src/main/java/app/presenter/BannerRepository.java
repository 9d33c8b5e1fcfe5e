/*
 * Supplies home screen data: banners parsed from a cached JSON preference and filtered by type,
 * categories from the local database, a once-per-day choice of which popup event to post, and
 * server syncs of bonus and template images. The constructor fixes the time zone id and zone code
 * that the sync calls send to ServerDataSync. Category and bonus loading run on an RxJava io
 * thread and report on the Android main thread. Template syncs chain fetches through
 * DataLoadListener callbacks and end with a patch fetch unless the initial fetch fails.
 */
package app.presenter;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.obtetro.coloringbynumber.AppColorDreamer;
import com.obtetro.coloringbynumber.banner.BannerBean;
import com.obtetro.coloringbynumber.database.GreenDaoUtils;
import com.obtetro.coloringbynumber.database.ImgInfo;
import com.obtetro.coloringbynumber.database.MessageEvent;
import com.obtetro.coloringbynumber.database.ServerCategory;
import com.obtetro.coloringbynumber.database.UserPropertyBean;

import io.reactivex.Observer;
import io.reactivex.Observable;

import io.reactivex.android.schedulers.AndroidSchedulers;

import app.remoteconfig.ApiClient;

import app.remoteconfig.ApiConfig;

import io.reactivex.disposables.Disposable;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import app.data.sync.ServerDataSync;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONObject;

import app.config2.AppPreferences;
import app.config2.SocialConfigSPF;
import app.config2.AppUtils;
import app.config2.ChannelUtils;
import app.config2.DateUtils;
import app.config2.GameConfig;
import app.config2.IpActivityStore;
import app.config2.LogUtils;
import app.config2.PromotionStore;

/**
 * 首页广告数据
 */
public class BannerRepository implements BannerContract.Presenter {
    /**
     * checkDaily compares strings in this format, so two times on the same calendar day format the
     * same and only a change of day counts.
     */
    private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
    private Context context;

    private String timeZoneId;
    private String channelId;

    /**
     * An empty stored value is replaced by the device time zone id or AppUtils.getZone and then
     * saved, so later instances reuse the first values.
     */
    public BannerRepository() {
        context = AppUtils.getAppContext();
        timeZoneId = AppPreferences.getAppTimeZone(AppColorDreamer.getContext());
        channelId = AppPreferences.getAppZone(AppColorDreamer.getContext());
        if (TextUtils.isEmpty(timeZoneId)) {
            timeZoneId = TimeZone.getDefault().getID();
            AppPreferences.setAppTimeZone(AppColorDreamer.getContext(), timeZoneId);
        }
        if (TextUtils.isEmpty(channelId)) {
            channelId = AppUtils.getZone(AppColorDreamer.getContext());
            AppPreferences.setAppZone(AppColorDreamer.getContext(), channelId);
        }
    }

    @Override
    public List<BannerBean> getBanners() {
        List<BannerBean> bannerList = new ArrayList<>();
        JSONArray array = null;
        int type = SocialConfigSPF.getUserCommunityType();
        JSONObject jsonObject = null;
        try {
            String bannerJson = AppPreferences.getBannerJson(AppColorDreamer.getContext());
            if (!TextUtils.isEmpty(bannerJson)) {
                jsonObject = new JSONObject(bannerJson);
                String channel = ChannelUtils.getChannel(AppColorDreamer.getContext());
                // getJSONArray throws when the channel key is missing, and the catch then falls
                // back to new_default. A key that is present but holds an empty array falls back
                // on the next line instead.
                array = jsonObject.getJSONArray(channel);
                //当本地没有指定渠道的数据
                if (TextUtils.isEmpty(array.toString()) || array.length() <= 0) {
                    array = jsonObject.getJSONArray("new_default");
                }
            }
        } catch (Exception e) {
            LogUtils.log("DEV==banner==", e.getMessage());
            if (jsonObject != null) {
                try {
                    array = jsonObject.getJSONArray("new_default");
                } catch (Exception e1) {
                    // If the channel array was empty and new_default is also missing, array still
                    // holds that empty channel array. The loop then adds nothing and the
                    // placeholder below is used.
                    LogUtils.log("DEV==banner==", e1.getMessage());
                }
            }
        }
        if (array != null) {
            Gson gson1 = new Gson();
            // Only listed types are kept and unknown types are dropped. tallaLiaTopic is kept only
            // inside its time window. first_purchase is kept only when both channel checks fail.
            // micro_social_v2 is kept only for community type 1 with the social banner flag on.
            List<BannerBean> bannerBeen = gson1.fromJson(array.toString(),
                    new TypeToken<List<BannerBean>>() {
                    }.getType());
            for (int i = 0; i < bannerBeen.size(); i++) {
                // A banner with no type is kept. Types are compared ignoring case, so TEXTURE
                // matches texture.
                if (TextUtils.isEmpty(bannerBeen.get(i).getType())) {
                    bannerList.add(bannerBeen.get(i));
                } else if ("texture".equalsIgnoreCase(bannerBeen.get(i).getType())) {
                    bannerList.add(bannerBeen.get(i));
                } else if ("themeTab".equalsIgnoreCase(bannerBeen.get(i).getType())) {
                    bannerList.add(bannerBeen.get(i));
                } else if ("themeDetail".equalsIgnoreCase(bannerBeen.get(i).getType())) {
                    bannerList.add(bannerBeen.get(i));
                } else if ("tallaLiaTopic".equalsIgnoreCase(bannerBeen.get(i).getType())) {
                    if (DateUtils.isTallaLiaTopicTime()) {
                        bannerList.add(bannerBeen.get(i));
                    }
                } else if ("tallaLiaTopic_result".equalsIgnoreCase(bannerBeen.get(i).getType())) {
                    bannerList.add(bannerBeen.get(i));
                } else if ("first_purchase".equalsIgnoreCase(bannerBeen.get(i).getType())) {
                    if (!ChannelUtils.isEnabled() && !ChannelUtils.isLegacyChannel(AppUtils.getAppContext())) {
                        bannerList.add(bannerBeen.get(i));
                    }
                } else if ("theme_xbm".equalsIgnoreCase(bannerBeen.get(i).getType())
                        || "theme_xbm_dy".equalsIgnoreCase(bannerBeen.get(i).getType())) {
                    bannerList.add(bannerBeen.get(i));
                } else if ("mickey_ip_activity".equalsIgnoreCase(bannerBeen.get(i).getType())) {
                    bannerList.add(bannerBeen.get(i));
                } else if ("promotion_app".equalsIgnoreCase(bannerBeen.get(i).getType())) {
                    bannerList.add(bannerBeen.get(i));
                } else if ("group_qq".equalsIgnoreCase(bannerBeen.get(i).getType())) {
                    bannerList.add(bannerBeen.get(i));
                } else if (type == 1 && SocialConfigSPF.getShowSocialBanner() && "micro_social_v2".equalsIgnoreCase(bannerBeen.get(i).getType())) {
                    bannerList.add(bannerBeen.get(i));
                } else if ("promotion_story".equalsIgnoreCase(bannerBeen.get(i).getType())) {
                    bannerList.add(bannerBeen.get(i));
                } else if ("display".equalsIgnoreCase(bannerBeen.get(i).getType())) {
                    bannerList.add(bannerBeen.get(i));
                }
            }
        }
        // The result is never empty. When nothing survives parsing or filtering, a blank
        // BannerBean is returned as a placeholder.
        if (bannerList.isEmpty()){
            bannerList.add(new BannerBean());
        }
        return bannerList;
    }

    @Override
    public void loadCategories(CategoriesCallback callback) {
        // Emits a single item, so the database query and the local template import run once per
        // call on the io thread. The emitted string itself is ignored.
        Observable.just("category")
                .map(
                        _lambda  ->
                                GreenDaoUtils.queryCategory()
                )
                .map(new CategoryListMapper(this))
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<List<ServerCategory>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onNext(List<ServerCategory> categories) {
                        // A null callback is skipped. Errors from the query or the import end in
                        // onError, and the callback is not called in that case.
                        if (callback != null) {
                            callback.onCategoriesLoaded(categories);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        e.getMessage();
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    @Override
    public void checkDaily() {
        // openDate is the date stored at the last day change. It may be empty, which the rollover
        // check at the end handles.
        String currentDate = dateFormat.format(System.currentTimeMillis());
        String openDate = GreenDaoUtils.queryAppInfoBean().getDownLoadNetDataDate();

        //TallaLia
        boolean tallaLiaWindow = AppPreferences.getTallaLiaWindow();
        //Ip Activity
        boolean ipActivityPop = false;
        // The IP activity popup is wanted only when the activity is running and its entry popup is
        // enabled.
        if (IpActivityStore.isIpActivityStart() && IpActivityStore.isMickeyEnterPop()) {
            ipActivityPop = true;
        }
        //Promotion
        boolean showCommonImagePop = PromotionStore.isPromotionHomeCoverEnabled(context);
        boolean showStoryPop = GameConfig.getStoryHomePopEnabled();
        boolean isFind = false;
        //加入我们
        UserPropertyBean userPropertyBean = GreenDaoUtils.queryUserPropertyBean();
        // Posts event 1020 when open_day is at least 3, pic_finished is at least 2 and the window
        // has not been shown. For example, 3 and 2 post it, but 3 and 1 do not. isFind then blocks
        // every later popup in this call.
        if (userPropertyBean.getOpen_day() >= 3 &&
                userPropertyBean.getPic_finished() > 1 &&
                !GameConfig.getHasShowJoinUsWindow()) {
            isFind = true;
            EventBus.getDefault().post(new MessageEvent<>(1020));
        }

        //安装第一次不显示弹框
        boolean firstOpen = AppPreferences.getFirstOpen(context);
        // The date rollover checks below still run on this first call.
        if (firstOpen) {
            AppPreferences.setFirstOpen(context, false);
        } else {
            // The shown flag is reset whenever the stored promotion date is not today, which
            // limits the promotion popup to one per day.
            if (!currentDate.equalsIgnoreCase(PromotionStore.getPromotionShowDate(context))) {
                PromotionStore.setPromotionHaveShow(context, false);
            }
            boolean isShow = PromotionStore.isPromotionHaveShow(context);
            //安装第二次起 且有数据的时候才显示弹框,一个弹框 都没有弹框并且 (首页promotion或者消息占位符)
            if (!isFind && !isShow && !ipActivityPop && !tallaLiaWindow
                    && (showCommonImagePop ||
                    showStoryPop)) {
                // The flag and today's date are saved before posting, so a second call on the same
                // day finds isShow true. When both popups are enabled, the common image popup
                // (1011) wins over the story popup (1022).
                isFind = true;
                PromotionStore.setPromotionHaveShow(context, true);
                PromotionStore.setPromotionShowDate(context, currentDate);
                if (showCommonImagePop) {
                    EventBus.getDefault().post(new MessageEvent<>(1011));
                } else {
                    EventBus.getDefault().post(new MessageEvent<>(1022));
                }
            }
        }


        // With no stored date, today is only recorded and no daily popup is posted. The daily
        // branch runs on the first call of each later day.
        if (TextUtils.isEmpty(openDate)) {
            GreenDaoUtils.queryAppInfoBean().setDownLoadNetDataDate(currentDate);
        } else {
            if (!openDate.equalsIgnoreCase(currentDate)) {
                try {
                    GreenDaoUtils.queryAppInfoBean().setDownLoadNetDataDate(currentDate);
                    AppPreferences.setHasExpandClickArea(context, false);
                    // An expand click area of -1 leaves the count unchanged. Any other value
                    // resets the count to that value on each new day.
                    if (AppPreferences.getExpandClickArea(context) != -1) {
                        AppPreferences.setExpandClickAreaCount(context, AppPreferences.getExpandClickArea(context));
                    }
                    // Runs only when no join-us or promotion popup was posted above. The tallaLia
                    // window takes precedence over the IP activity popup, and it is marked
                    // finished before its event is posted.
                    if (!isFind) {
                        if (tallaLiaWindow) {
                            AppPreferences.setTallaLiaWindowFinish(true);
                            EventBus.getDefault().post(new MessageEvent<>(1005, "popview_1"));
                        } else {
                            if (ipActivityPop) {
                                EventBus.getDefault().post(new MessageEvent<>(1010));
                            }
                        }
                    }
                } catch (Exception e) {
                }
            }
        }
    }

    @Override
    public void loadBonus( DataLoadListener listener) {
        // On the io thread, drops fetched bonus images that are already stored, tags the rest as
        // hidden type_bonus entries and inserts them before the main-thread subscriber runs.
        ApiClient.getInstance().requestData(ApiConfig.BONUS)
                .map(imgInfoHttpResult -> {
                    List<ImgInfo> listData = imgInfoHttpResult.listData;
                    // Iterator.remove lets items be dropped during iteration without a
                    // ConcurrentModificationException.
                    Iterator<ImgInfo> it = listData.iterator();
                    while (it.hasNext()) {
                        ImgInfo imgInfo = it.next();
                        if (GreenDaoUtils.isBonusExist(imgInfo)) {
                            it.remove();
                        } else {
                            imgInfo.setTypeId("type_bonus");
                            imgInfo.setIsHide(true);
                        }
                    }
                    // 数据入库
                    if (listData.size() > 0) {
                        GreenDaoUtils.insertBonusData(listData);
                        return listData;
                    } else {
                        return listData;
                    }
                })
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<List<ImgInfo>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onNext(List<ImgInfo> categories) {
                        // onSuccess fires even when every item was already stored and nothing was
                        // inserted. Failures go to onError, which does not notify the listener.
                        if (listener != null) {
                            listener.onSuccess();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    @Override
    public void syncTemplates(DataLoadListener listener) {
        // A timestamp of 0 means no initial data yet, so it is fetched before loadData. If that
        // fetch fails, the listener is told of the error.
        if (GameConfig.getLatestTimestamp() == 0) {
            ServerDataSync.fetchInitData(new DataLoadListener() {
                @Override
                public void onStart() {

                }

                @Override
                public void onSuccess() {
                    loadData(listener);
                }

                @Override
                public void onError() {
                    if (listener != null) {
                        listener.onError();
                    }
                }
            },channelId);
        } else {
            loadData(listener);
        }
    }

    /**
     * Newbie pictures are fetched only when they are not yet initialized and the start flag is
     * set. Either outcome of that fetch continues to the patch fetch, so a failed newbie fetch
     * does not stop the sync. The caller's listener is passed only to fetchPatchData.
     */
    private void loadData(DataLoadListener listener) {
        if (!GameConfig.isInitNewBiePic() && AppPreferences.getStartNewbiePic()) {

            ServerDataSync.fetchNewbiePics(new DataLoadListener() {
                @Override
                public void onStart() {

                }

                @Override
                public void onSuccess() {
                    // The timestamp is read when this callback runs, not when loadData started.
                    ServerDataSync.fetchPatchData(listener, channelId, GameConfig.getLatestTimestamp());
                }

                @Override
                public void onError() {
                    ServerDataSync.fetchPatchData(listener, channelId, GameConfig.getLatestTimestamp());
                }
            }, timeZoneId, channelId);
        } else {
            ServerDataSync.fetchPatchData(listener, channelId, GameConfig.getLatestTimestamp());
        }
    }

    /**
     * Runs once, guarded by the init-local-data flag. Templates from localTemplateData.json are
     * matched by name against the database: found rows get the file's category and are written
     * back, and unknown ones are inserted. The flag is set only after both writes, so an exception
     * before that point leaves it false and the import runs again on the next category load.
     */
    private List insertLocalTemplates(List<ServerCategory> categories) throws Exception {
        if (!GameConfig.isInitLocalData()) {
            Gson gson = (new Gson());
            List<ImgInfo> localTemplates = gson.fromJson(AppUtils.readFile(AppUtils.getAppContext(), "localTemplateData.json"), new TypeToken<List<ImgInfo>>() {
            }.getType());

            List<ImgInfo> insertList = new LinkedList<>();
            List<ImgInfo> updateList = new LinkedList<>();

            for (int i = 0; i < localTemplates.size(); i++) {
                ImgInfo imgInfo = GreenDaoUtils.queryTemplate(localTemplates.get(i).getName());
                if (imgInfo != null) {
                    imgInfo.setCategory(localTemplates.get(i).getCategory());
                    updateList.add(imgInfo);
                } else {
                    insertList.add(localTemplates.get(i));
                }
            }
            GreenDaoUtils.insertTemplate(updateList);
            GreenDaoUtils.insertTemplate(insertList);
            GameConfig.setInitLocalData(true);
        }

        return categories;
    }

    /**
     * Called from CategoryListMapper inside the RxJava chain. Any exception from the import is
     * rethrown unchecked, so loadCategories ends in onError.
     */
    public List importLocalTemplates(List categories) {
        try {
            insertLocalTemplates(categories);
            return categories;
        } catch (Throwable throwable) {
            // sneakyThrow never returns. Writing throw before it lets the compiler treat this line
            // as the end of the method.
            throw sneakyThrow(throwable);
        }
    }

    // Rethrows a checked exception without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
