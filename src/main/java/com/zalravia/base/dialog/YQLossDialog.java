/*
 * Shows a full-screen translucent dialog offering ways back into a course the user can no longer
 * use. setLossData and setCourseRemoved must be called before the view is built. The two buttons
 * swap meaning on isVip: for VIP users vip_buy reopens the course and course_buy opens the VIP
 * page; for others vip_buy calls the listener and course_buy reopens the course. Only primitive
 * fields survive recreation, so after a restore the course is found through the saved courseId.
 */
package com.zalravia.base.dialog;

import android.annotation.SuppressLint;
import android.app.DialogFragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.zalravia.R;
import com.zalravia.logicprocessor.model.course.YQCourseData;

public class YQLossDialog extends DialogFragment implements View.OnClickListener {

    int titleResId;
    boolean isVip;
    boolean courseRemoved;// 课程已经下架
    /**
     * Not saved in the instance state; it is null after recreation, and openCourseDetails then
     * falls back to courseId.
     */
    private YQCourseData course;/*课程*/
    /**
     * Filled only from saved state, as the last known course id.
     */
    private int courseId;
    private LossActionListener actionListener;

    public void setLossData(YQCourseData course, int titleResId, boolean isVip) {
        this.course = course;
        this.titleResId = titleResId;
        this.isVip = isVip;
    }

    public void setCourseRemoved(boolean courseRemoved) {
        this.courseRemoved = courseRemoved;
    }
    public YQLossDialog() {
        super();
        setStyle(DialogFragment.STYLE_NO_FRAME, android.R.style.Theme_Translucent);
    }

    /**
     * Returns the listener it was given, not this dialog, so calls cannot be chained.
     */
    public LossActionListener setActionListener(LossActionListener actionListener) {
        this.actionListener = actionListener;
        return actionListener;
    }

    public interface LossActionListener {
        void onAction();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Each value falls back to the current field when its key is missing.
        if (savedInstanceState != null) {
            titleResId = savedInstanceState.getInt("titleResId", titleResId);
            isVip = savedInstanceState.getBoolean("isVip", isVip);
            courseRemoved = savedInstanceState.getBoolean("courseRemoved", courseRemoved);
            courseId = savedInstanceState.getInt("courseId", courseId);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("titleResId", titleResId);
        outState.putBoolean("isVip", isVip);
        outState.putBoolean("courseRemoved", courseRemoved);
        // Prefers the live course's id and otherwise re-saves the restored id, so the id survives
        // more than one recreation.
        outState.putInt("courseId", course != null ? course.getId() : courseId);
    }

    @Override
    public void onClick(View v) {

        // The close icon uses plain dismiss(); the action buttons use dismissAllowingStateLoss,
        // which does not throw if state has already been saved after navigating away.
        if (v.getId() == R.id.delete) {
            dismiss();
        } else if (v.getId() == R.id.vip_buy) {
            if (isVip) {
                openCourseDetails();
                dismissAllowingStateLoss();
            } else {
                if (actionListener != null) {
                    actionListener.onAction();
                }
                dismissAllowingStateLoss();
            }
        } else if (v.getId() == R.id.course_buy) {
            if (isVip) {
                // The two flags start the VIP page in a new task, or clear the activities above an
                // existing instance of it.
                ARouter.getInstance().build("/privilege/vip_detail")
                        .withFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TOP)
                        .navigation();
                dismissAllowingStateLoss();
            } else {
                openCourseDetails();
                dismissAllowingStateLoss();
            }
        }
    }

    @SuppressLint("StringFormatMatches")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.item_loss_dialog, container);

        ImageView delete = view.findViewById(R.id.delete);
        TextView vipBuy= view.findViewById(R.id.vip_buy);
        TextView courseBuy= view.findViewById(R.id.course_buy);
        TextView failTitle =  view.findViewById(R.id.fail_title);

        delete.setOnClickListener(this);
        vipBuy.setOnClickListener(this);
        courseBuy.setOnClickListener(this);
        // titleResId must be a real string resource set through setLossData or restored state,
        // because setText(int) looks it up.
        failTitle.setText(titleResId);

        if (isVip) {
            vipBuy.setText(getString(R.string.course_repurchase));
            courseBuy.setText(getString(R.string.vip_open_see_all));
        } else {
            // For non-VIP users, vip_buy shows the removed-course text when courseRemoved is true
            // and the open-VIP text otherwise.
            vipBuy.setText(courseRemoved?getString(R.string.remove_course):getString(R.string.vip_open_see_all_know));
            courseBuy.setText(getString(R.string.course_repurchase));
        }
        return view;
    }

    private void openCourseDetails() {
        // Skipped when the fragment is detached. It navigates with request code 19, so the result
        // returns to the hosting activity.
        if (getActivity() != null) {
            ARouter.getInstance().build("/course_details/details")
                    .withInt("INTENT_COURSE_ID", course != null ? course.getId() : courseId)
                    .withString("INTENT_FORWARD_TAG", "YQMyCourseFragment")
                    .withBoolean("INTENT_SHOW_VIP_BOTTOM", true) // 显示开通Vip按钮
                    .navigation(getActivity(), 19);
        }

    }
}
