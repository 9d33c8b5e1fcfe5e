/*
 * Groups the view, presenter and model interfaces of the vote screen: the presenter asks the model
 * to load the ranked list or post a vote through LoadCallback, and pushes results to the view's
 * loading, error, content, showWeek and showVoteSuccess methods.
 */
package tallalia;

import com.obtetro.coloringbynumber.database.TallaLiaMultipleItem;
import com.obtetro.coloringbynumber.database.TokenBean;

import java.util.List;

import app.mvp.BaseModel;
import app.mvp.BaseView;
import app.mvp.LoadCallback;

public interface VoteContract {

    interface VoteView extends BaseView {
        void showLoading();

        void hideLoading();

        void showError();

        void showContent();

        void showWeek(List<TallaLiaMultipleItem> list, boolean refreshData, boolean isVote);

        void showVoteSuccess();
    }


    interface VotePresenter {

        void getData();

        void loadCachedData();

        void vote(long templateId, String weekId);
    }


    interface VoteModel extends BaseModel {

        void loadTallaLia(LoadCallback<List<TallaLiaMultipleItem>> callback);

        void requestToken();

        void postVote(long templateId, String weekId, LoadCallback<TokenBean> callback);
    }
}
