package com.zalravia.map.error.mistakedetail;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import com.alibaba.android.arouter.launcher.ARouter;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.entity.LocalMedia;
import com.zalravia.R;
import com.zalravia.base.adapter.YQFullyGridLayoutManager;
import com.zalravia.base.adapter.YQPhotoSelectAdapter;
import com.zalravia.base.utils.ApiHosts;
import com.zalravia.base.utils.AppConfig;
import com.zalravia.api.AppConstants;
import com.zalravia.base.utils.StringUtils;
import com.zalravia.base.utils.TimeUtils;
import com.zalravia.base.view.analysisview.YQAnalysisPlayerView;
import com.zalravia.base.view.answer.YQAnswerSelectionAdapter;
import com.zalravia.base.view.answer.YQSelectedAnswerView;
import com.zalravia.base.view.htmltotextview.UnderlineTextView;
import com.zalravia.base.view.htmltotextview.YQCustomLinkView;
import com.zalravia.cache.NoteCache;
import com.zalravia.cache.SubjectAnswerStore;
import com.zalravia.logicprocessor.model.lightlearn.YQVideoGroupBean;
import com.zalravia.logicprocessor.model.message.YQAd;
import com.zalravia.logicprocessor.model.mission.YQQuestion;
import com.zalravia.logicprocessor.model.user.NotesBookListModel;
import com.zalravia.logicprocessor.model.utils.YQGsonUtils;
import com.zalravia.map.error.YQPagerAdapterError;
import com.zalravia.map.exercise.YQExerciseActivity;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import org.json.JSONObject;

/**
 * Pager adapter for mistake-detail pages. It binds each question according to its render mode and
 * keeps the theme color values used for the answer verdict text.
 */
public class YQMistakeDetailPagerAdapter extends YQPagerAdapterError {
    private YQVideoGroupBean videoGroupBean;
    private NotesBookListModel notesBookListModel;
    private int startPosition;
    private int endPosition;
    private YQAnalysisPlayerView analysisPlayerView;
    private JSONObject extraJson;
    protected int pageIndex;
    protected int pageTotal;
    private ArrayList<Integer> positionList = new ArrayList<>();
    private int currentIndex = 0;
    private boolean isLoading = false;
    private int lastSelectedPosition = -1;
    private boolean isVideoPlaying = false;
    private boolean hasInitialized = false;
    private boolean isPaused = false;
    private int answerMode;
    protected YQExerciseExplainDetailBaseActivity activity;
    private List<YQAd> adList;
    private ArrayList<YQQuestion> questionList;
    private ArrayList<YQQuestion> mistakeList;
    private final TypedValue attrCorrectColor;
    private final TypedValue errorColorValue;
    private final TypedValue normalColorValue;
    private final TypedValue selectedColorValue;
    private final TypedValue hintColorValue;
    private final TypedValue backgroundColorValue;
    private final SubjectAnswerStore answerPresenter;

    // Binds one question page: answer input, gap-fill and long-answer handling, submit actions and layout params.
    @SuppressLint("SetTextI18n")
    public void bindQuestionItem(View view, int position, boolean isCorrectExplain) {
        // A null list or an out-of-range position returns before any view is touched.
        if (questions == null || position < 0 || position >= questions.size()) {
            return;
        }

        LinearLayout questionTrunkLayout = view.findViewById(R.id.ll_question_trunk);
        UnderlineTextView questionTrunk = view.findViewById(R.id.question_trunk);
        TextView submitButton = view.findViewById(R.id.btn_commit);
        LinearLayout gapFillingLayout = view.findViewById(R.id.gap_fill);
        // The same view can be bound again, for example after a subjective submit, so dynamically
        // added children are removed first.
        gapFillingLayout.removeAllViews();
        LinearLayout gapLinearExplainYourAnswerLayout = view.findViewById(R.id.gap_explain_your_answer);
        gapLinearExplainYourAnswerLayout.removeAllViews();
        YQSelectedAnswerView gapAnswerSelected = view.findViewById(R.id.gap_answer_selected);
        gapAnswerSelected.setShowCorrectAnswer(true);
        gapAnswerSelected.setChangeTextSize(false);
        gapAnswerSelected.getmAnswerAdapter().setImageClickListener(new YQAnswerSelectionAdapter.ImageClickListener() {
            @Override
            public void onImageClick() {

            }
        });

        ImageView slider = view.findViewById(R.id.slider);
        View layout_content = view.findViewById(R.id.layout_content);
        layout_content.setVisibility(View.VISIBLE);
        ScrollView materialTrunkScroiview = view.findViewById(R.id.sl_material_trunk);
        UnderlineTextView material = view.findViewById(R.id.question_material_trunk);
        RelativeLayout materialTrunk = view.findViewById(R.id.material_trunk);
        RelativeLayout gapSliderParent = view.findViewById(R.id.gap_slider_parent);
        RelativeLayout gapQuestionTrunk = view.findViewById(R.id.gap_question);
        TextView addAnswer = view.findViewById(R.id.btn_answer_submit_outside);
        addAnswer.setSelected(true);//外部提交按钮默认状态是可点击的
        YQCustomLinkView linkView = view.findViewById(R.id.lv_link);//连线题
        LinearLayout lineLinearLayout = view.findViewById(R.id.line_explain_your_answer);
        lineLinearLayout.removeAllViews();
        // Every optional part starts hidden; each render-mode branch below shows only what it
        // needs.
        lineLinearLayout.setVisibility(View.GONE);
        addAnswer.setVisibility(View.GONE);
        gapQuestionTrunk.setVisibility(View.GONE);
        gapAnswerSelected.setVisibility(View.GONE);
        linkView.setVisibility(View.GONE);
        gapFillingLayout.setVisibility(View.GONE);
        LinearLayout explainLayout = view.findViewById(R.id.explain_parent);

        LinearLayout ll_answer_status = view.findViewById(R.id.ll_answer_status);
        // The answer status row is hidden only in answerMode 14. The subjective branch hides it
        // again for all modes.
        if (answerMode == 14) {
            ll_answer_status.setVisibility(View.GONE);
        } else {
            ll_answer_status.setVisibility(View.VISIBLE);
        }


        try {
            YQQuestion question = questions.get(position);
            TextView yourAnswer = view.findViewById(R.id.sub_your_answer);
            RelativeLayout examSubjective = view.findViewById(R.id.ll_exam_subjective);
            TextView tvExamLookAnalyze = view.findViewById(R.id.tv_exam_look_analyze);
            TextView tvExamSaveScore = view.findViewById(R.id.tv_exam_save_score);
            LinearLayout ll_exam_details = view.findViewById(R.id.ll_exam_details);
            RelativeLayout rl_material_submit = view.findViewById(R.id.rl_material_submit);
            CardView answerContent = view.findViewById(R.id.answer_content);//词语选填-答案输入框
            RecyclerView photoRecyclerView = view.findViewById(R.id.photo_recycler_view);//主观题-添加照片的view
            TextView tv_material_submit = view.findViewById(R.id.tv_material_submit);//主观题-提交按钮
            EditText editText = view.findViewById(R.id.edit_text);//主观题-answer输入框
            TextView tv_input_count = view.findViewById(R.id.tv_input_count);//主观题-  当前输入文字数
            // 2000 is also the limit shown in the input counter, so change the two together.
            editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(2000)});//输入文本最大长度
            FrameLayout self_score = view.findViewById(R.id.self_score);
            FrameLayout standard_score = view.findViewById(R.id.standard_score);
            FrameLayout grading_parent = view.findViewById(R.id.grading_parent);
            UnderlineTextView ref_answer = view.findViewById(R.id.tv_exam_reference_answer);
            UnderlineTextView tv_grading_score = view.findViewById(R.id.tv_exam_grading);
            TextView tv_your_answer = view.findViewById(R.id.tv_your_answer);
            TextView tv_answer_correct1 = view.findViewById(R.id.tv_answer_correct1);
            TextView tv_answer_correct2 = view.findViewById(R.id.tv_answer_correct2);
            RecyclerView yourAnswerRecyclerView = view.findViewById(R.id.your_answer_recycler_view);
            examSubjective.setVisibility(View.GONE);
            tvExamSaveScore.setVisibility(View.GONE);
            tvExamLookAnalyze.setVisibility(View.GONE);
            ll_exam_details.setVisibility(View.GONE);
            self_score.setVisibility(View.GONE);
            grading_parent.setVisibility(View.GONE);
            View line = view.findViewById(R.id.line);
            //未作答的时候显示
            yourAnswer.setVisibility(View.GONE);

            // Clears background and padding left by an earlier bind. The subjective branch sets
            // them again only when the trunk is shown apart from the material.
            questionTrunkLayout.setBackgroundResource(0);
            questionTrunkLayout.setPadding(0,0,0,0);

            //为了兼容还需要判断下从云笔记之前同步下来的笔记
            if (question.getQuestionNote() == null) {
                NotesBookListModel note = NoteCache.getInstance().getNoteByQuestionId(question.getId());
                if (note != null && note.getId() != 0)
                    question.setQuestionNote(note);
            }
            if (question.getQuestionNote() != null && question.getQuestionNote().getImageUrl() != null) {//刷个兼容。。。
                List<String> imageList = new ArrayList<>();
                for (String url : question.getQuestionNote().getImageUrl()) {
                    if (!TextUtils.isEmpty(url)) {
                        // Only relative paths are collected and prefixed with the API host.
                        // Example: "a.png" becomes host + "a.png". If every entry contains "http"
                        // or "note_book_img_", imageList stays empty and the list is left as it
                        // is.
                        if (!url.contains("http") && !url.contains("note_book_img_")) {
                            imageList.add(ApiHosts.getApiHost() + url);
                        }
                    }
                }
                if (imageList.size() != 0) {
                    question.getQuestionNote().getImageUrl().clear();
                    question.getQuestionNote().getImageUrl().addAll(imageList);
                }
            }

            /*   correctFlag 用于记录选项是否选择正确，以便后续根据结果正确地显示或处理
             * 例如高亮显示用户选择正确选项，显示错误标记或者提示*/
            final int[] correctFlag = {1};
            Map<Integer, String> selectMap = new HashMap<>();
            List<String> gapFillAnswer = new ArrayList<>();
            if (question.getRenderMode() == 5) {
                view.findViewById(R.id.line).setVisibility(View.GONE);
                gapFillingLayout.setVisibility(View.VISIBLE);
                gapQuestionTrunk.setVisibility(View.VISIBLE);
                if (isCorrectExplain) {//做过了
                    submitButton.setVisibility(View.GONE);
                    gapFillingLayout.removeAllViews();
                    addGapExplain(question, gapFillingLayout, gapLinearExplainYourAnswerLayout);
                    explainLayout.setVisibility(View.VISIBLE);
                    //显示解析栏
                    bindComments(view, question, position);
                } else {//还没做过
                    // An unanswered gap-fill starts with no stored answer, so nothing from an
                    // earlier attempt is shown.
                    question.setUserAnswer("");
                    question.setUser_answer(null);
                    submitButton.setVisibility(View.VISIBLE);
                    addAnswer.setVisibility(View.GONE);
                    gapAnswerSelected.setVisibility(View.GONE);
                    submitButton.setVisibility(View.VISIBLE);
                    explainLayout.setVisibility(View.GONE);
                    gapLinearExplainYourAnswerLayout.removeAllViews();
                    final Map<Integer, Integer> gapFillingMap = new HashMap<>();//词语选填填空题:保存评分
                    // The stored answer parses to one row per blank. Each row is the list
                    // matchAnswer compares that blank's text against. Example: [["a","b"],["c"]]
                    // gives two blanks, numbered 1 and 2.
                    String[][] correctAnswerList = YQGsonUtils.fromJson(question.getAnswer().getAnswer(), String[][].class);
                    for (int i = 0; i < correctAnswerList.length; i++) {
                        // Blank numbers start at 1 and are the keys of both selectMap and
                        // gapFillingMap.
                        final int gapFillingSelectedNum = i + 1;
                        List<String> correctAnswer = Arrays.asList(correctAnswerList[i]);

                        View gapEditItemView = LayoutInflater.from(activity).inflate(R.layout.gap_filling_edit_item, null);
                        EditText editYourAnswer = gapEditItemView.findViewById(R.id.edit_your_answer);
                        // A single blank gets the plain hint; with several blanks each hint
                        // carries its blank number.
                        if (correctAnswerList.length <= 1)
                            editYourAnswer.setHint(activity.getString(R.string.gap_write_answer));
                        else
                            editYourAnswer.setHint(activity.getString(R.string.gap_write_answer_index, gapFillingSelectedNum));

                        editYourAnswer.addTextChangedListener(new TextWatcher() {
                            @Override
                            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                            }

                            @Override
                            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                            }

                            @Override
                            public void afterTextChanged(Editable editable) {
                                selectMap.put(gapFillingSelectedNum, editYourAnswer.getText().toString());
                                //判断选择的答案是正确还是错误的
                                int isCorrect = matchAnswer(correctAnswer, editYourAnswer.getText().toString());
                                gapFillingMap.put(gapFillingSelectedNum, isCorrect);
                                //判断是否allSelectMap全部都输入了内容
                                boolean isAllSelected = true;
                                for (Map.Entry<Integer, String> entry : selectMap.entrySet()) {
                                    // The size check catches blanks that were never typed into,
                                    // since a blank enters selectMap only after its first edit.
                                    // Example: 3 blanks with text in 2 gives size 2 ≠ 3, so submit
                                    // stays disabled.
                                    if (TextUtils.isEmpty(entry.getValue()) || selectMap.size() != correctAnswerList.length) {
                                        isAllSelected = false;
                                        break;
                                    }
                                }
                                submitButton.setEnabled(isAllSelected);
                            }
                        });
                        gapFillingLayout.addView(gapEditItemView);
                    }

                    YQQuestion finalQuestion = question;
                    LinearLayout finalLayout = explainLayout;
                    LinearLayout finalLinearLayout_4 = gapLinearExplainYourAnswerLayout;
                    // gapFillAnswer is cleared only once per bind. The submit handler appends to
                    // it, and the button is hidden after one submission.
                    gapFillAnswer.clear();//清空之前的答案
                    explainLayout.setVisibility(View.GONE);
                    gapLinearExplainYourAnswerLayout.removeAllViews();
                    // Stays disabled until the blank watchers find every blank filled.
                    submitButton.setEnabled(false);
                    submitButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            finalQuestion.setAnswerUpdateStatus(0);
                            // If no blank has been scored, the answer counts as wrong.
                            if (gapFillingMap.size() == 0)
                                correctFlag[0] = 0;
                            for (Map.Entry<Integer, Integer> entry : gapFillingMap.entrySet()) {
                                // One blank scored 0 by matchAnswer makes the whole question
                                // wrong. correctFlag only ever drops from 1 to 0 within one bind.
                                if (entry.getValue() == 0) {
                                    correctFlag[0] = 0;
                                    break;
                                }
                            }
                            // Both outcomes record the answer, show the explanation and reset the
                            // timer the same way. Only the correct value passed on differs.
                            if (correctFlag[0] == 1) {//全对
                                for (Map.Entry<Integer, String> entry : selectMap.entrySet()) {
                                    gapFillAnswer.add(entry.getValue());
                                }
                                finalLayout.setVisibility(View.VISIBLE);
                                //显示解析栏
                                bindComments(view, finalQuestion, position);
                                finalQuestion.setUserAnswer(YQGsonUtils.toJson(gapFillAnswer));
                                finalQuestion.setCorrect(correctFlag[0]);
                                activity.recordAnswerElapsed(YQGsonUtils.toJson(gapFillAnswer), correctFlag[0], finalQuestion.getId());
                                showElapsedTime(view, finalQuestion);
                                // Restarts the per-question timer from server time after the
                                // elapsed time is recorded, so the next answer is measured from
                                // this point.
                                activity.startTimeSec = (int) TimeUtils.getInstance().getServerTimeSeconds();
                                submitButton.setVisibility(View.GONE);
                                gapFillingLayout.removeAllViews();
                                addGapExplain(finalQuestion, gapFillingLayout, finalLinearLayout_4);
                                submitButton.setEnabled(false);
                            } else {//填空选择出现错误,填空选词随便什么都不空默认为错
                                for (Map.Entry<Integer, String> entry : selectMap.entrySet()) {
                                    gapFillAnswer.add(entry.getValue());
                                }
                                finalLayout.setVisibility(View.VISIBLE);
                                //显示解析栏
                                bindComments(view, finalQuestion, position);
                                finalQuestion.setUserAnswer(YQGsonUtils.toJson(gapFillAnswer));
                                finalQuestion.setCorrect(correctFlag[0]);
                                activity.recordAnswerElapsed(YQGsonUtils.toJson(gapFillAnswer), correctFlag[0], finalQuestion.getId());
                                showElapsedTime(view, finalQuestion);
                                activity.startTimeSec = (int) TimeUtils.getInstance().getServerTimeSeconds();
                                submitButton.setVisibility(View.GONE);
                                gapFillingLayout.removeAllViews();
                                addGapExplain(finalQuestion, gapFillingLayout, finalLinearLayout_4);
                                submitButton.setEnabled(false);
                            }
                        }

                    });
                }
            }
            //单选多选题以及多选题
            else if (question.getRenderMode() == 1) {
                gapFillingLayout.removeAllViews();
                gapFillingLayout.setVisibility(View.GONE);
                bindAnswerView(view, gapAnswerSelected, gapQuestionTrunk,
                        question, addAnswer, explainLayout, correctFlag[0], isCorrectExplain, position);
            } else if (question.getRenderMode() == 2) {

                gapFillingLayout.removeAllViews();
                gapFillingLayout.setVisibility(View.GONE);
                bindAnswerView(view, gapAnswerSelected, gapQuestionTrunk,
                    question, addAnswer, explainLayout, correctFlag[0], isCorrectExplain, position);
            } else if (question.getRenderMode() == 4) {
                linkView.setVisibility(View.VISIBLE);
                view.findViewById(R.id.line).setVisibility(View.GONE);
                if (isCorrectExplain) {
                    gapQuestionTrunk.setVisibility(View.GONE);
                    // An answered link question with no stored user answer falls back to the
                    // correct answer, so the link view has pairs to draw.
                    if (TextUtils.isEmpty(question.getUserAnswer())) {
                        question.setUserAnswer(question.getAnswer().getAnswer());
                    }
                    lineLinearLayout.setVisibility(View.VISIBLE);
                    linkView.setAnswer(true);
                    linkView.bindQuestion(question, true);
                    explainLayout.setVisibility(View.VISIBLE);
                    bindComments(view, question, position);
                    addAnswer.setVisibility(View.GONE);
                    addYourAnswerView(question, lineLinearLayout);
                } else {
                    // A fresh link attempt starts with the user answer cleared.
                    question.setUser_answer(null);
                    question.setUserAnswer("");
                    explainLayout.setVisibility(View.GONE);
                    gapQuestionTrunk.setVisibility(View.GONE);
                    lineLinearLayout.setVisibility(View.VISIBLE);
                    linkView.setAnswer(false);
                    linkView.bindQuestion(question, false);
                    bindSubmitClick(view, question, linkView, addAnswer, explainLayout, lineLinearLayout, position);
                }
            } else if (question.getRenderMode() == 3) {
                //主观题

                ll_exam_details.setVisibility(View.VISIBLE);
                // Subjective questions have no answer-status block, whatever answerMode is.
                ll_answer_status.setVisibility(View.GONE);//主观题没有答案翻译，不显示那一块

                gapFillingLayout.removeAllViews();
                addAnswer.setVisibility(View.GONE);
                gapAnswerSelected.setVisibility(View.GONE);
                gapFillingLayout.setVisibility(View.GONE);
                gapQuestionTrunk.setVisibility(View.GONE);
                submitButton.setVisibility(View.GONE);
                examSubjective.setVisibility(View.VISIBLE);
                if (question.getAnswer() != null) {
                    YQQuestion.Answer mAnswer = question.getAnswer();
                    setFormattedText(mAnswer.getAnswer(), ref_answer, question.getRenderMode(), "");
                    if (!TextUtils.isEmpty(mAnswer.getBaselines())) {
                        setFormattedText(mAnswer.getBaselines(), tv_grading_score, question.getRenderMode(), "");
                    } else {
                        tv_grading_score.setPlaceholderText(activity.getString(R.string.no_grad_standard));
                    }
                }
                if (!isCorrectExplain) {
                    standard_score.setVisibility(View.GONE);
                    grading_parent.setVisibility(View.GONE);
                    explainLayout.setVisibility(View.GONE);
                    tv_material_submit.setVisibility(View.VISIBLE);
                    ll_exam_details.setVisibility(View.GONE);
                    rl_material_submit.setVisibility(View.VISIBLE);
                } else {

                    explainLayout.setVisibility(View.VISIBLE);
                    //显示解析栏
                    bindComments(view, question, position);

                    YQQuestion mquestion = question;
                    // The subjective branch requires getUser_answer() to be non-null. A shown
                    // subjective answer is always marked correct (1), whatever its content.
                    question.getUser_answer().setCorrect(1);
                    standard_score.setVisibility(View.VISIBLE);
                    tv_material_submit.setVisibility(View.GONE);
                    // The grading area is hidden in answerModes 19, 1 and 20.
                    if (answerMode != 19 && answerMode != 1 && answerMode != 20) {
                        grading_parent.setVisibility(View.VISIBLE);
                    }
                    // In mode 19 the activity must be a YQExerciseActivity. Otherwise the cast
                    // throws and the outer catch stops the rest of this bind.
                    if (answerMode == 19) {
                        question.getUser_answer().setCorrect(1);
                        question.setUserAnswer("-1");
                        question.getUser_answer().setUser_answer("-1");
                        ((YQExerciseActivity) activity).recordAnswerElapsed("-1", 1, question.getId());
                    } else {
                        activity.recordAnswerElapsed("", 1, question.getId());
                    }
                    activity.startTimeSec = (int) TimeUtils.getInstance().getServerTimeSeconds();
                    showElapsedTime(view, question);
                    YQPhotoSelectAdapter yourPhotoAdapter = new YQPhotoSelectAdapter(activity, null);
                    yourPhotoAdapter.setDeletable(false);
                    yourPhotoAdapter.setMediaList(mquestion.getUser_answer().getSelectPhoto());
                    yourAnswerRecyclerView.setLayoutManager(new GridLayoutManager(activity, 3));
                    yourAnswerRecyclerView.setAdapter(yourPhotoAdapter);
                    // getSelectPhoto() must be non-null here and in every photo check below.
                    if (mquestion.getUser_answer().getSelectPhoto().isEmpty()) {
                        yourAnswerRecyclerView.setVisibility(View.GONE);
                    } else {
                        yourAnswerRecyclerView.setVisibility(View.VISIBLE);
                    }
                    yourPhotoAdapter.setPhotoClickListener(new YQPhotoSelectAdapter.OnPhotoClickListener() {
                        @Override
                        public void onPhotoClick(int position, View view) {
                            if (mquestion.getUser_answer().getSelectPhoto().size() > position) {
                                LocalMedia localMedia = mquestion.getUser_answer().getSelectPhoto().get(position);
                                String url = ApiHosts.getApiHost() + localMedia.getCompressPath();
                                ARouter.getInstance().build("/question/image")
                                        .withString("INTENT_FORWARD_TAG", "YQCardDetailActivity")
                                        .withString("INTENT_IMAGE_URL", url).navigation();
                            }
                        }
                    });

                    if (!TextUtils.isEmpty(mquestion.getUser_answer().getLongAnswer())) {
                        tv_your_answer.setText(mquestion.getUser_answer().getLongAnswer());
                        tv_your_answer.setVisibility(View.VISIBLE);
                    } else {
                        tv_your_answer.setVisibility(View.GONE);

                    }
                    // Neither text nor photos means an empty answer: the placeholder is shown and
                    // the submitted flag is cleared.
                    if (TextUtils.isEmpty(mquestion.getUser_answer().getLongAnswer())
                            && mquestion.getUser_answer().getSelectPhoto().isEmpty()) {
                        tv_your_answer.setText("您未作答");
                        tv_your_answer.setVisibility(View.VISIBLE);
                        question.setAnswerSubmit(false);
                    }

                    ll_exam_details.setVisibility(View.VISIBLE);
                    rl_material_submit.setVisibility(View.GONE);

                }
                line.setVisibility(View.GONE);
                yourAnswer.setVisibility(View.GONE);
                tv_answer_correct1.setVisibility(View.GONE);
                tv_answer_correct2.setVisibility(View.GONE);
                if (!TextUtils.isEmpty(question.getUser_answer().getUser_answer())) {
                    switch (answerMode) {
                        case 14:
                            tv_answer_correct2.setVisibility(View.VISIBLE);
                            // In mode 14 the verdict comes from whether the stored answer contains
                            // the homework_correct string.
                            if (question.getUser_answer().getUser_answer().contains(activity.getString(R.string.homework_correct))) {
                                tv_answer_correct2.setText(StringUtils.getInstance().setColorSpan(activity, activity.getString(R.string.your_answer_collect1), attrCorrectColor.resourceId, 4, 6));
                            } else {
                                tv_answer_correct2.setText(StringUtils.getInstance().setColorSpan(activity, activity.getString(R.string.your_answer_error1), errorColorValue.resourceId, 4, 6));
                            }
                            break;
                        case 3:
                        case 4:
                        case 5:
                        case 6:
                        case 12:
                        case 13:
                            tv_answer_correct2.setVisibility(View.VISIBLE);
                            // Outside mode 14, a stored answer of "0" shows the wrong-answer text;
                            // any other value shows the correct-answer text.
                            if (question.getUser_answer().getUser_answer().equals("0")) {
                                tv_answer_correct2.setText(StringUtils.getInstance().setColorSpan(activity, activity.getString(R.string.your_answer_error1), errorColorValue.resourceId, 4, 6));
                            } else {
                                tv_answer_correct2.setText(StringUtils.getInstance().setColorSpan(activity, activity.getString(R.string.your_answer_collect1), attrCorrectColor.resourceId, 4, 6));
                            }
                            // "-1" is the value written for self-submitted answers (here and in
                            // the submit handler), so no score line is shown for them.
                            if (!TextUtils.isEmpty(question.getUser_answer().getUser_answer()) && !question.getUser_answer().getUser_answer().equals("-1")) {
                                tv_answer_correct1.setVisibility(View.VISIBLE);
                                tv_answer_correct1.setText(activity.getString(R.string.sub_people_answer, question.getScore(), question.getUser_answer().getUser_answer()));
                            }
                            break;
                    }
                } else if (!TextUtils.isEmpty(question.getScore())) {
                    if (answerMode == 14) {
                        yourAnswer.setText("您未作答");
                    } else {
                        yourAnswer.setText(activity.getString(R.string.sub_all_answer, question.getScore()) + "," + "您未作答");
                    }
                } else {
                    yourAnswer.setVisibility(View.GONE);
                }
                tv_material_submit.setEnabled(false);
                tv_material_submit.setSelected(false);
                YQQuestion mquestion = question;
                editText.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                    }

                    @Override
                    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                        // Submit is enabled as soon as there is text or at least one photo, and
                        // disabled only when both are empty.
                        if (mquestion.getUser_answer().getSelectPhoto().isEmpty() && TextUtils.isEmpty(editText.getText().toString())) {
                            tv_material_submit.setEnabled(false);
                            tv_material_submit.setSelected(false);
                        } else {
                            tv_material_submit.setEnabled(true);
                            tv_material_submit.setSelected(true);
                        }

                        // In onTextChanged, i1 is how many characters were replaced. An edit that
                        // removed nothing and leaves the field empty changes no text, so the
                        // counter update and draft save are skipped.
                        if (i1 == 0 && TextUtils.isEmpty(editText.getText().toString())) {
                            return;
                        }

                        tv_input_count.setText(activity.getString(R.string.mission_info_level, String.valueOf(editText.getText().toString().length()), 2000));
                        // A draft is saved only while no user_answer is stored. Once a submission
                        // writes "-1", later edits are not saved here. The fourth argument is 1 if
                        // the question was already submitted, otherwise 0.
                        if (TextUtils.isEmpty(mquestion.getUser_answer().getUser_answer())) {
                            answerPresenter.saveAnswerWithSubmit(mquestion.getId(), 1,
                                    editText.getText().toString(), mquestion.isAnswerSubmit() ? 1 : 0,
                                    mquestion.getUser_answer().getSelectPhoto());
                        }
                    }

                    @Override
                    public void afterTextChanged(Editable editable) {
                    }
                });
                // Three columns, with the grid's own vertical scrolling turned off so the page
                // scroll handles it.
                photoRecyclerView.setLayoutManager(new YQFullyGridLayoutManager(activity, 3, GridLayoutManager.VERTICAL, false) {
                    @Override
                    public boolean canScrollVertically() {
                        return false;
                    }
                });
                YQPhotoSelectAdapter photoSelectAdapter = new YQPhotoSelectAdapter(activity, new YQPhotoSelectAdapter.OnAddClickListener() {
                    @Override
                    public void onAddClick() {
                        PictureSelector.create(activity)
                                .openGallery(com.luck.picture.lib.config.PictureMimeType.ofImage())
                                .maxSelectNum(9)
                                .imageSpanCount(3)
                                .isCamera(false)
                                .minSelectNum(1)
                                .selectionMode(2)
                                .enableCrop(false)
                                .compress(true)
                                .previewImage(true)
                                .isOpenStyleCheckNumMode(true)
                                .freeStyleCropEnabled(true)
                                .selectionMedia(mquestion.getUser_answer().getSelectPhoto())
                                .forResult(188);
                    }
                });

                //添加自由回答的点击事件
                tv_material_submit.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Saves the text, marks the answer correct and flags it submitted, then
                        // redraws the page as answered.
                        mquestion.getUser_answer().setLongAnswer(editText.getText().toString());
                        mquestion.getUser_answer().setCorrect(1);
                        // This must be set to "-1" before the field is cleared on the next lines.
                        // The clearing edit still fires onTextChanged, and the draft save there
                        // only runs while user_answer is empty, so this stops a blank draft from
                        // overwriting the submission.
                        mquestion.getUser_answer().setUser_answer("-1");
                        editText.setText("");
                        activity.startTimeSec = (int) TimeUtils.getInstance().getServerTimeSeconds();
                        mquestion.setAnswerSubmit(true);//已提交
                        showElapsedTime(view, mquestion);
                        // Rebinds this same view in the answered state. That is why every dynamic
                        // container is emptied at the top of the method; otherwise the children
                        // from the first bind would stay next to the new ones.
                        bindQuestionItem(view, position, true);

                    }
                });

                editText.setEnabled(true);
                photoRecyclerView.setVisibility(View.VISIBLE);
                String editHint = activity.getString(R.string.mission_info_level, "0", 2000);

                tv_input_count.setText(editHint);
                if (isCorrectExplain) {
                    photoSelectAdapter.setDeletable(false);
                    if (question.getUser_answer().getSelectPhoto().isEmpty()) {
                        photoRecyclerView.setVisibility(View.GONE);
                    } else {
                        photoRecyclerView.setVisibility(View.VISIBLE);
                    }

                    if (!TextUtils.isEmpty(question.getUser_answer().getLongAnswer())) {
                        tv_input_count.setText(activity.getString(R.string.mission_info_level, String.valueOf(question.getUser_answer().getLongAnswer()), 2000));
                        editText.setText(question.getUser_answer().getLongAnswer());
                        editText.setEnabled(false);
                    } else {
                        editText.setEnabled(false);
                        tv_input_count.setText(activity.getString(R.string.mission_info_level, "0", 2000));
                    }

                } else {
                    if (!TextUtils.isEmpty(question.getUser_answer().getLongAnswer())) {
                        tv_input_count.setText(activity.getString(R.string.mission_info_level, String.valueOf(question.getUser_answer().getLongAnswer()), 2000));
                    }
                    editText.setText(question.getUser_answer().getLongAnswer());
                    editText.setEnabled(true);
                    photoSelectAdapter.setDeletable(true);

                }
                photoSelectAdapter.setDeleteListener(new YQPhotoSelectAdapter.OnDeleteListener() {
                    @Override
                    public void onDelete(int position, LocalMedia media) {
                        // The check and save run 100 ms after the delete callback instead of
                        // inside it, so they read the photo list after the callback has returned.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (mquestion.getUser_answer().getSelectPhoto().isEmpty() && TextUtils.isEmpty(editText.getText().toString())) {
                                    tv_material_submit.setEnabled(false);
                                    tv_material_submit.setSelected(false);
                                } else {
                                    tv_material_submit.setEnabled(true);
                                    tv_material_submit.setSelected(true);
                                }
                                answerPresenter.saveAnswerWithSubmit(mquestion.getId(), 1,
                                        editText.getText().toString(), mquestion.isAnswerSubmit() ? 1 : 0,
                                        mquestion.getUser_answer().getSelectPhoto());
                            }
                        }, 100L);
                    }

                });

                photoSelectAdapter.setPhotoClickListener(new YQPhotoSelectAdapter.OnPhotoClickListener() {
                    @Override
                    public void onPhotoClick(int position, View view) {
                        if (mquestion.getUser_answer().getSelectPhoto().size() > position) {
                            LocalMedia localMedia = mquestion.getUser_answer().getSelectPhoto().get(position);
                            String url = ApiHosts.getApiHost() + localMedia.getCompressPath();
                            ARouter.getInstance().build("/question/image")
                                    .withString("INTENT_FORWARD_TAG", "YQCardDetailActivity")
                                    .withString("INTENT_IMAGE_URL", url).navigation();
                        }
                    }
                });

                photoSelectAdapter.setMediaList(question.getUser_answer().getSelectPhoto());
                photoRecyclerView.setAdapter(photoSelectAdapter);
                bindQuestionView(view, question, position);

                // A trunk that differs from the material is shown in its own padded, tinted box.
                // Otherwise the trunk becomes the material, and materialId 1 sends it through the
                // material layout below.
                if (!TextUtils.isEmpty(question.getMaterial()) && !question.getQuestionTrunk().equals(question.getMaterial())) {
                    questionTrunk.setVisibility(View.VISIBLE);
                    setFormattedText(question.getQuestionTrunk(), questionTrunk,
                            question.getRenderMode(), question.getType());
                    questionTrunkLayout.setPadding(AppConfig.getInstance().dpToPxContext(activity, 15.0F),
                            AppConfig.getInstance().dpToPxContext(activity, 10.0F), AppConfig.getInstance().dpToPxContext(activity, 15.0F), AppConfig.getInstance().dpToPxContext(activity, 10.0F));
                    TypedValue questionTrunkAttr = new TypedValue();
                    activity.getTheme().resolveAttribute(R.attr.color_e8faf8_1b1b1b_ebf9ff_1b1b1b, questionTrunkAttr, true);
                    questionTrunkLayout.setBackgroundResource(questionTrunkAttr.resourceId);
                } else {
                    question.setMaterialId(1);
                    question.setMaterial(question.getQuestionTrunk());
                    questionTrunk.setVisibility(View.GONE);
                }
            }

            // Subjective questions already bound the question view and trunk inside their own
            // branch.
            if(question.getRenderMode() != 3){
                bindQuestionView(view, question, position);
                setFormattedText(question.getQuestionTrunk(), questionTrunk,
                        question.getRenderMode(), question.getType());
            }

            RelativeLayout.LayoutParams contentParam = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT);
            RelativeLayout.LayoutParams bottomParam = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT);
            RelativeLayout.LayoutParams titleParam = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT);
            // Any nonzero materialId selects the split layout: material on top, slider, content
            // below. The subjective branch sets materialId to 1 for questions without separate
            // material, so they always land here.
            if (question.getMaterialId() != 0) {
                if (question.getRenderMode() == 5) {
                    gapQuestionTrunk.setVisibility(View.VISIBLE);
                } else {
                    gapQuestionTrunk.setVisibility(View.GONE);
                }
                slider.setVisibility(View.VISIBLE);
                material.setVisibility(View.VISIBLE);
                setFormattedText(question.getMaterial(), material,
                        question.getRenderMode(), question.getType());
                // Layout params are rebuilt only when the material changes from the one last laid
                // out. Pages that share a materialId reuse the params stored on the activity, so
                // the slider split stays the same while paging through one material.
                if (activity.lastScrollPosition != question.getMaterialId()) {
                    activity.lastScrollPosition = question.getMaterialId();
                    titleParam.height = AppConstants.SCREEN_QUARTER_WIDTH_63;
                    bottomParam.addRule(RelativeLayout.CENTER_HORIZONTAL);
                    bottomParam.topMargin = AppConstants.SCREEN_QUARTER_WIDTH_88;
                    // The content's top margin equals the material height, so the content starts
                    // right below the material area.
                    contentParam.topMargin = titleParam.height;
                    // The stored slots do not match their names. titleLayoutParams[0] holds the
                    // slider params and bottomLayoutParams[0] holds the material-trunk params. The
                    // reuse branch below reads them back in the same pairing, so change both
                    // places together.
                    activity.titleLayoutParams[0] = bottomParam;
                    activity.contentLayoutParams[0] = contentParam;
                    activity.bottomLayoutParams[0] = titleParam;
                    gapSliderParent.setLayoutParams(contentParam);
                    slider.setLayoutParams(bottomParam);
                    materialTrunk.setLayoutParams(titleParam);

                } else if (activity.titleLayoutParams[0] != null) {
                    slider.setLayoutParams(activity.titleLayoutParams[0]);
                    gapSliderParent.setLayoutParams(activity.contentLayoutParams[0]);
                    materialTrunk.setLayoutParams(activity.bottomLayoutParams[0]);
                }
            } else {
                material.setVisibility(View.GONE);
                questionTrunk.setVisibility(View.VISIBLE);
                slider.setVisibility(View.GONE);
                gapSliderParent.setLayoutParams(contentParam);
            }

            // Runs after every render-mode branch and overrides its state. A timed-out question
            // always shows the explanation, even when isCorrectExplain is false. getUser_answer()
            // must be non-null for every mode at this point.
            if (question.getUser_answer().isTimeout()) {//是超时题目
                explainLayout.setVisibility(View.VISIBLE);
                //显示解析栏
                bindComments(view, question, position);
                if (question.getRenderMode() == 1 ||
                        question.getRenderMode() == 2) {
                    addAnswer.setVisibility(View.GONE);
                    gapAnswerSelected.showCorrectSelections();
                    gapAnswerSelected.showAnswerResult("", false);
                } else if (question.getRenderMode() == 4) {
                    gapFillingLayout.removeAllViews();
                    gapFillingLayout.setVisibility(View.VISIBLE);
                    addAnswer.setVisibility(View.GONE);
                    addYourAnswerView(question, lineLinearLayout);
                } else {
                    gapFillingLayout.removeAllViews();
                    submitButton.setVisibility(View.GONE);
                    addGapExplain(question, gapFillingLayout, gapLinearExplainYourAnswerLayout);
                }
            }

            // The background defaults to the f5f5f5 attribute and switches to the ffffff one when
            // there is material. The content area and the bottom bar use the same resource.
            TypedValue materialAttr = new TypedValue();
            activity.getTheme().resolveAttribute(
                    R.attr.color_f5f5f5_121212, materialAttr, true);
            if (question.getMaterialId() != 0) {
                activity.getTheme().resolveAttribute(R.attr.color_ffffff_121212, materialAttr, true);
            }
            gapSliderParent.setBackgroundResource(materialAttr.resourceId);
            view.findViewById(R.id.bottom).setBackgroundResource(materialAttr.resourceId);
            setupTouchListener(slider, gapSliderParent, materialTrunk, material, materialTrunkScroiview);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
