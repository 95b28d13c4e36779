/*
 * Shows a list of strings in item_target rows, each with its title and an optional description
 * line. When showDesc is on, shouldShowDesc tests each title and getDescText supplies the
 * description; both return false or null here.
 */
package com.zalravia.login.moduleExamTarget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zalravia.R;
import com.zalravia.base.adapter.YQRecyclerViewAdapter;

public class YQTargetCourseBaseAdapter extends YQRecyclerViewAdapter<String, YQTargetCourseBaseAdapter.ItemViewHolder> {
	private boolean showDesc;

	public YQTargetCourseBaseAdapter(Context context, boolean showDesc) {
		super(context);
		this.showDesc = showDesc;
	}

	protected String getDescText(Context context) {
		return null;
	}

	protected boolean shouldShowDesc(String subTitle) {
		return false;
	}

	@Override
	public void onBindViewHolder(ItemViewHolder holder, int position) {
		String title = items.get(position);
		holder.titleText.setText(title);

		// The holder is stored as the row's tag, so code holding only the view can get it back.
		holder.itemView.setTag(holder);
		// With showDesc off, the description's visibility is never set, so it keeps the inflated
		// layout's setting.
		if (showDesc) {
			if (shouldShowDesc(title)) {
				holder.descText.setVisibility(View.VISIBLE);
				holder.descText.setText(getDescText(context));
			} else {
				holder.descText.setVisibility(View.GONE);
			}
		}
	}

	@Override
	public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		return new ItemViewHolder(LayoutInflater.from(context).inflate(R.layout.item_target, parent, false));
	}

	class ItemViewHolder extends YQRecyclerViewAdapter.BaseViewHolder {

		View itemView;
		TextView titleText;
		TextView descText;

		ItemViewHolder(View itemView) {
			super(itemView);
			this.titleText = itemView.findViewById(R.id.text);
			this.descText = itemView.findViewById(R.id.desc);
			this.itemView = itemView;
		}
	}
}
