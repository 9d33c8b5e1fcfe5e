/*
 * Stateless RxJava mapping function that casts each emitted item to StoryCover and marks its
 * finished roles; StoryCoverViewModel uses the shared INSTANCE.
 */
package app.story;

import com.obtetro.coloringbynumber.jsonBean.StoryCover;

import io.reactivex.functions.Function;

public final class StoryCoverMapper implements Function {
    public static final StoryCoverMapper INSTANCE = new StoryCoverMapper();

    public StoryCoverMapper() {
    }

    @Override
    public final Object apply(Object obj) throws Exception {
        return StoryCoverViewModel.markFinishedRoles((StoryCover) obj);
    }
}
