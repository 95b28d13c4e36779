/*
 * Single-step guide: setupViews applies step 0 with the final-style button, and tapping it records
 * the guide as seen in UserGuideStatus and dismisses. The step 0 margin and bounds must be stored
 * before the view is created.
 */
package com.zalravia.base.guidance;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zalravia.R;

public class YQSwitchSubjectCardDialog extends YQBaseDialog {

    public YQSwitchSubjectCardDialog() {
        tag = "SwitchSubjectCard";
    }

    @Override
    public void setupViews() {
        infoImage.setImageResource(R.drawable.ic_user_guide_switch_subject_card);

        transparentLayout.setVisibility(View.VISIBLE);
        nextButton.setVisibility(View.VISIBLE);

        applyTopMargin(0);
        // last is true because there is no further step, and the old-image button position is
        // used.
        updateNextButton(true, true);
        layoutHighlight(0);

        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UserGuideStatus.markSwitchSubjectCardGuideShown();
                dismissAllowingStateLoss();
            }
        });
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
