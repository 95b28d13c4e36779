/*
 * Shows a course's free-trial progress in one of three inflated panels: not started, in progress
 * or used up. setFreeTryData reads the totals, chooses the panel and fills its texts. When the
 * course has recommended items it shows the buy row and remembers the first item's id in lessonId.
 * Tapping the buy row opens the course details route with that id.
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

import com.alibaba.android.arouter.launcher.ARouter;
import com.zalravia.R;
import com.zalravia.logicprocessor.model.activitys.YQTogetherCourseQuery;
import com.zalravia.logicprocessor.model.course.YQCourseData;
import com.zalravia.logicprocessor.model.course.YQCourseMetadata;

import java.util.List;

public class YQFreeLessonTryView extends LinearLayout implements View.OnClickListener {
    /**
     * Each setFreeTryData call makes exactly one of these three panels visible.
     */
    private RelativeLayout freeNotPanel, startPanel, endPanel;
    private LinearLayout buyLayout;
    private TextView notTryText, leftCountText, endExplainText, startCountTotalText, endCountTotalText, endLeftCountText,
            numberExplainText;
    /**
     * Id of the first recommended item, sent by the buy row; it stays 0 until setFreeTryData finds
     * a recommendation.
     */
    private int lessonId = 0;
    private int courseId = 0;

    public YQFreeLessonTryView(Context context) {
        super(context);
        initViews(context);
    }

    public YQFreeLessonTryView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public YQFreeLessonTryView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    /**
     * All three constructors end here, so the view always inflates its layout into itself and
     * wires the buy row.
     */
    private void initViews(Context context) {
        LayoutInflater.from(context).inflate(R.layout.layout_free_try, this, true);

        freeNotPanel = findViewById(R.id.rl_free_trial_not);
        notTryText = findViewById(R.id.tv_free_trial_not);
        startPanel = findViewById(R.id.rl_free_trial_start);
        leftCountText = findViewById(R.id.tv_free_lave_count);
        startCountTotalText = findViewById(R.id.tv_free_start_count_total);
        numberExplainText = findViewById(R.id.tv_free_number_explain);

        endPanel = findViewById(R.id.rl_free_trial_end);
        endCountTotalText = findViewById(R.id.tv_free_end_total);
        endLeftCountText = findViewById(R.id.tv_end_lave_count);
        endExplainText = findViewById(R.id.tv_free_trial_end_explain);
        buyLayout = findViewById(R.id.ll_free_buy);
        buyLayout.setOnClickListener(this);
    }

    /**
     * Only the buy row is registered with this listener; it navigates with lessonId, not courseId.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.ll_free_buy:
                ARouter.getInstance().build("/course_details/details").withInt("INTENT_COURSE_ID", lessonId)
                        .withString("INTENT_FORWARD_TAG", "YQWelfareLessonActivity").navigation(getContext());
                break;
        }
    }

    /**
     * Chooses the panel by comparing trials used with the allowed total, after capping that total
     * at the paid course count. Example: 10 allowed, 6 courses and 2 used cap the total at 6, and
     * the in-progress panel shows 2 over /6. With 0 used the not-started panel shows. With 6 or
     * more used, countInt is 0 or less and the finished panel shows, so every input picks a panel.
     */
    public void setFreeTryData(YQTogetherCourseQuery freeTryData) {
        YQCourseData data = freeTryData.getCourseData();
        courseId = data.getId();
        List<YQCourseMetadata.LessonTryWatchRecommendObjectBean> recommendObjectList = data.getMetadata()
                .getLessonTryWatchRecommendObject();
        int freeTotal = freeTryData.getFreeTryTotalNumber();//免费课总数
        int userFreeInt = freeTryData.getUserFreeTryNumber();//用户已体验
        int courseTotal = freeTryData.getCoursePaidCount();//课程总数
        if (freeTotal > courseTotal) {
            //如果免费体验比课程总数还要多就用实际课程总数
            freeTotal = courseTotal;
        }
        // Zero or negative once every trial is used; only the finished branch reads it.
        int countInt = freeTotal - userFreeInt; //剩余可免费体验个数
        if (userFreeInt <= 0) {//没有开始体验
            freeNotPanel.setVisibility(VISIBLE);
            endPanel.setVisibility(GONE);
            startPanel.setVisibility(GONE);
            notTryText.setText("你可以任选" + freeTotal + "节回放课，免费体验学习");
        } else if (userFreeInt > 0 && userFreeInt < freeTotal) {//已经开始体验，但是没结束
            freeNotPanel.setVisibility(GONE);
            endPanel.setVisibility(GONE);
            startPanel.setVisibility(VISIBLE);
            startCountTotalText.setText("/" + freeTotal);
            leftCountText.setText(userFreeInt + "");
            String allNumber = "你可以免费体验" + freeTotal + "节课，已体验" + userFreeInt + "节";
            TypedValue typedValue = new TypedValue();
            getContext().getTheme().resolveAttribute(R.attr.color_27c2b2_e0e0e0_38b0fb_e0e0e0, typedValue, true);

            SpannableString spannableString = new SpannableString(allNumber);
            // Colors the two numbers in allNumber. The text before freeTotal is 7 characters, and
            // 6 more characters separate freeTotal from the used count. Example: total 5 and used
            // 2 give a 16-character string; the spans cover 7 to 8 (the 5) and 14 to 15 (the 2),
            // and the end of length minus 1 leaves the final character uncolored.
            int index = String.valueOf(freeTotal).length() + 7;
            spannableString.setSpan(new ForegroundColorSpan(ContextCompat.getColor(getContext(), typedValue.resourceId)), 7, index, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            int flag = index + 6;
            spannableString.setSpan(new ForegroundColorSpan(ContextCompat.getColor(getContext(), typedValue.resourceId)), flag, allNumber
                    .length() - 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            numberExplainText.setText(spannableString);
            // Without recommendations the buy row is hidden, so no tap can send lessonId.
            if (!recommendObjectList.isEmpty()) {
                buyLayout.setVisibility(VISIBLE);
                lessonId = recommendObjectList.get(0).getObject_id();
            } else {
                buyLayout.setVisibility(GONE);
            }
        } else if (countInt <= 0) {//体验完毕
            freeNotPanel.setVisibility(GONE);
            startPanel.setVisibility(GONE);
            endPanel.setVisibility(VISIBLE);
            endCountTotalText.setText("/" + freeTotal);
            // The finished panel shows the full total as the used count, since every trial counts
            // as used.
            endLeftCountText.setText(freeTotal + "");
            if (!recommendObjectList.isEmpty()) {
                //如果有合适的课
                buyLayout.setVisibility(VISIBLE);
                endExplainText.setText("你已经免费体验" + freeTotal + "节课啦，一定很喜欢这个课程吧！");
                lessonId = recommendObjectList.get(0).getObject_id();
            } else {
                //没有合适的课
                buyLayout.setVisibility(GONE);
                endExplainText.setText("你已经体验" + freeTotal + "节课啦，坚持学习效果更好呦～");
            }
        }
    }
}
