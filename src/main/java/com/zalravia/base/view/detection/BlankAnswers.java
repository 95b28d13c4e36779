/*
 * Static checks over the blanks of a BlankInputView, shared by the typed-word and chosen-word
 * views. Two of them read the text of each fill entry. The third compares the blank view's answer
 * results with the question's answer content, split on the fullwidth semicolon.
 */
package com.zalravia.base.view.detection;

import android.text.TextUtils;

import com.zalravia.logicprocessor.model.detection.YQChoiceBlankBean;
import com.zalravia.logicprocessor.model.detection.YQDetactionFillAnswerInfo;
import com.zalravia.logicprocessor.model.detection.YQDetectionChoiceOptions;

import java.util.List;

/**
 * Checks the blanks of a BlankInputView: whether all hold text, and whether any differs from the
 * question's answer for it (the answers are the "；"-separated answer content, in blank order).
 */
final class BlankAnswers {

    private BlankAnswers() {
    }

    static boolean isAllFilled(BlankInputView blankView) {
        List<YQDetactionFillAnswerInfo> infos = blankView.getFillAnswerInfos();
        // A view with no blanks counts as not filled.
        if (infos.isEmpty()) {
            return false;
        }
        for (YQDetactionFillAnswerInfo info : infos) {
            if (TextUtils.isEmpty(info.lineText)) {
                return false;
            }
        }
        return true;
    }

    static boolean isAnyFilled(BlankInputView blankView) {
        for (YQDetactionFillAnswerInfo info : blankView.getFillAnswerInfos()) {
            if (!TextUtils.isEmpty(info.lineText)) {
                return true;
            }
        }
        return false;
    }

    static boolean hasWrongAnswer(BlankInputView blankView, YQChoiceBlankBean question) {
        // With no question or no answer content, nothing can be judged wrong.
        if (question == null || question.getAnswerContent() == null) {
            return false;
        }
        // Each piece is compared, trimmed, with the given answer at the same position. For content
        // "apple；pear", the answers "apple" and " pear " are right, while a missing second answer
        // is wrong.
        String[] correct = question.getAnswerContent().split("；");
        List<YQDetectionChoiceOptions> answers = blankView.getAnswerResult();
        // Only as many answers as there are expected pieces are checked; any extra given answers
        // are ignored.
        for (int i = 0; i < correct.length; i++) {
            String given = i < answers.size() && answers.get(i) != null ? answers.get(i).getOptValue() : null;
            if (given == null || !given.trim().equals(correct[i].trim())) {
                return true;
            }
        }
        return false;
    }
}
