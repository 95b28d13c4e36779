/*
 * Shows assessment history in a RecyclerView, grouped by year and by day plus exam. setItems
 * clears the grouping marks and replaces the list, while appendData keeps the marks and adds a
 * page. Both run markYearAndDayExam, which writes year and day/exam labels onto the first bean of
 * each group. onBindViewHolder shows a header only where such a label is set, and picks the result
 * text from the evaluation status. Row taps open the detail screen with the time range from
 * setTimeRange.
 */
package com.zalravia.assess.adapter;

import android.content.Context;
import android.text.Spanned;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.android.arouter.utils.TextUtils;
import com.zalravia.R;
import com.zalravia.base.adapter.YQRecyclerViewAdapter;
import com.zalravia.base.utils.StringUtils;
import com.zalravia.base.utils.TimeUtils;
import com.zalravia.logicprocessor.model.user.YQAssessHistoryInfoModel;

import java.util.HashMap;
import java.util.List;

public class YQHistoryOutAdapter extends YQRecyclerViewAdapter<YQAssessHistoryInfoModel.AssessHistoryBean, YQHistoryOutAdapter.HistoryViewHolder> {

    /**
     * These marks build up across appendData and are cleared by setItems. A header
     * therefore appears only on the first item of its year or day/exam group among everything
     * loaded since the last setItems.
     */
    private HashMap<Integer, Integer> yearMarks = new HashMap<>();
    /**
     * Keyed by year, day and exam text; only whether a key is present is checked, and the stored
     * value is never read.
     */
    private HashMap<String, String> dayExamMarks = new HashMap<>();

    /**
     * Both are sent as extras to the detail screen and stay 0 until setTimeRange is called.
     */
    private long sinceTime;
    private long untilTime;
    private int rangeType;

    public YQHistoryOutAdapter(Context context) {
        super(context);

    }

    /**
     * Two exam names map to shorter titles from string resources; any other name leaves the prefix
     * empty, so the title is just testType. examName must be non-null because equals is called on
     * it.
     */
    private void openAssessDetail(String examName, String testType, String assessId){
        String title = "" ;
        if(examName.equals(context.getString(R.string.teacher_certification))){
            title = context.getString(R.string.teacher_certification_reduce);

        }else if(examName.equals(context.getString(R.string.teacher_recruitment))){
            title = context.getString(R.string.teacher_recruitment_reduce);
        }

        ARouter.getInstance().build("/assess/detail")
                .withString("INTENT_FORWARD_TAG", "INTENT_FORWARD_ASSESS_DETAIL_ASSESS_FROM_HISTORY")
                .withString("INTENT_HISTORY_ASSESS_TITLE", title + testType)
                .withString("USER_ASSESS_ID", assessId)
                .withLong("ASSESS_HISTORY_SINCE", sinceTime)
                .withLong("ASSESS_HISTORY_UNTIL", untilTime)
                .navigation();
    }

    @Override
    public void onBindViewHolder(@NonNull HistoryViewHolder holder, int position) {

        YQAssessHistoryInfoModel.AssessHistoryBean bean = items.get(position);

        // The year header is hidden at position 0 even when marked. If items span 2024 then 2023,
        // the first 2024 row has no header and the first 2023 row shows the formatted year.
        if (TextUtils.isEmpty(bean.getYear()) || position == 0) {
            holder.yearLayout.setVisibility(View.GONE);
        } else {
            holder.yearText.setText(context.getString(R.string.assess_year, bean.getYear()));
            holder.yearLayout.setVisibility(View.VISIBLE);
        }

        // dayExam is set only on the first bean of its day/exam group, so later rows in the group
        // show no month line.
        if (TextUtils.isEmpty(bean.getDayExam())) {
            holder.monthText.setVisibility(View.GONE);
        } else {
            holder.monthText.setText(bean.getDayExam());
            holder.monthText.setVisibility(View.VISIBLE);
        }

        String correctRateStr;
        String speedStr;
        // Statuses 0, 2 and 4 always show the numbers, even 0. Status 3 always shows both empty
        // texts. Any other status checks each value on its own: rate 80 and speed 0 show "80"
        // formatted and the empty speed text.
        if (bean.getEvaluationStatus() == 0 ||
                bean.getEvaluationStatus() == 2 ||
                bean.getEvaluationStatus() == 4) {
            correctRateStr = context.getString(R.string.assess_correct_rate,
                    String.valueOf(bean.getCorrectRate()));
            speedStr = context.getString(R.string.question_speed,
                    String.valueOf(bean.getSpeed()));
        } else if (bean.getEvaluationStatus() == 3) {
            correctRateStr = context.getString(R.string.assess_history_correct_rate_empty);
            speedStr = context.getString(R.string.assess_question_speed_empty);
        } else {
            correctRateStr = bean.getCorrectRate() == 0 ?
                    context.getString(R.string.assess_history_correct_rate_empty)
                    : context.getString(R.string.assess_correct_rate,
                    String.valueOf(bean.getCorrectRate()));
            speedStr = bean.getSpeed() == 0 ?
                    context.getString(R.string.assess_question_speed_empty)
                    : context.getString(R.string.question_speed, String.valueOf(bean.getSpeed()));
        }

        // The speed view is passed before the accuracy view, which matches the parameter order of
        // bindResultText.
        bindResultText(correctRateStr, speedStr, holder.speedText, holder.accuracyText);

        holder.timeText.setText(TimeUtils.getInstance().formatHourMinute(bean.getCreateTime()));
        // Moon and sun icons come from theme attributes, so the drawable resolved depends on the
        // current theme.
        TypedValue typedValue = new TypedValue();
        if (TimeUtils.getInstance().isNightTime(bean.getCreateTime())) {
            context.getTheme().resolveAttribute(R.attr.ic_time_moon, typedValue, true);
            holder.timeIcon.setImageResource(typedValue.resourceId);
        } else {
            context.getTheme().resolveAttribute(R.attr.ic_time_sun, typedValue, true);
            holder.timeIcon.setImageResource(typedValue.resourceId);
        }

        holder.contentLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openAssessDetail(bean.getExam(), bean.getTestType(), bean.getId());
            }
        });

        // The forward area and the content area open the same detail screen.
        holder.forwardLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openAssessDetail(bean.getExam(), bean.getTestType(), bean.getId());
            }
        });


    }

    @NonNull
    @Override
    public HistoryViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_history_out_list, parent, false);
        return new HistoryViewHolder(view);
    }

    /**
     * The parameter order is since, rangeType, until, not since then until.
     */
    public void setTimeRange(long sinceTime, int rangeType, long untilTime) {
        this.sinceTime = sinceTime;
        this.untilTime = untilTime;
        this.rangeType = rangeType;
    }
    @Override
    public void setItems(List<YQAssessHistoryInfoModel.AssessHistoryBean> items) {
        // Beans are marked in place before being stored, starting from cleared marks.
        yearMarks.clear();
        dayExamMarks.clear();
        super.setItems(markYearAndDayExam(items));
        // Every row's header flags may differ from the old list, so everything is rebound.
        notifyDataSetChanged();
    }

    public void appendData(List<YQAssessHistoryInfoModel.AssessHistoryBean> items) {
        // The old size is captured before addAll, so with 20 rows and 10 appended the call is
        // notifyItemRangeInserted(20, 10). Marks are not cleared here, so a bean in a year already
        // seen gets no year header.
        int start = this.items.size();
        items = markYearAndDayExam(items);
        this.items.addAll(items);
        notifyItemRangeInserted(start, items.size());
    }

    /**
     * The span runs from 0 to the rate text's length minus 1 and to the speed text's length minus
     * 3. It uses the theme color and a 2.1 size factor, so trailing characters stay plain.
     */
    private void bindResultText(String correctRateStr, String speedStr, TextView speedTextView, TextView correctRateTextView) {
        TypedValue typedValue = new TypedValue();
        context.getTheme().resolveAttribute(R.attr.color_27c2b2_27c2b2_38b0fb_44b6fe, typedValue, true);
        Spanned correctRate = StringUtils.getInstance().colorSizeBoldSpan(context, correctRateStr, 0, correctRateStr.length() - 1, 2.1f, typedValue);
        Spanned speed = StringUtils.getInstance().colorSizeBoldSpan(context, speedStr, 0, speedStr.length() - 3, 2.1f, typedValue);
        speedTextView.setText(speed);
        correctRateTextView.setText(correctRate);
    }

    // marks the first item of each year and of each day/exam group so headers are shown once
    public List<YQAssessHistoryInfoModel.AssessHistoryBean> markYearAndDayExam(List<YQAssessHistoryInfoModel.AssessHistoryBean> beans) {
        for (int i = 0; i < beans.size(); i++) {
            long mTime = beans.get(i).getCreateTime();
            int year = TimeUtils.getInstance().getYearOf(mTime);
            String dayStr = TimeUtils.getInstance().formatSlashMonthDay(mTime);
            String examName = beans.get(i).getExam() + beans.get(i).getTestType();
            // The first bean seen for a year gets setYear; later beans of that year keep whatever
            // year they already had.
            if (yearMarks.get(year) == null) {
                yearMarks.put(year, year);
                beans.get(i).setYear(year + "");
            }
            // The year is part of the key, so the same month/day in two years forms separate
            // groups. examName joins exam and testType, so two beans with the same day and test
            // share one header on the first.
            if (dayExamMarks.get(year + dayStr + " \u00b7 " + examName) == null) {
                dayExamMarks.put(year + dayStr + " \u00b7 " + examName, year + dayStr + examName);
                beans.get(i).setDayExam(dayStr + " \u00b7 " + examName);

            }

        }

        return beans;
    }

    class HistoryViewHolder extends BaseViewHolder {
        TextView yearText;
        LinearLayout yearLayout;
        TextView monthText;
        LinearLayout contentLayout;
        ImageView timeIcon;
        TextView timeText;
        TextView accuracyText;
        TextView speedText;
        LinearLayout forwardLayout;

        HistoryViewHolder(View itemView) {
            super(itemView);
            yearText = itemView.findViewById(R.id.tv_history_item_year);
            yearLayout = itemView.findViewById(R.id.tv_history_item_year_ll);
            monthText = itemView.findViewById(R.id.tv_history_item_month);
            contentLayout = itemView.findViewById(R.id.layout_content);
            timeIcon = itemView.findViewById(R.id.iv_item_history_list_time);
            timeText = itemView.findViewById(R.id.tv_item_history_list_time);
            accuracyText = itemView.findViewById(R.id.tv_item_history_list_accuracy);
            speedText = itemView.findViewById(R.id.tv_item_history_list_speed);
            forwardLayout = itemView.findViewById(R.id.ll_item_history_list_forward);
        }
    }

}
