/*
 * Presenter base that holds its view only through a weak reference, so the presenter never keeps
 * the view alive; detach drops the reference.
 */
package app.mvp;

import java.lang.ref.WeakReference;

public class WeakViewRef<T extends BaseView> implements ViewRef<T> {
    private WeakReference<T> viewRef;

    @Override
    public void attach(T view) {
        viewRef = new WeakReference<>(view);
    }

    @Override
    public boolean isAttached() {
        // False before attach, after detach, or once the view has been garbage collected.
        return viewRef != null && viewRef.get() != null;
    }

    @Override
    public void detach() {
        if (viewRef != null) {
            viewRef.clear();
            viewRef = null;
        }
    }

    /**
     * 为避免空指针，使用前请判断View是否为null。
     *
     * @return View
     */
    public T getView() {
        return viewRef == null ? null : viewRef.get();
    }
}
