package app.share;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

/**
 * Base of the home pages: inflates getLayoutId() into rootView, then runs onActivityCreated(),
 * initViews() and loadData() once the view exists. Reselecting a page's tab expands it.
 */
public abstract class BaseFragment extends Fragment {

    public Context context;
    public View rootView;

    public abstract int getLayoutId();

    public abstract void initViews();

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
        rootView = inflater.inflate(getLayoutId(), container, false);
        return rootView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        onActivityCreated();
        initViews();
        loadData();
    }
}
