/*
 * Binds each option of the current question into an item_answer row, writing its mark and value
 * into two text views. Before binding a row, convert finds the question that owns the option by
 * scanning the list passed to setQuestionList, so that list must be set before any data is.
 */
package com.zalravia.lightlearn.details.answer;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.zalravia.R;
import com.zalravia.logicprocessor.model.lightlearn.answer.YQAnswerInfoBean;
import com.zalravia.logicprocessor.model.lightlearn.answer.YQQuestionInfoBean;
import com.zalravia.logicprocessor.model.lightlearn.answer.YQQuestionSelectionsBean;

import java.util.ArrayList;
import java.util.List;

public class YQAnswerSelectionAdapter2 extends BaseQuickAdapter<YQQuestionSelectionsBean, BaseViewHolder> {

    /**
     * Questions searched while binding; replaced by the caller's list on each setQuestionList
     * call.
     */
    private List<YQQuestionInfoBean> questionList = new ArrayList<>();
    private YQQuestionInfoBean currentQuestion = null;
    private YQAnswerInfoBean currentAnswer = null;

    public YQAnswerSelectionAdapter2() {
        super(R.layout.item_answer);
    }

    @Override
    protected void convert(BaseViewHolder baseViewHolder, YQQuestionSelectionsBean questionSelectionsBean) {

        // Every row is an option of the question shown: the one in questionList that holds it.
        for (YQQuestionInfoBean question : questionList) {
            // Matching uses the list's contains, so equals on the option bean decides; if several
            // questions hold the option, the last one in the list wins.
            if (question.getSelections() != null && question.getSelections().contains(questionSelectionsBean)) {
                currentQuestion = question;
            }
        }
        currentAnswer = currentQuestion.getAnswer();
        LinearLayout root = baseViewHolder.getView(R.id.ll_answer);
        ImageView iv = baseViewHolder.getView(R.id.iv_answer_bingo_or_error);
        TextView optionLetterView = baseViewHolder.getView(R.id.tv_answer_no_option);
        TextView optionContentView = baseViewHolder.getView(R.id.tv_answer_option_info);
        optionLetterView.setText(questionSelectionsBean.getMark());
        optionContentView.setText(questionSelectionsBean.getValue());
    }

    /**
     * Keeps the given list itself as the lookup list, after emptying the list held before.
     */
    public void setQuestionList(List<YQQuestionInfoBean> list) {
        questionList.clear();
        questionList = list;
    }
}
