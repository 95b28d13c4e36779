/*
 * Shows a notice after a paper is submitted saying the score is not ready yet, with the wait time
 * filled into the message when setWaitTime was called before the view was built. Both buttons
 * simply close the dialog.
 */
package com.zalravia.mock.dialog;

import android.annotation.SuppressLint;
import android.app.DialogFragment;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.zalravia.R;
import com.zalravia.base.utils.ThemeViewHelper;

public class YQScoreBeforeDialog extends DialogFragment implements View.OnClickListener {
    /**
     * Set in onAttach and by the context constructor; view building uses getActivity instead.
     */
    private Context context;
    private String waitTime;

    public YQScoreBeforeDialog() {
        super();
        setStyle(DialogFragment.STYLE_NO_FRAME, android.R.style.Theme_Translucent);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    /**
     * Lint check suppressed for this non-default constructor; the default constructor applies the
     * same style.
     */
    @SuppressLint("ValidFragment")
    public YQScoreBeforeDialog(Context context) {
        super();
        setStyle(DialogFragment.STYLE_NO_FRAME, android.R.style.Theme_Translucent);
        this.context = context;
    }

    @SuppressLint("NewApi")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.dialog_score_before, container);
        TextView timeContent = rootView.findViewById(R.id.time_content);
        // Without a wait time, the layout's own text is kept.
        if (!TextUtils.isEmpty(waitTime)) {
            timeContent.setText(getString(R.string.submit_paper_success_wait_score, waitTime));
        }
        rootView.findViewById(R.id.ads_button_know).setOnClickListener(this);
        rootView.findViewById(R.id.ads_button_cancel).setOnClickListener(this);
        // The confirm button takes its background from the current theme's common button drawable.
        rootView.findViewById(R.id.ads_button_know).setBackground(ContextCompat.getDrawable(getActivity(),
                ThemeViewHelper.getInstance().resolveThemeValue(getActivity(), R.attr.act_common_button_bg_drawable).resourceId));
        return rootView;
    }

    public void setWaitTime(String waitTime) {
        this.waitTime = waitTime;
    }

    @Override
    public void onClick(View view) {
        // Both buttons share this listener, so either one just closes the dialog without checking
        // which was tapped.
        dismiss();
    }

    @Override
    public void onDismiss(DialogInterface dialogInterface) {
        // Only delegates, so dismissal behaves exactly as in the base class.
        super.onDismiss(dialogInterface);
    }
}
