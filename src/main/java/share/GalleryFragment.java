/*
 * Lists stories in a RecyclerView, with up to three role images each and a tap that opens the
 * story's content URL. initViews builds the adapter with an empty list, then observes
 * StoryCoverViewModel's LiveData and starts a load; each emitted cover goes to showCover, which
 * replaces the rows and toggles the empty-state text. adaptGalleryScreen and refreshGallery let
 * the host redraw or reload from outside.
 */
package share;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.color.by.number.dreamer.wow.R;
import com.obtetro.coloringbynumber.activity.StoryActivity;
import com.obtetro.coloringbynumber.jsonBean.RoleItemsBean;
import com.obtetro.coloringbynumber.jsonBean.StoryCover;

import java.util.ArrayList;

import app.image.ImageLoaders;
import app.share.BaseFragment;
import app.story.StoryCoverViewModel;

/**
 * The story tab: the stories of the story cover, each with its roles (painted ones show their
 * painted picture); a tap opens the story.
 */
public class GalleryFragment extends BaseFragment {

    private StoryCoverViewModel viewModel;
    private BaseQuickAdapter<StoryCover.StoryBean, BaseViewHolder> adapter;
    private TextView emptyView;

    public static GalleryFragment newInstance() {
        return new GalleryFragment();
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_gallery;
    }

    @Override
    public void initViews() {
        emptyView = rootView.findViewById(R.id.gallery_empty_tv);
        RecyclerView listView = rootView.findViewById(R.id.gallery_list);
        listView.setLayoutManager(new LinearLayoutManager(context));
        // Starts empty; rows only appear once showCover receives data.
        adapter = new BaseQuickAdapter<StoryCover.StoryBean, BaseViewHolder>(R.layout.item_gallery_story, new ArrayList<>()) {
            @Override
            public void convert(BaseViewHolder helper, StoryCover.StoryBean item) {
                // Three fixed slots: e.g. a story with two roles shows slots one and two and hides
                // the third, and any role after the third is not shown.
                int[] ids = {R.id.gallery_role1_iv, R.id.gallery_role2_iv, R.id.gallery_role3_iv};
                for (int i = 0; i < ids.length; i++) {
                    ImageView roleView = helper.getView(ids[i]);
                    // A null role list hides all three slots.
                    boolean has = item.getRoleItems() != null && i < item.getRoleItems().size();
                    roleView.setVisibility(has ? View.VISIBLE : View.GONE);
                    if (has) {
                        RoleItemsBean role = item.getRoleItems().get(i);
                        // A finished role shows its painted picture; otherwise its default picture
                        // is shown.
                        ImageLoaders.getContextRequestManager(mContext)
                                .load(role.getIsPicFinish() ? role.getPaintUrl() : role.getDefaultUrl()).into(roleView);
                    }
                }
            }
        };
        // position indexes the adapter's current data, which showCover keeps in step with the
        // rows.
        adapter.setOnItemClickListener((a, view, position) ->
                StoryActivity.start(context, adapter.getItem(position).getContent_url()));
        listView.setAdapter(adapter);
        viewModel = new ViewModelProvider(this).get(StoryCoverViewModel.class);
        // Tied to the view's lifecycle, so covers stop arriving once the view is destroyed and
        // never touch stale views.
        viewModel.coverLiveData.observe(getViewLifecycleOwner(), this::showCover);
        // Starts the load; the result comes back through coverLiveData to showCover.
        viewModel.loadCover();
    }

    private void showCover(StoryCover cover) {
        // A null cover, a null story list and an empty list all show the empty text and clear the
        // rows.
        boolean empty = cover == null || cover.getStory() == null || cover.getStory().isEmpty();
        emptyView.setVisibility(empty ? View.VISIBLE : View.GONE);
        adapter.setNewData(empty ? new ArrayList<>() : cover.getStory());
    }

    /** The screen size changed: the rows are laid out again. */
    public void adaptGalleryScreen() {
        // Does nothing before initViews has created the adapter.
        if (adapter != null) adapter.notifyDataSetChanged();
    }

    /** A work was saved: the cover is loaded again so painted roles show. */
    public void refreshGallery() {
        // Does nothing before initViews has created the view model.
        if (viewModel != null) viewModel.loadCover();
    }
}
