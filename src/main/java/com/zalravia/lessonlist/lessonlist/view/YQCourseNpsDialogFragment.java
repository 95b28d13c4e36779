/*
 * Inflates the survey layout, takes the survey from the fragment arguments, shows its title, and
 * then waits for a tap. Submit sends the survey id, the seek bar's progress and the trimmed reason
 * through the config repository. The dialog closes whether that request succeeds or fails. Any
 * other tap, or a submit with no survey, closes it at once without sending anything.
 */
package com.zalravia.lessonlist.lessonlist.view;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;

import com.zalravia.R;
import com.zalravia.extensible.request.ApiException;
import com.zalravia.logicprocessor.model.Injection;
import com.zalravia.logicprocessor.model.config.YQNpsProductQueryModel;
import com.zalravia.logicprocessor.model.YQResponseCallback;

/**
 * The course rating survey (NPS) offered on the lesson list: how likely the user is to recommend the
 * course, 0 to 10, with an optional reason; the answer goes to nps_product/submit and the dialog closes.
 */
public class YQCourseNpsDialogFragment extends DialogFragment implements View.OnClickListener {

    private YQNpsProductQueryModel survey;
    private SeekBar scoreBar;
    private EditText reasonEdit;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.dialog_course_nps, container, false);
        // With no arguments or nothing under that key, survey stays null; the title keeps the
        // layout's text and submit then acts like close.
        survey = getArguments() == null ? null : getArguments().getParcelable("ARG_PARAM1");
        if (survey != null) {
            ((TextView) rootView.findViewById(R.id.title)).setText(survey.getTitle());
        }
        scoreBar = rootView.findViewById(R.id.nps_score);
        reasonEdit = rootView.findViewById(R.id.nps_reason);
        rootView.findViewById(R.id.btn_submit).setOnClickListener(this);
        rootView.findViewById(R.id.close).setOnClickListener(this);
        return rootView;
    }

    @Override
    public void onClick(View v) {
        // One listener serves both buttons, so any view other than submit dismisses, and a null
        // survey dismisses too because there is no id to send.
        if (v.getId() != R.id.btn_submit || survey == null) {
            dismissAllowingStateLoss();
            return;
        }
        // The third argument is always null here; trimming means a reason of only spaces is sent
        // as an empty string.
        Injection.provideConfigRepository().submitNpsProduct(survey.getId(), scoreBar.getProgress(), null,
                reasonEdit.getText().toString().trim(), new YQResponseCallback() {
                    @Override
                    public void onSuccess() {
                        // The state-loss variant is used because the callback can arrive after the
                        // fragment's state is saved, when a plain dismiss would throw.
                        dismissAllowingStateLoss();
                    }

                    @Override
                    public void onFailure(ApiException exception) {
                        dismissAllowingStateLoss();
                    }
                });
    }
}
