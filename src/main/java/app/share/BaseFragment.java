package app.share;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import org.greenrobot.eventbus.EventBus;

/**
 * Base of the app's pages: inflates getLayoutId() into rootView (ShareFragment reads it as contentView), then,
 * once the view exists, runs the page's hooks in order: onActivityCreated(), bindViews(), initViews(),
 * initArguments() (the community page loads its URL into the web view that initViews made), initListener(),
 * initData(), loadData() and onPostInit(). Reselecting a page's tab expands it.
 * A page that keeps EventBus subscriptions says so in useEventBus().
 */
public abstract class BaseFragment extends Fragment {

    public Context context;
    public View rootView;
    public View contentView;
    /** True once the page's views are set up; clicks that need them wait for it. */
    public boolean initialized;

    public abstract int getLayoutId();

    public void initArguments() {
    }

    public void bindViews() {
    }

    public void initViews() {
    }

    public void initListener() {
    }

    public void initData() {
    }

    public void onPostInit() {
    }

    public boolean useEventBus() {
        return false;
    }

    /** Whether the page keeps its inflated view when it is created again; no page of this app does. */
    public boolean isCacheEnabled() {
        return false;
    }

    /** Whether the host shows its toolbar over the page; no page of this app asks for it. */
    public boolean shouldShowToolbar() {
        return false;
    }

    public void scrollToTop() {
    }

    public void reloadData() {
    }

    public void refreshRecyclerLayout() {
    }

    public void onActivityCreated() {
    }

    public void loadData() {
    }

    public void onTabReselected() {
        expandAppBarAndTabs();
    }

    public void expandAppBarAndTabs() {
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        this.context = context;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (rootView == null || !isCacheEnabled()) {
            rootView = inflater.inflate(getLayoutId(), container, false);
        }
        contentView = rootView;
        return rootView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        onActivityCreated();
        bindViews();
        initViews();
        initArguments();
        initListener();
        initData();
        loadData();
        initialized = true;
        onPostInit();
        if (useEventBus() && !EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onDestroyView() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        super.onDestroyView();
    }
}
