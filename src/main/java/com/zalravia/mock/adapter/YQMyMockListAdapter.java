/*
 * Lists the user's mock-exam groups with name, date range, joined-user count and a status line
 * chosen by comparing the current time with the group's start and end. Rows that have not started
 * hide the lower section. During the window the status shows whether the user joined. Otherwise it
 * shows how many of the group's exams were submitted. Status strings are colored from a fixed
 * offset by buildColoredText, and names are rebuilt through the spanColored helper.
 */
package com.zalravia.mock.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.zalravia.R;
import com.zalravia.base.adapter.YQQListAdapter;
import com.zalravia.base.utils.AppConfig;
import com.zalravia.base.utils.ThemeViewHelper;
import com.zalravia.base.utils.TimeUtils;
import com.zalravia.logicprocessor.model.activitys.YQMockExam;
import com.zalravia.logicprocessor.model.activitys.YQMockGroup;

import java.util.ArrayList;
import java.util.List;

public class YQMyMockListAdapter extends YQQListAdapter<YQMockGroup> {
    /**
     * Scratch value for theme lookups, refilled wherever a color is resolved.
     */
    private TypedValue textColorValue;
    private Context hostContext;

    public YQMyMockListAdapter(Context hostContext) {
        super(hostContext);
        this.hostContext = hostContext;
        textColorValue = new TypedValue();
    }

    private Spannable buildColoredText(String text, int start, int end, int colorResId) {
        Spannable spannable = new SpannableString(text);
        // Colors the characters from start up to, not including, end. start must not exceed the
        // text length, so the callers' fixed offset 3 needs status strings of at least 3
        // characters.
        spannable.setSpan(new ForegroundColorSpan(ContextCompat.getColor(hostContext, colorResId)), start, end, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        return spannable;
    }

    private TypedValue resolveTextColor(Context themedContext) {
        return ThemeViewHelper.getInstance().resolveThemeValue(themedContext, R.attr.color_27c2b2_e0e0e0_38b0fb_e0e0e0);
    }

    @SuppressLint("SetTextI18n")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ExamViewHolder holder;
        View itemView = null;
        if (convertView == null) {
            holder = new ExamViewHolder();
            itemView = inflater.inflate(R.layout.item_my_mock_list, parent, false);
            holder.nameView = itemView.findViewById(R.id.exam_name);
            holder.startTimeView = itemView.findViewById(R.id.start_time_text);
            holder.peopleNumView = itemView.findViewById(R.id.people_num);
            holder.statusView = itemView.findViewById(R.id.text_status);
            holder.peopleView = itemView.findViewById(R.id.people);
            holder.peopleCountLabelView = itemView.findViewById(R.id.peop);
            holder.lastLayoutView = itemView.findViewById(R.id.last_layout);
            // Name and count colors are set once on inflation. The name color is set again on
            // every bind below, because one branch overrides it.
            holder.nameView.setTextColor(ContextCompat.getColor(hostContext, resolveTextColor(hostContext).resourceId));
            holder.peopleNumView.setTextColor(ContextCompat.getColor(hostContext, resolveTextColor(hostContext).resourceId));
            itemView.setTag(holder);
        } else {
            holder = (ExamViewHolder) convertView.getTag();
            itemView = convertView;
        }
        final YQMockGroup exam = getItem(position);
        holder.nameView.setText(exam.getName());

        // When start and end fall in the same year, the end date is printed in the shorter
        // month-day form; otherwise both dates are printed in full.
        if (TimeUtils.getInstance().formatYear(exam.getStartTime()).equals(TimeUtils.getInstance().formatYear(exam.getEndTime()))) {
            holder.startTimeView.setText(TimeUtils.getInstance().formatChineseDate(exam.getStartTime()) + "-" + TimeUtils.getInstance().formatChineseMonthDayShort(exam.getEndTime()));
        } else {
            holder.startTimeView.setText(TimeUtils.getInstance().formatChineseDate(exam.getStartTime()) + "-" + TimeUtils.getInstance().formatChineseDate(exam.getEndTime()));
        }
        holder.peopleNumView.setText(exam.getUserJoinCount() + "");
        // Start and end are compared with the current time in seconds, so these values are the
        // seconds elapsed since each. A negative value means that moment is still ahead; for
        // example, now 1000 and start 1500 give -500, not yet begun.
        final String beginStr = (System.currentTimeMillis() / 1000 - exam.getStartTime()) + "";
        final String endStr = (System.currentTimeMillis() / 1000 - exam.getEndTime()) + "";

        List<YQMockExam> children = new ArrayList<>();
        // Collects the exams with a positive submit status. Their count is used only in the final
        // branch, against the total number of exams.
        for (int i = 0; i < exam.getExams().size(); i++) {
            if (exam.getExams().get(i).getSubmitStatus() > 0) {
                children.add(exam.getExams().get(i));
            }
        }
        // These reset values matter for recycled rows, because the not-started branch hides this
        // layout and sets a different name color.
        holder.lastLayoutView.setVisibility(View.VISIBLE);
        holder.nameView.setTextColor(ContextCompat.getColor(hostContext, resolveTextColor(hostContext).resourceId));

        // This branch leaves the status and people views as they were and only hides the lower
        // section.
        if (Long.valueOf(beginStr).longValue() < 0) {
            holder.lastLayoutView.setVisibility(View.GONE);
            hostContext.getTheme().resolveAttribute(R.attr.color_222222_e0e0e0, textColorValue, true);
            holder.nameView.setTextColor(ContextCompat.getColor(hostContext, textColorValue.resourceId));
        } else if (exam.getJoinStatus() == 0 && Long.valueOf(beginStr).longValue() > 0 && Long.valueOf(endStr).longValue() < 0) {
            // Applies only strictly inside the window, after the start and before the end, for a
            // user with join status 0.
            String statusText = hostContext.getString(R.string.partake_enter_no);
            holder.statusView.setText(buildColoredText(statusText, 3, statusText.length(), resolveTextColor(hostContext).resourceId));
            holder.peopleView.setVisibility(View.VISIBLE);
            holder.peopleCountLabelView.setVisibility(View.VISIBLE);
            holder.statusView.setVisibility(View.VISIBLE);
            holder.peopleNumView.setVisibility(View.VISIBLE);
            holder.nameView.setText(AppConfig.getInstance().spanColored(hostContext, hostContext.getResources().getString(R.string.now_exam, new Object[]{exam.getName()}), 2, R.attr.color_222222_e0e0e0));
        } else if (exam.getJoinStatus() == 1 && Long.valueOf(beginStr).longValue() > 0 && Long.valueOf(endStr).longValue() < 0) {
            // Same window, but for join status 1, which selects the joined status text.
            String statusText = hostContext.getString(R.string.partake_enter_has);
            holder.statusView.setText(buildColoredText(statusText, 3, statusText.length(), resolveTextColor(hostContext).resourceId));
            holder.peopleView.setVisibility(View.VISIBLE);
            holder.peopleCountLabelView.setVisibility(View.VISIBLE);
            holder.statusView.setVisibility(View.VISIBLE);
            holder.peopleNumView.setVisibility(View.VISIBLE);
            holder.nameView.setText(AppConfig.getInstance().spanColored(hostContext, hostContext.getResources().getString(R.string.now_exam, new Object[]{exam.getName()}), 2, R.attr.color_222222_e0e0e0));
        } else {
            // Reached after the end, at exactly the start or end second, or for a join status
            // other than 0 or 1 during the window. The status is then formatted with, for example,
            // 2 submitted exams out of 5.
            String statusText = this.hostContext.getString(R.string.partake_number, new Object[]{Integer.valueOf(children.size()), Integer.valueOf(exam.getExams().size())});
            holder.statusView.setText(buildColoredText(statusText, 3, statusText.length(), resolveTextColor(hostContext).resourceId));
            holder.peopleView.setVisibility(View.VISIBLE);
            holder.peopleCountLabelView.setVisibility(View.VISIBLE);
            holder.statusView.setVisibility(View.VISIBLE);
            holder.peopleNumView.setVisibility(View.VISIBLE);
            holder.nameView.setText(AppConfig.getInstance().spanColored(hostContext, hostContext.getResources().getString(R.string.express_item_name_no, exam.getName()), 0, R.attr.color_222222_e0e0e0));
        }
        return itemView;
    }

    class ExamViewHolder {
        TextView nameView;
        TextView startTimeView;
        TextView peopleNumView;
        TextView statusView;
        TextView peopleView;
        TextView peopleCountLabelView;
        View lastLayoutView;
    }
}
