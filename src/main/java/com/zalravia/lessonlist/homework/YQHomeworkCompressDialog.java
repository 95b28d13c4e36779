package com.zalravia.lessonlist.homework;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;

import com.zalravia.R;

/**
 * Shown while a homework video is being made smaller (TYPE 0) or its upload is being checked (TYPE
 * 1); it cannot be cancelled and goes away when the work is done.
 */
public class YQHomeworkCompressDialog extends DialogFragment {

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        setCancelable(false);
        TextView text = (TextView) inflater.inflate(R.layout.dialog_homework_compress, container, false);
        int type = getArguments() == null ? 0 : getArguments().getInt("TYPE", 0);
        text.setText(type == 0 ? R.string.file_compress : R.string.uploading_be_patient);
        return text;
    }

    /** Closes the dialog, also after the host's state was saved. */
    public void hide() {
        dismissAllowingStateLoss();
    }
}
