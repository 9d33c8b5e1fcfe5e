package com.obtetro.coloringbynumber.adapter;

import android.widget.ImageView;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.color.by.number.dreamer.wow.R;

import java.util.List;

import app.calendar.CalendarItem;
import app.config2.ImageUrlHelper;
import app.image.ImageLoaders;
import app.image.ScreenLayout;

/**
 * The calendar list: today's picture opens through its card (child click), past days through the
 * item click, a title row before each past month and an end row.
 */
public class AdapterMultipleCalendar extends BaseMultiItemQuickAdapter<CalendarItem, BaseViewHolder> {

    public AdapterMultipleCalendar(List<CalendarItem> data) {
        super(data);
        addItemType(1, R.layout.item_calendar_day);
        addItemType(2, R.layout.item_calendar_month);
        addItemType(3, R.layout.item_calendar_day);
        addItemType(4, R.layout.item_calendar_end);
    }

    @Override
    protected void convert(BaseViewHolder helper, CalendarItem item) {
        if (item.getItemType() == 2) {
            helper.setText(R.id.calendar_month_tv, item.imgInfo.getYear() + "." + item.imgInfo.getMonth());
        } else if (item.getItemType() == 1 || item.getItemType() == 3) {
            helper.getView(R.id.template_header_detail_rl).getLayoutParams().height = ScreenLayout.templateWidth;
            // activeTime is "yyyy-MM-dd ..."; the day is shown without a leading zero.
            String day = String.valueOf(Integer.parseInt(item.imgInfo.getActiveTime().split(" ")[0].split("-")[2]));
            helper.setText(R.id.calendar_day_tv, item.getItemType() == 1 ? mContext.getString(R.string.string_calendar_today) : day);
            if (item.getItemType() == 1) {
                helper.addOnClickListener(R.id.template_header_detail_rl);
            }
            ImageLoaders.getContextRequestManager(mContext)
                    .load(ImageUrlHelper.resolveUrl(item.imgInfo.getThumbnailUrl()))
                    .into((ImageView) helper.getView(R.id.calendar_thumbnail_iv));
        }
    }
}
