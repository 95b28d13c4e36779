/*
 * Course list adapter that shows the target_desc text only for items whose text begins with the
 * localized teacher recruitment string.
 */
package com.zalravia.login;

import android.content.Context;

import com.zalravia.R;
import com.zalravia.login.moduleExamTarget.YQTargetCourseBaseAdapter;

public class YQTargetCourseAdapter extends YQTargetCourseBaseAdapter {

    public YQTargetCourseAdapter(Context context, boolean isMultiChoice) {
        super(context, isMultiChoice);
    }

    @Override
    protected boolean shouldShowDesc(String str) {
        return str.startsWith(context.getString(R.string.teacher_recruitment));
    }

    @Override
    protected String getDescText(Context context) {
        return context.getString(R.string.target_desc);
    }
}
