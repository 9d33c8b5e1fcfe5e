/*
 * Receives the categories from loadCategories on the main thread.
 */
package app.presenter;

import com.obtetro.coloringbynumber.database.ServerCategory;

import java.util.List;

public interface CategoriesCallback {
    void onCategoriesLoaded(List<ServerCategory> categories);
}
