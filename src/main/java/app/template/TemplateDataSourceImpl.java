/*
 * Loads one page of templates from the local database off the main thread and reports the result
 * to a LoadCallback on the main thread. Construction first makes sure a time zone and a zone
 * string are stored in preferences, filling any empty one from the device and saving it. Each
 * fetch queries at the given offset with the page size from ScreenLayout and the category and
 * filter flags it is handed.
 */
package app.template;

import android.text.TextUtils;

import com.obtetro.coloringbynumber.AppColorDreamer;
import com.obtetro.coloringbynumber.database.GreenDaoUtils;
import com.obtetro.coloringbynumber.database.ImgInfo;

import io.reactivex.Observable;
import io.reactivex.Observer;

import io.reactivex.android.schedulers.AndroidSchedulers;

import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;

import io.reactivex.schedulers.Schedulers;

import app.image.ScreenLayout;

import app.config2.AppPreferences;
import app.config2.AppUtils;
import app.config2.LogUtils;

public class TemplateDataSourceImpl implements TemplateContract.TemplateDataSource {

    /**
     * Runs on each construction; stored values that are already present are left unchanged.
     */
    public TemplateDataSourceImpl() {
        String timeZone = AppPreferences.getAppTimeZone(AppColorDreamer.getContext());
        String zone = AppPreferences.getAppZone(AppColorDreamer.getContext());
        if (TextUtils.isEmpty(timeZone)) {
            timeZone = TimeZone.getDefault().getID();
            AppPreferences.setAppTimeZone(AppColorDreamer.getContext(), timeZone);
        }
        if (TextUtils.isEmpty(zone)) {
            zone = AppUtils.getZone(AppColorDreamer.getContext());
            AppPreferences.setAppZone(AppColorDreamer.getContext(), zone);
        }
    }

    @Override
    public void fetchTemplates(int offset, String category, boolean isAll, boolean isOnlyFree, LoadCallback<List<ImgInfo>> callback) {
        // The empty-string item only starts the chain: the query runs inside map on the io
        // scheduler, and results arrive on the main thread, so callbacks may touch views. onStart
        // fires on subscription, before the query result. A null callback is skipped at every
        // step.
        Observable.just("")
                .map(s -> new ArrayList<>(GreenDaoUtils.queryServerImg(
                        offset, ScreenLayout.defaultLimit, category, isAll, isOnlyFree)))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<ArrayList<ImgInfo>>() {
                    @Override
                    public void onNext(ArrayList<ImgInfo> dataList) {
                        if (callback != null) callback.onSuccess(dataList);
                    }

                    @Override
                    public void onError(Throwable e) {
                        LogUtils.log("XYZ==feature", e.getMessage());
                        if (callback != null) callback.onError();
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        if (callback != null) callback.onStart();
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }
}
