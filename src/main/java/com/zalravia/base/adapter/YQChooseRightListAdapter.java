/*
 * Renders plain strings as single-choice rows, reusing views through a holder in each view's tag.
 * The row at selectedPosition gets the accent text colour and a check icon on its right, the
 * others get the normal colour and no icon, and the last row hides its divider.
 */
package com.zalravia.base.adapter;

import android.content.Context;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.zalravia.R;
import com.zalravia.base.utils.AttrResolver;

public class YQChooseRightListAdapter extends YQListAdapter<String>{
	/**
	 * Defaults to 0, so the first row looks selected until this is set; changing it does not
	 * redraw visible rows by itself.
	 */
	private int selectedPosition;

	public YQChooseRightListAdapter(Context context) {
		super(context);
	}

	public void setSelectedPosition(int selectedPosition) {
		this.selectedPosition = selectedPosition;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		RightListItemHolder holder;

		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_choose, parent, false);
			holder = new RightListItemHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (RightListItemHolder) convertView.getTag();
		}
		holder.titleView.setText(getItem(position));
		TypedValue typedValue = new TypedValue();
		if (selectedPosition == position) {
			TypedValue checkColorValue = AttrResolver.getInstance().resolveThemeValue(context, R.attr.color_27c2b2_27c2b2_38b0fb_44b6fe);
			TypedValue iconValue = AttrResolver.getInstance().resolveThemeValue(context, R.attr.pop_item_checked_icon);
			holder.titleView.setTextColor(ContextCompat.getColor(context, checkColorValue.resourceId));
			holder.titleView.setCompoundDrawablesWithIntrinsicBounds(0, 0, iconValue.resourceId,
					0);

		} else {
			// Both branches set the colour and the icon, so a recycled view never keeps the
			// selected look of another row.
			context.getTheme()
					.resolveAttribute(R.attr.color_222222_7c7c7c, typedValue, true);
			holder.titleView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
			holder.titleView.setTextColor(ContextCompat.getColor(context, typedValue.resourceId));
		}

		// For a list of 3 strings, only position 2 hides its divider line.
		if (position == items.size() - 1) {
			holder.lineView.setVisibility(View.GONE);
		} else {
			holder.lineView.setVisibility(View.VISIBLE);
		}

		return convertView;
	}

	class RightListItemHolder {
		private TextView titleView;
		private View lineView;

		private RightListItemHolder(View view) {
			titleView = view.findViewById(R.id.exam);
			lineView = view.findViewById(R.id.view_choose_line);
		}
	}
}
