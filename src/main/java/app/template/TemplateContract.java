/*
 * MVP roles for the template list: a view the presenter drives, a presenter the view calls with
 * paging and filter arguments, and a data source answering through a LoadCallback.
 */
package app.template;

import app.mvp.BaseModel;
import app.mvp.BaseView;

import com.obtetro.coloringbynumber.database.ImgInfo;

import java.util.List;

/**
 * 模板列表MVP契约类
 */
public interface TemplateContract {

    interface TemplateView extends BaseView {
        /**
         * closePlaceholder true appends a further page; false replaces the list.
         */
        void showTemplates(List<ImgInfo> templates, boolean closePlaceholder);
        void showLoading();
        void hideLoading();
        void showError();
        void hideError();
        void showCompleteView();
        void hideCompleteView();
    }

    interface TemplatePresenterApi {
        void loadTemplates(int offset, String category, boolean isAll, boolean isOnlyFree);
    }

    interface TemplateDataSource extends BaseModel {
        void fetchTemplates(int offset, String category, boolean isAll, boolean isOnlyFree, LoadCallback<List<ImgInfo>> callback);
    }
}
