package app.story;

import com.obtetro.coloringbynumber.jsonBean.StoryCover;

import l7.o_2;

public final class StoryCoverMapper implements o_2 {
    public static final StoryCoverMapper INSTANCE = new StoryCoverMapper();

    public StoryCoverMapper() {
    }

    @Override
    public final Object apply(Object obj) throws Exception {
        // Any input other than a StoryCover throws ClassCastException.
        return StoryCoverViewModel.markFinishedRoles((StoryCover) obj);
    }
}
