package app.calendar;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.obtetro.coloringbynumber.database.ImgInfo;

/**
 * One row of the calendar list: 1 today's picture, 2 a past month's title, 3 a past day's picture,
 * 4 the end of the list (no picture).
 */
public class CalendarItem implements MultiItemEntity {
    public ImgInfo imgInfo;
    private final int itemType;

    public CalendarItem(int itemType, ImgInfo imgInfo) {
        this.itemType = itemType;
        this.imgInfo = imgInfo;
    }

    public CalendarItem(int itemType) {
        this(itemType, null);
    }

    @Override
    public int getItemType() {
        return itemType;
    }
}
