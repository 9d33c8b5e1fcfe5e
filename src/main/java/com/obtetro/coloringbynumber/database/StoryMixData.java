package com.obtetro.coloringbynumber.database;

import java.util.List;

/**
 * A story theme with the list items built from it.
 */
public class StoryMixData {
    public ThemeBean themeBean;
    public List<ThemeMultipleItem> themeMultipleItemList;
}
