/*
 * Renders each question as a numbered answer-sheet cell, with its background and text color taken
 * from theme attributes that depend on whether the question was answered correctly. getView reuses
 * recycled rows through a holder kept in the view tag. It picks the correct or wrong state from
 * getCorrect() and resolves the two attributes for that state. It numbers the cell from its
 * position offset by startIndex, or from the question's own sort value when startIndex is
 * Integer.MAX_VALUE.
 */
package com.zalravia.map;

import android.content.Context;
import android.os.Build;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.zalravia.R;
import com.zalravia.base.adapter.YQListAdapter;
import com.zalravia.logicprocessor.model.mission.YQQuestion;

public class AnswerSheetAdapter extends YQListAdapter<YQQuestion> {

	private Context context21;
	private static final int STATE_CORRECT = 1;
	private static final int STATE_WRONG = 2;
	/**
	 * Offset added to the list position to get the displayed number; Integer.MAX_VALUE switches
	 * numbering to the question's sort value. The package-private constructor leaves it at 0, so
	 * cells then count from position plus one.
	 */
	private int startIndex;

	AnswerSheetAdapter(Context context){
		super(context);
		context21 = context;
	}

	public AnswerSheetAdapter(Context context, int startIndex){
		super(context);
		context21 = context;
		this.startIndex = startIndex;
	}

	/**
	 * A state other than the two constants leaves typedValue unresolved with resourceId 0; getView
	 * only ever passes the two constants.
	 */
	private TypedValue resolveTextColor(Context context, int state) {
		TypedValue typedValue = new TypedValue();
		switch (state) {
			case STATE_CORRECT:
				context.getTheme().resolveAttribute(R.attr.color_222222_e0e0e0, typedValue, true);
				break;
			case STATE_WRONG:
				context.getTheme().resolveAttribute(R.attr.color_9b9b9b_7c7c7c, typedValue, true);
				break;
			default:
				break;
		}
		return typedValue;
	}

	private TypedValue resolveBackground(Context context, int state) {
		TypedValue typedValue = new TypedValue();
		switch (state) {
			case STATE_CORRECT:
				context.getTheme().resolveAttribute(R.attr.interview_answer, typedValue, true);
				break;
			case STATE_WRONG:
				context.getTheme().resolveAttribute(R.attr.interview_unanswer, typedValue, true);
				break;
			default:
				break;
		}
		return typedValue;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		AnswerSheetHolder holder = null;
		if (convertView == null){
			convertView = inflater.inflate(R.layout.item_interview_answer_sheet,
					parent, false);
			holder = new AnswerSheetHolder();
			holder.numberView = (TextView) convertView.findViewById(R.id.answer);
			holder.containerView = convertView.findViewById(R.id.container);
			convertView.setTag(holder);
		} else {
			holder = (AnswerSheetHolder) convertView.getTag();
		}
		YQQuestion question = getItem(position);
		TypedValue containerBackground = null;
		TypedValue textColor = null;
		// Only a value of exactly 1 counts as correct; 0 or any other value takes the wrong-state
		// styling.
		if (question.getCorrect() == 1){
			containerBackground = resolveBackground(context21, STATE_CORRECT);
			textColor = resolveTextColor(context21, STATE_CORRECT);
		} else {
			containerBackground = resolveBackground(context21, STATE_WRONG);
			textColor = resolveTextColor(context21, STATE_WRONG);
		}
		holder.containerView.setBackgroundResource(containerBackground.resourceId);
		// The color comes from resourceId, so the theme attribute must resolve to a color resource
		// rather than an inline color literal.
		holder.numberView.setTextColor(ContextCompat.getColor(context21, textColor.resourceId));
		int positionNo = position;
		// Example: startIndex 20 and position 4 show "25"; with the MAX_VALUE sentinel, a sort
		// value of 7 shows "8".
		if (startIndex != Integer.MAX_VALUE){
			positionNo += startIndex;
			holder.numberView.setText(String.valueOf(positionNo + 1));
		} else {
			holder.numberView.setText(String.valueOf(question.getAnswerSheetSort() + 1));
		}
		// Outline clipping and the ripple background are applied only on API 21 and later; older
		// devices keep the plain state background.
		if (Build.VERSION.SDK_INT >= 21) {
			holder.containerView.setClipToOutline(true);
			TypedValue typedValue = new TypedValue();
			context21.getTheme().resolveAttribute(
					android.R.attr.selectableItemBackground, typedValue, true);
			holder.numberView.setBackgroundResource(typedValue.resourceId);
		}
		return convertView;
	}

	static class AnswerSheetHolder {
		TextView numberView;
		View containerView;
	}

}
