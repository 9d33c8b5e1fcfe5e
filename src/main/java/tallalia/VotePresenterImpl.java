/*
 * Drives the vote screen by calling VoteModelImpl and forwarding results to a weakly held
 * VoteView, touching the view only while isAttached() is true. getData shows loading and then
 * content or an error, loadCachedData calls the same model load quietly, and vote keeps requests
 * from overlapping with isVoting.
 */
package tallalia;

import com.obtetro.coloringbynumber.database.TallaLiaMultipleItem;
import com.obtetro.coloringbynumber.database.TokenBean;

import java.util.List;

import app.config2.AppPreferences;
import app.config2.AppUtils;

import app.mvp.LoadCallback;
import app.mvp.WeakViewRef;

public class VotePresenterImpl extends WeakViewRef<VoteContract.VoteView> implements VoteContract.VotePresenter {

    private VoteModelImpl model;
    private boolean isVoting = false;

    public VotePresenterImpl() {
        model = new VoteModelImpl();
    }

    @Override
    public void getData() {
        if(model != null) {
            if(isAttached()) getView().showLoading();
            model.loadTallaLia(new LoadCallback<List<TallaLiaMultipleItem>>() {
                @Override
                public void onSuccess(List<TallaLiaMultipleItem> list) {
                    // show content view
                    if(isAttached()) {
                        getView().hideLoading();
                        getView().showContent();
                        // The vote flag is read when the result arrives, not when loading began,
                        // so a vote finished in between is reflected.
                        getView().showWeek(list,true, AppPreferences.getTallaLiaIsVote());
                    }
                }

                @Override
                public void onFailure() {
                    if(isAttached()) {
                        getView().hideLoading();
                        getView().showError();
                    }
                }
            });
        }
    }

    @Override
    public void loadCachedData() {
        if(model != null) {
            // Same network load as getData, but with no loading or error views, refreshData false
            // and failures ignored.
            model.loadTallaLia(new LoadCallback<List<TallaLiaMultipleItem>>() {
                @Override
                public void onSuccess(List<TallaLiaMultipleItem> list) {
                    if(isAttached()) {
                        getView().showWeek(list, false, AppPreferences.getTallaLiaIsVote());
                    }
                }

                @Override
                public void onFailure() {

                }
            });
        }
    }

    @Override
    public void vote(long templateId, String weekId) {
        // isVoting drops repeated taps while a vote is in flight; both callbacks clear it, so a
        // failed vote can be retried.
        if(model != null && !isVoting) {
            isVoting = true;
            model.postVote(templateId, weekId, new LoadCallback<TokenBean>() {
                @Override
                public void onSuccess(TokenBean s) {
                    isVoting = false;
                    if(isAttached()) {
                        getView().showVoteSuccess();
                    }
                }

                @Override
                public void onFailure() {
                    isVoting = false;
                    // The failure toast is shown even when no view is attached, since it does not
                    // go through getView().
                    AppUtils.showToast("投票失败");
                }
            });
        }
    }
}
