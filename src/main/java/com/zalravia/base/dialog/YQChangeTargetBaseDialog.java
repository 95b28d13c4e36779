/*
 * Provides a base dialog that asks whether to change the exam target and shows course, area, exam
 * and type lines. Each line's text comes from an overridable getter that returns an empty string
 * here, and buildColoredText colours everything from index 3 on in the themed colour. The yes
 * button checks the network and then routes to an exam-target screen, while no only closes the
 * dialog. onResume sets the width to 85% of the display.
 */
package com.zalravia.base.dialog;

import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.TypedValue;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.alibaba.android.arouter.launcher.ARouter;
import com.zalravia.R;
import com.zalravia.account.AppContext;
import com.zalravia.base.YQBaseActivity;
import com.zalravia.base.model.UserSession;
import com.zalravia.base.utils.ClickThrottle;
import com.zalravia.base.utils.NetworkUtils;

public class YQChangeTargetBaseDialog extends DialogFragment implements View.OnClickListener {
    private final static String EXCLUDED_QUALIFICATION = "教师资格证";
    /**
     * A segment equal to this value hides the course line.
     */
    private final static String EXCLUDED_LEVEL = "幼儿园";

    /**
     * Resolved in onCreateView before any line is built, because buildColoredText reads its
     * resourceId.
     */
    private TypedValue colorValue;
    /**
     * Passed as the forward tag only on the route used when AppContext is not ready.
     */
    protected String forwardTag;

    public YQChangeTargetBaseDialog() {
        setStyle(STYLE_NORMAL, R.style.buy_diamond_dialog_style);
    }

    /**
     * Colours from index 3 to the end, so any shown text must have at least 3 characters or
     * setSpan throws IndexOutOfBoundsException. The exam and type lines are always built, so
     * subclasses have to override getExamText and getTypeText.
     */
    private SpannableString buildColoredText(String s) {
        SpannableString span = new SpannableString(s);
        span.setSpan(new ForegroundColorSpan(ContextCompat.getColor(getActivity(), colorValue.resourceId)),
                3, span.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        return span;
    }

    protected  void navigateToExamTarget() {
        // When AppContext is ready, the target chooser opens directly. Otherwise the exam-target
        // screen opens with the forward tag and the pop-chooser and from-home flags set.
        if (AppContext.getInstance().isReady()) {
            ARouter.getInstance().build("/login/choose_exam_target")
                    .withBoolean("INTENT_IS_FROM_REGISTER", false)
                    .navigation();
        } else {
            ARouter.getInstance().build("/login/exam_target")
                    .withString("INTENT_FORWARD_TAG", forwardTag)
                    .withBoolean("KEY_POP_CHOOSE_EXAM_TARGET", true)
                    .withBoolean("INTENT_IS_FROM_REGISTER", false)
                    .withBoolean("INTENT_FROM_HOME", true)
                    .navigation();
        }

    }

    public void setForwardTag(String forwardTag) {
        this.forwardTag = forwardTag;
    }

    @Override
    public void onClick(View view) {
        // A rapid repeat tap shows a toast and returns before the dismiss, so the dialog stays
        // open.
        if (ClickThrottle.isRapidClick()) {
            if (getActivity() != null) {
                ((YQBaseActivity)getActivity()).showToast(R.string.fast_text);
            }

            return;
        }
        // Dismissing before the switch means the dialog closes even when the yes branch returns
        // early for lack of network.
        dismiss();

        switch (view.getId()) {
            case R.id.yes:
                if (!NetworkUtils.isNetworkAvailable()) {
                    YQBaseActivity activity = (YQBaseActivity) getActivity();
                    activity.showNoNetworkToast();
                    return;
                }

                navigateToExamTarget();
                this.dismissAllowingStateLoss();
                break;
            case R.id.no:
                this.dismissAllowingStateLoss();
                break;
        }
}

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_change_target_dialog, container, false);
        colorValue = new TypedValue();
        getActivity().getTheme().resolveAttribute(R.attr.color_06c1ae_e0e0e0_38b0fb_e0e0e0, colorValue, true);

        getCourseText();
        getAreaText();
        getExamText();
        getTypeText();

        // The course line is hidden when the course or segment is empty, or when the segment
        // equals EXCLUDED_LEVEL.
        if (TextUtils.isEmpty(UserSession.getInstance().getCourse()) || TextUtils.isEmpty(UserSession.getInstance().getSegment()) || UserSession.getInstance().getSegment().equals(EXCLUDED_LEVEL)) {
            view.findViewById(R.id.course).setVisibility(View.GONE);
        } else {
            ((TextView)view.findViewById(R.id.course)).setText(buildColoredText(getCourseText()));
        }
        // The area line is hidden only when no province is set.
        if (TextUtils.isEmpty(UserSession.getInstance().getProvince())) {
            view.findViewById(R.id.area).setVisibility(View.GONE);
        } else {
            ((TextView)view.findViewById(R.id.area)).setText(buildColoredText(getAreaText()));
        }
        ((TextView)view.findViewById(R.id.exam)).setText(buildColoredText(getExamText()));
        ((TextView)view.findViewById(R.id.type)).setText(buildColoredText(getTypeText()));

        view.findViewById(R.id.yes).setOnClickListener(this);
        view.findViewById(R.id.no).setOnClickListener(this);

        return view;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
    }

    /**
     * Subclass hooks; each returned string is shown with its characters from index 3 onward
     * coloured.
     */
    protected String getCourseText() {
        return "";
    }

    protected String getAreaText() { return "";}

    protected String getExamText() { return "";}

    protected String getTypeText() {
        return "";
    }

    @Override
    public void onResume() {
        super.onResume();
        if (getDialog() != null) {
            Window window = getDialog().getWindow();

            Display display = window.getWindowManager().getDefaultDisplay();
            WindowManager.LayoutParams params = window.getAttributes();
            // The width is 85% of the display: a 1080px display gives (int) 918.0 = 918px.
            params.width = (int)(0.85 * display.getWidth());
            params.gravity = Gravity.CENTER;
            window.setAttributes(params);
        }
    }
}
