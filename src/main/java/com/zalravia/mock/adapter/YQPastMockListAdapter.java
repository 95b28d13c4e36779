/*
 * Binds a list of mock-exam groups into RecyclerView rows, one group per row. onBindViewHolder
 * fills each row through a chain of helpers. These set the connector lines from the row's position
 * and a comma-separated list of the group's distinct exam dates. They also set a status label
 * whose text, colour and background come from theme attributes chosen by the group's exam status,
 * the title, and two counts whose digits are coloured with the highlight colour. The status
 * depends on the answered-exam ids passed to setExamIds, so those should be set before rows are
 * bound.
 */
package com.zalravia.mock.adapter;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.zalravia.R;
import com.zalravia.base.adapter.YQRecyclerViewAdapter;
import com.zalravia.base.utils.TimeUtils;
import com.zalravia.logicprocessor.model.activitys.YQMockExam;
import com.zalravia.logicprocessor.model.activitys.YQMockGroup;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class YQPastMockListAdapter extends YQRecyclerViewAdapter<YQMockGroup, YQPastMockListAdapter.PastMockViewHolder> {

    /**
     * Scratch holders for theme lookups: bindStatus overwrites both on every call before it reads
     * them, so no value carries over from one row to the next.
     */
    private final TypedValue textColorValue = new TypedValue();
    private final TypedValue backgroundValue = new TypedValue();
    /**
     * Resolved once in the constructor; colorSpan reads its resource id for every highlighted
     * count.
     */
    private final TypedValue highlightColorValue = new TypedValue();

    /**
     * Ids of exams the user has answered, handed to YQMockGroup.getExamStatus to pick each row's
     * label.
     */
    private List<Integer> examIds;

    public YQPastMockListAdapter(Context context) {
        super(context);
        context.getTheme().resolveAttribute(R.attr.color_27c2b2_27c2b2_38b0fb_44b6fe, highlightColorValue, true);
    }

    public void setExamIds(List<Integer> examIds) {
        this.examIds = examIds;
    }

    @NonNull
    @Override
    public PastMockViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new PastMockViewHolder(LayoutInflater.from(context).inflate(R.layout.item_past_mock_list, parent, false));
    }

    /**
     * The first row hides its top line with INVISIBLE so the line's space is kept. The last row
     * removes its bottom line and padding with GONE, and middle rows show both lines. A one-item
     * list takes the first branch, so it gets the first row's padding but no bottom line.
     */
    private void bindLineVisibility(int position,
                                    View topLine, View bottomLine, View paddingView){

        if (items.size() == 1 && position == 0){
            topLine.setVisibility(View.INVISIBLE);
            bottomLine.setVisibility(View.GONE);
            paddingView.setVisibility(View.VISIBLE);
        }else if (position == 0){
            topLine.setVisibility(View.INVISIBLE);
            bottomLine.setVisibility(View.VISIBLE);
            paddingView.setVisibility(View.VISIBLE);
        }else if (position == items.size() - 1){
            topLine.setVisibility(View.VISIBLE);
            bottomLine.setVisibility(View.GONE);
            paddingView.setVisibility(View.GONE);
        }else {
            topLine.setVisibility(View.VISIBLE);
            bottomLine.setVisibility(View.VISIBLE);
            paddingView.setVisibility(View.GONE);
        }
    }

    /**
     * FINISHED and NOT_FINISH each have their own text and colours; any other status falls to the
     * default branch and is shown with the in-exam text and colours.
     */
    private void bindStatus(YQMockGroup group, TextView labelText) {
        int text;
        switch (group.getExamStatus(examIds)){
            case FINISHED:
                text = R.string.finished;
                context.getTheme().resolveAttribute(R.attr.color_ffffff_ffffff, textColorValue, true);
                context.getTheme().resolveAttribute(R.attr.bg_top_left_radius_bottom_right_radius_7dp_4bcbbe_7c7c7c, backgroundValue, true);
                break;
            case NOT_FINISH:
                text = R.string.no_practice;
                context.getTheme().resolveAttribute(R.attr.color_666666_e0e0e0, textColorValue, true);
                context.getTheme().resolveAttribute(R.attr.bg_top_left_radius_bottom_right_radius_7dp_e9e9ea_7c7c7c, backgroundValue, true);
                break;
            default:
                text = R.string.mock_in_exam;
                context.getTheme().resolveAttribute(R.attr.color_ffffff_f3f3f3, textColorValue, true);
                context.getTheme().resolveAttribute(R.attr.bg_top_left_radius_bottom_right_radius_7dp_ffad04_e69c03, backgroundValue, true);
                break;
        }

        labelText.setText(text);
        // Reads the resource ids resolved inside the switch, so these calls must come after it.
        labelText.setTextColor(ContextCompat.getColor(context, textColorValue.resourceId));
        labelText.setBackgroundResource(backgroundValue.resourceId);
    }

    private void bindDates(YQMockGroup group, TextView dateText) {

        List<YQMockExam> exams = group.getExams();
        // Orders exams newest start time first (o2 compared before o1); Collections.sort reorders
        // the list returned by getExams in place.
        Collections.sort(exams, new Comparator<YQMockExam>() {
            @Override
            public int compare(YQMockExam o1, YQMockExam o2) {
                return Long.compare(o2.getStartTime(), o1.getStartTime());
            }
        });

        // With no exams the date text is cleared, so a recycled row does not keep whatever date it
        // showed before.
        if (exams.isEmpty()){
            dateText.setText("");
            return;
        }else if (exams.size() == 1){
            // A single exam shows just its short date, with no de-duplication needed.
            dateText.setText(TimeUtils.getInstance().formatChineseMonthDayShort(exams.get(0).getStartTime()));
            return;
        }

        ArrayList<String> dateStrings = new ArrayList<>(exams.size());
        ArrayList<String> dateKey = new ArrayList<>(exams.size());
        int i = 0;
        // one entry per distinct date key
        for (YQMockExam exam:group.getExams()){
            String s = TimeUtils.getInstance().formatChineseMonthDayShort(exam.getStartTime());
            // Duplicates are found by the full date key, not by the shown short string. For
            // example, three exams where two share a key give two entries, kept in the order each
            // key first appears.
            String key = TimeUtils.getInstance().formatChineseDate(exam.getStartTime());
            if (!dateKey.contains(key)){
                dateStrings.add(s);
                dateKey.add(key);
            }
        }
        dateStrings.trimToSize();
        // Joins the entries with commas; i counts entries so a comma goes in front of every entry
        // except the first.
        StringBuilder sb = new StringBuilder();
        for (String date:dateStrings){
            if (i == 0){
                sb.append(dateStrings.get(i));
            }else {
                sb.append(",");
                sb.append(dateStrings.get(i));
            }
            i++;
        }
        dateText.setText(sb.toString());
    }

    /**
     * Colours the characters from start up to, but not including, end in the highlight colour
     * resolved by the constructor.
     */
    private Spannable colorSpan(String s, int start, int end){
        SpannableString spannableString = new SpannableString(s);
        spannableString.setSpan(new ForegroundColorSpan(ContextCompat.getColor(context, highlightColorValue.resourceId)), start, end, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        return spannableString;
    }

    private void bindJoinCount(YQMockGroup group, TextView joinPersonText) {

        String personString = context.getString(R.string.past_mock_join_number, group.getUserJoinCount());

        // The span starts at fixed character 5 of the formatted string and is as long as the count
        // has digits; e.g. a count of 128 colours characters 5 to 8.
        Spannable spannable = colorSpan(personString, 5, 5 + String.valueOf(group.getUserJoinCount()).length());
        joinPersonText.setText(spannable);
    }

    private void bindSubmitCount(YQMockGroup group, TextView joinTimesText) {

        int examNum = group.getExams().size();

        int submitNum = 0;
        for (YQMockExam mockExam:group.getExams()){
            if (mockExam.isSubmit()){
                submitNum++;
            }
        }

        // The span starts at fixed character 3 and covers the digits of both numbers plus one
        // character between them; e.g. 3 submitted of 12 gives end = 3 + 1 + 2 + 1 = 7.
        int end = 3 + String.valueOf(submitNum).length() + String.valueOf(examNum).length() + 1;
        Spannable spannable = colorSpan(context.getString(R.string.past_mock_join_times, submitNum, examNum), 3, end);

        joinTimesText.setText(spannable);
    }

    @Override
    public void onBindViewHolder(@NonNull PastMockViewHolder holder, int position) {

        YQMockGroup group = items.get(position);

        // Each helper sets every view it touches on every call, so a recycled holder keeps nothing
        // from the row it showed before.
        bindLineVisibility(position, holder.topLine, holder.bottomLine, holder.paddingView);
        bindDates(group, holder.dateText);
        bindStatus(group, holder.labelText);
        holder.titleText.setText(group.getName());
        bindJoinCount(group, holder.joinPersonText);
        bindSubmitCount(group, holder.joinTimesText);
    }

    /**
     * Holds the row's child views, looked up once when the row layout is inflated.
     */
    class PastMockViewHolder extends BaseViewHolder{

        View topLine;
        View bottomLine;
        View paddingView;
        TextView dateText;
        TextView labelText;
        TextView titleText;
        TextView joinPersonText;
        TextView joinTimesText;

        public PastMockViewHolder(View view) {
            super(view);

            topLine = view.findViewById(R.id.line_top);
            bottomLine = view.findViewById(R.id.line_bottom);
            dateText = view.findViewById(R.id.date);
            labelText = view.findViewById(R.id.label);
            titleText = view.findViewById(R.id.title);
            joinPersonText = view.findViewById(R.id.join_person);
            joinTimesText = view.findViewById(R.id.join_times);
            paddingView = view.findViewById(R.id.padding_view);
        }
    }
}
