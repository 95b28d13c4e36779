package com.zalravia.map.exam;

import android.text.Html;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.luck.picture.lib.entity.LocalMedia;
import com.zalravia.R;
import com.zalravia.base.utils.AutoRotateHelper;
import com.zalravia.base.utils.ScreenMetrics;
import com.zalravia.base.view.RotationObserver;
import com.zalravia.base.view.answer.YQSelectedAnswerView;
import com.zalravia.logicprocessor.model.mission.YQQuestion;
import com.zalravia.logicprocessor.model.user.NotesBookListModel;
import com.zalravia.map.error.YQPagerAdapterError;

import java.util.ArrayList;
import java.util.List;

/**
 * The pages of a past paper done on the native test screen (/exam/map_exercise/test): a pool of
 * item_exam_exercise views, the stem (and material) of each question and its options; a chosen
 * answer goes to the activity's saveAnswer with its correctness. The test pages show no analysis
 * video (the explanations come with the result), so the rotation helpers, the audition counts and
 * the video calls have no player to act on.
 */
public class YQMapExamExerciseTestPagerAdapter extends YQPagerAdapterError {
    private final YQMapExamExerciseTestActivity activity;

    public YQMapExamExerciseTestPagerAdapter(YQMapExamExerciseTestActivity activity, ArrayList<YQQuestion> questions,
            AutoRotateHelper sensorHelper, RotationObserver orientationListener, int videoCount, int currentPage) {
        this.activity = activity;
        this.questions = questions;
        initPagePositions();
        views = new ArrayList<>();
        for (int i = 0; i < getPageCount(); i++) {
            views.add(LayoutInflater.from(activity).inflate(R.layout.item_exam_exercise, null));
        }
    }

    @Override
    public void onPageBind(View view, int index) {
    }

    @Override
    public void onPageShown(View view, int index) {
        if (questions == null || index < 0 || index >= questions.size()) {
            return;
        }
        final YQQuestion question = questions.get(index);
        view.findViewById(R.id.parent).setVisibility(View.VISIBLE);
        view.findViewById(R.id.gap_question).setVisibility(View.GONE);
        view.findViewById(R.id.ll_exam_details).setVisibility(View.GONE);
        TextView questionTrunk = view.findViewById(R.id.question_trunk);
        String prefix = question.getType() == null || question.getType().isEmpty() ? "" : "(" + question.getType() + ")";
        questionTrunk.setText(Html.fromHtml(prefix + question.getQuestionTrunk()));
        bindMaterial(view, question);
        final YQSelectedAnswerView answerView = view.findViewById(R.id.gap_answer_selected);
        TextView submit = view.findViewById(R.id.btn_answer_submit_exam);
        submit.setVisibility(question.getRenderMode() == 2 ? View.VISIBLE : View.GONE);
        answerView.setVisibility(View.VISIBLE);
        answerView.setQuestionData(question);
        // The answer view stores the choice on the question before it calls back; saveAnswer (as from
        // the page script) is handed the question with its earlier answer, so it counts and scores a first answer.
        final String[] earlier = {question.getUserAnswer()};
        answerView.setSelectedAnswerListener(new YQSelectedAnswerView.OnSelectedAnswerListener() {
            @Override
            public void onAnswerCorrect(YQQuestion answered) {
                String answer = answered.getUserAnswer();
                answered.setUserAnswer(earlier[0]);
                earlier[0] = answer;
                activity.saveAnswer(answer, 1);
            }

            @Override
            public void onAnswerWrong(YQQuestion answered) {
                String answer = answered.getUserAnswer();
                answered.setUserAnswer(earlier[0]);
                earlier[0] = answer;
                activity.saveAnswer(answer, 0);
            }
        });
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                answerView.submitAnswer();
            }
        });
        if (question.getUserAnswer() == null || question.getUserAnswer().isEmpty()) {
            answerView.resetSelectionStatus();
        } else {
            answerView.markSelectionsFromAnswer(question.getUserAnswer());
        }
    }

    /**
     * A material question shows its material above the stem, split as the activity laid out the
     * last material (layoutFlag holds its id; pages of the same material share the params).
     */
    private void bindMaterial(View view, YQQuestion question) {
        TextView materialTrunk = view.findViewById(R.id.question_material_trunk);
        ImageView slider = view.findViewById(R.id.slider);
        RelativeLayout gapSlider = view.findViewById(R.id.gap_slider_parent);
        RelativeLayout materialParent = view.findViewById(R.id.material_trunk);
        if (question.getMaterialId() == 0) {
            materialTrunk.setVisibility(View.GONE);
            slider.setVisibility(View.GONE);
            return;
        }
        materialTrunk.setVisibility(View.VISIBLE);
        slider.setVisibility(View.VISIBLE);
        materialTrunk.setText(Html.fromHtml(question.getMaterial()));
        if (activity.layoutFlag != question.getMaterialId()) {
            activity.layoutFlag = question.getMaterialId();
            RelativeLayout.LayoutParams full = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                    ScreenMetrics.materialHeight);
            RelativeLayout.LayoutParams center = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT);
            center.addRule(RelativeLayout.CENTER_HORIZONTAL);
            center.topMargin = ScreenMetrics.sliderTopMargin;
            RelativeLayout.LayoutParams top = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT);
            top.topMargin = ScreenMetrics.materialHeight;
            activity.fullLayoutParams[0] = full;
            activity.centerLayoutParams[0] = center;
            activity.topLayoutParams[0] = top;
        }
        if (activity.fullLayoutParams[0] != null) {
            materialParent.setLayoutParams(activity.fullLayoutParams[0]);
            slider.setLayoutParams(activity.centerLayoutParams[0]);
            gapSlider.setLayoutParams(activity.topLayoutParams[0]);
        }
    }

    /** The stored font size (-1, 0 or 1) applied to the stem and the material: 20, 18 or 16 sp. */
    @Override
    public void onPageUpdate(View view, int index, int fontSize) {
        float size = 18f - 2f * fontSize;
        ((TextView) view.findViewById(R.id.question_trunk)).setTextSize(TypedValue.COMPLEX_UNIT_SP, size);
        ((TextView) view.findViewById(R.id.question_material_trunk)).setTextSize(TypedValue.COMPLEX_UNIT_SP, size);
    }

    /** The uploaded photos of an answer: kept as the question's selected photos, its page bound again. */
    public void updatePhotos(int position, List<LocalMedia> photos) {
        if (questions != null && position >= 0 && position < questions.size()) {
            questions.get(position).getUser_answer().setSelectPhoto(photos);
            bindPage(position);
        }
    }

    /** The question's note changed (the note editor's result): its page is bound again. */
    public void updateNote(int position, NotesBookListModel note) {
        bindPage(position);
    }

    /** The paid state changed: the shown page is bound again. */
    public void setVideoState(boolean hasPaid, String vipPriceText, boolean isVip, int payStatus, int position) {
        bindPage(position);
    }

    public void setPlayerMuted(boolean muted, boolean resume) {
    }

    public void pauseVideo() {
    }

    public void resumeLastPlayer() {
    }

    public void stopVideoTracking() {
    }

    public void unregisterNetworkReceiver() {
    }
}
