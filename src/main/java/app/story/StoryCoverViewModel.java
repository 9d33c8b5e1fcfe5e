/*
 * Loads the story cover from the API, marks each role whose saved work is finished, and publishes
 * the result through coverLiveData. The network call and the per-role database lookups run on the
 * IO scheduler, and the result is set on the main thread. An error sets null instead. The
 * subscription is kept so onCleared can dispose it.
 */
package app.story;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.obtetro.coloringbynumber.database.GreenDaoUtils;
import com.obtetro.coloringbynumber.database.UserWork;
import com.obtetro.coloringbynumber.jsonBean.RoleItemsBean;
import com.obtetro.coloringbynumber.jsonBean.StoryCover;

import io.reactivex.Observer;

import io.reactivex.disposables.Disposable;

import app.remoteconfig.ApiClient;
import app.remoteconfig.ApiConfig;

public class StoryCoverViewModel extends ViewModel {
    private Disposable disposable;
    public MutableLiveData<StoryCover> coverLiveData = new MutableLiveData<>();

    /**
     * Mutates and returns the same cover. A role is marked finished only when its saved UserWork
     * has isFinished equal to 1, and roles without a saved work keep their current flag.
     */
    public static StoryCover markFinishedRoles(StoryCover cover) throws Exception {
        for (StoryCover.StoryBean storyBean : cover.getStory()) {
            for (RoleItemsBean item : storyBean.getRoleItems()) {
                UserWork userWork = GreenDaoUtils.queryUserWorkByName(item.getName());
                if (userWork != null) {
                    item.setIsPicFinish(userWork.getIsFinished() == 1);
                }
            }
        }
        return cover;
    }

    @Override
    public void onCleared() {
        super.onCleared();
        if (disposable != null) disposable.dispose();
    }


    public void loadCover() {
        // observeOn is required because LiveData.setValue must be called on the main thread.
        ApiClient.getInstance().getStoryCover(ApiConfig.STORY_COVER)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                // 在IO线程: 重组数据
                .map(StoryCoverMapper.INSTANCE)
                // 切回主线程
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                // 订阅响应
                .subscribe(new Observer<StoryCover>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        disposable = d;
                    }

                    @Override
                    public void onNext(StoryCover storyCover) {
                        coverLiveData.setValue(storyCover);
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Null signals failure, so observers must handle a null cover.
                        coverLiveData.setValue(null);
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }
}
