/*
 * Shows a swipeable explanation page for each question in a list, drawing every page from a fixed
 * pool of five inflated layouts that are reused by position modulo the pool size. instantiateItem
 * builds a ViewHolder on a pooled view the first time that view is used, calls updateItem to fill
 * it, and attaches it to the ViewPager only if it has no parent. updateItem redraws the whole page
 * from the Question at that index: option rows, the answer line with coloured characters, the
 * right/wrong label, explanation fields and answer statistics. The isFromFavorite flag chosen at
 * construction decides whether the user's own answer is shown and coloured.
 */
package com.alsavik.questionbank.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.alsavik.questionbank.R;
import com.alsavik.questionbank.model.Question;
import com.alsavik.questionbank.view.OptionView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class MistakePagerAdapter extends PagerAdapter {

	List<Question> list;
	Context context;
	/**
	 * Number of page views kept in the pool; index n is drawn on views.get(n % SIZE), so pages 2
	 * and 7 share one view.
	 */
	private static final int SIZE = 5;
	List<View> views;

	int redColor;
	int greenColor;

	/**
	 * When true, the answer line shows only the correct answer and the user's-answer character is
	 * never coloured.
	 */
	boolean isFromFavorite;

	@SuppressLint("InflateParams")
	public MistakePagerAdapter(Context cxt, List<Question> list, boolean isFromFavorite) {
		context = cxt;
		this.isFromFavorite = isFromFavorite;
		redColor = context.getResources().getColor(R.color.font_red);
		greenColor = context.getResources().getColor(R.color.theme_green);
		this.list = list;
		views = new ArrayList<View>();
		// Views are inflated without a parent because the ViewPager attaches them later in
		// instantiateItem.
		for (int i = 0; i < SIZE; i++) {
			View view = LayoutInflater.from(context).inflate(R.layout.fragment_mistake_explain, null);
			views.add(view);
		}
	}

	class ViewHolder {
		TextView questionContent;
		TextView correctAns;
		TextView result;
		TextView statistics;
		TextView analyze;
		TextView point;
		TextView source;
		LinearLayout optionsLayout;
	}

	@Override
	public int getCount() {
		return list == null ? 0 : list.size();
	}

	@Override
	public boolean isViewFromObject(View arg0, Object arg1) {
		return arg0 == arg1;
	}

	@Override
	public void destroyItem(View container, int position, Object object) {

		// The view is removed only while the destroyed position is fewer than SIZE pages from the
		// current item.
		if (Math.abs(((ViewPager) container).getCurrentItem() - position) < SIZE) {
			((ViewPager) container).removeView((View) object);
		}

		Log.v("MistakePagerAdapter", "Destroying item" + (position + 1));

	}

	/**
	 * View初始化完成后将情况填充进去
	 */
	@Override
	public Object instantiateItem(View container, int position) {
		View myView = null;
		try {
			myView = views.get(position % SIZE);
			// A null tag means this pooled view has not been used yet, so its child lookups are
			// done once and cached in the tag.
			if (myView.getTag() == null) {
				ViewHolder viewHolder = new ViewHolder();
				viewHolder.questionContent = (TextView) myView.findViewById(R.id.text_question);
				viewHolder.correctAns = (TextView) myView.findViewById(R.id.text_correct_answer);
				viewHolder.result = (TextView) myView.findViewById(R.id.text_answer_result);
				viewHolder.statistics = (TextView) myView.findViewById(R.id.text_statistics);
				viewHolder.analyze = (TextView) myView.findViewById(R.id.text_analyze);
				viewHolder.point = (TextView) myView.findViewById(R.id.text_point);
				viewHolder.source = (TextView) myView.findViewById(R.id.text_source);
				viewHolder.optionsLayout = (LinearLayout) myView.findViewById(R.id.options_layout);

				myView.setTag(viewHolder);
			}
			// Filling happens on every instantiate, because the pooled view may still hold the
			// content of another page that maps to the same slot.
			updateItem(position);

			// A reused view can still be attached to the pager, and adding it a second time would
			// throw, so it is added only when detached.
			if (myView.getParent() == null) {
				((ViewPager) container).addView(myView);
			}
			Log.v("MistakePagerAdapter", "instantiating item" + (position + 1));
		} catch (Exception e) {
			e.printStackTrace();
			// Any failure while binding makes this page return null instead of a view.
			myView = null;
		}

		return myView;
	}

	public void updateItem(int id) {
		// Out-of-range or negative indexes, and a null list, leave the view untouched.
		if (list == null || id >= list.size() || id < 0) {
			return;
		}
		View myView = views.get(id % SIZE);
		((ScrollView) myView).scrollTo(0, 0);
		ViewHolder viewHolder = (ViewHolder) myView.getTag();
		Question question = list.get(id);
		// Option rows are rebuilt from scratch each time, so rows from the previous page of this
		// slot are cleared first.
		viewHolder.optionsLayout.removeAllViews();
		viewHolder.questionContent.setText(question.getSpannableQuestion());
		JSONArray options = question.getChoices();
		for (int i = 0; i < options.length(); i++) {
			OptionView optionView = new OptionView(context, i);
			JSONObject option = options.optJSONObject(i);
			optionView.reset(option.optString("mark"), option.optString("value"));
			// The option whose mark equals the question's answer string is highlighted green; if
			// no mark matches, none is.
			if (option.optString("mark").equals(question.getAnswer())) {
				optionView.setGreenBackground();
			}
			viewHolder.optionsLayout.addView(optionView);
		}
		SpannableString spannableString;
		// Picks the answer-line text: favourites show only the correct answer, otherwise one of
		// two formats depending on whether the user answered.
		if (!isFromFavorite) {
			if (TextUtils.isEmpty(question.getUserAnswer())) {
				spannableString = new SpannableString(context.getString(R.string.correct_answer_you_no_answer,
						question.getAnswer()));
			} else {

				spannableString = new SpannableString(context.getString(R.string.correct_answer,
						question.getAnswer(), question.getUserAnswer()));
			}
		} else {
			spannableString = new SpannableString(context.getString(R.string.correct_answer_only,
					question.getAnswer()));

		}

		// With no user answer the right/wrong label is hidden, and only the green span added below
		// is applied.
		if (TextUtils.isEmpty(question.getUserAnswer())) {
			viewHolder.result.setVisibility(View.GONE);
		} else {
			if (question.getAnswer().equals(question.getUserAnswer())) {
				if (!isFromFavorite) {
					// Colours the single character at offset 12 of the formatted answer line,
					// green when the user's answer matched.
					spannableString.setSpan(new ForegroundColorSpan(greenColor), 12, 13, 0);
				}
				viewHolder.result.setVisibility(View.VISIBLE);
				viewHolder.result.setText(R.string.answer_correct);
				viewHolder.result.setTextColor(context.getResources().getColor(R.color.dark_green));

			} else {
				if (!isFromFavorite) {
					spannableString.setSpan(new ForegroundColorSpan(redColor), 12, 13, 0);
				}
				viewHolder.result.setVisibility(View.VISIBLE);
				viewHolder.result.setText(R.string.answer_wrong);
				viewHolder.result.setTextColor(context.getResources().getColor(R.color.wrong_red));
			}
		}
		// Offset 5 of the answer line is always coloured green, whichever of the three formats was
		// used.
		spannableString.setSpan(new ForegroundColorSpan(greenColor), 5, 6, 0);

		viewHolder.correctAns.setText(spannableString);
		viewHolder.analyze.setText(question.getParse());
		viewHolder.point.setText(question.getKnowledge());
		viewHolder.source.setText(question.getSource());
		// Integer percentage rounded down, e.g. 7 correct of 9 answers gives 700 / 9 = 77; zero
		// answers gives 0 so nothing is divided by zero.
		int correctRatio = question.getAnswerNum() == 0 ? 0 : (question.getCorrectNum() * 100 / question
				.getAnswerNum());

		// The detailed statistics need at least one answer and a most-wrong value; otherwise a
		// fixed message is shown.
		if (question.getAnswerNum() == 0 || TextUtils.isEmpty(question.getMostWrong())) {
			viewHolder.statistics.setText(context.getString(R.string.answer_statistics_no_most_wrong));

		} else {
			viewHolder.statistics.setText(context.getString(R.string.answer_statistics, question.getAnswerNum(),
					correctRatio, question.getMostWrong()));
		}
	}

	/**
	 * make the view scroll to top
	 * 
	 * @param position
	 */
	public void scrollToTop(int position) {
		// Uses the same bounds rule and pool slot as updateItem but only resets the scroll offset.
		if (list == null || position >= list.size() || position < 0) {
			return;
		}
		View myView = views.get(position % SIZE);
		((ScrollView) myView).scrollTo(0, 0);
	}
}
