/*
 * Shows a result dialog after an answering step, with a close icon, a back button and a continue
 * button whose texts depend on a mode flag. Callers set the mode and both listeners before the
 * dialog's view is created, because initViews reads shorthandMode only once, while onCreateView
 * inflates the layout. Only the close icon dismisses the dialog; back and continue just call their
 * listeners. The dialog cannot be cancelled and is widened to the display width in onStart.
 */
package com.zalravia.map.payentry.entrychallenge;

import android.app.DialogFragment;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.zalravia.R;

public class YQReciteResultDialog extends DialogFragment implements View.OnClickListener {

    /**
     * Assigned in onCreateView; initViews looks up every control through it, so it must run after
     * inflation.
     */
    private View rootView;
    /**
     * True selects the shorthand-answer title and the word-test continue label; false selects the
     * review title and the go-shorthand label.
     */
    private boolean shorthandMode;

    /**
     * Either listener may stay null; onClick checks before calling.
     */
    private BackListener backListener;
    private ContinueListener continueListener;

    /**
     * All three controls share this fragment as their click listener, so onClick tells them apart
     * by view id.
     */
    private void initViews() {
        ImageView mIvClose = rootView.findViewById(R.id.iv_close);
        TextView mTvTitle = rootView.findViewById(R.id.tv_title);
        TextView mTvBackMenu = rootView.findViewById(R.id.tv_back);
        TextView mTvContinue = rootView.findViewById(R.id.tv_continue);

        if (shorthandMode) {
            mTvTitle.setText(R.string.congratulations_answer_shorthand);
            mTvContinue.setText(R.string.continue_word_test);
        } else {
            mTvTitle.setText(R.string.congratulations_answer_review);
            mTvContinue.setText(R.string.go_shorthand);
        }

        mIvClose.setOnClickListener(this);
        mTvBackMenu.setOnClickListener(this);
        mTvContinue.setOnClickListener(this);
    }

    public void setBackListener(BackListener backListener) {
        this.backListener = backListener;
    }

    public interface BackListener{
        void onBack();
    }

    public void setContinueListener(ContinueListener continueListener) {
        this.continueListener = continueListener;
    }

    public interface ContinueListener{
        void onContinue();
    }

    /**
     * Takes effect only if called before onCreateView, since changing it afterwards does not
     * relabel the views.
     */
    public void setShorthandMode(boolean shorthandMode) {
        this.shorthandMode = shorthandMode;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_close:
                dismiss();
                break;
            case R.id.tv_back:
                if (backListener != null) {
                    backListener.onBack();
                }
                break;
            case R.id.tv_continue:
                if (continueListener != null) {
                    continueListener.onContinue();
                }
                break;
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        // A window feature must be requested before content is added, so this precedes the
        // inflate.
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        rootView = inflater.inflate(R.layout.dialog_recite_result, container);
        // The back key and outside touches no longer dismiss; only the close icon or code does.
        setCancelable(false);
        initViews();
        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();
        //调整dialog背景大小
        final DisplayMetrics metrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
        // Keeps the window's current height and sets its width to the full display width in
        // pixels.
        getDialog().getWindow().setLayout(metrics.widthPixels, getDialog().getWindow().getAttributes()
                .height);
        // A color of 0 is fully transparent, so only the layout's own background is visible.
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(0));
    }
}
