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
 * Base of the home pages: inflates getLayoutId() into rootView, then runs initViews() and
 * onActivityCreated() once the view exists.
 */
public abstract class BaseFragment extends Fragment {

    public Context context;
    public View rootView;

    public abstract int getLayoutId();

    public abstract void initViews();

    public void onActivityCreated() {
    }

    public void onTabReselected() {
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
    }
}
