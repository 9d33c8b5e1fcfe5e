/*
 * Connects the template view to its data source: each loadTemplates call fetches one page and,
 * when the result arrives, updates the view only if it is still attached. Offset zero marks a
 * first page, which alone drives the loading, error and empty states; later pages only append
 * data.
 */
package app.template;

import com.obtetro.coloringbynumber.database.ImgInfo;

import java.util.List;

import app.mvp.WeakViewRef;

public class TemplatePresenter extends WeakViewRef<TemplateContract.TemplateView> implements TemplateContract.TemplatePresenterApi {

    /**
     * Created with the presenter, so the data source's time-zone setup runs at that point.
     */
    private TemplateDataSourceImpl dataSource = new TemplateDataSourceImpl();

    @Override
    public void loadTemplates(int offset, String category, boolean isAll, boolean isOnlyFree) {
        if (dataSource != null) {
            dataSource.fetchTemplates(offset, category, isAll, isOnlyFree, new LoadCallback<List<ImgInfo>>() {
                @Override
                public void onStart() {
                    // Later pages show no loading view here.
                    if (offset == 0 && isAttached()) {
                        getView().hideError();
                        getView().showLoading();
                    }
                }

                @Override
                public void onSuccess(List<ImgInfo> data) {
                    if (isAttached()) {
                        // 加载更多或第一页有数据
                        if (offset != 0 || data.size() != 0) {
                            getView().hideCompleteView();
                            getView().hideError();
                            getView().hideLoading();
                            getView().showTemplates(data, offset != 0);
                        }
                        // 第一页为空时显示完成视图
                        if (offset == 0 && data.size() == 0) {
                            getView().hideError();
                            getView().hideLoading();
                            getView().showCompleteView();
                            // Passing the empty list with false replaces, and so clears, any data
                            // the view still shows.
                            getView().showTemplates(data, false);
                        }
                    }
                }

                @Override
                public void onError() {
                    // Errors on later pages leave the view unchanged.
                    if (offset == 0 && isAttached()) {
                        getView().hideLoading();
                        getView().showError();
                    }
                }
            });
        }
    }
}
