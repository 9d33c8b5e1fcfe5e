package app.mvp;

/**
 * Presenter接口，持有V层引用
 */
public interface ViewRef<T extends BaseView> {
    /**
     * attach绑定。
     * @param view ui接口
     */
    void attach(T view);

    /**
     * 判断Presenter是否已经绑定V层
     * @return bool
     */
    boolean isAttached();

    /**
     * detach view并解除绑定，释放引用
     */
    void detach();
}
