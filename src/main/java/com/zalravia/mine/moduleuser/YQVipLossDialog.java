/*
 * Builds the same close, VIP and course repurchase dialog on the platform
 * android.app.DialogFragment, so it is shown through an android.app.FragmentManager.
 * setCourseAndLesson must be called before the course button is tapped, since openCourseDetails
 * dereferences course. Tapping the course button routes to course details for a result and then
 * dismisses, while close and VIP just dismiss.
 */
package com.zalravia.mine.moduleuser;

import android.annotation.SuppressLint;
import android.app.DialogFragment;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.zalravia.R;
import com.zalravia.logicprocessor.model.course.YQMyCourseQuery;

public class YQVipLossDialog extends DialogFragment implements View.OnClickListener {

    private YQMyCourseQuery course;
    private int lessonId;

    public YQVipLossDialog() {
        super();
        // No frame plus a translucent theme leaves only the layout drawn over a see-through
        // window.
        setStyle(DialogFragment.STYLE_NO_FRAME, android.R.style.Theme_Translucent);
    }


    /**
     * Stored only in fields, so a freshly created instance has a null course until this is called.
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
        // dismiss() throws once the host state is saved; the purchase buttons use
        // dismissAllowingStateLoss() to avoid that.
        if (v.getId() == R.id.delete) {
            dismiss();
        } else if (v.getId() == R.id.vip_buy) {
            dismissAllowingStateLoss();
        } else if (v.getId() == R.id.course_buy) {
            // Navigation is started before dismissal, while getActivity() still returns the host.
            openCourseDetails();
            dismissAllowingStateLoss();
        }
    }

    private void openCourseDetails() {
        // A detached fragment opens nothing, and the click still dismisses the dialog.
        if (getActivity() != null) {
            // navigation(activity, 19) starts for a result with request code 19, delivered to the
            // host activity; course id, lesson id, INTENT_SHOW_VIP_BOTTOM set to true and a
            // forward tag are passed as extras.
            ARouter.getInstance().build("/course_details/details")
                    .withInt("INTENT_COURSE_ID", course.getCourseId())
                    .withInt("INTENT_LESSON_ID", lessonId)
                    .withBoolean("INTENT_SHOW_VIP_BOTTOM", true)
                    .withString("INTENT_FORWARD_TAG", "YQCourseWatchLogActivity")
                    .navigation(getActivity(), 19);
        }
    }
}
