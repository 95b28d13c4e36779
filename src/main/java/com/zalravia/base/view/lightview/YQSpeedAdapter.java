/*
 * Renders a list of speed labels and highlights one selected row. Rows are recycled through a
 * ViewHolder, and each getView call sizes the row, places the value text on the right or in the
 * centre according to the alignment mode, and colours the row. The selected row takes a theme
 * colour and the other rows white and grey. The selection is a plain position, and every change to
 * it redraws the whole list.
 */
package com.zalravia.base.view.lightview;

import android.content.Context;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.zalravia.R;
import com.zalravia.base.adapter.YQListAdapter;
import com.zalravia.base.utils.AppConfig;
import com.zalravia.base.utils.ScreenUtils2;

public class YQSpeedAdapter extends YQListAdapter<String> {
    private static final int ALIGN_RIGHT = 0;
    private static final int ALIGN_CENTER = 1;

    /**
     * Only ALIGN_CENTER (1) centres the value; any other value, including ones passed to
     * setAlignMode, aligns it right.
     */
    private int alignMode = ALIGN_RIGHT;
    private boolean fullHeightEnabled = false;
    private boolean halfHeightEnabled = false;
    /**
     * Total heights shared among the rows: the screen width less 50 dp for full height, or less 34
     * dp for half height, each converted by AppConfig.
     */
    private int fullItemHeight = 0;
    private int halfItemHeight = 0;
    private int selectedPosition;

    public YQSpeedAdapter(Context context) {
        super(context);
        fullItemHeight = ScreenUtils2.getInstance().getScreenWidth() - AppConfig.getInstance().dpToPxApply(50.0F);
        halfItemHeight = ScreenUtils2.getInstance().getScreenWidth() - AppConfig.getInstance().dpToPxApply(34.0F);
    }

    public void setAlignMode(int mode) {
        this.alignMode = mode;
    }

    public void setFullHeightEnabled(boolean enabled) {
        fullHeightEnabled = enabled;
    }

    /**
     * Counts from the end of the list: with 5 items, reverseIndex 0 selects position 4 and
     * reverseIndex 1 selects position 3.
     */
    public void selectByReverseIndex(int reverseIndex) {
        selectedPosition = items.size() - 1 - reverseIndex;
        notifyDataSetChanged();
    }

    public void setSelectedPosition(int position) {
        this.selectedPosition = position;
        notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.item_light_player_speed, parent, false);

            holder.rootLayout = convertView.findViewById(R.id.rl_speed);
            holder.labelView = convertView.findViewById(R.id.tv_light_player_speed_txt);
            holder.speedValue = convertView.findViewById(R.id.tv_light_player_speed);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Full height takes precedence when both flags are on, and with neither flag the row keeps
        // the layout's own height. The integer division drops the remainder, so 930 px over 4
        // items gives 232 px rows.
        if (fullHeightEnabled) {
            AbsListView.LayoutParams lp = new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, fullItemHeight / items.size());
            holder.rootLayout.setLayoutParams(lp);
        } else if (halfHeightEnabled) {
            int itemHeight = halfItemHeight / items.size();
            AbsListView.LayoutParams lp = new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, itemHeight);
            holder.rootLayout.setLayoutParams(lp);
        }

        // New params are built on every call because a recycled row may still carry the other
        // alignment rule.
        RelativeLayout.LayoutParams rp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        if (alignMode == ALIGN_CENTER) {
            rp.addRule(RelativeLayout.CENTER_IN_PARENT);
        } else {
            rp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        }
        rp.addRule(RelativeLayout.ALIGN_BOTTOM, R.id.tv_light_player_speed_txt);
        holder.speedValue.setLayoutParams(rp);

        // The selected colour is resolved from a theme attribute, so it follows the active theme;
        // with resolveRefs set to true, resourceId holds the colour resource.
        TypedValue themeColor = new TypedValue();
        if (selectedPosition == position) {
            context.getTheme().resolveAttribute(R.attr.color_4bcbbe_4bcbbe_44b6fe_44b6fe, themeColor, true);

            holder.labelView.setText(items.get(position));
            holder.labelView.setTextColor(ContextCompat.getColor(context, themeColor.resourceId));
            holder.speedValue.setTextColor(ContextCompat.getColor(context, themeColor.resourceId));
        } else {
            holder.labelView.setText(items.get(position));
            holder.labelView.setTextColor(ContextCompat.getColor(context, R.color.color_ffffff));
            holder.speedValue.setTextColor(ContextCompat.getColor(context, R.color.color_d7d7d7));
        }
        return convertView;
    }

    static class ViewHolder {
        TextView labelView;
        TextView speedValue;
        RelativeLayout rootLayout;
    }

    public void setHalfHeightEnabled(boolean b) {
        halfHeightEnabled = b;
    }
}
