/*
 * Binds Errors entries to rows showing each entry's name and a question count formatted through a
 * string resource. Rows are recycled: a new row is inflated and its two TextViews cached in a
 * ViewHolder set as the tag, and later binds read that holder back.
 */
package com.alsavik.questionbank.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alsavik.questionbank.R;
import com.alsavik.questionbank.model.Errors;

public class ErrorLibraryListAdapter extends QListAdapter<Errors> {
	public ErrorLibraryListAdapter(Context context) {
		super(context);
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if(convertView == null){
			holder = new ViewHolder();
			convertView=inflater.inflate(R.layout.item_error_library_list, parent, false);
			holder.name = (TextView)convertView.findViewById(R.id.error_library_title);
			holder.count = (TextView)convertView.findViewById(R.id.error_library_numbers);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder)convertView.getTag();
		}
		
		// Reads the base class's data list directly by position rather than through getItem.
		Errors error = data.get(position);
		holder.name.setText(error.getName());
		// The count is passed as the format argument of error_library_question, so the resource's
		// placeholder decides how it is shown.
		holder.count.setText(convertView.getResources().getString(R.string.error_library_question,error.getCount()));
		
		return convertView;
	}
	
	static class ViewHolder{
		TextView name;
		TextView count;
	}
}
