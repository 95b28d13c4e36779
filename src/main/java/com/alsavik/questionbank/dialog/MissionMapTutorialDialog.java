/*
 * Runs a two-step full-screen tutorial over the mission map. The first tap replaces the first
 * overlay with the second, and the next tap dismisses the dialog.
 */
package com.alsavik.questionbank.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.alsavik.questionbank.R;
import com.alsavik.questionbank.utils.Utils;

public class MissionMapTutorialDialog extends Dialog implements View.OnClickListener {
	int stage;
	
	public MissionMapTutorialDialog(Context context) {
		super(context, R.style.fullscreen_dialog);
		// stage starts at 0 and is raised to 1 here, so the first click enters case 1.
		stage++;
		
		View tutorialLayer = getLayoutInflater().inflate(R.layout.dialog_mission_map_tutorial1, null);
		tutorialLayer.setOnClickListener(this);
		setContentView(tutorialLayer, new ViewGroup.LayoutParams(Utils.getInstance().getScreenWidth(), Utils.getInstance().getScreenHeight()));
		setCancelable(false);
	}

	@Override
	public void onClick(View v) {
		switch(stage) {
		case 1:
			stage++;
			View tutorialLayer = getLayoutInflater().inflate(R.layout.dialog_mission_map_tutorial2, null);
			tutorialLayer.setOnClickListener(this);
			setContentView(tutorialLayer, new ViewGroup.LayoutParams(Utils.getInstance().getScreenWidth(), Utils.getInstance().getScreenHeight()));
			break;
		case 2:
			dismiss();
			break;
		// Any other stage ignores the tap, and setCancelable(false) means the back key cannot
		// close the dialog either.
		default:
			break;
		}
	}
}
