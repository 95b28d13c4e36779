/*
 * Shows the VIP expiry reminder. The text is built from the VIP end time and from the user's exam
 * and test type. Arguments supply the VIP bean and a from-type flag. bindView fills the text and
 * then records that the dialog was shown. With from-type 1 it stores the current server time under
 * a "due" key. Any other value stores a flag under an "expired" key. Both keys are built from the
 * user ID and the VIP id.
 */
package com.zalravia.base.dialog;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.zalravia.R;
import com.zalravia.base.YQBaseActivity;
import com.zalravia.base.model.UserSession;
import com.zalravia.base.utils.AppState;
import com.zalravia.base.utils.TimeUtils;
import com.zalravia.base.utils.UrlBuilder;
import com.zalravia.base.utils.UserPreferences;
import com.zalravia.account.AppContext;
import com.zalravia.logicprocessor.model.user.YQVIPStatusModel;

/**
 * 到期提醒弹框
 */

public class YQVipDueRemindDialog extends YQBaseDialogFragment implements View.OnClickListener{

    private YQBaseActivity activity;
    private ConfirmCallback confirmCallback;
    private YQVIPStatusModel.VIPBean vipBean;
    private int fromType;
    /**
     * This is 0 until a bean arrives through setArguments; both key builders also refresh it from
     * the bean.
     */
    long endTime = 0;

    private boolean isNight;

    public YQVipDueRemindDialog() {
    }

    /**
     * 获取考试信息
     */
    private String getRemindText() {

        String remind;

        if (!AppContext.getInstance().isReady()) {
            return getString(R.string.vip_txt);
        }

        String exam = UserSession.getInstance().getExam();
        if (exam == null) {
            // A null exam becomes "", so the equals checks below can't match it.
            exam = "";
        } else {
            exam = UserSession.getInstance().getExam();
        }

        String testType = "";
        if (UserSession.getInstance().getTestType() != null) {
            testType = UserSession.getInstance().getTestType();
        }

        // 教师资格证
        if (context.getString(R.string.teacher_certification).equals(exam)) {
            // The teacher-certification exam wins whatever the test type is.
            remind = getString(R.string.certificate_write_interview_vip);
        } else {

            // 笔试
            if (context.getString(R.string.written).equals(testType)) {
                remind = getString(R.string.recruitment_written_vip);
                // 面试
            }  else if (context.getString(R.string.interview).equals(testType)) {
                remind = getString(R.string.recruitment_interview_vip);
            } else {
                remind = getString(R.string.vip_txt);
            }
        }

        return remind;

    }

    private String getExpiredPreferenceKey() {
        // The key is the prefix, then the user ID, then the VIP id. For example, user ID 42 and
        // vid 7 give the prefix followed by "427".
        String key = "PREFERENCE_EXPIRED_VIP_DIALOG";
        key += UserSession.getInstance().getId();

        if (vipBean != null) {
            endTime = vipBean.getEndTime();
        }

        // Without a bean the vid part is 0.
        key += vipBean == null ? 0 : vipBean.getVid();

        return key;
    }

    private String getDuePreferenceKey() {
        String key = "PREFERENCE_VIP_DUE_DIALOG_LAST_SHOW_TIME";
        key += UserSession.getInstance().getId();

        if (vipBean != null) {
            endTime = vipBean.getEndTime();
        }

        key += vipBean == null ? 0 : vipBean.getVid();

        return key;
    }

    /**
     * The callback runs only from the know button, before the dialog is dismissed.
     */
    public void setOnConfirmListener(ConfirmCallback callback) {
        confirmCallback = callback;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        activity = (YQBaseActivity) context;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.know) {
            if (confirmCallback != null) {
                confirmCallback.onConfirm();
            }
            dismissAllowingStateLoss();
        } else if (id == R.id.cancle) {
            dismissAllowingStateLoss();
        }
    }

    @Override
    public void setArguments(@Nullable Bundle args) {
        super.setArguments(args);
        // A null bundle leaves the bean, endTime and fromType as they were.
        if (args == null) {
            return;
        }
        vipBean = args.getParcelable("KEY_VIP_BEAN");
        if (vipBean != null) {
            endTime = vipBean.getEndTime();
        }
        // A missing FROM_TYPE reads as 0, so the show is recorded under the expired key.
        fromType = args.getInt("FROM_TYPE");
    }

    @Override
    public void bindView(ViewHolder holder, YQBaseDialogFragment fragment) {

        // Night mode picks the night version of each string below.
        isNight = AppState.getInstance().isNightMode();

        setDimAmount(0.6f);
        setCanceledOnTouchOutside2(false);
        setGravityCenter(true);
        setSize(0, 321);
        TextView tv = holder.findView(R.id.content);
        // The formatted remaining time is compared with two string resources to choose the
        // template: already expired, less than an hour, or a time that is inserted into the text.
        String remainingTime = TimeUtils.getInstance().formatRemainingTime(endTime);
        String remind = getRemindText();
        // An empty remaining time leaves the layout's own text in place.
        if (!TextUtils.isEmpty(remainingTime)) {

            String content = null;
            if (TextUtils.equals(remainingTime, getString(R.string.voucher_past_text))) {
                content = getString(isNight ? R.string.vip_due_now_night:R.string.vip_due_now);
            } else if (TextUtils.equals(remainingTime, getString(R.string.less_than_one_hour))) {
                content = getString(isNight ? R.string.vip_due_less_than_one_hour_night:R.string.vip_due_less_than_one_hour, remind);
            } else {
                content = getString(isNight ? R.string.vip_due_time_come_night:R.string.vip_due_time_come, remainingTime, remind);
            }

            // The templates contain HTML markup, so they are parsed before being shown.
            tv.setText(UrlBuilder.fromHtmlCompat(content));
        }
        holder.setOnClickListener(R.id.cancle, this);
        holder.setOnClickListener(R.id.know, this);

        // 记录弹框已展示
        if (fromType == 1) {
            // The due reminder stores when it was last shown; every other from-type stores only
            // that it was shown.
            UserPreferences.getInstance().putLong(getDuePreferenceKey(), TimeUtils.getInstance().getServerTimeSeconds());
        } else {
            UserPreferences.getInstance().putBoolean(getExpiredPreferenceKey(), true);
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.dialog_vip_due_remind;
    }

    public interface ConfirmCallback{
        void onConfirm();
    }

}
