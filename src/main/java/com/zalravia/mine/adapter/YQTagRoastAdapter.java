/*
 * Shows the roast screen's feedback tags with a new tag_item view for each position. The item list
 * and the checked and unchecked theme values come from the shelf tag adapter it extends. Each
 * tag's checked flag picks which of those backgrounds and text colours apply.
 */
package com.zalravia.mine.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.zalravia.R;
import com.zalravia.mine.model.YQRoastFeedTag;
import com.zalravia.shelf.adapter.YQTagShelfAdapter;

/**
 * Feedback tags of the roast screen: the shelf tag adapter's list and theme values, with getView
 * casting every item to YQRoastFeedTag and showing its content.
 */
public class YQTagRoastAdapter<T> extends YQTagShelfAdapter<T> {

    public YQTagRoastAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = LayoutInflater.from(context).inflate(R.layout.tag_item, null);
        TextView tagView = view.findViewById(R.id.tv_tag);

        // Every item must be a YQRoastFeedTag whatever T is; any other item makes this cast throw
        // a ClassCastException.
        YQRoastFeedTag tag = (YQRoastFeedTag) getItem(position);
        tagView.setText(tag.getContent());
        tagView.setBackground(ContextCompat.getDrawable(context,
                tag.isChecked() ? checkedBackgroundValue.resourceId : uncheckedBackgroundValue.resourceId));
        tagView.setTextColor(ContextCompat.getColor(context,
                tag.isChecked() ? checkedTextColorValue.resourceId : uncheckedTextColorValue.resourceId));
        return view;
    }
}
