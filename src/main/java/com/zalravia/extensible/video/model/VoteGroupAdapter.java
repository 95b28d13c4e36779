/*
 * Presents an SDK VotePlayerGroup as a TestQuestionModel, looking only at the group's first
 * question. getEventType maps the group's publish flags to a code, getQuestionType maps the
 * question's type string to 1 or 2, and the answer methods read or set the choose and correct
 * flags on that question's options, matched by option text. A null group, missing question list or
 * null first question yields an empty list, 0, 1 or 3, or no action. setUserAnswers writes into
 * the wrapped SDK objects, so a later getUserAnswers sees those choices.
 */
package com.zalravia.extensible.video.model;

import android.text.TextUtils;

import com.gensee.vote.VotePlayerAnswer;
import com.gensee.vote.VotePlayerGroup;
import com.gensee.vote.VotePlayerQuestion;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

public class VoteGroupAdapter implements TestQuestionModel {

    private final VotePlayerGroup voteGroup;

    public VoteGroupAdapter(VotePlayerGroup group) {
        this.voteGroup = group;
    }

    @Override
    public int getEventType() {

        if (voteGroup == null) {
            return 3;
        }


        // Order matters: a published result gives 3 even when deadline or publish flags are also
        // set; then a deadline gives 2, a plain publish 1, and no flag falls back to 3, as does a
        // null group.
        if (voteGroup.isM_bPublishResult()) {
            return 3;
        }

        if (voteGroup.isM_bDeadline()) {
            return 2;
        }

        if (voteGroup.isM_bPublish()) {
            return 1;
        }

        return 3;
    }

    @NotNull
    @Override
    public void setUserAnswers(@NotNull List<String> answers) {

        if (voteGroup == null) {
            return;
        }

        // Later questions in the group are ignored here and in every other method.
        List<VotePlayerQuestion> questions = voteGroup.getM_questions();
        if (questions == null || questions.isEmpty()) {
            return;
        }

        VotePlayerQuestion question = questions.get(0);
        if (question == null) {
            return;
        }

        List<VotePlayerAnswer> optionList = question.getM_answers();

        if (optionList == null || optionList.isEmpty()) {
            return;
        }

        // An empty list returns before touching options, so earlier choices stay.
        if (answers.isEmpty()) {
            return;
        }

        // Only marks matches; a chosen option missing from answers is not cleared, e.g. with A
        // already chosen, setUserAnswers([B]) leaves A and B chosen.
        for (VotePlayerAnswer option : optionList) {
            if (answers.contains(option.getM_strText())) {
                option.setM_bChoose(true);
            }
        }
    }

    @Override
    public List<String> getUserAnswers() {

        List<String> userChoices = new ArrayList<>();

        if (voteGroup == null) {
            return userChoices;
        }

        if (voteGroup.getM_questions() == null || voteGroup.getM_questions().isEmpty()) {
            return userChoices;
        }

        VotePlayerQuestion question = voteGroup.getM_questions().get(0);
        if (question == null) {
            return userChoices;
        }

        // getM_answers() is not null-checked here, so the first question must carry an option
        // list; texts come back in option order.
        for (VotePlayerAnswer option : question.getM_answers()) {
            if (option.isM_bChoose()) {
                userChoices.add(option.getM_strText());
            }
        }

        return userChoices;
    }

    @Override
    public int getQuestionType() {

        if (voteGroup == null) {
            return 1;
        }

        if (voteGroup.getM_questions() == null || voteGroup.getM_questions().isEmpty()) {
            return 1;
        }

        VotePlayerQuestion question = voteGroup.getM_questions().get(0);
        if (question == null) {
            return 1;
        }

        // Only the exact string "multi" gives 2; any other string or null gives 1.
        if (TextUtils.equals(question.getM_strType(), "multi")) {
            return 2;
        }

        return 1;
    }

    @Override
    public List<String> getAnswerChars() {
        List<String> correctChars = new ArrayList<>();

        if (voteGroup == null) {
            return correctChars;
        }

        if (voteGroup.getM_questions() == null || voteGroup.getM_questions().isEmpty()) {
            return correctChars;
        }

        VotePlayerQuestion question = voteGroup.getM_questions().get(0);
        if (question == null) {
            return correctChars;
        }

        // Collects option texts, e.g. if options A and C are marked correct the list is [A, C].
        for (VotePlayerAnswer option : question.getM_answers()) {
            if (option.isM_bCorrect()) {
                correctChars.add(option.getM_strText());
            }
        }

        return correctChars;
    }

    @Override
    public int getOptionCount() {

        if (voteGroup == null) {
            return 0;
        }

        if (voteGroup.getM_questions() == null || voteGroup.getM_questions().isEmpty()) {
            return 0;
        }

        VotePlayerQuestion question = voteGroup.getM_questions().get(0);
        if (question == null) {
            return 0;
        }

        // Counts every option of the first question, chosen or not; the list must be non-null.
        return question.getM_answers().size();
    }

    @NotNull
    @Override
    public VotePlayerGroup getMessage() {
        // Returns null when the adapter was built with a null group.
        return voteGroup;
    }

    public VotePlayerGroup getGroup() {
        return voteGroup;
    }
}
