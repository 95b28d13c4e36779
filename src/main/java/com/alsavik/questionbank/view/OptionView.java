/*
 * Shows one answer option as a row with a title and content text. reset restores the neutral ring
 * look and tags the view with its title, while setCorrect, setWrong and setGreenBackground blank
 * the title and show a tick or cross icon on a green or red row.
 */
package com.alsavik.questionbank.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alsavik.questionbank.R;

public class OptionView extends RelativeLayout{

	private TextView titleView;
	private TextView contentView;

	public OptionView(Context context, int index) {
		super(context);
		init();
	}
	
	private void init() {
		LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Inflating into this attaches the layout's views as children, so the findViewById calls
		// below resolve.
		inflater.inflate(R.layout.option, this);
		titleView = (TextView)findViewById(R.id.option_title);
		contentView = (TextView)findViewById(R.id.option_content);
		
	}

	public void reset(String title, String content) {
		titleView.setText(title);
		contentView.setText(content);
		titleView.setBackgroundResource(R.drawable.shape_ring_empty);
		// Zero is fully transparent, which clears any green or red tint from an earlier mark.
		this.setBackgroundColor(0);
		// The title is stored as the tag, readable later through getTag.
		this.setTag(title);
	}
	
	public void setCorrect() {
		titleView.setText("");
		titleView.setBackgroundResource(R.drawable.ic_choice_right);
		this.setBackgroundColor(getContext().getResources().getColor(R.color.bg_light_green));
	}
	
	public void setWrong() {
		titleView.setText("");
		titleView.setBackgroundResource(R.drawable.ic_choice_error);
		this.setBackgroundColor(getContext().getResources().getColor(R.color.bg_light_red));
	}
	
	/**
	 * Produces the same look as setCorrect.
	 */
	public void setGreenBackground() {
		titleView.setText("");
		titleView.setBackgroundResource(R.drawable.ic_choice_right);
		this.setBackgroundColor(getContext().getResources().getColor(R.color.bg_light_green));
	}
}
