/*
 * Binds one study task row, where the background, the title colour and weight, and the title text
 * depend on whether the task starts today and whether its task types include the assessment type
 * 3. Theme attributes are resolved into three TypedValues that later steps overwrite, so the last
 * resolve before a value is read wins. Last, a finish icon or a done/total count is shown from the
 * task's counts.
 */
package com.zalravia.lessonlist.lessonlist.adapter;

import android.content.res.Resources;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.zalravia.R;
import com.zalravia.base.utils.TimeUtils;
import com.zalravia.logicprocessor.model.course.YQStudyCalendarBean;

import java.text.ParseException;
import java.util.List;

public class YQStudyTaskAdapter extends BaseQuickAdapter<YQStudyCalendarBean, BaseViewHolder> {

    private static final int TASK_TYPE_ASSESS = 3;

    public YQStudyTaskAdapter(@Nullable List<YQStudyCalendarBean> data) {
        super(R.layout.item_study_task, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, YQStudyCalendarBean item) {

        // These are the defaults for the three values; the branches below only overwrite them, so
        // a row with no special case keeps them.
        TypedValue backgroundId = new TypedValue();
        // All three theme variables refer to the same context theme; the separate names only track
        // which TypedValue each call fills.
        Resources.Theme backgroundTheme = mContext.getTheme();
        backgroundTheme.resolveAttribute(R.attr.study_task_default, backgroundId, true);

        TypedValue movieNameTextColorId = new TypedValue();
        Resources.Theme movieNameTextColorTheme = mContext.getTheme();
        movieNameTextColorTheme.resolveAttribute(R.attr.color_222222_e0e0e0, movieNameTextColorId, true);

        TypedValue progressImg = new TypedValue();
        Resources.Theme progressImgColorTheme = mContext.getTheme();
        progressImgColorTheme.resolveAttribute(R.attr.msg_topic_training_program_today, progressImg, true);

        // Reset the typeface of a recycled row before it may be made bold below
        ((TextView)helper.getView(R.id.tv_study_task_content)).setTypeface(Typeface.defaultFromStyle(0));

        try {
            // If the start time fails to parse, the default background and text colour are used and
            // the content shows the name alone. The finish icon and count below are still bound.
            boolean isToday = TimeUtils.getInstance().isToday(TimeUtils.getInstance().parseDate(item.getStartTime()));

            // Picks the today or default background first, and the assessment check runs
            // afterwards, so an assessment background replaces either one.
            if (isToday) {
                backgroundTheme.resolveAttribute(R.attr.study_task_today, backgroundId, true);
            } else {
                backgroundTheme.resolveAttribute(R.attr.study_task_default, backgroundId, true);
            }
            if (item.getTaskTypes() != null) {
                // setGone shows the assessment icon only when type 3 is present and hides it
                // otherwise; a null type list hides it too.
                helper.setGone(R.id.iv_assess_img, item.getTaskTypes().contains(TASK_TYPE_ASSESS));
                if (item.getTaskTypes().contains(TASK_TYPE_ASSESS)) {
                    backgroundTheme.resolveAttribute(R.attr.study_task_assess, backgroundId, true);
                    progressImgColorTheme.resolveAttribute(R.attr.msg_topic_training_program, progressImg, true);
                    // Only a task that is both an assessment and starts today gets the alternate
                    // text colour and a bold title.
                    if(isToday){
                        movieNameTextColorTheme.resolveAttribute(R.attr.color_ffad04_e69c03,movieNameTextColorId,true);
                        ((TextView)helper.getView(R.id.tv_study_task_content)).setTypeface(Typeface.defaultFromStyle(1));
                    }
                }

            } else {
                helper.setGone(R.id.iv_assess_img, false);
            }
            // Read here, after every branch has resolved its attribute, so the resource ids
            // reflect the combined cases.
            helper.setBackgroundRes(R.id.rl_study_task, backgroundId.resourceId);
            helper.setTextColor(R.id.tv_study_task_content, ContextCompat.getColor(mContext , movieNameTextColorId.resourceId));

            // With a null name no title text is set; the today case formats with a different
            // string resource.
            if (item.getName() != null) {
                if(isToday){
                    helper.setText(R.id.tv_study_task_content, mContext.getString(R.string.today_study_plan_name, TimeUtils.getInstance().formatDate(item.getStartTime()),item.getName()));
                }else{
                    helper.setText(R.id.tv_study_task_content, mContext.getString(R.string.study_plan_name, TimeUtils.getInstance().formatDate(item.getStartTime()),item.getName()));
                }

            }

        } catch (ParseException e) {
            e.printStackTrace();
            backgroundTheme.resolveAttribute(R.attr.study_task_default, backgroundId, true);
            movieNameTextColorTheme.resolveAttribute(R.attr.color_222222_e0e0e0, movieNameTextColorId, true);
            helper.setBackgroundRes(R.id.rl_study_task, backgroundId.resourceId);
            helper.setTextColor(R.id.tv_study_task_content, ContextCompat.getColor(mContext , movieNameTextColorId.resourceId));
            helper.setText(R.id.tv_study_task_content, item.getName());
        }

       // The icon turns invisible but keeps its space unless finished equals total, so 0 of 0
       // counts as done. For example, 3 of 5 hides the icon and shows the count built from "3" and
       // "5".
       helper.setVisible(R.id.iv_study_task_finish, item.getFinishTaskCount() ==  item.getTotalTaskCount());
       // Uses the icon resolved earlier; a failed date parse leaves the today resource from the
       // start.
       helper.setBackgroundRes(R.id.iv_study_task_finish,progressImg.resourceId);
        helper.setText(R.id.tv_study_count, mContext.getString(R.string.rank_correct1, String.valueOf(item.getFinishTaskCount()), String.valueOf(item.getTotalTaskCount())));
        // The count is removed from the layout exactly when the icon is shown.
        helper.setGone(R.id.tv_study_count,  item.getFinishTaskCount() != item.getTotalTaskCount() );

    }
}
