/*
 * Fills a ListView with time-axis entries, one row per YQTimeAxisPageInfo, showing the entry title
 * and the page number passed through the minute:second formatter. getView reuses rows through a
 * holder stored in the view's tag. The single row whose index matches selectedPosition gets the
 * selected theme colour and a visible animated icon, while all other rows get the grey colour and
 * hide the icon. setSelectedPosition only stores the index, so the list changes only after the
 * caller asks the adapter to redraw.
 */
package com.zalravia.base.play.adapter;

import android.content.Context;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.zalravia.R;
import com.zalravia.base.adapter.YQListAdapter;
import com.zalravia.base.utils.GlideImageLoader;
import com.zalravia.base.utils.StringUtils;
import com.zalravia.base.utils.ThemeViewHelper;
import com.zalravia.extensible.video.model.YQTimeAxisPageInfo;

public class YQVideoTimeAxisAdapter extends YQListAdapter<YQTimeAxisPageInfo> {

    /**
     * -1 means no row is selected. Any negative value has the same effect, because getView only
     * matches a non-negative index.
     */
    private int selectedPosition = -1;

    public YQVideoTimeAxisAdapter(Context context) {
        super(context);
    }

    class TimeAxisViewHolder {
        TextView chapterView;
        TextView timeView;
        ImageView gifView;
    }

    private TypedValue getSelectedColorAttr() {
        return ThemeViewHelper.getInstance().resolveThemeValue(context, R.attr.color_27c2b2_e0e0e0_38b0fb_e0e0e0);
    }

    /**
     * Looks the image view up again by id in the given row and loads the drawable through Glide,
     * caching the decoded resource on disk. getView calls this on every bind, for new and recycled
     * rows alike.
     */
    private void loadGif(Context context, View view) {
        ImageView gifView = view.findViewById(R.id.time_axis_gif);

        RequestOptions requestOptions = new RequestOptions()
                .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                .fitCenter();
        GlideImageLoader.getInstance().loadResourceWithOptionsInContext(context, R.drawable.icon_time_axis, requestOptions, gifView);
    }

    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TimeAxisViewHolder holder = null;
        if (convertView == null) {
            holder = new TimeAxisViewHolder();
            convertView = inflater.inflate(R.layout.item_video_time_axis_list_view, parent, false);

            holder.chapterView = convertView.findViewById(R.id.time_axis_chapter);
            holder.timeView = convertView.findViewById(R.id.time_axis_time);
            holder.gifView = convertView.findViewById(R.id.time_axis_gif);

            convertView.setTag(holder);
        } else {
            holder = (TimeAxisViewHolder) convertView.getTag();
        }

        loadGif(context, convertView);

        YQTimeAxisPageInfo bean = getItem(position);
        // Example: with selectedPosition 2, only the row at position 2 is coloured and shows the
        // icon, while rows 0, 1 and 3 are reset. Recycled rows need that reset because they may
        // still carry an earlier selected state.
        if (selectedPosition >= 0 && selectedPosition == position) {
            holder.chapterView.setTextColor(ContextCompat.getColor(context, getSelectedColorAttr().resourceId));
            holder.gifView.setVisibility(View.VISIBLE);
        } else {
            holder.chapterView.setTextColor(ContextCompat.getColor(context, ThemeViewHelper.getInstance().resolveThemeValue(context, R.attr.color_9b9b9b_7c7c7c).resourceId));
            holder.gifView.setVisibility(View.GONE);
        }
        holder.chapterView.setText(bean.getPageTitle());
        holder.timeView.setText(StringUtils.getInstance().formatMinSecColon(bean.getPageNumber()));

        return convertView;
    }
}
