/*
 * Binds Record entries to pass-history rows. The title is built from the chapter name and level
 * number, and the detail line from the final time, total questions and correct answers. Each row
 * is inflated once, and its two TextViews are cached in a ViewHolder tag for reuse.
 */
package com.alsavik.questionbank.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alsavik.questionbank.R;
import com.alsavik.questionbank.model.Record;

public class LogListAdapter extends QListAdapter<Record> {
	public LogListAdapter(Context context){
		super(context);
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A new row is inflated and its holder stored as the tag; recycled rows skip straight to
		// reading the holder back.
		if(convertView == null){
			holder = new ViewHolder();
			
			convertView=inflater.inflate(R.layout.item_pass_record_list, parent, false);
			holder.levelName = (TextView)convertView.findViewById(R.id.pass_level_name);
			holder.passDetails = (TextView)convertView.findViewById(R.id.pass_details);
			
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder)convertView.getTag();
		}
		
		Record record = data.get(position);

		// The arguments go in placeholder order, chapter name then level number, to match
		// pass_level_name.
		holder.levelName.setText(convertView.getResources().getString(R.string.pass_level_name,record.getChapterName(),record.getLevelNumber()));
		// Three arguments in order, final time, total questions, correct questions; reordering
		// them would put values in the wrong slots of pass_date_currect.
		holder.passDetails.setText(convertView.getResources().getString(R.string.pass_date_currect,record.getFinalTime(),record.getTotalQuestion(),record.getCorrectQuestion()));
		return convertView;
	}
	
	static class ViewHolder{
		TextView levelName;
		TextView passDetails;
	}
}
