/*
 * Renders rows for a list of missions that can be added, on top of the shared QListAdapter base.
 * getView inflates item_mission_list only for a new row and caches its subviews in a ViewHolder
 * kept as the view's tag. Each bind fills the name, tag and learner count and picks a background
 * from the tag. It then shows or hides the added marker from the current user's info and the
 * unknown marker from the mission type. getData hands back the base class's data list reference.
 */
package com.alsavik.questionbank.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.alsavik.questionbank.R;
import com.alsavik.questionbank.model.Mission;
import com.alsavik.questionbank.utils.Utils;

import java.util.List;

public class AddMissionListAdapter extends QListAdapter<Mission> {
	public AddMissionListAdapter(Context context){
		super(context);
	}
	
	@Override
	public List<Mission> getData(){
		return super.data;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Only a brand-new row pays for inflation and findViewById; a recycled row reuses the
		// holder stored in its tag.
		if(convertView == null){
			convertView = inflater.inflate(R.layout.item_mission_list, parent,false);
			holder = new ViewHolder();
			holder.name = (TextView)convertView.findViewById(R.id.text_title);
			holder.people = (TextView)convertView.findViewById(R.id.text_description);
			holder.type = (TextView)convertView.findViewById(R.id.text_type);
			holder.added  = (ImageView)convertView.findViewById(R.id.added);
			holder.unknown = convertView.findViewById(R.id.unknown_mission);
			holder.contentLayout = convertView.findViewById(R.id.layout_content);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder)convertView.getTag();
		}
		
		Mission mission = getItem(position);
		
		holder.name.setText(mission.getName());
		holder.type.setText(mission.getTag());
		holder.people.setText(convertView.getResources().getString(R.string.learner_statistics,mission.getPeopleNumberString()));
		
		// The tag is compared with localized string resources, so matching follows the app's
		// current language; a tag equal to none of the three gets bg_primary_and_middle.
		if(mission.getTag().equals(convertView.getResources().getString(R.string.primary_school))) {
			holder.contentLayout.setBackgroundResource(R.drawable.bg_primary_school);
		} else if(mission.getTag().equals(convertView.getResources().getString(R.string.middle_school))) {
			holder.contentLayout.setBackgroundResource(R.drawable.bg_middle_school);
		} else if(mission.getTag().equals(convertView.getResources().getString(R.string.kindergarten))) {
			holder.contentLayout.setBackgroundResource(R.drawable.bg_kindergarten);
		} else {
			holder.contentLayout.setBackgroundResource(R.drawable.bg_primary_and_middle);
		}
		
		// Both branches set visibility because a recycled row still carries the marker state of
		// whatever mission it showed before.
		if(Utils.getInstance().getUserInfo().isMissionAdded(mission.getId())){
			holder.added.setVisibility(View.VISIBLE);
		}else{
			holder.added.setVisibility(View.GONE);
		}
		
		// Type 0 hides the unknown marker; any other type value shows it.
		if(mission.getType() == 0){
			holder.unknown.setVisibility(View.GONE);
		}else{
			holder.unknown.setVisibility(View.VISIBLE);
		}
		return convertView;
	}

	static class ViewHolder{
		TextView name;
		TextView people;
		TextView type;
		TextView status;
		ImageView added;
		View contentLayout;
		View unknown;
	}
}
