/*
 * Shows a user's submitted answers as read-only text cells, each colored by whether its item's key
 * marks it correct. resetItems supplies the items and refreshes the list, while setAnswers only
 * copies the answer strings. getView reads both lists at the same position, so the answers list
 * must hold at least as many entries as there are items. Calling setAnswers before resetItems
 * means the refresh that resetItems triggers draws the new answers.
 */
package com.zalravia.map.payentry.entrytest;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import androidx.annotation.RequiresApi;
import androidx.core.content.ContextCompat;

import com.zalravia.R;
import com.zalravia.logicprocessor.model.YQKeyValueBean;

import java.util.ArrayList;
import java.util.List;

public class YQEntryChallengeUserAnwerFlowAdapter extends BaseAdapter {

    private final Context context;
    private final List<YQKeyValueBean> items;
    /**
     * Filled by setAnswers. Index i holds the answer for the item at position i.
     */
    private List<String> answers = new ArrayList<>();
    private final TypedValue correctColor;
    private final TypedValue wrongColor;


    public YQEntryChallengeUserAnwerFlowAdapter(Context context) {
        this.context = context;
        items = new ArrayList<>();
        correctColor = new TypedValue();
        // Both theme attributes are resolved once here. getView later passes their resourceId to
        // ContextCompat.getColor, so each attribute must point to a color resource.
        context.getTheme().resolveAttribute(R.attr.color_27c2b2_e0e0e0, correctColor, true);
        wrongColor = new TypedValue();
        context.getTheme().resolveAttribute(R.attr.color_fd6060_fd6060, wrongColor, true);
    }


    private void appendItems(List<YQKeyValueBean> newItems) {
        items.addAll(newItems);
        notifyDataSetChanged();
    }

    public void resetItems(List<YQKeyValueBean> newItems) {
        items.clear();
        appendItems(newItems);
    }

    @Override
    public YQKeyValueBean getItem(int i) {
        return items.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    /**
     * Copies the entries instead of keeping the caller's list, so later changes to that list have
     * no effect here. No refresh is triggered, so rows already on screen change only after the
     * next notifyDataSetChanged.
     */
    public void setAnswers(List<String> answers) {
        this.answers.clear();
        this.answers.addAll(answers);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    @Override
    public View getView(int pos, View view, ViewGroup parent) {
        AnswerHolder holder;
        if (view == null) {
            holder = new AnswerHolder();
            view = LayoutInflater.from(context).inflate(R.layout.item_entry_flow_user_answer, null);
            view.setTag(holder);
        } else {
            holder = (AnswerHolder) view.getTag();
        }
        holder.answerView = view.findViewById(R.id.et);
        holder.suffixView = view.findViewById(R.id.tv);
        // Key 1 marks a correct answer
        if (items.get(pos).getKey() == 1) {
            holder.answerView.setTextColor(ContextCompat.getColor(context, correctColor.resourceId));
        } else {
            holder.answerView.setTextColor(ContextCompat.getColor(context, wrongColor.resourceId));
        }
        // An empty answer hides both the answer and its suffix. If answers is shorter than items,
        // get(pos) throws IndexOutOfBoundsException.
        if (TextUtils.isEmpty(answers.get(pos))) {
            holder.answerView.setVisibility(View.GONE);
            holder.suffixView.setVisibility(View.GONE);
        } else {
            holder.answerView.setText(answers.get(pos));
            holder.answerView.setVisibility(View.VISIBLE);
            holder.suffixView.setVisibility(View.VISIBLE);
        }
        // Disabling the view and removing its key listener keeps the answer from being edited.
        holder.answerView.setEnabled(false);
        holder.answerView.setKeyListener(null);
        return view;
    }

    static class AnswerHolder {
        TextView answerView;
        TextView suffixView;
    }
}
