/*
 * Shows one level as a single-group expandable list whose children are that level's favorite
 * questions. Each child row shows a 1-based number and the question text with control characters
 * stripped. Expanding or collapsing the group is written back to the level through setExpandedIt.
 * A favorites list that fails to load reads as empty: getChild returns null and getChildrenCount
 * returns 0.
 */
package com.zalravia.map;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.zalravia.R;
import com.zalravia.base.utils.StringUtils;
import com.zalravia.logicprocessor.model.mission.YQFavorite;
import com.zalravia.logicprocessor.model.mission.YQLevel;

public class FavoriteListAdapter extends BaseExpandableListAdapter {

	private LayoutInflater inflater;
	private YQLevel level;

	FavoriteListAdapter(Context context, YQLevel level){
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.level = level;
	}

	/**
	 * Any failure, such as a null list or an out-of-range index, returns null instead of throwing.
	 */
	@Override
	public Object getChild(int groupPosition, int childPosition) {
		YQFavorite favorite;
		try {
			favorite = level.getFavorites().get(childPosition);
		} catch (Exception e) {
			favorite = null;
		}
		return favorite;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition,
							 boolean isLastChild, View convertView, ViewGroup parent) {
		// The holder is built only when a row is inflated; the tag is read back on every call, so
		// new and recycled rows go through the same binding code.
		FavoriteChildHolder holder = null;
		if (convertView == null){
			holder = new FavoriteChildHolder();
			convertView = inflater.inflate(
					R.layout.item_favorite_question, parent, false);
			holder.numberView = (TextView) convertView.findViewById(
					R.id.number);
			holder.descriptionView = (TextView) convertView.findViewById(
					R.id.question_desc);
			convertView.setTag(holder);
		}
		// If binding fails, the trace is printed and a recycled row keeps whatever text it showed
		// before.
		try {
			holder = (FavoriteChildHolder) convertView.getTag();
			YQFavorite favorite = level.getFavorites().get(childPosition);
			String description = favorite.getQuestion().getQuestion();
			description = StringUtils.getInstance().removeControlChars(description);
			holder.descriptionView.setText(description);
			// Numbers are 1-based: childPosition 0 shows "1".
			holder.numberView.setText(String.valueOf(childPosition + 1));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return convertView;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		int favoriteCount;
		try {
			favoriteCount = level.getFavorites().size();
		} catch (Exception e) {
			favoriteCount = 0;
		}
		return favoriteCount;
	}

	@Override
	public Object getGroup(int groupPosition) {
		return level;
	}

	/**
	 * There is always exactly one group, so groupPosition is ignored when favorites are looked up.
	 */
	@Override
	public int getGroupCount() {
		return 1;
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
							 View convertView, ViewGroup parent) {
		FavoriteGroupHolder holder = null;
		if (convertView == null) {
			holder = new FavoriteGroupHolder();
			convertView = inflater.inflate(R.layout.item_favorite_chapter_level, parent, false);
			holder.titleView = (TextView) convertView.findViewById(R.id.title);
			convertView.setTag(holder);
		}
		try {
			holder = (FavoriteGroupHolder) convertView.getTag();
			holder.titleView.setText(level.getName());
		} catch (Exception e) {
			e.printStackTrace();
		}
		return convertView;
	}

	@Override
	public void onGroupCollapsed(int groupPosition) {
		super.onGroupCollapsed(groupPosition);
		level.setExpandedIt(false);
	}

	@Override
	public void onGroupExpanded(int groupPosition) {
		super.onGroupExpanded(groupPosition);
		level.setExpandedIt(true);
	}

	@Override
	public boolean hasStableIds() {
		return true;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

	class FavoriteGroupHolder {
		TextView titleView;
	}

	class FavoriteChildHolder {
		TextView numberView;
		TextView descriptionView;
	}
}
