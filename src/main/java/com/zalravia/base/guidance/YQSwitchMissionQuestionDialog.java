/*
 * Two-step guide. setupViews shows step 0 with a next-style button; the first tap switches to step
 * 1 with the final-style button, and the second tap records the guide as seen and dismisses.
 * Margins and highlight bounds for steps 0 and 1 must be stored before the view is created,
 * because setupViews reads them at that point.
 */
package com.zalravia.base.guidance;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zalravia.R;

public class YQSwitchMissionQuestionDialog extends YQBaseDialog {

    public YQSwitchMissionQuestionDialog() {
        // The tag lets show skip adding a second copy while one is registered.
        tag = "SwitchMissionQuestion";
    }

    @Override
    public void setupViews() {
        infoImage.setImageResource(R.drawable.ic_user_guide_switch_mission_question);

        transparentLayout.setVisibility(View.VISIBLE);
        nextButton.setVisibility(View.VISIBLE);

        applyTopMargin(0);
        updateNextButton(false, true);
        layoutHighlight(0);

        nextButton.setOnClickListener(new CollectedClickListener());
    }

    class CollectedClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            showCollectedMissionQuestions();
        }
    }

    class MarkSeenClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            UserGuideStatus.markSwitchMissionQuestionGuideShown();
            dismissAllowingStateLoss();
        }
    }

    private void showCollectedMissionQuestions() {
        infoImage.setImageResource(R.drawable.ic_user_guide_collected_mission_questions);

        applyTopMargin(1);
        updateNextButton(true, true);
        layoutHighlight(1);

        // Replacing the listener means the flag is written only after the second tap.
        nextButton.setOnClickListener(new MarkSeenClickListener());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
    }
}
