package com.zalravia.base;

import android.text.TextUtils;

import com.alibaba.android.arouter.launcher.ARouter;
import com.zalravia.R;
import com.zalravia.base.analytics.ActiveLogHelper;
import com.zalravia.base.dialog.YQChangeTargetBaseDialog;
import com.zalravia.base.model.UserSession;
import com.zalravia.base.utils.AppConfig;
import com.zalravia.base.utils.PreferenceHelper;

import java.util.HashMap;
import java.util.Map;

/**
 * Fills in the change-target dialog's texts from the current user session and handles navigation
 * to exam-target selection. Each text getter formats a string resource with a session value, and
 * null values become "" where checked.
 */
public class YQChangeTargetDialog extends YQChangeTargetBaseDialog {

    @Override
    protected void navigateToExamTarget() {
        // After navigating, an event is logged with the page id and the stored A/B mode, which
        // defaults to 0.
        ARouter
                .getInstance()
                .build("/login/choose_exam_target")
                .navigation();
        Map<String, String> map = new HashMap<>();
        map.put("page_id", String.valueOf(8200));
        map.put("ab_mode", String.valueOf(PreferenceHelper.getInstance()
                .getInt("KEY_AB_TEST_MY_COURSE_EXPOSE", 0)));
        ActiveLogHelper.logWithParams(8224, map);
        if (AppConfig.getInstance().getAbTestQuestionExternal() == 1) {
            // The key is per user: the prefix joined with the session id. Its stored value is
            // reset to 0 only when the external-question A/B flag is 1.
            final String spKey = "LAST_LEARN_MISSION" + UserSession.getInstance().getId();
            PreferenceHelper.getInstance().putInt(spKey, 0);
        }
    }

    @Override
    protected String getAreaText() {
        StringBuilder text = new StringBuilder();
        String province = UserSession.getInstance().getProvince();
        String city = UserSession.getInstance().getCity();
        text.append(getActivity().getString(R.string.all_province_content, province != null ? province : ""));
        // The city is added as "-city" only when the exam equals the teacher_recruitment text and
        // the city is non-empty. For example, province P and city C give the province text
        // followed by "-C".
        if (TextUtils.equals(UserSession.getInstance().getExam(), getResources().getString(R.string.teacher_recruitment))
                && !TextUtils.isEmpty(city)) {
            text.append("-");
            text.append(city);
        }
        return text.toString();
    }

    @Override
    protected String getCourseText() {
        return getActivity().getString(R.string.all_course_colon, (UserSession.getInstance().getCourse() != null ?
                UserSession.getInstance().getCourse() : ""));
    }

    @Override
    protected String getExamText() {
        return getActivity().getString(R.string.exam_colon, (UserSession.getInstance().getExamLabel()));
    }

    @Override
    protected String getTypeText() {
        return getActivity().getString(R.string.all_type_content, (UserSession.getInstance().getSegment() != null ?
                UserSession.getInstance().getSegment() : ""));
    }
}
