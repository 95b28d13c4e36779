/*
 * Shows a two-option drop-down that lets the user switch between the homework file list and the
 * full file list. The constructor takes an already inflated view as the popup's content and wires
 * it up at once, so every view lookup happens inside that content. A click on the background or on
 * either option first dismisses the popup, then calls the matching listener. The three listeners
 * are plain callback slots that the owner fills in after construction.
 */
package com.zalravia.lessonlist.homework.upload;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioButton;

import com.zalravia.R;

public class FileTypePopup extends PopupWindow implements View.OnClickListener {
    private LinearLayout popupLayout;
    private RadioButton homeworkFileRadio;
    private RadioButton allFileRadio;
    private Context context;
    private final View anchorView;
    /**
     * 0 marks the homework option as current; any other value marks the all-files option.
     */
    private int fileType;
    private HomeworkFileListener homeworkFileListener;
    private AllFileListener allFileListener;
    private DismissListener dismissListener;

    /**
     * v is the popup's own content view: it goes to PopupWindow and is also kept for lookups, so
     * it must already contain every id that initView looks up.
     */
    public FileTypePopup(Context context, int type, View v, int width, int height) {
        super(v, width, height);
        this.context = context;
        anchorView = v;
        fileType = type;
        initView();
    }

    private void initView() {
        popupLayout = anchorView.findViewById(R.id.rl_pop);
        homeworkFileRadio = anchorView.findViewById(R.id.tv_homework_file);
        allFileRadio = anchorView.findViewById(R.id.tv_all_file);

        ImageView iv_all_homework_file_pop = anchorView.findViewById(R.id.iv_all_homework_file);
        ImageView iv_homework_file_pop = anchorView.findViewById(R.id.iv_homework_file);

        // Example: type 1 checks the all-files radio and shows iv_homework_file while hiding
        // iv_all_homework_file; the two image views always take opposite visibility.
        if (fileType == 0) {
            homeworkFileRadio.setChecked(true);
            allFileRadio.setChecked(false);
            iv_all_homework_file_pop.setVisibility(View.VISIBLE);
            iv_homework_file_pop.setVisibility(View.INVISIBLE);
        } else {
            allFileRadio.setChecked(true);
            homeworkFileRadio.setChecked(false);
            iv_all_homework_file_pop.setVisibility(View.INVISIBLE);
            iv_homework_file_pop.setVisibility(View.VISIBLE);
        }

        popupLayout.setOnClickListener(this);
        homeworkFileRadio.setOnClickListener(this);
        allFileRadio.setOnClickListener(this);
        // Both the radio buttons and the rows around them take clicks, so a tap anywhere on a row
        // selects that option.
        anchorView.findViewById(R.id.ll_homework_file).setOnClickListener(this);
        anchorView.findViewById(R.id.ll_all_file).setOnClickListener(this);
    }

    public void setAllFileListener(AllFileListener allFileListener) {
        this.allFileListener = allFileListener;
    }

    public void setDismissListener(DismissListener dismissListener) {
        this.dismissListener = dismissListener;
    }

    public void setHomeworkFileListener(HomeworkFileListener homeworkFileListener) {
        this.homeworkFileListener = homeworkFileListener;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.rl_pop) {
            dismiss();
            dismissListener.onDismiss();
        } else if (id == R.id.tv_homework_file) {
            dismiss();
            homeworkFileListener.onHomeworkFileSelected();
        } else if (id == R.id.tv_all_file) {
            dismiss();
            allFileListener.onAllFileSelected();
        } else if (id == R.id.ll_homework_file) {
            dismiss();
            homeworkFileListener.onHomeworkFileSelected();
        } else if (id == R.id.ll_all_file) {
            dismiss();
            allFileListener.onAllFileSelected();
        }
    }

    public interface HomeworkFileListener {
        void onHomeworkFileSelected();
    }

    public interface AllFileListener {
        void onAllFileSelected();
    }

    public interface DismissListener {
        void onDismiss();
    }
}
