/*
 * Adapter whose rows show the target_desc line under any item whose name starts with the
 * teacher_recruitment string, when created with showDesc true.
 */
package com.zalravia.login.moduleExamTarget;

import android.content.Context;

import com.zalravia.R;

public class YQTeacherTargetCourseAdapter extends YQTeacherTargetCourseBaseAdapter {
    public YQTeacherTargetCourseAdapter(Context context, boolean showDesc) {
        super(context, showDesc);
    }

    @Override
    protected boolean shouldShowDesc(String itemName) {
        return itemName.startsWith(context.getString(R.string.teacher_recruitment));
    }

    @Override
    protected String getDescText(Context context) {
        return context.getString(R.string.target_desc);
    }
}
