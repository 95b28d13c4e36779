/*
 * A floating, draggable answer card for a live-class quiz with up to six options labelled A to F.
 * showAnswerSheet opens it for answering: option taps go through onClick to selectOption, which
 * updates userAnswers and repaints every option, and the submit tap hands the model with
 * userAnswers to the listener stored by bindHost. showAnswerResult reopens it read-only, and
 * setCorrectAnswer marks each option as right, wrong or missed. canAnswer and userAnswers are
 * shared state across these calls, and bindHost must run before any submit. onTouch drags the card
 * inside screenWidth and screenHeight, which setOrientationVertical recomputes for each
 * orientation.
 */
package com.zalravia.base.view;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zalravia.R;
import com.zalravia.account.AppContext;
import com.zalravia.base.utils.AppConfig;
import com.zalravia.base.utils.NetworkUtils;
import com.zalravia.base.utils.ScreenUtils2;
import com.zalravia.base.video.controller.BaseLiveController;
import com.zalravia.extensible.video.model.TestQuestionModel;

import java.util.ArrayList;
import java.util.List;

/**
 * <b>类描述：</b>直播间答案单 。<br/>
 * 1、开始作答时：调用 showAnswerSheet()；是否可作答等状态由 canAnswer 控制。<br/>
 * 2、显示答案时：调用 showAnswerResult()。<br/>
 */

public class YQVideoAnswerSheetView extends RelativeLayout implements View.OnClickListener, View.OnTouchListener{
    private Context context;
    private TextView tvTitle;
    private TextView tvChoice;
    // A、B、C、D、E、F
    private final TextView[] optionViews = new TextView[MAX_ANSWER_CHOICE_COUNT];
    /**
     * Index i of optionLabels matches optionViews[i] and the tv_a..tv_f views wired in
     * initOptionViews; indexOfOption, selectOption and the repaint loops all rely on this shared
     * order.
     */
    private final String[] optionLabels = new String[]{"A", "B", "C", "D", "E", "F"};
    private TextView tvSubmit;
    /**
     * Chooses circle or rounded-square drawables and whether selectOption keeps one answer or
     * many; set by setAnswerSheetType from the question type.
     */
    private boolean isSingleChoice = true;
    // 用户已选的选项
    private final List<String> userAnswers = new ArrayList<>();
    private boolean isAnswerLocked = false;
    /**
     * Receives the submitted model in submitAnswers; it is null until bindHost is called.
     */
    private BaseLiveController answerSheetListener;
    private TestQuestionModel answerSheetModel;
    /**
     * True only between showAnswerSheet and the submit tap; while false, onClick ignores every tap
     * except close.
     */
    private boolean canAnswer;

    /**
     * Card size in dp, converted to px in initView as sheetWidth and sheetHeight; these serve both
     * as the layout size and as the drag clamp.
     */
    private final static int WIDTH = 220;
    private final static int HEIGHT = 152;

    // 题目类型：单选、多选
    public final static int TYPE_SINGLE = 1;
    public final static int TYPE_MULTIPLE = 2;

    /**
     * Drag bounds in px, set in initView and replaced for the current orientation by
     * setOrientationVertical.
     */
    private int screenWidth;
    private int screenHeight;

    // AnswerSheet 的宽度、高度
    private int sheetWidth;
    private int sheetHeight;

    // 手指按下时的坐标点
    private int downRawX;
    private int downRawY;

    // 上一次触摸事件的坐标点，用于计算移动偏移
    private int lastRawX;
    private int lastRawY;

    // 是否消费当前触摸事件
    private boolean isClickCandidate = false;

    // 移动过程中的位置
    private int leftMargin = 0;
    private int topMargin = 0;

    private Activity activity;

    // 导航栏高度
    private int navigationBarHeight;
    private boolean isVerticalScreen;

    /**
     * Length of optionViews; it must match the six entries of optionLabels and the six views found
     * in initOptionViews.
     */
    private final static int MAX_ANSWER_CHOICE_COUNT = 6;

    /**
     * Title states passed to setTitleText: choosing, submitted and waiting, checking the published
     * answer.
     */
    public final static int STATE_SELECT = 1;
    public final static int STATE_SUBMITTED = 2;
    public final static int STATE_CHECK = 3;

    /**
     * Selects between the two theme text colours in getThemeColorTextColor; read once in initView.
     */
    private boolean isNightMode;

    /**
     * color resource id to color int
     */
    private int getColor(int colorResId) {
        return context.getResources().getColor(colorResId);
    }

    /**
     * option label to its index in optionLabels
     */
    private int indexOfOption(String option) {
        // Linear search over the six labels. Any label not found, including null, falls through to
        // index 0, so it is drawn on option A.
        for (int i = 0; i < optionLabels.length; i++) {
            if (TextUtils.equals(option, optionLabels[i])) {
                return i;
            }
        }

        return 0;
    }

    private boolean isSpecialModel() {
        // True only when Build.MODEL equals this one model string; setOrientationVertical then
        // subtracts the navigation bar height from the screen size.
        return TextUtils.equals("HLK-AL00", Build.MODEL);
    }

    private int getSelectOptionViewBackground() {
        // Single-choice options use circle drawables and multi-choice options use square ones;
        // selectOption repaints every option with one of these two.
        return isSingleChoice ? R.drawable.bg_round_circle_solid_theme_color : R.drawable.bg_round_square_radius_18dp_theme_color;
    }

    private int getUnSelectOptionViewBackground() {
        return isSingleChoice ? R.drawable.bg_round_circle_stroke_1dp_theme_color : R.drawable.bg_round_square_stroke_1dp_theme_color;
    }

    private int getThemeColorTextColor() {
        return getColor(isNightMode ? R.color.color_4bcbbd : R.color.color_44b6fe);
    }

    /**
     * set view background
     */
    private void setViewBackground(View view, int resId) {
        view.setBackgroundResource(resId);
    }

    /**
     * show "no answer" on the submit button and mark the user's selections as wrong
     */
    private void resetToNoAnswer() {
        // Used by setCorrectAnswer when the correct-answer list is empty: the submit button
        // becomes a plain white text label with no background.
        tvSubmit.setText("答案：无");
        tvSubmit.setTextColor(getColor(R.color.color_ffffff));
        setViewBackground(tvSubmit, 0);

        // With nothing selected only the label changes; otherwise each chosen option loses its
        // letter and gets the false icon for its question type.
        if (userAnswers == null || userAnswers.isEmpty()) {
            return;
        }

        for (String seletedAnswer : userAnswers) {
            int index = indexOfOption(seletedAnswer);

            optionViews[index].setText("");
            setViewBackground(optionViews[index], isSingleChoice ? R.drawable.ic_video_questions_dialog_false : R.drawable.ic_video_questions_dialog_multiple_false);
        }
    }

    private void setTextColorRes(TextView textView, int resId) {
        textView.setTextColor(getColor(resId));
    }

    /**
     * 【View 初始化】选择类型标题；色值 color 设置；
     */
    private void initChoiceTitle() {
        tvChoice = findViewById(R.id.tv_choice);
        tvChoice.setTextColor(getThemeColorTextColor());
    }

    /**
     * 【View 初始化】Options 选项顺序 A、B、C、D、E、F 的设置，注意和 options 的对应；点击事件；色值 color 设置；
     */
    private void initOptionViews() {
        // Each view's slot must match optionLabels, since onClick maps tv_a..tv_f to
        // optionLabels[0..5].
        optionViews[0] = findViewById(R.id.tv_a);
        optionViews[0].setOnClickListener(this);

        optionViews[1] = findViewById(R.id.tv_b);
        optionViews[1].setOnClickListener(this);

        optionViews[2] = findViewById(R.id.tv_c);
        optionViews[2].setOnClickListener(this);

        optionViews[3] = findViewById(R.id.tv_d);
        optionViews[3].setOnClickListener(this);

        optionViews[4] = findViewById(R.id.tv_e);
        optionViews[4].setOnClickListener(this);

        optionViews[5] = findViewById(R.id.tv_f);
        optionViews[5].setOnClickListener(this);
        for (TextView view : optionViews) {
            view.setTextColor(getThemeColorTextColor());
        }
    }

    /**
     * 【View 初始化】提交按钮文字颜色设置；点击事件；背景设置；
     */
    private void initSubmitButton() {
        tvSubmit = findViewById(R.id.tv_submit);
        tvSubmit.setTextColor(getColor(R.color.color_ffffff));
        tvSubmit.setOnClickListener(this);
        setViewBackground(tvSubmit, R.drawable.bg_round_square_radius_18dp_theme_color);
    }

    /**
     * 【View 初始化】加载布局；初始化各子 View；屏幕及答案单尺寸设置；
     */
    private void initView(Context context) {
        this.context = context;
        // isNightMode is taken from AppContext's isReady() once here and is not refreshed later.
        isNightMode = AppContext.getInstance().isReady();
        LayoutInflater.from(context).inflate(R.layout.layout_video_answer_sheet_view,
                this, true);
        // The card is built hidden; it only appears through showAnswerSheet or showAnswerResult.
        this.setVisibility(GONE);

        View tvClose = findViewById(R.id.close);
        tvClose.setOnClickListener(this);

        // title
        tvTitle = findViewById(R.id.tv_title);

        initChoiceTitle();
        initOptionViews();
        initSubmitButton();

        // These bounds assume the orientation at construction time; setOrientationVertical
        // replaces them.
        screenWidth = ScreenUtils2.getInstance().getScreenWidth();
        screenHeight = ScreenUtils2.getInstance().getScreenHeight();
        sheetWidth = AppConfig.getInstance().dpToPxApply(WIDTH);
        sheetHeight = AppConfig.getInstance().dpToPxApply(HEIGHT);
        navigationBarHeight = ScreenUtils2.getInstance().getNavigationBarHeight();

        // The card listens to its own touches so onTouch can drag it around.
        this.setOnTouchListener(this);
    }

    /**
     * set answerSheet show count
     */
    private void setAnswerSheetCount(int count) {
        // Shows the first count options and hides the rest, e.g. count 4 shows A to D; a count
        // above six shows all six, and zero or less hides them all.
        for (int i = 0; i < optionViews.length; i++) {
            if (i < count) {
                optionViews[i].setVisibility(VISIBLE);
            } else {
                optionViews[i].setVisibility(GONE);
            }
        }
    }

    /**
     * 作答时的初始化、作答结束后答案的重置
     */
    private void setAnswerSheetType(int questionType) {
        // Any type other than TYPE_SINGLE is treated as multi-choice. The loop restores the
        // letter, outline and theme colour on all six options, undoing icons left by a previous
        // result.
        isSingleChoice = (TYPE_SINGLE == questionType);

        for (int i = 0; i < optionViews.length; i++) {
            optionViews[i].setText(optionLabels[i]);
            if (isSingleChoice) {
                setViewBackground(optionViews[i],R.drawable.bg_round_circle_stroke_1dp_theme_color);
            } else {
                setViewBackground(optionViews[i],R.drawable.bg_round_square_stroke_1dp_theme_color);
            }
            optionViews[i].setTextColor(getThemeColorTextColor());
        }

        if (isSingleChoice) {
            tvChoice.setText("【单选】");
        } else {
            tvChoice.setText("【多选】");
        }
        // Submit starts disabled until selectOption records a choice.
        setSubmitEnable(false);
    }

    /**
     * set options background color
     */
    private void setCorrectAnswer(List<String> correctAnswers) {
        // An empty list means no answer was published, handled by resetToNoAnswer. Marking depends
        // on userAnswers being loaded first, as showAnswerResult does.
        if (correctAnswers.isEmpty()) {
            resetToNoAnswer();
            return;
        }

        StringBuilder answer = new StringBuilder("答案：");

        // Single choice: the label shows the first correct letter; with no selection the correct
        // option gets the true icon, otherwise only the user's option is marked true or false.
        if (isSingleChoice) {// 单选题
            String correctAnswer = correctAnswers.get(0);
            answer.append(correctAnswers.get(0));

            setViewBackground(tvSubmit, 0);
            tvSubmit.setText(answer.toString());
            setTextColorRes(tvSubmit, R.color.color_ffffff);

            if (userAnswers.isEmpty()) {// 无选择做题
                int index = indexOfOption(correctAnswers.get(0));
                setViewBackground(optionViews[index], R.drawable.ic_video_questions_dialog_true);
                optionViews[index].setText("");
            } else {// 单选做题
                String userAnswer = userAnswers.get(0);
                // Same lookup as indexOfOption; an unknown user answer stays at index 0.
                int index = 0;
                for (int i = 0; i < optionLabels.length; i++) {
                    if (TextUtils.equals(userAnswer, optionLabels[i])) {
                        index = i;
                        break;
                    }
                }
                optionViews[index].setText("");
                if (TextUtils.equals(correctAnswer, userAnswer)) {
                    setViewBackground(optionViews[index], R.drawable.ic_video_questions_dialog_true);
                } else {
                    setViewBackground(optionViews[index], R.drawable.ic_video_questions_dialog_false);
                }
            }
        } else {// 多选题

            // The multi-choice label joins all correct letters, e.g. [A, C] gives 答案：AC.
            for (String correctAnswer : correctAnswers) {
                answer.append(correctAnswer);
            }

            setViewBackground(tvSubmit, 0);
            tvSubmit.setText(answer.toString());
            setTextColorRes(tvSubmit, R.color.color_ffffff);
            if (userAnswers.isEmpty()) {// 无选择做题
                for (String correctAnswer : correctAnswers) {
                    setViewBackground(optionViews[indexOfOption(correctAnswer)], R.drawable.ic_video_questions_dialog_multiple_true);
                    optionViews[indexOfOption(correctAnswer)].setText("");
                }
            } else {// 多选做题
                // Worked case: correct [A, C], user [A, B]. A is right (index 0) and B is wrong
                // (index 1); removing both from correctAnswers leaves [C], so C (index 2) is drawn
                // as missed.
                List<Integer> rightSelectIndices = new ArrayList<>();//选对的选项对应的坐标
                List<Integer> leftSelectIndices = new ArrayList<>();//漏选的选项对应的坐标
                List<Integer> errorSelectIndices = new ArrayList<>();//选错的选项对应的坐标
                for (String userAnswer : userAnswers) {
                    if (correctAnswers.contains(userAnswer)) {
                        rightSelectIndices.add(indexOfOption(userAnswer));
                    } else {// 错选的选项
                        errorSelectIndices.add(indexOfOption(userAnswer));
                    }
                    // The passed list itself is shrunk here, so after the loop it holds only the
                    // correct options the user did not pick.
                    correctAnswers.remove(userAnswer);
                }

                for (String correctAnswer : correctAnswers) {
                    leftSelectIndices.add(indexOfOption(correctAnswer));
                }

                for (int index : rightSelectIndices) {
                    setViewBackground(optionViews[index], R.drawable.ic_video_questions_dialog_multiple_true);
                    optionViews[index].setText("");
                }

                for (int index : leftSelectIndices) {
                    setViewBackground(optionViews[index], R.drawable.ic_video_questions_dialog_multiple_unselected);
                    optionViews[index].setText("");
                }

                for (int index : errorSelectIndices) {
                    setViewBackground(optionViews[index], R.drawable.ic_video_questions_dialog_multiple_false);
                    optionViews[index].setText("");
                }
            }
        }
    }

    /**
     * Also resets the label to 提交, since a previous result may have replaced it; the disabled look
     * uses a grey text colour.
     */
    private void setSubmitEnable(boolean canEnable) {
        tvSubmit.setText("提交");
        tvSubmit.setEnabled(canEnable);
        if (canEnable) {
            setViewBackground(tvSubmit, R.drawable.bg_round_corner_radius_18dp_theme_colo);
            setTextColorRes(tvSubmit, R.color.color_ffffff);
        } else {
            setViewBackground(tvSubmit, R.drawable.bg_round_corner_radius_6dp_theme_color_disable);
            setTextColorRes(tvSubmit, R.color.color_9b9b9b);
        }
    }

    /**
     * set answerSheet title show state
     */
    private void setTitleText(int state) {
        switch (state) {
            case STATE_SELECT:
                tvTitle.setText("请选择");
                break;
            case STATE_SUBMITTED:
                tvTitle.setText("已提交答案");
                break;
            case STATE_CHECK:
                tvTitle.setText("请核对答案");
                break;
            default:
                break;
        }
    }

    /**
     * Copies the given answers into the final userAnswers list; addAll throws if answers is null.
     */
    private void setUserAnswers(List<String> answers) {
        if (!userAnswers.isEmpty()) {
            userAnswers.clear();
        }

        userAnswers.addAll(answers);
    }

    /**
     * Single choice: tapping the chosen option clears it and tapping another replaces it. Multi
     * choice: each tap toggles that label. Then all six options are repainted from userAnswers and
     * submit is enabled only when something is chosen.
     */
    private void selectOption(String option) {
        if (isSingleChoice) {
            if (userAnswers.contains(option)) {
                userAnswers.clear();
            } else {
                userAnswers.clear();
                userAnswers.add(option);
            }
        } else {
            if (userAnswers.contains(option)) {
                userAnswers.remove(option);
            } else {
                userAnswers.add(option);
            }
        }

        for (int i = 0; i < optionLabels.length; i++) {
            if (userAnswers.contains(optionLabels[i])) {
                setViewBackground(optionViews[i], getSelectOptionViewBackground());
                setTextColorRes(optionViews[i], R.color.color_ffffff);
            } else {
                setViewBackground(optionViews[i], getUnSelectOptionViewBackground());
                optionViews[i].setTextColor(getThemeColorTextColor());
            }
        }

        setSubmitEnable(!userAnswers.isEmpty());
    }

    /**
     * 【入口】答题开始
     */
    public void showAnswerSheet(TestQuestionModel model) {
        // Earlier selections are cleared before the views are reset, so a new question starts
        // empty; setTitleText(1) is STATE_SELECT.
        this.answerSheetModel = model;
        canAnswer = true;
        setVisibility(VISIBLE);

        userAnswers.clear();
        setAnswerSheetType(model.getQuestionType());
        setAnswerSheetCount(model.getOptionCount());
        setTitleText(1);
    }

    /**
     * 【入口】显示答案
     */
    public void showAnswerResult(TestQuestionModel model) {

        // Read-only mode, so taps are ignored. Order matters: setAnswerSheetType resets the views
        // and sets isSingleChoice, setUserAnswers loads the user's choices, and only then can
        // setCorrectAnswer mark them; setTitleText(3) is STATE_CHECK.
        this.answerSheetModel = model;
        canAnswer = false;
        setVisibility(VISIBLE);

        setAnswerSheetType(model.getQuestionType());
        setAnswerSheetCount(model.getOptionCount());
        setUserAnswers(model.getUserAnswers());
        setCorrectAnswer(model.getAnswerChars());
        setTitleText(3);
    }

    /**
     * Must be called before a submit, because submitAnswers calls the stored listener.
     */
    public void bindHost(Activity activity, BaseLiveController answerSheetListener) {
        this.activity = activity;
        this.answerSheetListener = answerSheetListener;
    }

    @Override
    public void onClick(View v) {
        // Close works in any state and does not return; its id matches none of the later branches.
        if (v.getId() == R.id.close) {
            setVisibility(GONE);
        }

        if (!canAnswer) {
            return;
        }

        // Without a connection, both selections and submit are refused with a toast.
        if (!NetworkUtils.isNetworkConnected()) {
            Toast.makeText(context, R.string.no_network_message, Toast.LENGTH_SHORT).show();
            return;
        }

        if (v.getId() == R.id.tv_a) {
            selectOption(optionLabels[0]);
        } else if (v.getId() == R.id.tv_b) {
            selectOption(optionLabels[1]);
        } else if (v.getId() == R.id.tv_c) {
            selectOption(optionLabels[2]);
        } else if (v.getId() == R.id.tv_d) {
            selectOption(optionLabels[3]);
        } else if (v.getId() == R.id.tv_e) {
            selectOption(optionLabels[4]);
        } else if (v.getId() == R.id.tv_f) {
            selectOption(optionLabels[5]);
        } else if (v.getId() == R.id.tv_submit) {
            // canAnswer is cleared first so further taps are ignored; the button then shows a
            // waiting label with no background and the title switches to STATE_SUBMITTED.
            canAnswer = false;
            setViewBackground(tvSubmit, 0);
            submitAnswers();
            tvSubmit.setText("待公布答案…");
            setTitleText(2);
        }
    }

    private void submitAnswers() {
        // Without a model from showAnswerSheet nothing is sent, although onClick still shows the
        // waiting state.
        if (answerSheetModel == null) {
            return;
        }

        answerSheetModel.setUserAnswers(userAnswers);
        answerSheetListener.showDocument(answerSheetModel);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // New params at the card size on every event; only MOVE and UP apply them, replacing the
        // parent-relative margins.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(sheetWidth, sheetHeight);

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // isClickCandidate is set true on each press, so the gesture is consumed unless
                // the release check below clears it.
                isClickCandidate = true;
                downRawX = (int) event.getRawX();
                lastRawX = downRawX;
                downRawY = (int) event.getRawY();
                lastRawY = downRawY;
                break;
            case MotionEvent.ACTION_MOVE:
                //移动中动态设置位置
                int offsetX = (int) event.getRawX() - lastRawX;
                int offsetY = (int) event.getRawY() - lastRawY;

                // The offset is measured from the previous event, not the press, and added to the
                // view's current left edge, then clamped to [0, screenWidth - sheetWidth]; e.g. a
                // 1080 px screen and 660 px card turn a left of 500 into 420.
                leftMargin = v.getLeft() + offsetX;
                if (leftMargin < 0) {
                    leftMargin = 0;
                }
                if (leftMargin + sheetWidth > screenWidth) {
                    leftMargin = screenWidth - sheetWidth;
                }

                // Same clamp vertically, to [0, screenHeight - sheetHeight].
                topMargin = v.getTop() + offsetY;
                if (topMargin < 0) {
                    topMargin = 0;
                }
                if (topMargin + sheetHeight > screenHeight) {
                    topMargin = screenHeight - sheetHeight;
                }

                layoutParams.setMargins(leftMargin, topMargin, 0, 0);
                v.setLayoutParams(layoutParams);
                // Storing this point makes each MOVE apply only the newest delta.
                lastRawX = (int) event.getRawX();
                lastRawY = (int) event.getRawY();
                break;
            case MotionEvent.ACTION_UP:
                float upRawX = event.getRawX();
                float upRawY = event.getRawY();
                // If either axis moved less than 5 px between press and release, isClickCandidate
                // turns false and the release is returned as not consumed.
                if (Math.abs(upRawX - downRawX) < 5 || Math.abs(upRawY - downRawY) < 5) {
                    isClickCandidate = false;
                }

                // Reapplies the margins from the last MOVE; if no drag has happened yet both are
                // 0.
                layoutParams.setMargins(leftMargin, topMargin, 0, 0);
                v.setLayoutParams(layoutParams);
                break;
            default:
                break;
        }
        // Returning true consumes the event so the view's own touch handling is skipped; false
        // lets it run.
        return isClickCandidate;
    }

    public void setOrientationVertical(boolean isVertical) {
        // Portrait keeps the width and height ScreenUtils2 reports, landscape swaps them, and the
        // card is moved to a fixed start offset: 10, 49 dp in portrait, 210, 173 dp in landscape.
        isVerticalScreen = isVertical;
        
        boolean flag = ScreenUtils2.getInstance().isNavigationBarShown(activity);

        // 设置屏幕宽高
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(sheetWidth, sheetHeight);

        // For the special model only, the navigation bar height comes off the long side when the
        // bar is shown: from the height in portrait, from the width in landscape.
        if (isSpecialModel()) {
            if (isVertical) {
                screenWidth = ScreenUtils2.getInstance().getScreenWidth();
                screenHeight = flag ? ScreenUtils2.getInstance().getScreenHeight() - navigationBarHeight : ScreenUtils2.getInstance().getScreenHeight();

                layoutParams.setMargins(AppConfig.getInstance().dpToPxApply(10), AppConfig.getInstance().dpToPxApply(49), 0, 0);
            } else {
                screenHeight = ScreenUtils2.getInstance().getScreenWidth();
                screenWidth = flag ? ScreenUtils2.getInstance().getScreenHeight() - navigationBarHeight : ScreenUtils2.getInstance().getScreenHeight();
                layoutParams.setMargins(AppConfig.getInstance().dpToPxApply(210), AppConfig.getInstance().dpToPxApply(173), 0, 0);
            }
        } else {
            if (isVertical) {
                screenWidth = ScreenUtils2.getInstance().getScreenWidth();
                screenHeight = ScreenUtils2.getInstance().getScreenHeight();

                layoutParams.setMargins(AppConfig.getInstance().dpToPxApply(10), AppConfig.getInstance().dpToPxApply(49), 0, 0);
            } else {
                screenHeight = ScreenUtils2.getInstance().getScreenWidth();
                screenWidth = ScreenUtils2.getInstance().getScreenHeight();
                layoutParams.setMargins(AppConfig.getInstance().dpToPxApply(210), AppConfig.getInstance().dpToPxApply(173), 0, 0);
            }
        }

        // This replaces any position left by an earlier drag.
        setLayoutParams(layoutParams);

    }

    /**
     * Every constructor runs initView, so the card is inflated and hidden right after
     * construction.
     */
    public YQVideoAnswerSheetView(Context context) {
        super(context);
        initView(context);
    }

    public YQVideoAnswerSheetView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public YQVideoAnswerSheetView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }
}
