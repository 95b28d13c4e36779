/*
 * Lists the chapters of a mission map with level progress, star progress and a badge for each. A
 * chapter is unlocked when it is the first one, has been started, or the chapter before it has all
 * its levels done. isEnabled makes locked rows unclickable, and getView greys them out with a lock
 * icon. The badge is yellow when both levels and stars are complete, green otherwise, and shows
 * the chapter id.
 */
package com.alsavik.questionbank.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alsavik.questionbank.R;
import com.alsavik.questionbank.model.Chapter;

public class MissionMapListAdapter extends QListAdapter<Chapter> {
	
	/**
	 * Alpha applied to the title, level and star text of locked rows.
	 */
	private static final float LOCKED_ALPHA = 0.45f;
	
	public MissionMapListAdapter(Context context){
		super(context);
	}
	
	/**
	 * Short-circuit order matters: position 0 returns before position - 1 is read. A chapter with
	 * curLevel 0 whose predecessor stands at 5 of 5 is enabled; at 4 of 5 it is not.
	 */
	@Override
	public boolean isEnabled(int position) {
		return position == 0 
				|| data.get(position).getCurLevel() > 0 
				|| data.get(position - 1).getCurLevel() == data.get(position - 1).getTotalLevel();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		
		if(convertView == null){
			holder = new ViewHolder();
			
			convertView = inflater.inflate(R.layout.item_mission_map_list, parent, false);
			holder.chapterNumber = (TextView)convertView.findViewById(R.id.title);
			holder.title = (TextView)convertView.findViewById(R.id.mission_map_list_content);
			holder.level = (TextView)convertView.findViewById(R.id.mission_map_list_level);
			holder.star = (TextView)convertView.findViewById(R.id.mission_map_list_star);
			holder.content = convertView.findViewById(R.id.layout_content);
               
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder)convertView.getTag();
		}
		
		Chapter chapter = data.get(position);
		
		holder.title.setText(chapter.getName());
		holder.level.setText(convertView.getResources().getString(R.string.mission_map_level,chapter.getCurLevel(),chapter.getTotalLevel()));
		holder.star.setText(convertView.getResources().getString(R.string.mission_map_start,chapter.getCurStar(),chapter.getTotalStar()));
		
		// Resets full opacity first, because a recycled row may still carry the locked alpha.
		holder.title.setAlpha(1f);
		holder.level.setAlpha(1f);
		holder.star.setAlpha(1f);
		
		// A chapter counts as complete only when both its level count and its star count reach
		// their totals.
		if(chapter.getCurLevel() >= chapter.getTotalLevel() && chapter.getCurStar() >= chapter.getTotalStar()) {
			holder.chapterNumber.setBackgroundResource(R.drawable.bg_task_yellow);
			holder.chapterNumber.setText(String.valueOf(chapter.getId()));
		} else if(chapter.getCurLevel() <= 0 
				&& position != 0
				&& data.get(position - 1).getCurLevel() != data.get(position - 1).getTotalLevel()) {
			holder.chapterNumber.setBackgroundResource(R.drawable.ic_mission_locked);
			// Clears the chapter number so only the lock drawable shows.
			holder.chapterNumber.setText("");
			holder.title.setAlpha(LOCKED_ALPHA);
			holder.level.setAlpha(LOCKED_ALPHA);
			holder.star.setAlpha(LOCKED_ALPHA);
		} else {
			// Unlocked chapters that are not complete get the green badge with their id.
			holder.chapterNumber.setBackgroundResource(R.drawable.bg_task_green);
			holder.chapterNumber.setText(String.valueOf(chapter.getId()));
		}
		
		return convertView;
	}
	
	static class ViewHolder{
		TextView title;
		TextView level;
		TextView star;
		TextView chapterNumber;
		View content;  
	}
}
