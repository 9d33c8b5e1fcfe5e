/*
 * Loads the vote list and posts votes with RxJava, running requests on the io scheduler and
 * delivering results to LoadCallback on the Android main thread. loadTallaLia fires requestToken
 * alongside the list request and builds rows from templates found through GreenDaoUtils when every
 * one is found; otherwise loadTemplatesAndRank fetches the missing ones, stores them and ranks by
 * likeNum. postVote sends the anonymous token that requestToken stores and records a successful
 * vote in AppPreferences, which later decides the first row's type.
 */
package tallalia;

import android.text.TextUtils;

import com.obtetro.coloringbynumber.database.BaseResponse;
import com.obtetro.coloringbynumber.database.TallaLiaMultipleItem;
import com.obtetro.coloringbynumber.database.TallaLiaVoteBean;
import com.obtetro.coloringbynumber.database.GreenDaoUtils;
import com.obtetro.coloringbynumber.database.ImgInfo;
import com.obtetro.coloringbynumber.database.TokenBean;

import io.reactivex.Observer;

import io.reactivex.android.schedulers.AndroidSchedulers;

import io.reactivex.disposables.Disposable;

import app.config2.AppPreferences;
import app.config2.AppUtils;
import app.config2.LogUtils;
import app.config2.RxTransformers;

import app.mvp.LoadCallback;

import app.remoteconfig.ApiClient;
import app.remoteconfig.ApiConfig;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import okhttp3.MediaType;
import okhttp3.RequestBody;

public class VoteModelImpl implements VoteContract.VoteModel {

    @Override
    public void loadTallaLia(LoadCallback<List<TallaLiaMultipleItem>> callback) {
        // isVote is read once, before any request, so a vote stored later does not change the rows
        // built by this call.
        boolean isVote = AppPreferences.getTallaLiaIsVote();
        // The token request runs in parallel and is not awaited; the list request does not wait
        // for the token to be stored.
        requestToken();
        ApiClient.getInstance()
                .getTallaLia(ApiConfig.BEST_WEEK_URL)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<TallaLiaVoteBean>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(TallaLiaVoteBean tallaLiaBean) {
                        List<String> templateIdList = new ArrayList<>();
                        List<ImgInfo> imgModels = new ArrayList<>();
                        // When content is null, onSuccess and onFailure are both skipped.
                        if(tallaLiaBean.content != null) {
                            List<TallaLiaMultipleItem> tallaLiaItemBeanList = new ArrayList<>();
                            for(int i=0; i<tallaLiaBean.content.size(); i++) {
                                // Each entry is looked up by templateId; hits go to imgModels in
                                // content order and misses are collected as string ids for a
                                // network fetch.
                                ImgInfo imgTemplate = GreenDaoUtils.queryTemplateById(tallaLiaBean.content.get(i).templateId);
                                if(imgTemplate != null) {
                                    imgModels.add(imgTemplate);
                                } else {
                                    templateIdList.add(String.valueOf(tallaLiaBean.content.get(i).templateId));
                                }
                            }
                            // Only when every entry was found does imgModels line up index by
                            // index with content, which the loop relies on when pairing
                            // imgModels.get(i) with content.get(i).
                            if(templateIdList.isEmpty()) {
                                for(int i=0; i<imgModels.size(); i++) {
                                    // Rank is position plus one; the first entry gets type 1 only
                                    // if the user has voted, otherwise type 2 like the rest.
                                    if(i == 0) {
                                        // first of all
                                        TallaLiaMultipleItem item = new TallaLiaMultipleItem(1, imgModels.get(i), tallaLiaBean.content.get(i).hotValue, tallaLiaBean.content.get(i).coverUrl, i+1);
                                        item.setWeekId(tallaLiaBean.content.get(i).weekId);
                                        if(!isVote) {
                                            item.setItemType(2);
                                        }
                                        tallaLiaItemBeanList.add(item);
                                    }else {
                                        TallaLiaMultipleItem item = new TallaLiaMultipleItem(2, imgModels.get(i), tallaLiaBean.content.get(i).hotValue, tallaLiaBean.content.get(i).coverUrl, i+1);
                                        item.setWeekId(tallaLiaBean.content.get(i).weekId);
                                        tallaLiaItemBeanList.add(item);
                                    }
                                }
                                // Example: three cached entries with isVote true give [type 0
                                // header with userNum, type 1 rank 1, type 2 rank 2, type 2 rank
                                // 3, type 3].
                                TallaLiaMultipleItem item = new TallaLiaMultipleItem(0);
                                item.setUserNum(tallaLiaBean.userNum);
                                tallaLiaItemBeanList.add(0, item);
                                tallaLiaItemBeanList.add(new TallaLiaMultipleItem(3));

                                if(callback != null) callback.onSuccess(tallaLiaItemBeanList);

                            } else {
                                LogUtils.log("tallaLiaNoCache");
                                // A single missing template sends the whole list down this path,
                                // which rebuilds every row, cached ones included.
                                loadTemplatesAndRank(imgModels, templateIdList, tallaLiaBean, callback);
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        if(callback != null) callback.onFailure();
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * Merges the cached templates with the fetched ones, pairs each with every content entry of
     * the same templateId, then ranks by likeNum rather than content order.
     */
    private void loadTemplatesAndRank(List<ImgInfo> tallaLiaImgTemplates, List<String> tallaLiaTemplateIds, TallaLiaVoteBean tallaLiaBean, LoadCallback<List<TallaLiaMultipleItem>> callback ) {
        AppPreferences.getTallaLiaIsVote();
        ApiClient.getInstance().getTemplates(ApiConfig.TEMPLATES_URL, tallaLiaTemplateIds)
                .compose(RxTransformers.responseTransformerNoSchedule())
                .map(imgModels -> {
                    // tallaLiaImgTemplates is the imgModels list from loadTallaLia, mutated here
                    // by adding the fetched templates.
                    tallaLiaImgTemplates.addAll(imgModels);
                    List<TallaLiaMultipleItem> tallaLiaItemBeanList = new ArrayList<>();
                    for(int i=0; i<tallaLiaImgTemplates.size(); i++) {
                        ImgInfo template = tallaLiaImgTemplates.get(i);
                        for(int j=0; j<tallaLiaBean.content.size(); j++) {
                            // A template matching several content entries yields one row per
                            // entry, and content entries without a template yield none.
                            if(template.getId().longValue() == tallaLiaBean.content.get(j).templateId) {
                                TallaLiaMultipleItem item = new TallaLiaMultipleItem(template, tallaLiaBean.content.get(j).hotValue, tallaLiaBean.content.get(j).coverUrl);
                                item.setWeekId(tallaLiaBean.content.get(j).weekId);
                                tallaLiaItemBeanList.add(item);
                            }
                        }
                    }
                    // Only the fetched templates are inserted, since imgModels here is the network
                    // result, so the next load can find them by id.
                    GreenDaoUtils.insertTemplate(imgModels);
                    // Sorts highest likeNum first; the stable sort keeps rows with equal likeNum
                    // in their merged order.
                    Collections.sort(tallaLiaItemBeanList,  (o1, o2) -> o2.likeNum - o1.likeNum);

                    // Unlike the cached path, every ranked row gets type 2 whether or not the user
                    // has voted, and rank follows the sorted order.
                    for(int i=0; i<tallaLiaItemBeanList.size(); i++) {
                        tallaLiaItemBeanList.get(i).rank = i +1;
                        tallaLiaItemBeanList.get(i).setItemType(2);
                    }
                    // Header and footer rows are added after ranking so they stay out of the sort
                    // and the rank numbering.
                    TallaLiaMultipleItem item = new TallaLiaMultipleItem(0);
                    item.setUserNum(tallaLiaBean.userNum);
                    tallaLiaItemBeanList.add(0, item);
                    tallaLiaItemBeanList.add(new TallaLiaMultipleItem(3));
                    return tallaLiaItemBeanList;
                } )
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<List<TallaLiaMultipleItem>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onNext(List<TallaLiaMultipleItem> list) {
                        if(callback != null) callback.onSuccess(list);
                    }

                    // A failure in the fetch, the response transformer or the mapping lambda
                    // reaches here and is reported as onFailure.
                    @Override
                    public void onError(Throwable e) {
                        LogUtils.log(e.getMessage());
                        if(callback != null) callback.onFailure();
                    }

                    @Override
                    public void onComplete() {

                    }
                });

    }

    @Override
    public void postVote(long templateId, String weekId, LoadCallback<TokenBean> callback) {
        // The token is read at call time, so a vote posted before requestToken has stored one
        // sends whatever AppPreferences already held.
        ApiClient.getInstance().postVote(ApiConfig.VOTE_URL, AppPreferences.getAnonymousToken(), templateId, weekId)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<BaseResponse>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(BaseResponse response) {
                        // Only a response code equal to the string 6000 counts as success; it sets
                        // the stored vote flag before onSuccess runs, and onSuccess always
                        // receives null.
                        if("6000".equals(response.code)) {
                            AppPreferences.setTallaLiaIsVote(true);
                            if(callback != null) callback.onSuccess(null);
                        } else if(callback != null) {
                            callback.onFailure();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        if(callback != null) callback.onFailure();
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    @Override
    public void requestToken() {
        // bind-id falls back to a fixed literal when the device id is null or empty, as
        // TextUtils.isEmpty covers both.
        Map<String, String> params = new HashMap(2);
        String remoteDeviceToken = AppUtils.getDeviceId(AppUtils.getAppContext());
        params.put("bind-id", TextUtils.isEmpty(remoteDeviceToken) ? "color_dreamer" : remoteDeviceToken);
        params.put("app-id", AppUtils.getAppContext().getPackageName());
        ApiClient.getInstance().getToken(ApiConfig.TOKEN_URL, toMultipartParts(params))
                .subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<TokenBean>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(TokenBean tokenBean) {
                        // The token is only stored here; errors are dropped, leaving any earlier
                        // token in place.
                        AppPreferences.setAnonymousToken(tokenBean.token);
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
     * Wraps each parameter as a text RequestBody keyed by name, turning null values into empty
     * strings so RequestBody.create gets a non-null value.
     */
    private Map<String, RequestBody> toMultipartParts(Map<String, String> params) {
        Map<String, RequestBody> parts = new HashMap<>();
        Set<String> keySet = params.keySet();
        for (String key : keySet) {
            parts.put(
                    key,
                    toTextBody(params.get(key) == null ? "" : params.get(key)));

        }
        return parts;
    }

    private RequestBody toTextBody(String value) {
        return RequestBody.create(
                MediaType.parse("multipart/form-data"), value);
    }
}
