/*
 * Declares the contract between the home screen view and its data side: the view takes loading
 * state, tab fragments with titles, banners and empty or error states, while the presenter
 * supplies banners, categories, daily popup checks and data syncs.
 */
package app.presenter;

import app.share.BaseFragment;

import com.obtetro.coloringbynumber.banner.BannerBean;

import java.util.List;

import app.mvp.BaseModel;
import app.mvp.BaseView;

public interface BannerContract {
    interface ActionCallback {
        void onActionOne();
        void onActionTwo();
        void onActionThree();
    }

    interface ContractView extends
            BaseView {
        void setLoading(boolean is);
        void showHomeData(List<BaseFragment> list,List<String> strings);
        void onLoadStart();
        void onLoadEnd();

        void showError();

        void showEmpty();

        void showBanners(List<BannerBean> list);

        void expandAppBarAndTabs();

        void setupPager();
    }

    /**
     * BannerRepository implements this, and its asynchronous methods report through
     * CategoriesCallback or DataLoadListener.
     */
    interface Presenter extends BaseModel {
        List<BannerBean> getBanners();
        void loadCategories(CategoriesCallback callback);

        void checkDaily( );

        void loadBonus(DataLoadListener listener);

        void syncTemplates(DataLoadListener listener);
    }
}
