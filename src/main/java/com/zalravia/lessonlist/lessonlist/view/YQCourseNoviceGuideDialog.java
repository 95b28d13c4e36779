package com.zalravia.lessonlist.lessonlist.view;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;

import com.zalravia.R;

/**
 * The guide shown once on a novice's first lesson list: how the lesson list is used. A tap closes it.
 */
public class YQCourseNoviceGuideDialog extends DialogFragment {

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.dialog_course_novice_guide, container, false);
        rootView.setOnClickListener(v -> dismissAllowingStateLoss());
        return rootView;
    }
}
