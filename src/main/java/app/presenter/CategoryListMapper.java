/*
 * RxJava mapping step in loadCategories. It runs the repository's one-time local template import
 * as a side effect, then passes the category list on unchanged.
 */
package app.presenter;

import java.util.List;

public final class CategoryListMapper implements io.reactivex.functions.Function {
    public final BannerRepository repository;


    public CategoryListMapper(BannerRepository repository) {
        this.repository = repository;
    }

    @Override
    public final Object apply(Object value) {
        BannerRepository repository = this.repository;
        List categories = (List) value;
        repository.importLocalTemplates(categories);
        return categories;
    }
}
