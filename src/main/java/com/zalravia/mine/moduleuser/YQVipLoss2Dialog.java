/*
 * Shows a frameless, see-through androidx dialog with a close button, a VIP button and a course
 * repurchase button, all handled by onClick. setCourseAndLesson must run before the course button
 * is tapped, because openCourseDetails reads course.getCourseId() and would throw on a null
 * course. The course button opens the course details route for a result and then dismisses; the
 * close and VIP buttons only dismiss.
 */
package com.zalravia.mine.moduleuser;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.alibaba.android.arouter.launcher.ARouter;
import com.zalravia.R;
import com.zalravia.logicprocessor.model.course.YQMyCourseQuery;

public class YQVipLoss2Dialog extends DialogFragment implements View.OnClickListener{

    private YQMyCourseQuery course;
    private int lessonId;

    public YQVipLoss2Dialog() {
        // STYLE_NO_FRAME with the translucent theme drops the platform dialog frame, so only the
        // inflated layout is seen.
        setStyle(DialogFragment.STYLE_NO_FRAME, android.R.style.Theme_Translucent);
    }

    /**
     * The values live only in these fields; nothing here puts them into arguments or saved state.
     */
    public void setCourseAndLesson(YQMyCourseQuery course, int lessonId) {
        this.course = course;
        this.lessonId = lessonId;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @SuppressLint("StringFormatMatches")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.item_vip_loss_dialog, container);
        ImageView mDelete = view.findViewById(R.id.delete);
        TextView mVipBuy = view.findViewById(R.id.vip_buy);
        TextView mCourseBuy = view.findViewById(R.id.course_buy);

        mDelete.setOnClickListener(this);
        mVipBuy.setOnClickListener(this);
        mCourseBuy.setOnClickListener(this);

        mVipBuy.setText(getString(R.string.vip_open_see_all_know));
        mCourseBuy.setText(getString(R.string.course_repurchase));
        return view;
    }

    @Override
    public void onClick(View v) {
        // Close uses dismiss(), which throws if the host has already saved its state; the other
        // buttons use dismissAllowingStateLoss(), which does not.
        if (v.getId() == R.id.delete) {
            dismiss();
        } else if (v.getId() == R.id.vip_buy) {
            dismissAllowingStateLoss();
        } else if (v.getId() == R.id.course_buy) {
            // Routing runs first, while the fragment is still attached and getActivity() can
            // return the host.
            openCourseDetails();
            dismissAllowingStateLoss();
        }
    }

    private void openCourseDetails() {
        // When detached, nothing is opened, but onClick still dismisses the dialog.
        if (getActivity() != null) {
            // Passing the activity with request code 19 starts the route for a result, so the
            // result reaches the host activity, not this fragment; the lesson id, the
            // INTENT_SHOW_VIP_BOTTOM flag set to true and a forward tag ride along.
            ARouter.getInstance().build("/course_details/details")
                    .withInt("INTENT_COURSE_ID", course.getCourseId())
                    .withInt("INTENT_LESSON_ID", lessonId)
                    .withBoolean("INTENT_SHOW_VIP_BOTTOM", true)
                    .withString("INTENT_FORWARD_TAG", "YQCourseWatchLogActivity")
                    .navigation(getActivity(), 19);
        }
    }
}
