/*
 * Shows a full-screen, non-cancellable tutorial overlay on the home screen that advances on taps.
 * The first tap swaps in a second layout whose hint is positioned in code, and the second tap
 * dismisses the dialog. The stage field counts taps, starting at 1.
 */
package com.alsavik.questionbank.dialog;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.alsavik.questionbank.R;
import com.alsavik.questionbank.utils.Utils;

@SuppressLint("InflateParams")
public class HomeTutorialDialog extends Dialog implements View.OnClickListener {
	int stage = 1;

	public HomeTutorialDialog(Context context) {
		super(context, R.style.fullscreen_dialog);

		View tutorialLayer = getLayoutInflater().inflate(R.layout.dialog_home_tutorial1, null);
		// The whole overlay is the click target, so a tap anywhere advances the tutorial.
		tutorialLayer.setOnClickListener(this);
		setContentView(tutorialLayer, new ViewGroup.LayoutParams(Utils.getInstance().getScreenWidth(), Utils.getInstance()
				.getScreenHeight()));
		setCancelable(false);
	}

	@Override
	public void onClick(View v) {
		switch (stage) {
		case 1:
			stage++;
			View tutorialLayer = getLayoutInflater().inflate(R.layout.dialog_home_tutorial3, null);
			tutorialLayer.setOnClickListener(this);
			// The cast assumes begin_study sits directly in a RelativeLayout; any other parent
			// type throws ClassCastException here.
			RelativeLayout.LayoutParams p = (RelativeLayout.LayoutParams) tutorialLayer.findViewById(R.id.begin_study)
					.getLayoutParams();
			Resources r = getContext().getResources();
			// Place the "begin study" hint below the title bar and the first mission item
			p.topMargin = r.getDimensionPixelSize(R.dimen.title_bar_height)
					+ r.getDimensionPixelSize(R.dimen.home_list_view_divider_height)
					+ r.getDimensionPixelSize(R.dimen.item_mission_height)
					+ r.getDimensionPixelSize(R.dimen.tutorial_dot_line_distance) + Utils.getInstance().dpToPx(8.0F);
			// The margin was set on the view's own layout params object, so it takes effect once
			// this layout is attached and laid out.
			setContentView(tutorialLayer, new ViewGroup.LayoutParams(Utils.getInstance().getScreenWidth(), Utils.getInstance()
					.getScreenHeight()));
			break;
		case 2:
			dismiss();
			break;
		default:
			dismiss();
		}
	}
}
