/*
 * Renders a question's answer options as a list, tracks a status code on each option, judges the
 * user's choice and shows the result and statistics. `bindQuestion` stores the question, maps its
 * render mode to single or multiple choice and loads the options into the adapter. Taps go to the
 * single-choice or multiple-choice status setter. Single choice is judged on the tap itself;
 * multiple choice is judged by `submitAnswer`. In review mode (`showUserAnswer`),
 * `showAnswerResult` colours every option from a stored answer string, so the flag setters must
 * run before `bindQuestion`.
 */
package com.zalravia.base.view.answer;

import android.content.Context;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.core.widget.PopupWindowCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.hyphenate.helpdesk.easeui.util.ListenerManagerEase;
import com.luck.picture.lib.tools.ToastUtils;
import com.zalravia.R;
import com.zalravia.base.utils.AppState;
import com.zalravia.base.utils.LogUtils.LogUtils2;
import com.zalravia.base.utils.ScreenUtils;
import com.zalravia.base.utils.SpacesItemDecoration;
import com.zalravia.base.utils.UrlBuilder;
import com.zalravia.base.view.PopupWindow.YQQuestionRulePopWindow;
import com.zalravia.logicprocessor.model.mission.YQQuestion;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public class YQSelectedAnswerView extends LinearLayout implements View.OnClickListener, BaseQuickAdapter.OnItemClickListener,
        BaseQuickAdapter.OnItemLongClickListener, BaseQuickAdapter.OnItemChildClickListener {

  /**
   * These values match render modes 1 and 2 in `bindQuestion`. Any other render mode leaves
   * `choiceType` at 0, and then taps change nothing.
   */
  private static final int SINGLE_CHOICE = 1;
  public static final int MULTIPLE_CHOICE = 2;
  /**
   * 选项状态
   */
  private static final int YQ_SELECT_BASE = 0;
  /**
   * 1 means chosen and correct, 2 chosen and wrong, 3 correct but not chosen, 4 chosen and not yet
   * judged, 5 the mark a long press sets. `submitAnswer` counts only status 4 as chosen.
   */
  private static final int YQ_SELECT_CHOOSE_STATUS_CHOOSE_RIGHT = 1;
  private static final int YQ_SELECT_CHOOSE_STATUS_WRONG = 2;
  private static final int YQ_SELECT_CHOOSE_STATUS_CORRECT = 3;
  private static final int YQ_SELECT_CHOOSE_STATUS_CHOICE = 4;
  private static final int YQ_SELECT_CHOOSE_STATUS_GLEAN = 5;
  /**
   * Kept from `initView`; `bindStatistics` and `showAnswerResult` use it to format string
   * resources.
   */
  private Context context;
  private TextView correctAnswerText;
  private TextView resultText;
  private TextView updateText;
  private TextView errorYouText;
  private TextView errorText;
  private TextView correctNameText;
  /**
   * Created and measured once in `initView`, so its measured height is ready when the rule click
   * handler decides where to place it.
   */
  private YQQuestionRulePopWindow rulePopWindow;
  private TextView submitButton;
  private RecyclerView selectRecyclerView;
  private YQAnswerSelectionAdapter answerAdapter;
  private LinearLayoutManager layoutManager;
  /**
   * In review mode `bindQuestion` swaps this in for `layoutManager`, so the list cannot scroll
   * vertically by itself.
   */
  private LinearLayoutManager noScrollLayoutManager;
  private RelativeLayout submitLayout;
  private LinearLayout selectInfoLayout;
  private CardView dataParentCard;
  private View lineView;
  /**
   * 是否选择了答题后，主动提交答案
   */
  private boolean showSelectedSubmit = false;
  /**
   * 题目正确还是错误
   */
  private boolean showCorrectAnswer = false;
  /**
   * 显示用户的答案
   */
  private boolean showUserAnswer = false;
  /**
   * 显示用户答案的结果，例如：你的答案是A
   */
  private boolean showUserAnswerText = false;
  /**
   * 是否允许RecyclerView的Item点击事件
   */
  private boolean itemNotClickable = false;
  /**
   * 选择题类型：单选或多选
   */
  private int choiceType = 0;
  /**
   * 题目选择集合
   */
  private List<YQQuestion.Selections> selections = new ArrayList<>();
  /**
   * May be null. For single choice the chosen mark is written to the question only when a listener
   * is set, because `setUserAnswer` sits inside the null check.
   */
  private OnSelectedAnswerListener selectedAnswerListener;
  /**
   * Reaches the adapter only in `resetSelectionStatus`; `setShare` also toggles the info layout at
   * once.
   */
  private boolean share;
  /**
   * 用户答题的数据
   */
  private YQQuestion question;
  /**
   * 答案是否展示大小适配
   */
  private boolean changeTextSize = true;

  /**
   * Each constructor inflates the same layout and wires the same listeners through `initView`.
   */
  public YQSelectedAnswerView(Context context) {
    super(context);
    initView(context);
  }

  public YQSelectedAnswerView(Context context, @Nullable AttributeSet attrs) {
    super(context, attrs);
    initView(context);
  }

  public YQSelectedAnswerView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    initView(context);
  }

  /**
   * 根据控件到屏幕底部距离是否大于弹窗高度，来决定弹窗展示在控件上方还是下方。
   */

  private boolean shouldShowAbove(View anchor, View popupContent) {
    // Returns true when the space below the anchor (screen height minus anchor top minus anchor
    // height) is less than the popup's measured height. Example: screen 2000, anchor top 1700,
    // anchor height 100, popup 300; 200 < 300 gives true. The popup content must have been
    // measured first.
    int[] location = new int[2];
    anchor.getLocationOnScreen(location);
    int anchorHeight = anchor.getHeight();
    int screenHeight = ScreenUtils.getScreenHeight(anchor.getContext());
    int height = ScreenUtils.getScreenWidth(anchor.getContext());
    int popupHeight = popupContent.getMeasuredHeight();
    int popupWidth = popupContent.getMeasuredWidth();
    boolean showUp = false;
    int offsetY = 0;
    int offsetX = 0;
    if (screenHeight - location[1] - anchorHeight < popupHeight) {
      showUp = true;
      offsetX = location[0] / 2;
      offsetY = location[1] + location[1] / 4;
    } else {
      offsetX = location[0] / 2;
      offsetY = location[1] + location[1];
    }
    return showUp;
  }

  /**
   * Replaces the popup with a fresh instance and measures its content, so that `getMeasuredHeight`
   * returns a real value before the popup is placed.
   */
  private void measurePopupContent() {
    rulePopWindow = new YQQuestionRulePopWindow(context);
    View popupContent = rulePopWindow.getContentView();
    popupContent.measure(toMeasureSpec(rulePopWindow.getWidth()), toMeasureSpec(rulePopWindow.getHeight()));
  }

  /**
   * Looks up the child views, prepares the rule popup, and sets up the list with its scrolling
   * manager, spacing and adapter. Item click, child click and long click all route back to this
   * view.
   */
  private void initView(Context context) {
    this.context = context;
    inflate(context, R.layout.layout_answer_view, this);
    submitLayout = findViewById(R.id.rl_answer_submit);
    submitButton = findViewById(R.id.btn_answer_submit);
    correctAnswerText = findViewById(R.id.tv_answer_correct);
    correctNameText = findViewById(R.id.tv_answer_correct_name);
    resultText = findViewById(R.id.tv_answer_result);
    updateText = findViewById(R.id.tv_answer_update);
    lineView = findViewById(R.id.line);
    errorYouText = findViewById(R.id.tv_answer_error_you);
    errorText = findViewById(R.id.tv_answer_error);
    selectInfoLayout = findViewById(R.id.ll_answer_select_info);
    selectRecyclerView = findViewById(R.id.select_recycler_view);
    dataParentCard = findViewById(R.id.data_parent);
    LinearLayout ruleLayout = findViewById(R.id.rule_parent);
    rulePopWindow = new YQQuestionRulePopWindow(context);
    View popupContent = rulePopWindow.getContentView();
    // The content is not laid out until the popup is shown, so it is measured by hand here. The
    // click handler below reads the measured height from it.
    popupContent.measure(toMeasureSpec(rulePopWindow.getWidth()), toMeasureSpec(rulePopWindow.getHeight()));
    ruleLayout.setOnClickListener(new OnClickListener() {
      @Override
      public void onClick(View view) {
        // Sends "ruleOpen" true when the popup opens; the dismiss listener sends false, so
        // listeners can track whether it is showing.
        ListenerManagerEase.getInstance().sendBroadCast("ruleOpen", true);
        int[] offset = new int[]{170, 0};
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        int anchorHeight = view.getHeight();
        int screenHeight = ScreenUtils.getScreenHeight(context);
        int height = ScreenUtils.getScreenWidth(context);
        int popupHeight = popupContent.getMeasuredHeight();

        int popupWidth = popupContent.getMeasuredWidth();
        // Same rule as `shouldShowAbove`. Example: screen 2000, anchor top 1800, height 80, popup
        // 400; 120 < 400, so the vertical offset is 42, otherwise it would be -42. The horizontal
        // offset is always 170.
        boolean shouldShowAbove = screenHeight - location[1] - anchorHeight < popupHeight;
        if (shouldShowAbove) {
          offset[1] = 42;
        } else {
          offset[1] = -42;
        }
        // The popup gets the same flag that chose the offset, so its state matches where it is
        // drawn.
        rulePopWindow.setDownState(shouldShowAbove);
        rulePopWindow.setClippingEnabled(true);
        PopupWindowCompat.showAsDropDown(rulePopWindow, view, offset[0], offset[1], Gravity.BOTTOM | Gravity.LEFT);
        // `setOnDismissListener` replaces any earlier listener, so registering on each click still
        // gives one listener.
        rulePopWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
          @Override
          public void onDismiss() {
            ListenerManagerEase.getInstance().sendBroadCast("ruleOpen", false);
          }
        });
      }
    });
    submitButton.setOnClickListener(this);
    noScrollLayoutManager = new LinearLayoutManager(context);
    // Overrides `canScrollVertically` to return false; this is the manager review mode uses.
    noScrollLayoutManager = new LinearLayoutManager(context) {
      @Override
      public boolean canScrollVertically() {
        return false;
      }
    };
    // The normal scrolling manager, restored by `bindQuestion` whenever review mode is off.
    layoutManager = new LinearLayoutManager(context);
    selectRecyclerView.setLayoutManager(layoutManager);
    selectRecyclerView.addItemDecoration(new SpacesItemDecoration(15));
    // Text-size behaviour is fixed at construction from `changeTextSize`.
    answerAdapter = new YQAnswerSelectionAdapter(changeTextSize);
    answerAdapter.setOnItemClickListener(this);
    answerAdapter.setOnItemChildClickListener(this);
    answerAdapter.setOnItemLongClickListener(this);
    selectRecyclerView.setAdapter(answerAdapter);
    // Hidden until `showAnswerResult` decides whether a result should appear.
    resultText.setVisibility(GONE);
  }

  /**
   * 多选题设置状态
   */
  private void setMultipleChoiceStatus(int position) {
    // Toggles one option between 0 and 4. Any other status (1, 2 or 3 after judging) also goes
    // back to 0, so tapping a judged option clears it. Nothing is judged here; `submitAnswer` does
    // that.
    if (question == null) {
      return;
    }
    if (answerAdapter.getData().get(position).getStatus() == YQ_SELECT_BASE) {
      answerAdapter.getData().get(position).setStatus(YQ_SELECT_CHOOSE_STATUS_CHOICE);
    } else {
      answerAdapter.getData().get(position).setStatus(YQ_SELECT_BASE);
    }
    answerAdapter.notifyDataSetChanged();
  }

  /**
   * 单选设置状态
   */
  private void setSingleChoiceStatus(int position) {
    // Clears every option, then marks the tapped one 4 and judges it at once. The option's mark is
    // compared with the question's answer string using equals, so mark "B" matches only the answer
    // "B". With `showCorrectAnswer` the tapped option becomes 1 or 2, and on a wrong pick the
    // matching option becomes 3; without it the option stays 4.
    if (question == null) {
      return;
    }
    for (int i = 0; i < answerAdapter.getData().size(); i++) {
      answerAdapter.getData().get(i).setStatus(YQ_SELECT_BASE);
    }
    answerAdapter.getData().get(position).setStatus(YQ_SELECT_CHOOSE_STATUS_CHOICE);
    if (answerAdapter.getData().get(position).getMark().equals(question.getAnswer().getAnswer())) {
      if (showCorrectAnswer) {
        answerAdapter.getData().get(position).setStatus(YQ_SELECT_CHOOSE_STATUS_CHOOSE_RIGHT);
      }
      if (selectedAnswerListener != null) {
        question.setUserAnswer(answerAdapter.getData().get(position).getMark());
        selectedAnswerListener.onAnswerCorrect(question);
      }
    } else {
      if (showCorrectAnswer) {
        answerAdapter.getData().get(position).setStatus(YQ_SELECT_CHOOSE_STATUS_WRONG);
        for (int i = 0; i < answerAdapter.getData().size(); i++) {
          if (position != i) {
            if (answerAdapter.getData().get(i).getMark().equals(question.getAnswer().getAnswer())) {
              answerAdapter.getData().get(i).setStatus(YQ_SELECT_CHOOSE_STATUS_CORRECT);
            }
          }
        }
      }
      if (selectedAnswerListener != null) {
        question.setUserAnswer(answerAdapter.getData().get(position).getMark());
        selectedAnswerListener.onAnswerWrong(question);
      }
    }
    answerAdapter.notifyDataSetChanged();
  }

  @Override
  public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
    if (showUserAnswer || itemNotClickable) {
      return;
    }
    YQQuestion.Selections selections = answerAdapter.getData().get(position);
    if (selections.getStatus() == YQ_SELECT_CHOOSE_STATUS_GLEAN) {
      selections.setStatus(YQ_SELECT_BASE);
      answerAdapter.notifyDataSetChanged();
      return;
    }
    switch (choiceType) {
      case SINGLE_CHOICE:
        setSingleChoiceStatus(position);
        break;
      case MULTIPLE_CHOICE:
        setMultipleChoiceStatus(position);
        break;
      default:
        break;
    }
  }

  @Override
  public boolean onItemLongClick(BaseQuickAdapter adapter, View view, int position) {
    if (showUserAnswer || itemNotClickable) {
      return true;
    }
    // The position is checked against the data size before indexing; the list is still refreshed
    // either way.
    if (answerAdapter.getData().size() > position) {
      YQQuestion.Selections selections = answerAdapter.getData().get(position);
      if (selections.getStatus() != YQ_SELECT_CHOOSE_STATUS_GLEAN) {
        answerAdapter.getData().get(position).setStatus(YQ_SELECT_CHOOSE_STATUS_GLEAN);
      } else {
        if (selections.getStatus() == YQ_SELECT_CHOOSE_STATUS_GLEAN) {
          answerAdapter.getData().get(position).setStatus(YQ_SELECT_BASE);
        }
      }
    }
    answerAdapter.notifyDataSetChanged();
    return true;
  }

  @Override
  public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
    if (showUserAnswer || itemNotClickable) {
      return;
    }
    YQQuestion.Selections selections = answerAdapter.getData().get(position);
    if (selections.getStatus() == YQ_SELECT_CHOOSE_STATUS_GLEAN) {
      selections.setStatus(YQ_SELECT_BASE);
      answerAdapter.notifyDataSetChanged();
      return;
    }
    switch (choiceType) {
      case SINGLE_CHOICE:
        setSingleChoiceStatus(position);
        break;
      case MULTIPLE_CHOICE:
        setMultipleChoiceStatus(position);
        break;
      default:
        break;
    }
  }

  /**
   * 重置某一个具体问题的选择状态
   */
  public void resetSelectionStatus() {
    // Puts every option back to 0 and passes the current share flag to the adapter before the
    // redraw.
    if (question == null && answerAdapter == null) {
      return;
    }
    for (int i = 0; i < answerAdapter.getData().size(); i++) {
      answerAdapter.getData().get(i).setStatus(YQ_SELECT_BASE);
    }
    answerAdapter.setShareMode(share);
    answerAdapter.notifyDataSetChanged();
  }

  /**
   * Divides `one` by `two`, rounds half up to two decimals and truncates ×100 to an int. Examples:
   * 1 of 4 gives 0.25 and then 25; 3 of 4 gives 75. When `one` is 0 the result is 0 with no
   * division. When `two` is 0 and `one` is not, the ArithmeticException is caught and 0 is
   * returned.
   */
  public int calculatePercent(int one, int two) {
    if (one == 0) {
      return 0;
    }
    double temp = 0;
    try {
      BigDecimal oneBig = new BigDecimal(Integer.toString(one));
      BigDecimal twoBig = new BigDecimal(Integer.toString(two));
      temp = oneBig.divide(twoBig, 2, BigDecimal.ROUND_HALF_UP).doubleValue();
    } catch (Exception e) {
      e.printStackTrace();
      return 0;
    }
    return (int) (temp * 100);
  }

  /**
   * Turns a layout size into a MeasureSpec. WRAP_CONTENT (-2) becomes UNSPECIFIED. Any other
   * value, MATCH_PARENT included, is taken as EXACTLY, with `getSize` keeping only the low 30
   * bits.
   */
  public int toMeasureSpec(int size) {
    // WRAP_CONTENT(-2) 时不限定测量模式
    int mode;
    if (size == RelativeLayout.LayoutParams.WRAP_CONTENT) {
      mode = View.MeasureSpec.UNSPECIFIED; // 如果是-2，就是这个
    } else {
      mode = View.MeasureSpec.EXACTLY; // width 为确切值 , 如 45dp
    }
    return View.MeasureSpec.makeMeasureSpec(View.MeasureSpec.getSize(size), mode);
  }

  public YQAnswerSelectionAdapter getmAnswerAdapter() {
    return answerAdapter;
  }

  /**
   * 用户主动提交答案，检查答案正确或者错误
   */
  public void submitAnswer() {
    // Requires at least one option at status 4, otherwise shows a toast and returns. After a
    // submit with `showCorrectAnswer`, no option is left at 4, so a second submit gives only the
    // toast. The answer counts as right only if every chosen option is correct and no correct
    // option is left out.
    if (question == null) {
      return;
    }
    boolean isSelect = false;
    for (int i = 0; i < answerAdapter.getData().size(); i++) {
      if (answerAdapter.getData().get(i).getStatus() == YQ_SELECT_CHOOSE_STATUS_CHOICE) {
        isSelect = true;
        break;
      }
    }
    if (!isSelect) {
      ToastUtils.s(getContext(), "请做答");
      return;
    }
    boolean isRight = true;
    StringBuilder answerBuilder = new StringBuilder();
    for (int i = 0; i < answerAdapter.getData().size(); i++) {
      if (answerAdapter.getData().get(i).getStatus() == YQ_SELECT_CHOOSE_STATUS_CHOICE) {
        // Marks are joined in list order with no separator. Example: with A and C chosen the
        // stored answer is "AC".
        answerBuilder.append(answerAdapter.getData().get(i).getMark());
        if (answerAdapter.getData().get(i).isAnswer()) {
          if (showCorrectAnswer) {
            answerAdapter.getData().get(i).setStatus(YQ_SELECT_CHOOSE_STATUS_CHOOSE_RIGHT);
          }
        } else {
          if (showCorrectAnswer) {
            answerAdapter.getData().get(i).setStatus(YQ_SELECT_CHOOSE_STATUS_WRONG);
          }
          isRight = false;
        }
      } else {
        if (answerAdapter.getData().get(i).isAnswer()) {
          if (showCorrectAnswer) {
            answerAdapter.getData().get(i).setStatus(YQ_SELECT_CHOOSE_STATUS_CORRECT);
          }
          isRight = false;
        } else {
          if (showCorrectAnswer) {
            answerAdapter.getData().get(i).setStatus(YQ_SELECT_BASE);
          }
        }
      }
    }
    // Always stored here, whether or not a listener is set, unlike the single-choice path.
    question.setUserAnswer(answerBuilder.toString());
    if (selectedAnswerListener != null) {
      if (isRight) {
        selectedAnswerListener.onAnswerCorrect(question);
      } else {
        selectedAnswerListener.onAnswerWrong(question);
      }
    }
    answerAdapter.notifyDataSetChanged();
  }

  /**
   * Fills three statistic texts from the question and its user answer; `getUser_answer()` must be
   * non-null. An elapsed time under 1 is shown as 1, for example 0 gives 1. The time shows only if
   * the user answered, otherwise "无". The second text is the percentage of correct answers among
   * all answers, from `calculatePercent`.
   */
  public void bindStatistics(View view, YQQuestion questionData) {
    TextView statistical1 = view.findViewById(R.id.tv_statistical1_desc);
    TextView statistical2 = view.findViewById(R.id.tv_statistical2_desc);
    TextView statistical3 = view.findViewById(R.id.tv_statistical3_desc);
    Object questionSeconds = questionData.getUser_answer().getElapsedTime() < 1 ? Integer.valueOf(1) : questionData.getUser_answer().getElapsedTime() + "";
    String questionTime = context.getString(R.string.assess_speed1, questionSeconds);
    if (!TextUtils.isEmpty(questionData.getUser_answer().getUser_answer())) {
      statistical1.setText(questionTime);
    } else {
      statistical1.setText("无");
    }
    int percent = calculatePercent(questionData.getCorrectNumber(), questionData.getAnswerNumber());
    statistical2.setText(context.getString(R.string.percent, percent + ""));
    statistical3.setText(questionData.getMostWrong());
  }

  /**
   * Loads a question into the view. `showUserAnswer` must already be set, because it picks the
   * layout manager and whether the stored answer is shown at once.
   */
  public void bindQuestion(YQQuestion questionData, final boolean isShowAnalysis) {
    question = questionData;
    // renderMode：1 单选，2 多选
    switch (questionData.getRenderMode()) {
      case 1:
        choiceType = SINGLE_CHOICE;
        break;
      case 2:
        choiceType = MULTIPLE_CHOICE;
        break;
      default:
        choiceType = 0;
        break;
    }
    // The adapter gets the choice mode before the data, so the new options draw with the right
    // mode.
    answerAdapter.setChoiceMode(choiceType);
    answerAdapter.setMaterialId(question.getMaterialId());
    selections = question.getAnswerSelections();
    LogUtils2.e("selectionList" + selections.size());
    answerAdapter.setNewData(selections);
    if (showUserAnswer) {
      selectRecyclerView.setLayoutManager(noScrollLayoutManager);
      showAnswerResult(question.getUser_answer().getUser_answer(), isShowAnalysis);
      // Hidden in review mode, but shown again just below for multiple-choice questions, so a
      // multiple-choice question always ends up with the line visible.
      findViewById(R.id.multiply_choice_line).setVisibility(GONE);
    } else {
      selectRecyclerView.setLayoutManager(layoutManager);
      selectInfoLayout.setVisibility(GONE);
    }
    if (choiceType == MULTIPLE_CHOICE) {
      findViewById(R.id.multiply_choice_line).setVisibility(VISIBLE);
    }
    answerAdapter.notifyDataSetChanged();
  }

  public void showUnansweredHint() {
    errorYouText.setText("您未作答");
    errorYouText.setVisibility(View.VISIBLE);
  }

  /**
   * 将正确答案对应的选项标记为正确状态
   */
  public void showCorrectSelections() {
    // Sets status 1 on every option whose `isAnswer()` is true; other options keep their current
    // status.
    if (question == null && answerAdapter == null) {
      return;
    }
    for (int i = 0; i < answerAdapter.getData().size(); i++) {
      if (answerAdapter.getData().get(i).isAnswer()) {
        answerAdapter.getData().get(i).setStatus(YQ_SELECT_CHOOSE_STATUS_CHOOSE_RIGHT);
      }
    }
    answerAdapter.notifyDataSetChanged();
  }

  /**
   * Sets status 4 on each option whose mark appears anywhere in the answer string. Example: "AC"
   * selects A and C. Options not found keep their current status, and an empty answer changes
   * nothing.
   */
  public void markSelectionsFromAnswer(String answer) {
    if (question == null || answerAdapter == null || TextUtils.isEmpty(answer)) {
      return;
    }
    for (int i = 0; i < answerAdapter.getData().size(); i++) {
      YQQuestion.Selections selections = answerAdapter.getData().get(i);
      if (answer.contains(selections.getMark())) {
        selections.setStatus(YQ_SELECT_CHOOSE_STATUS_CHOICE);
      }
    }
    answerAdapter.notifyDataSetChanged();
  }

  /**
   * 展示用户的答案和结果。
   */
  public void showAnswerResult(String userAnswer, boolean isShowAnalysis) {
    // Works on the `selections` field set by `bindQuestion` and needs a question and a non-empty
    // list. Example: answer "AB" with correct options A and C gives A=1, B=2, C=3, D=0, and the
    // answer is wrong. Any wrong pick or any missed correct option makes `isWrongAnswer` true.
    if (question != null && selections != null && selections.size() != 0) {
      findViewById(R.id.multiply_choice_line).setVisibility(GONE);
      selectInfoLayout.setVisibility(VISIBLE);
      bindStatistics(this, question);
      boolean isWrongAnswer = false;
      for (int i = 0; i < selections.size(); i++) {
        YQQuestion.Selections selection = selections.get(i);
        if (!TextUtils.isEmpty(userAnswer) && userAnswer.contains(selection.getMark())) {
          if (selection.isAnswer()) {
            selection.setStatus(YQ_SELECT_CHOOSE_STATUS_CHOOSE_RIGHT);
          } else {
            selection.setStatus(YQ_SELECT_CHOOSE_STATUS_WRONG);
            isWrongAnswer = true;
          }
        } else {
          if (selection.isAnswer()) {
            selection.setStatus(YQ_SELECT_CHOOSE_STATUS_CORRECT);
            isWrongAnswer = true;
          } else {
            selection.setStatus(YQ_SELECT_BASE);
          }
        }
      }
      // 展示分析时，按对错显示结果文字和颜色
      if (isShowAnalysis) {
        // The colour comes from a theme attribute chosen by the result, and the same resolved
        // colour is applied to both the result text and the user-answer text.
        errorText.setVisibility(VISIBLE);
        TypedValue typedValue = new TypedValue();
        if (isWrongAnswer) {
          getContext().getTheme().resolveAttribute(R.attr.color_fd6060_e56c65, typedValue, true);
          resultText.setText(R.string.error);
        } else {
          getContext().getTheme().resolveAttribute(R.attr.color_4bcbbe_e0e0e0_38b0fb_e0e0e0, typedValue, true);
          resultText.setText(R.string.homework_correct);
        }
        updateText.setVisibility(GONE);
        if (question != null) {
          // Update status 2 and 1 each show their own string; any other value leaves the update
          // text hidden.
          if (question.getAnswerUpdateStatus() == 2) {
            updateText.setText(context.getString(R.string.question_correct_update));
            updateText.setVisibility(VISIBLE);
          } else {
            if (question.getAnswerUpdateStatus() == 1) {
              updateText.setText(context.getString(R.string.question_wrong_update));
              updateText.setVisibility(VISIBLE);
            }
          }
        }
        // Double quotes are removed before display, so a stored "AB" wrapped in quotes shows as
        // AB.
        if (!TextUtils.isEmpty(userAnswer) && userAnswer.contains("\"")) {
          userAnswer = userAnswer.replace("\"", "");
        }
        errorText.setText(userAnswer);
        errorText.setTextColor(ContextCompat.getColor(getContext(), typedValue.resourceId));
        resultText.setTextColor(ContextCompat.getColor(getContext(), typedValue.resourceId));
        if (!TextUtils.isEmpty(userAnswer)) {
          if (showUserAnswerText) {
            errorText.setVisibility(VISIBLE);
            errorYouText.setText("你的答案是");
            errorYouText.setVisibility(VISIBLE);
          } else {
            errorText.setVisibility(GONE);
            errorYouText.setVisibility(GONE);
          }
        } else {
          // With no user answer, review mode shows "您未作答" and also sets the correct-answer text to
          // the plain answer. The HTML text set at the end of the method replaces it.
          if (showUserAnswer) {
            errorText.setVisibility(VISIBLE);
            errorYouText.setVisibility(VISIBLE);
            correctAnswerText.setText(question.getAnswer().getAnswer());
            errorYouText.setText("您未作答");
          } else {
            errorText.setVisibility(GONE);
            errorYouText.setVisibility(GONE);
          }
        }
      } else {
        if (!TextUtils.isEmpty(userAnswer)) {
          errorText.setVisibility(GONE);
          errorYouText.setVisibility(GONE);
        } else {
          if (showUserAnswerText) {
            errorText.setVisibility(GONE);
            errorYouText.setVisibility(VISIBLE);
            errorYouText.setText("您未作答");
          } else {
            errorText.setVisibility(GONE);
            errorYouText.setVisibility(GONE);
          }
        }
      }
      // The correct-answer row shows when the answer text is on or analysis is off. The result and
      // card show only if either stored user-answer field is non-empty.
      if (showUserAnswerText || !isShowAnalysis) {
        lineView.setVisibility(VISIBLE);
        correctAnswerText.setVisibility(VISIBLE);
        correctNameText.setVisibility(VISIBLE);
        if (!TextUtils.isEmpty(question.getUser_answer().getUser_answer()) || !TextUtils.isEmpty(question.getUserAnswer())) {
          resultText.setVisibility(VISIBLE);
          dataParentCard.setVisibility(VISIBLE);
        }
      } else {
        lineView.setVisibility(GONE);
        correctAnswerText.setVisibility(GONE);
        correctNameText.setVisibility(GONE);
        resultText.setVisibility(GONE);
      }
      String tail = "";
      // `tail` is a comma when either user-answer text is visible and empty otherwise; it fills
      // the second format argument of the answer string.
      if (errorYouText.getVisibility() == GONE && errorText.getVisibility() == GONE) {
        tail = "";
      } else {
        tail = "，";
      }

      // Night mode picks a different string resource for the same answer and `tail`, and the
      // result is parsed as HTML.
      Spanned htmlString = UrlBuilder.fromHtmlCompat(AppState.getInstance().isNightMode() ?
              getResources().getString(R.string.answer_text_night, question.getAnswer().getAnswer(), tail) :
              getResources().getString(R.string.answer_text, question.getAnswer().getAnswer(), tail));
      correctAnswerText.setText(htmlString);
    }
    // Runs outside the guard, so the card is shown whenever either text is visible, even when no
    // question is bound.
    if (correctNameText.getVisibility() == VISIBLE || resultText.getVisibility() == VISIBLE) {
      dataParentCard.setVisibility(VISIBLE);
    }
  }

  @Override
  public void onClick(View view) {
    // Only the submit button is registered with this listener.
    if (view.getId() == R.id.btn_answer_submit) {
      submitAnswer();
    }
  }

  public void setChangeTextSize(boolean changeTextSize) {
    this.changeTextSize = changeTextSize;
  }

  /**
   * One flag blocks all three item handlers; the lock helpers below only set it to true.
   */
  public void setItemNotClickable(boolean itemNotClickable) {
    this.itemNotClickable = itemNotClickable;
  }

  // The names the exercise pages use.
  public void lockSelection() {
    // Both locking names set the same flag; unlocking needs `setItemNotClickable(false)`.
    setItemNotClickable(true);
  }

  public void disableSelection() {
    setItemNotClickable(true);
  }

  public void resetSelection() {
    // Delegates to the existing method under the name the exercise pages call, as do the aliases
    // below.
    resetSelectionStatus();
  }

  public void restoreUserAnswer(String answer) {
    markSelectionsFromAnswer(answer);
  }

  public void showUserAnswer(String userAnswer, boolean isShowAnalysis) {
    showAnswerResult(userAnswer, isShowAnalysis);
  }

  public void submit() {
    submitAnswer();
  }

  public void submitSelection() {
    submitAnswer();
  }

  public void setQuestionData(YQQuestion questionData) {
    // Always binds with analysis on.
    this.bindQuestion(questionData, true);
  }

  public void setSelectedAnswerListener(OnSelectedAnswerListener selectedAnswerListener) {
    this.selectedAnswerListener = selectedAnswerListener;
  }

  /**
   * Hides or shows the info layout at once; the adapter receives the flag on the next
   * `resetSelectionStatus`.
   */
  public void setShare(boolean share) {
    this.share = share;
    if (share) {
      findViewById(R.id.ll_answer_select_info).setVisibility(GONE);
    } else {
      findViewById(R.id.ll_answer_select_info).setVisibility(VISIBLE);
    }
  }

  public void setShowCorrectAnswer(boolean showCorrectAnswer) {
    // Affects only later judging in `setSingleChoiceStatus` and `submitAnswer`; nothing is redrawn
    // here.
    this.showCorrectAnswer = showCorrectAnswer;
  }

  public void setShowSelectedSubmit(boolean showSelectedSubmit) {
    this.showSelectedSubmit = showSelectedSubmit;
  }

  public void setShowUserAnswer(boolean showUserAnswer) {
    // Read by `bindQuestion`, the click handlers and `showAnswerResult`. Set it before binding;
    // while it is true, taps and long presses are ignored.
    this.showUserAnswer = showUserAnswer;
  }

  public void setShowUserAnswerText(boolean showUserAnswerText) {
    this.showUserAnswerText = showUserAnswerText;
  }

  public void setmAnswerAdapter(YQAnswerSelectionAdapter adapter) {
    // Only replaces the field; the RecyclerView keeps its current adapter, and no listeners are
    // set on the new one.
    this.answerAdapter = adapter;
  }

  /**
   * Both callbacks receive the question after its user answer has been stored, as the mark string.
   */
  public interface OnSelectedAnswerListener {
    void onAnswerCorrect(YQQuestion question);

    void onAnswerWrong(YQQuestion question);
  }

}
