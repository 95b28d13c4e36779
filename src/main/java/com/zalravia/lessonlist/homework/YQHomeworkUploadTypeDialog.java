/*
 * Lets the user choose between a video from the phone and the submit flow. Each tap closes the
 * dialog first and then tells the callback set through setUploadTypeCallback, if there is one.
 */
package com.zalravia.lessonlist.homework;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.DialogFragment;

import com.zalravia.R;

/**
 * Upload-type chooser for video homework: a video from the phone or the submit flow. A tap closes
 * the dialog and passes the choice to the callback.
 */
public class YQHomeworkUploadTypeDialog extends DialogFragment implements View.OnClickListener {
    private UploadTypeCallback callback;

    public YQHomeworkUploadTypeDialog() {
        // Set in the constructor so the style applies before the dialog is created.
        setStyle(DialogFragment.STYLE_NORMAL, R.style.homework_select_dialog_style);
    }

    public void setUploadTypeCallback(UploadTypeCallback callback) {
        this.callback = callback;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.dialog_homework_upload_type, container, false);
        rootView.findViewById(R.id.upload_local_video).setOnClickListener(this);
        rootView.findViewById(R.id.upload_record_video).setOnClickListener(this);
        return rootView;
    }

    @Override
    public void onClick(View v) {
        // The dialog closes on every tap, even with no callback. Without a callback nothing more
        // happens, and a view other than the two options calls neither method.
        dismiss();
        if (callback == null) {
            return;
        }
        if (v.getId() == R.id.upload_local_video) {
            callback.onReadUpload();
        } else if (v.getId() == R.id.upload_record_video) {
            callback.onSubmitFlow();
        }
    }
}
