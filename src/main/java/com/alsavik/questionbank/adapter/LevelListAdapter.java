/*
 * Pages one view per level of a Chapter inside a ViewPager. The constructor inflates every page up
 * front into views, indexed the same as the chapter's level list. instantiateItem refreshes a page
 * through updateItem and attaches it, and destroyItem only detaches it, so the same page view is
 * reused for the adapter's lifetime. updateScale is meant to be fed the pager's scroll position
 * and offset; it shrinks pages next to the focused one and lowers their elevation for a carousel
 * look. stop empties the page list.
 */
package com.alsavik.questionbank.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.alsavik.questionbank.R;
import com.alsavik.questionbank.model.Chapter;
import com.alsavik.questionbank.model.Level;
import com.alsavik.questionbank.utils.Utils;

import java.util.ArrayList;

public class LevelListAdapter extends PagerAdapter{
	private LayoutInflater inflater;
	
	private Chapter chapter;

	/**
	 * Prebuilt pages; index i is both the pager position and the index into chapter.getLevels().
	 */
	private ArrayList<View> views = new ArrayList<View>();
	
	/**
	 * Largest elevation in pixels (5 dp), given to a page at zero scroll offset.
	 */
	private int shadowWidth;
	
	@SuppressLint("InflateParams")
	public LevelListAdapter(Context context, Chapter chap){
		this.chapter = chap;
		
		inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		
		shadowWidth = Utils.getInstance().dpToPx(5);
		
		// With no chapter or no level list, no pages are built; getCount still returns 0 only when
		// chapter itself is null.
		if(chapter == null || chapter.getLevels() == null){
			return;
		}
		
		// Page count comes from getTotalLevel, while the bounds checks elsewhere use
		// getLevels().size(), so the two must agree for every page to be reachable.
		for (int i = 0; i < chapter.getTotalLevel(); i++) {
			// Inflated without a parent because the pager attaches the view later in
			// instantiateItem; this is what the InflateParams suppression covers.
			View v = inflater.inflate(R.layout.fragment_level_list, null);
			views.add(v);
		}
	}
	
	/**
	 * Position is the page left of the scroll point and positionOffset runs from 0 to 1 toward the
	 * next page. At position 3 with offset 0.25, page 3 gets 0.25 (scale about 0.964), pages 2 and
	 * 4 get 0.75 (about 0.893), and pages 1 and 5 get 0.25.
	 */
	public void updateScale(int position, float positionOffset){
		updateSingleScale(position, positionOffset);
		updateSingleScale(position + 1, 1 - positionOffset);
		updateSingleScale(position - 1, 1 - positionOffset);
		updateSingleScale(position + 2, positionOffset);
		updateSingleScale(position - 2, positionOffset);
	}
	
	/**
	 * Out-of-range positions are ignored, so updateScale can name neighbours past either end.
	 * Scale is 1 - offset/7, running from 1 down to 6/7. Elevation runs from shadowWidth at offset
	 * 0 down to 0 at offset 1, and it is set only on API 21 and later, where setElevation exists.
	 */
	public void updateSingleScale(int position, float positionOffset){
		if(position < 0 || position >= chapter.getLevels().size()){
			return;
		}
		
		View last = views.get(position);
		last.setScaleX(1 - positionOffset / 7);
		last.setScaleY(1 - positionOffset / 7);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			View frame = last.findViewById(R.id.center_frame);
			frame.setElevation((1 - positionOffset) * shadowWidth);
		}
	}
	
	class ViewHolder {
		Button buttonChallenge;
		Button buttonRank;
		Button buttonRetry;
		TextView levelDesc;
		TextView levelName;
		TextView levelNumber;
		TextView statistics;
		TextView result;
		View prompt;
		View lockPicture;
		View layoutPassed;
		View layoutNew;
		ImageView starOne;
		ImageView starTwo;
		ImageView starThree;
		View centerFrame;
	}
	
	/**
	 * Fills one prebuilt page with its level's data, creating the ViewHolder on the first bind and
	 * reusing it afterward. Any exception inside is printed and swallowed, which can leave the
	 * page partly filled.
	 */
	public void updateItem(final int position){
		if(position < 0 || position >= chapter.getLevels().size()){
			return;
		}
		
		View v = null;
		try {
			Level level = chapter.getLevels().get(position);
			Context context = Utils.getInstance().getContext();
			v = views.get(position);
			
			ViewHolder holder;
			if(v.getTag() == null){
				holder = new ViewHolder();
				holder.buttonChallenge = (Button) v.findViewById(R.id.button_challenge);
				holder.buttonRank = (Button) v.findViewById(R.id.button_rank);
				holder.buttonRetry = (Button) v.findViewById(R.id.button_retry);
				holder.levelDesc = (TextView) v.findViewById(R.id.text_level_description);
				holder.levelName = (TextView) v.findViewById(R.id.text_level_name);
				holder.levelNumber = (TextView) v.findViewById(R.id.text_level_number);
				holder.statistics = (TextView) v.findViewById(R.id.text_statistics);
				holder.result = (TextView) v.findViewById(R.id.text_result);
				holder.prompt = v.findViewById(R.id.text_prompt);
				holder.lockPicture = v.findViewById(R.id.lock_picture);
				holder.layoutPassed = v.findViewById(R.id.layout_passed);
				holder.layoutNew = v.findViewById(R.id.layout_new);
				holder.starOne = (ImageView) v.findViewById(R.id.star_one);
				holder.starTwo = (ImageView) v.findViewById(R.id.star_two);
				holder.starThree = (ImageView) v.findViewById(R.id.star_three);
				holder.centerFrame = v.findViewById(R.id.center_frame);
				
				v.setTag(holder);
			}else{
				holder = (ViewHolder)v.getTag();
			}
			
			// Each button carries its level index in its tag, so a listener reading the tag knows
			// which level was pressed.
			holder.buttonChallenge.setTag(position);
			holder.buttonRank.setTag(position);
			holder.buttonRetry.setTag(position);
			holder.levelDesc.setText(level.getDesc());
			holder.levelName.setText(level.getName());
			holder.levelNumber.setText(context.getString(R.string.level_number, level.getId()));
			
			// A level with at least one star counts as passed and shows the result panel instead
			// of the new or locked panel.
			if(level.getStar() > 0){
				if (level.getType() == 2) {
					holder.buttonRank.setVisibility(View.VISIBLE);
				}
				holder.layoutPassed.setVisibility(View.VISIBLE);
				holder.layoutNew.setVisibility(View.GONE);
				
				// The rank button is visible only on the chapter's last level; on the others it is
				// INVISIBLE, so it still keeps its layout space.
				if(position == chapter.getLevels().size() - 1){
					holder.buttonRank.setVisibility(View.VISIBLE);
				}else{
					holder.buttonRank.setVisibility(View.INVISIBLE);
				}
				
				holder.statistics.setText(context.getString(R.string.level_list_current_correct, level.getMaxCorrect(),level.getQuestionCount()));
				// Three or more stars shows "great" in orange; one or two shows "passed" in green.
				if (level.getStar() >= 3) {
					holder.result.setText(R.string.great);
					holder.result.setTextColor(context.getResources().getColor(R.color.orange));
				} else {
					holder.result.setText(R.string.passed);
					holder.result.setTextColor(context.getResources().getColor(R.color.theme_green));
				}

				// Each star slot lights up when the star count is above its index. With 2 stars,
				// slots one and two turn orange and slot three gets the gray background.
				if(level.getStar() > 0){
					holder.starOne.setBackgroundResource(R.drawable.shape_round_orange);
					holder.starOne.setImageResource(R.drawable.ic_yellow_stereo_star);
				}else{
					holder.starOne.setBackgroundResource(R.drawable.shape_round_gray);
				}
				
				if(level.getStar() > 1){
					holder.starTwo.setBackgroundResource(R.drawable.shape_round_orange);
					holder.starTwo.setImageResource(R.drawable.ic_yellow_stereo_star);
				}else{
					holder.starTwo.setBackgroundResource(R.drawable.shape_round_gray);
				}
				
				if(level.getStar() > 2){
					holder.starThree.setBackgroundResource(R.drawable.shape_round_orange);
					holder.starThree.setImageResource(R.drawable.ic_yellow_stereo_star);
				}else{
					holder.starThree.setBackgroundResource(R.drawable.shape_round_gray);
				}
			}else{
				holder.layoutPassed.setVisibility(View.GONE);
				holder.layoutNew.setVisibility(View.VISIBLE);
				// For an unpassed level, every position up to the chapter's current level offers
				// the challenge button. With curLevel 2, positions 0 to 2 are open and position 3
				// shows the lock and prompt.
				if(chapter.getCurLevel() >= position){
					holder.buttonChallenge.setVisibility(View.VISIBLE);
					holder.prompt.setVisibility(View.INVISIBLE);
					holder.lockPicture.setVisibility(View.INVISIBLE);
				}else{
					holder.buttonChallenge.setVisibility(View.INVISIBLE);
					holder.prompt.setVisibility(View.VISIBLE);
					holder.lockPicture.setVisibility(View.VISIBLE);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Only detaches the page; the view stays in views so instantiateItem can attach it again.
	 */
	@Override
	public void destroyItem(View container, int position, Object object) {  
		((ViewPager)container).removeView((View)object);
	}  
	
	@Override 
	public int getCount() { 
		return (chapter == null) ? 0 : chapter.getTotalLevel();
	}  
	
	@Override 
	public Object instantiateItem(View container, int position) { 
		View v = null;
		try {
			updateItem(position);
			v = views.get(position);
			if(v.getParent() == null){
				((ViewPager)container).addView(v);
			}
		} catch (Exception e) {
			e.printStackTrace();
			v = null;
		}
		return v; 
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}
	
	/**
	 * Drops every prebuilt page; after this, page lookups by position fail inside the try blocks.
	 */
	public void stop() {
		views.clear();
	}
	
}
