/*
 * Shows a dialog of homework options whose visible entries depend on four arguments read in
 * onCreateView: is_objective, submit_video_homework_type, is_storage_homework and is_upload_use.
 * Tapping any option row or the review button passes the tapped view to the OptionClickListener
 * and then closes the dialog, so the listener tells options apart by view id. In upload mode the
 * first option becomes a disabled progress line. setProgressText updates its hint, and needs
 * onCreateView to have run first. onResume sets the window width to 95% of the display width.
 */
package com.zalravia.lessonlist.homework;

import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalravia.R;
import com.zalravia.base.utils.AttrResolver;

/**
 * 上传作业时选择选项的对话框
 */

public class YQHomeworkOptionDialog extends DialogFragment implements View.OnClickListener {
    /**
     * Optional. When it is null, clicks still dismiss the dialog.
     */
    private OptionClickListener listener;
    /**
     * Assigned only when is_upload_use is true. setProgressText dereferences it, so calling that
     * method in any other mode, or before onCreateView, throws a NullPointerException.
     */
    private TextView hintView;

    public YQHomeworkOptionDialog() {
        setStyle(DialogFragment.STYLE_NORMAL, R.style.homework_select_dialog_style);
    }

    /**
     * Protected, so a subclass can supply another icon for option one in the objective layout.
     */
    protected TypedValue getEditingJobIcon() {
        return AttrResolver.getInstance().resolveThemeValue(getActivity(), R.attr.start_editing_job);
    }

    public void setOnOptionClickListener(OptionClickListener listener) {
        this.listener = listener;
    }

    public void setProgressText(int progress) {
        // The number is passed as a string into R.string.percent; for example, 42 fills the format
        // with "42".
        hintView.setText(getActivity().getString(R.string.percent, String.valueOf(progress)));
    }

    @Override
    public void onClick(View v) {
        if (listener != null) {
            listener.onOptionClick(v);
        }
        // Dismisses after every click, including the review button, which upload mode relabels as
        // cancel.
        dismiss();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // getArguments() is dereferenced, so arguments must be set before the dialog is shown.
        // Missing keys fall back to false, or to 1 for the submit type.
        boolean isObjectiveHomework = getArguments().getBoolean("is_objective", false);
        boolean useFotUpload = getArguments().getBoolean("is_upload_use", false);
        int submitType = getArguments().getInt("submit_video_homework_type", 1);
        boolean showContinueEdit = getArguments().getBoolean("is_storage_homework", false);
        View rootView = inflater.inflate(R.layout.dialog_homework_select, container, false);
        View op_one_layout = rootView.findViewById(R.id.layout_option_one);
        op_one_layout.setOnClickListener(this);
        View op_two_layout = rootView.findViewById(R.id.layout_option_two);
        op_two_layout.setOnClickListener(this);
        View op_three_layout = rootView.findViewById(R.id.layout_option_three);
        op_three_layout.setOnClickListener(this);
        View op_four_layout = rootView.findViewById(R.id.layout_option_four);
        op_four_layout.setOnClickListener(this);
        rootView.findViewById(R.id.review).setOnClickListener(this);
        if (isObjectiveHomework) {//如果是客观题
            TextView optionOne = rootView.findViewById(R.id.option_one);
            TextView optionTwo = rootView.findViewById(R.id.option_two);
            rootView.findViewById(R.id.hint_one).setVisibility(View.GONE);
            rootView.findViewById(R.id.divide_line).setVisibility(View.GONE);
            rootView.findViewById(R.id.hint_two).setVisibility(View.GONE);
            op_two_layout.setVisibility(View.GONE);
            // Option one either continues a stored draft or starts a new answer, depending on
            // is_storage_homework.
            if (showContinueEdit) {
                optionOne.setText(R.string.go_on_edit_homework);
            } else {
                optionOne.setText(R.string.do_homework_mobile);
            }
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // Right margin of 26 pixels. These new LayoutParams replace the ones optionOne had
            // from the layout.
            lp.setMargins(0, 0, 26, 0);
            optionOne.setLayoutParams(lp);
            optionTwo.setText(R.string.do_homework_pc);
            // value is reused. optionOne reads its resourceId before the next resolveAttribute
            // overwrites it with the PC icon.
            TypedValue value = getEditingJobIcon();
            optionOne.setCompoundDrawablesWithIntrinsicBounds(value.resourceId, 0, 0, 0);
            getActivity().getTheme().resolveAttribute(R.attr.com_homework_pc_icon, value, true);
            optionTwo.setCompoundDrawablesWithIntrinsicBounds(value.resourceId, 0, 0, 0);
            // Option three is hidden for every submit type in both branches. Here type 1 shows
            // option one, type 2 shows option four, and any other value shows both.
            if (submitType == 1) {
                op_one_layout.setVisibility(View.VISIBLE);
                op_three_layout.setVisibility(View.GONE);
                op_four_layout.setVisibility(View.GONE);
            } else if (submitType == 2) {
                op_one_layout.setVisibility(View.GONE);
                op_three_layout.setVisibility(View.GONE);
                op_four_layout.setVisibility(View.VISIBLE);
            } else {
                op_one_layout.setVisibility(View.VISIBLE);
                op_three_layout.setVisibility(View.GONE);
                op_four_layout.setVisibility(View.VISIBLE);
            }
        } else {
            // Type 1 shows option one, type 2 shows option two, and any other value shows both.
            if (submitType == 1) {
                op_one_layout.setVisibility(View.VISIBLE);
                op_three_layout.setVisibility(View.GONE);
                op_four_layout.setVisibility(View.GONE);
                op_two_layout.setVisibility(View.GONE);
            } else if (submitType == 2) {
                op_one_layout.setVisibility(View.GONE);
                op_three_layout.setVisibility(View.GONE);
                op_four_layout.setVisibility(View.GONE);
                op_two_layout.setVisibility(View.VISIBLE);
            } else {
                op_one_layout.setVisibility(View.VISIBLE);
                op_two_layout.setVisibility(View.VISIBLE);
                op_three_layout.setVisibility(View.GONE);
                op_four_layout.setVisibility(View.GONE);
            }
        }

        // Runs after the type branches, so upload mode overrides their choices. Option one stays
        // visible but disabled, with its text replaced.
        if (useFotUpload) {
            op_one_layout.setEnabled(false);
            rootView.findViewById(R.id.divide_line).setVisibility(View.GONE);
            op_two_layout.setVisibility(View.GONE);
            ((TextView) rootView.findViewById(R.id.option_one)).setText(R.string.uploading_be_patient);
            // hint_one was hidden in the objective branch and is shown again here, empty until
            // setProgressText fills it.
            hintView = rootView.findViewById(R.id.hint_one);
            hintView.setVisibility(View.VISIBLE);
            hintView.setText("");
            ((TextView) rootView.findViewById(R.id.review)).setText(R.string.upload_cancel);
        }

        return rootView;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (getDialog() != null) {
            Window window = getDialog().getWindow();
            Display display = window.getWindowManager().getDefaultDisplay();
            WindowManager.LayoutParams layoutParams = window.getAttributes();
            // For example, a 1080-pixel display width gives a 1026-pixel dialog. The guard matters
            // because getDialog() returns null when the fragment has no dialog.
            layoutParams.width = (int) (0.95 * display.getWidth());
            layoutParams.gravity = Gravity.CENTER;
            window.setAttributes(layoutParams);
        }
    }

    public interface OptionClickListener {
        void onOptionClick(View optionView);
    }

}
