/*
 * Renders hot words two to a row and reuses row views through a view holder stored as the view's
 * tag. Position decides the decorations: a hot icon on the first two words, a divider on even
 * positions and no bottom line on the last row.
 */
package com.zalravia.coursesearch;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zalravia.R;
import com.zalravia.base.adapter.YQListAdapter;

public class YQHotSearchAdapter extends YQListAdapter<String> {
    private Context context;

    public YQHotSearchAdapter (Context context) {
        super(context);
        this.context = context;
    }
    public View getView(int position, View convertView, ViewGroup parent) {
        HotSearchViewHolder holder;

        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_hot_search, parent, false);
            holder = new HotSearchViewHolder();
            holder.hotWordView = convertView.findViewById(R.id.hot_word);
            holder.hotIconView = convertView.findViewById(R.id.hot_icon);
            holder.dividerLine = convertView.findViewById(R.id.divider_line);
            holder.bottomLine = convertView.findViewById(R.id.bottom_line);
            convertView.setTag(holder);
        } else {
            holder = (HotSearchViewHolder) convertView.getTag();
        }

        //第0，1位置设置，单双数位置设置
        String bean = getItem(position);

        // Only positions 0 and 1 get the icon.
        if (position <= 1) {
            holder.hotIconView.setVisibility(View.VISIBLE);
        } else {
            holder.hotIconView.setVisibility(View.GONE);
        }

        // Even positions such as 0, 2 and 4 form the left column, so each gets the divider.
        if (position % 2 == 0) {
            holder.dividerLine.setVisibility(View.VISIBLE);
        } else {
            holder.dividerLine.setVisibility(View.GONE);
        }


        //最后一行不显示底部分割线
        if (items.size() % 2 != 0) {
            if (items.size() - position <= 1) {
                holder.bottomLine.setVisibility(View.GONE);
            } else {
                holder.bottomLine.setVisibility(View.VISIBLE);
            }
        } else {
            if (items.size() - position <= 2) {
                holder.bottomLine.setVisibility(View.GONE);
            } else {
                holder.bottomLine.setVisibility(View.VISIBLE);
            }
        }

        holder.hotWordView.setText(bean);

        return convertView;
    }



    static class HotSearchViewHolder {
        View hotIconView;
        View dividerLine;
        TextView hotWordView;
        View bottomLine;
    }
}
