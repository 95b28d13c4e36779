/*
 * Renders course scanner entries as a selectable side list. The row at selectedPosition gets a
 * light background, the accent text colour and a visible indicator bar; other rows get a muted
 * background and text colour with the bar hidden. A holder stored in each view's tag keeps the
 * looked-up child views across reuse, and getSelectedPosition reads the selected index back.
 */
package com.zalravia.base.adapter;

import android.content.Context;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.zalravia.R;
import com.zalravia.base.utils.AttrResolver;
import com.zalravia.logicprocessor.model.course.YQCourseScannerData;

public class YQChooseTerritoryListAdapter extends YQListAdapter<YQCourseScannerData> {
    /**
     * Defaults to 0; changing it does not redraw the list by itself.
     */
    private int selectedPosition;

    public YQChooseTerritoryListAdapter(Context context) {
        super(context);
    }

    private TypedValue resolveAccentColor(Context context) {
        return AttrResolver.getInstance().resolveThemeValue(context, R.attr.color_06c1ae_e0e0e0_38b0fb_e0e0e0);
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ScreeningViewHolder holder = null;
        View findView;
        // A fresh row is inflated and its child views are looked up once; a recycled row reuses
        // both the view and its tagged holder.
        if (convertView == null) {
            holder = new ScreeningViewHolder();
            findView = inflater.inflate(R.layout.item_screening_list, parent, false);
            holder.titleView = findView.findViewById(R.id.exam);
            holder.backgroundLayout = findView.findViewById(R.id.ll_bgcolor);
            holder.indicatorView = findView.findViewById(R.id.view_bg);
            findView.setTag(holder);

        } else {
            holder = (ScreeningViewHolder) convertView.getTag();
            findView = convertView;
        }

        holder.titleView.setText(getItem(position)
                                         .getTitle());
        TypedValue resolve = new TypedValue();
        TypedValue backGround = new TypedValue();
        if (selectedPosition == position) {
            TypedValue accentColor = resolveAccentColor(context);
            context.getTheme()
                    .resolveAttribute(R.attr.color_ffffff_1b1b1b, backGround, true);

            findView.setBackgroundColor(context.getResources().getColor(backGround.resourceId));
            holder.titleView.setTextColor(ContextCompat.getColor(context, accentColor.resourceId));
            holder.indicatorView.setVisibility(View.VISIBLE);
            // accentColor is resolved again here from a different attribute, so the indicator bar
            // takes this second colour while the title keeps the colour read above.
            context.getTheme()
                   .resolveAttribute(R.attr.color_06c1ae_1b1b1b_38b0fb_1b1b1b, accentColor, true);
            holder.indicatorView.setBackgroundColor(ContextCompat.getColor(context, accentColor.resourceId));
        } else {
            context.getTheme()
                   .resolveAttribute(R.attr.color_666666_7c7c7c, resolve, true);
            context.getTheme()
                   .resolveAttribute(R.attr.color_f5f5f5_121212, backGround, true);

            findView.setBackgroundColor(context.getResources().getColor(backGround.resourceId));
            holder.titleView.setTextColor(ContextCompat.getColor(context, resolve.resourceId));
            holder.indicatorView.setVisibility(View.GONE);
            // On unselected rows the bar is hidden but is still recoloured with the muted text
            // colour.
            holder.indicatorView.setBackgroundColor(ContextCompat.getColor(context, resolve.resourceId));
        }
        // Returns whichever view, inflated or recycled, was styled above.
        return findView;
    }

    class ScreeningViewHolder {
        TextView titleView;
        View indicatorView;
        RelativeLayout backgroundLayout;
    }
}
