/*
 * A dialog listing whole scores from 0 up to maxScore, with the previously chosen score ticked.
 * Tapping a row reports that score to the ScoreListener and closes the dialog. The chained setters
 * must run before bindView, because the adapter and the list are built from these values there.
 */
package com.zalravia.base.dialog;

import android.view.View;
import android.widget.CheckBox;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.zalravia.R;

import java.util.ArrayList;
import java.util.List;

public class YQExamSelfScoreDialog extends YQBaseDialogFragment implements BaseQuickAdapter.OnItemClickListener {
    private ScoreListener listener;
    private int maxScore = 0;
    private int selectedScore = 0;
    private YQExamSelfScoreAdapter adapter;

    public static YQExamSelfScoreDialog newInstance() {
        return new YQExamSelfScoreDialog();
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        if (this.listener != null && this.adapter != null) {
            // The score comes from the adapter item at the tapped position, not from the position
            // itself. The dialog closes even when no listener is set.
            this.listener.onScoreSelected((int) this.adapter.getItem(position));
        }
        this.dismiss();
    }

    public YQExamSelfScoreDialog setScoreListener(ScoreListener listener) {
        this.listener = listener;
        return this;
    }

    public YQExamSelfScoreDialog setSelectedScore(int selectedScore) {
        this.selectedScore = selectedScore;
        return this;
    }

    public YQExamSelfScoreDialog setMaxScore(int maxScore) {
        this.maxScore = maxScore;
        return this;
    }

    @Override
    public void bindView(ViewHolder viewHolder, YQBaseDialogFragment fragment) {
        setWidthMarginDp(30);
        setCanceledOnTouchOutside2(false);

        RecyclerView scoreRecyclerView = viewHolder.findView(R.id.score_recycler_view);
        scoreRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        adapter = new YQExamSelfScoreAdapter();
        // The selection is copied into the adapter once. It is never updated on tap, because
        // tapping closes the dialog instead.
        adapter.setSelectedScore(selectedScore);
        adapter.setOnItemClickListener(this);
        scoreRecyclerView.setAdapter(adapter);

        // 分数从 0 到 maxScore
        List<Integer> scores = new ArrayList<>();
        // Zero always comes first. For example, maxScore 3 gives 0, 1, 2, 3, and a maxScore of 0
        // or below gives only 0.
        scores.add(0);
        for (int i = 0; i < maxScore; i++) {
            scores.add(i + 1);
        }

        adapter.setNewData(scores);
    }

    @Override
    public int getLayoutId() {
        return R.layout.dialog_exam_self_score;
    }

    public interface ScoreListener {
        void onScoreSelected(int score);
    }

    public static class YQExamSelfScoreAdapter extends BaseQuickAdapter<Integer, BaseViewHolder> {
        private int selectedScore = 0;

        public YQExamSelfScoreAdapter() {
            super(R.layout.item_self_score_selected);
        }

        @Override
        protected void convert(BaseViewHolder helper, Integer item) {
            CheckBox checkBox = helper.getView(R.id.cb_score_check_box);
            helper.setText(R.id.tv_score_number, item + "分");
            // Each row compares its value with the stored selection, so only the matching score is
            // checked. The else branch unchecks recycled rows.
            if (selectedScore == item) {
                checkBox.setChecked(true);
            } else {
                checkBox.setChecked(false);
            }
        }

        public void setSelectedScore(int selectedScore) {
            this.selectedScore = selectedScore;
        }
    }
}
