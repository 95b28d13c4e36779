/*
 * Binds Favorites entries to rows showing each favorite's name and how many questions it holds.
 * Rows are built the same way as the error-library list: inflate once, cache the two TextViews in
 * a tagged ViewHolder, reuse on recycle.
 */
package com.alsavik.questionbank.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alsavik.questionbank.R;
import com.alsavik.questionbank.model.Favorites;

public class FavoritesListAdapter extends QListAdapter<Favorites>{

	public FavoritesListAdapter(Context context) {
		super(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if(convertView == null){
			holder = new ViewHolder();
			
			// Reuses the error-library row layout and its ids, so favorite rows look the same as
			// error-library rows.
			convertView=inflater.inflate(R.layout.item_error_library_list, parent, false);
			holder.name = (TextView)convertView.findViewById(R.id.error_library_title);
			holder.count = (TextView)convertView.findViewById(R.id.error_library_numbers);
			
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder)convertView.getTag();
		}
		
		Favorites favorite = data.get(position);
		
		holder.name.setText(favorite.getName());
		// The question number fills the error_library_question format string, the same one the
		// error list uses for its count.
		holder.count.setText(convertView.getResources().getString(R.string.error_library_question,favorite.getQuestionNumber()));
		return convertView;
	}
	
	static class ViewHolder{
		TextView name;
		TextView count;
	}
}
