package banner;

import com.zhpan.bannerview.holder.HolderCreator;

/** Makes the pages of the share screen's comment banner. */
public class CommentHolderCreator implements HolderCreator<CommentViewHolder> {
    @Override
    public CommentViewHolder createViewHolder() {
        return new CommentViewHolder();
    }
}
