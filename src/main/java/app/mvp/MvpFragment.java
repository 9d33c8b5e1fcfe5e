/*
 * Base fragment that creates its presenter in onActivityCreated and attaches itself as the
 * presenter's view. It detaches that presenter in onDestroyView, before the parent's teardown,
 * unless a subclass returns false from shouldReleasePresenter.
 */
package app.mvp;

import android.content.Context;

import androidx.annotation.NonNull;

import app.share.BaseFragment;

public abstract class MvpFragment<T extends ViewRef> extends BaseFragment implements BaseView {

    public T presenter;

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        this.context = context;
    }

    @Override
    public void onDestroyView() {
        if (shouldReleasePresenter() && presenter != null) {
            presenter.detach();
        }
        super.onDestroyView();
    }

    @Override
    public void onActivityCreated() {
        presenter = createPresenter();
        if (presenter != null) {
            presenter.attach(this);
        }
    }

    /**
     * May return null, in which case nothing is attached and onDestroyView skips the detach.
     */
    public abstract T createPresenter();

    public boolean shouldReleasePresenter() {
        return true;
    }
}
