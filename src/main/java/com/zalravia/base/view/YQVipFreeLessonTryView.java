/*
 * Shows a member's free trial lessons for a course in one of three states: not started, in
 * progress, or used up. The host passes query results to setFreeTryData, which picks the state,
 * toggles the three state layouts, fills their texts and switches the themed background. Taps on
 * the buy area go to the FreeBuyListener given through setCallBack.
 */
package com.zalravia.base.view;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.zalravia.R;
import com.zalravia.base.utils.ThemeViewHelper;
import com.zalravia.logicprocessor.model.activitys.YQTogetherCourseQuery;
import com.zalravia.logicprocessor.model.course.YQCourseData;

/**
 * <b>类描述：</b>付费会员免费体验View。 <br/>
 */

public class YQVipFreeLessonTryView extends LinearLayout implements View.OnClickListener{
    private Context context;
    private RelativeLayout backgroundLayout;
    private RelativeLayout notTrialLayout;
    private TextView notTrialText;
    private RelativeLayout startTrialLayout;
    private TextView remainingCountText;
    private TextView totalCountText;
    private TextView numberExplainText;
    private RelativeLayout endTrialLayout;
    private TextView endTotalText;
    private TextView endRemainingText;
    private TextView endExplainText;
    private LinearLayout buyLayout;
    private FreeBuyListener callback;
    private int trialCount = 0;
    private int courseId = 0;

    /**
     * Implemented by the host to react to taps on the buy area.
     */
    public interface FreeBuyListener{
        void onBuyClick();
    }

    private void initView(Context context) {
        this.context = context;
        LayoutInflater.from(context).inflate(R.layout.layout_vip_free_try,
                this, true);
        backgroundLayout = findViewById(R.id.rl_vip_free_bg);
        notTrialLayout = findViewById(R.id.rl_free_trial_not);
        notTrialText = findViewById(R.id.tv_free_trial_not);
        startTrialLayout = findViewById(R.id.rl_free_trial_start);
        remainingCountText = findViewById(R.id.tv_free_lave_count);
        totalCountText = findViewById(R.id.tv_free_start_count_total);
        numberExplainText = findViewById(R.id.tv_free_number_explain);
        endTrialLayout = findViewById(R.id.rl_free_trial_end);
        endTotalText = findViewById(R.id.tv_free_end_total);
        endRemainingText = findViewById(R.id.tv_end_lave_count);
        endExplainText = findViewById(R.id.tv_free_trial_end_explain);
        buyLayout = findViewById(R.id.ll_free_buy);
        // Only the buy area gets a click listener.
        buyLayout.setOnClickListener(this);
    }

    private int getLessonsBg(){
        // Both helpers resolve a theme attribute to a drawable resource id, so the backgrounds
        // follow the current theme; getLessonsBg serves the in-progress and finished states,
        // getNormalBg the not-started one.
        TypedValue highLight = ThemeViewHelper.getInstance().resolveThemeValue(context, R.attr.bg_tag_vip_not_open_2);
        return highLight.resourceId;
    }

    private int getNormalBg(){
        TypedValue highLight = ThemeViewHelper.getInstance().resolveThemeValue(context, R.attr.bg_tag_vip_not_open);
        return highLight.resourceId;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.ll_free_buy){
            // Taps are dropped until setCallBack supplies a listener.
            if (callback != null){
                callback.onBuyClick();
            }
        }
    }

    public void setCallBack(FreeBuyListener callBack){
        this.callback = callBack;
    }

    public void setFreeTryData(YQTogetherCourseQuery query){
        YQCourseData courseData = query.getCourseData();
        courseId = courseData.getId();
        courseData.getMetadata().getLessonTryWatchRecommendObject();
        int freeTryTotalNumber = query.getFreeTryTotalNumber();
        int userFreeTryNumber = query.getUserFreeTryNumber();
        int coursePaidCount=query.getCoursePaidCount();
        // The trial total is capped at the paid lesson count, e.g. a total of 5 with 3 paid
        // lessons gives 3.
        if (freeTryTotalNumber>coursePaidCount){
            freeTryTotalNumber=coursePaidCount;
        }
        int remainingNumber = freeTryTotalNumber - userFreeTryNumber; //剩余可体验课数
        // Branches by used count: none, some but below the total, otherwise used up. Because
        // remaining is total minus used, any used count at or above the total lands in the last
        // branch, e.g. total 3 and used 3 gives remaining 0. The not-started branch leaves
        // buyLayout's visibility as it was.
        if (userFreeTryNumber <= 0){
            notTrialLayout.setVisibility(VISIBLE);
            endTrialLayout.setVisibility(GONE);
            startTrialLayout.setVisibility(GONE);
            notTrialText.setText("你可以任选"+freeTryTotalNumber+"节回放课，免费体验学习");
            backgroundLayout.setBackgroundResource(getNormalBg());
        }else if(userFreeTryNumber > 0 && userFreeTryNumber < freeTryTotalNumber){
            notTrialLayout.setVisibility(GONE);
            endTrialLayout.setVisibility(GONE);
            startTrialLayout.setVisibility(VISIBLE);
            totalCountText.setText("/" + (freeTryTotalNumber));
            // remainingCountText shows the used count beside the total, e.g. 1 and /3.
            remainingCountText.setText(userFreeTryNumber + "");
            String explainText = "你可以免费体验 " + freeTryTotalNumber + " 节课，已体验 "
                    + userFreeTryNumber + " 节";
            // 8 is the length of the fixed text before the total, so the first span colours the
            // total's digits; the second starts 8 characters after them, at the used count, and
            // stops before the last character. E.g. total 3, used 1: the text is 20 long and the
            // spans are [8, 9) and [17, 19).
            int textFirstLength = 8;
            int textSecondLength = String.valueOf(freeTryTotalNumber).length();
            SpannableString string = new SpannableString(explainText);
            string.setSpan(new ForegroundColorSpan(ContextCompat.getColor(getContext(),
                                    ThemeViewHelper.getInstance().resolveThemeValue(getContext(), R.attr.color_fdd4a0_caa980).resourceId)),
                            textFirstLength, textFirstLength + textSecondLength,
                            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            string.setSpan(new ForegroundColorSpan(ContextCompat.getColor(getContext(),
                    ThemeViewHelper.getInstance().resolveThemeValue(getContext(), R.attr.color_fdd4a0_caa980).resourceId)),
                                    textFirstLength + textSecondLength + textFirstLength, explainText.length() - 1,
                                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            numberExplainText.setText(string);
            buyLayout.setVisibility(VISIBLE);
            backgroundLayout.setBackgroundResource(getLessonsBg());
        }else if (remainingNumber <= 0){
            notTrialLayout.setVisibility(GONE);
            startTrialLayout.setVisibility(GONE);
            endTrialLayout.setVisibility(VISIBLE);
            // The finished state shows the capped total both as the count and as the denominator.
            endTotalText.setText("/"+freeTryTotalNumber);
            endRemainingText.setText(""+freeTryTotalNumber);
            buyLayout.setVisibility(VISIBLE);
            endExplainText.setText("你已经体验"+freeTryTotalNumber+"节课啦，坚持学习效果更好呦～");
            backgroundLayout.setBackgroundResource(getLessonsBg());
        }
    }

    /**
     * Every constructor inflates the layout, so the child views exist before setFreeTryData runs.
     */
    public YQVipFreeLessonTryView(Context context) {
        super(context);
        initView(context);
    }

    public YQVipFreeLessonTryView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public YQVipFreeLessonTryView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }
}
