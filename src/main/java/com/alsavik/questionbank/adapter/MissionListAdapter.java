/*
 * Binds missions to rows that show the name, progress as current level out of level count, and the
 * mission tag, with a background chosen by that tag. It shares item_mission_list with the
 * add-mission list but fills the text_type view with the tag and leaves the markers untouched. The
 * holder is always read back from the row's tag after the optional inflation step.
 */
package com.alsavik.questionbank.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alsavik.questionbank.R;
import com.alsavik.questionbank.model.Mission;

public class MissionListAdapter extends QListAdapter<Mission> {

	public MissionListAdapter(Context context){
		super(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        
        if (convertView == null) {
            holder = new ViewHolder();
            
            convertView = inflater.inflate(R.layout.item_mission_list, parent, false);
            holder.title = (TextView) convertView.findViewById(R.id.text_title);
            holder.learnProgress = (TextView) convertView.findViewById(R.id.text_description);
            holder.target = (TextView) convertView.findViewById(R.id.text_type);
            holder.contentLayout = convertView.findViewById(R.id.layout_content);
            
            convertView.setTag(holder);
        }
        
        // Runs for new and recycled rows alike; for a new row it returns the holder that was just
        // set.
        holder = (ViewHolder) convertView.getTag();
        
        Mission mission = data.get(position);
        // Made visible on every bind, whatever state the recycled row was in.
        holder.contentLayout.setVisibility(View.VISIBLE);
        holder.title.setText(mission.getName());
        // Uses the base class's context rather than the row's resources. Current level and level
        // count fill progress, for example 3 and 10.
        holder.learnProgress.setText(context.getString(R.string.progress, mission.getCurLevel(), mission.getLevelCount()));
        
        // The tag is matched against localized strings, and any tag that matches none of the three
        // falls back to bg_primary_and_middle.
        if(mission.getTag().equals(convertView.getResources().getString(R.string.primary_school))) {
			holder.contentLayout.setBackgroundResource(R.drawable.bg_primary_school);
		} else if(mission.getTag().equals(convertView.getResources().getString(R.string.middle_school))) {
			holder.contentLayout.setBackgroundResource(R.drawable.bg_middle_school);
		} else if(mission.getTag().equals(convertView.getResources().getString(R.string.kindergarten))) {
			holder.contentLayout.setBackgroundResource(R.drawable.bg_kindergarten);
		} else {
			holder.contentLayout.setBackgroundResource(R.drawable.bg_primary_and_middle);
		}
        
        // The tag text goes into the view cached as target, which is the layout's text_type.
        holder.target.setText(mission.getTag());
        
        return convertView;
	}
	
	static class ViewHolder{
		TextView title;
		TextView learnProgress;
		View contentLayout;
		TextView target;
	}
}
