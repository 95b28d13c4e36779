package com.zalravia.base.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;

import com.zalravia.R;

/**
 * The dialog shown while the answers of an exercise are uploaded.
 */
public class YQUploadExerciseLoading extends Dialog {

    public YQUploadExerciseLoading(Context context) {
        super(context, R.style.CommProgressDialog);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_upload_exercise_loading);
    }
}
