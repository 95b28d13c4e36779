/*
 * Guide dialog built on the AndroidX DialogFragment, unlike the android.app-based YQBaseDialog.
 * onCreateView only defers to the superclass, so the dialog supplies no content view of its own.
 */
package com.zalravia.base.guidance;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

public class YQMistakeExplainGuideDialog extends DialogFragment {

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }
}
