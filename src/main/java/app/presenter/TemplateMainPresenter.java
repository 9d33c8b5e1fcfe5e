package app.presenter;

import com.color.by.number.dreamer.wow.R;
import com.obtetro.coloringbynumber.database.ServerCategory;
import com.obtetro.coloringbynumber.socialBonus.BonusFragment;

import java.util.ArrayList;
import java.util.List;

import app.config2.AppUtils;
import app.config2.GameConfig;
import app.mvp.WeakViewRef;
import app.share.BaseFragment;
import app.template.TemplateListFragment;

/**
 * Home's presenter: syncs the templates from the server, then builds one page per category from
 * the database, and hands the stored banners to the view.
 */
public class TemplateMainPresenter extends WeakViewRef<BannerContract.ContractView> {

    private final BannerRepository repository = new BannerRepository();

    public void loadData() {
        if (isAttached()) {
            getView().onLoadStart();
        }
        repository.syncTemplates(new DataLoadListener() {
            @Override
            public void onStart() {
            }

            @Override
            public void onSuccess() {
                repository.loadCategories(categories -> showCategories(categories));
                repository.loadBonus(null);
                repository.checkDaily();
            }

            @Override
            public void onError() {
                if (isAttached()) {
                    getView().showEmpty();
                    getView().showError();
                }
            }
        });
    }

    private void showCategories(List<ServerCategory> categories) {
        if (!isAttached()) {
            return;
        }
        List<BaseFragment> fragments = new ArrayList<>();
        List<String> titles = new ArrayList<>();
        for (ServerCategory category : categories) {
            fragments.add(TemplateListFragment.newInstance(String.valueOf(category.getId())));
            titles.add(category.getName());
        }
        if (GameConfig.getShowBonusFragment()) {
            fragments.add(BonusFragment.newInstance("type_bonus"));
            titles.add(AppUtils.getString(R.string.type_100));
        }
        getView().onLoadEnd();
        getView().showEmpty();
        getView().showHomeData(fragments, titles);
    }

    public void loadBanners() {
        if (isAttached()) {
            getView().showBanners(repository.getBanners());
        }
    }
}
