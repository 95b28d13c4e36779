/*
 * Shows a list of test questions in a ViewPager by reusing at most three inflated page views,
 * where each page position uses the slot at position modulo the slot count. pageIndexes records
 * which position owns each slot, so a page destroyed late cannot detach a view that a newer
 * position already reuses. Binding a page looks up the question's progress entry: with a non-empty
 * recorded answer the page shows the graded result, otherwise an editable fill-in-the-blank view.
 * The activity sets currentPosition, and every current-page helper finds its slot from it. Because
 * getItemPosition returns POSITION_NONE, each notifyDataSetChanged re-instantiates the visible
 * pages, which binds them again.
 */
package com.zalravia.map.payentry.entrytest;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerAdapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.zalravia.R;
import com.zalravia.base.dialog.YQImgViewPageDialog;
import com.zalravia.base.utils.AppState;
import com.zalravia.base.utils.UserPreferences;
import com.zalravia.base.utils.UrlBuilder;
import com.zalravia.base.utils.LogUtils.LogUtils2;
import com.zalravia.base.view.detection.YQFillTextView;
import com.zalravia.logicprocessor.model.detection.YQAText;
import com.zalravia.logicprocessor.model.detection.YQChoiceBlankBean;
import com.zalravia.logicprocessor.model.detection.YQDetectionChoiceOptions;
import com.zalravia.logicprocessor.model.mission.YQQuestion;
import com.zalravia.logicprocessor.model.mission.api.YQMapProgress;
import com.zalravia.map.payentry.entrytest.view.YQEntryTestBlankRootView;
import com.zalravia.map.payentry.entrytest.view.YQTestRulesDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;

public class YQEntryChallengeTestPagerAdapter extends PagerAdapter {

  /**
   * Slot cap. With five questions, positions 0 to 4 use slots 0, 1, 2, 0, 1. Three slots cover the
   * current page plus one neighbour on each side at ViewPager's default offscreen limit.
   */
  private static final int MAX_VISIBLE_PAGES = 3;
  /**
   * Appended after each "_" placeholder that bindChoiceBlank writes into the question text in
   * place of an answer segment.
   */
  private static final String CHOICE_SEPARATOR = "&&&";

  /**
   * Used for inflation, theme lookups, dialogs through its fragment manager, and the
   * onSyncFinished callback after each bind.
   */
  private final YQEntryChallengeTestActivity activity;
  /**
   * Theme attributes are resolved once. Their resourceId values are later passed to getColor,
   * setBackgroundResource and setImageResource when an answer result is drawn.
   */
  private final TypedValue correctColorAttr;
  private final TypedValue wrongColorAttr;
  private final TypedValue textColorAttr;
  private final TypedValue wrongBackgroundAttr;
  private final TypedValue correctBackgroundAttr;
  private final TypedValue wrongIconAttr;
  private final TypedValue correctIconAttr;

  /**
   * Its size is getCount, and the length of pageIndexes follows it whenever the list is replaced.
   */
  protected ArrayList<YQQuestion> questions;
  /**
   * Searched by question id to find the stored answer for a page.
   */
  protected ArrayList<YQMapProgress> progresses;
  /**
   * Reusable page views, indexed by position % getPageCount().
   */
  private List<View> pageViews;
  /**
   * Captured once from AppState at construction.
   */
  public boolean nightMode;
  /**
   * Passed to the blank view on every bind, so a change takes effect when a page is next bound.
   */
  private boolean completed = false;
  /**
   * Set by the activity. Every current-page helper reads the question at this index and the slot
   * at this index modulo the slot count.
   */
  private int currentPosition = 0;
  /**
   * Entries at slot indices hold the position that currently owns the slot, or -1 for none.
   */
  private int[] pageIndexes;
  private PageListener pageListener;
  /**
   * May be null. The feedback button then does nothing.
   */
  private FeedbackListener feedbackListener;

  public YQEntryChallengeTestPagerAdapter(
      Context context, ArrayList<YQQuestion> questions, ArrayList<YQMapProgress> progresses) {

    // The context must be the challenge activity itself, or this cast throws.
    this.activity = (YQEntryChallengeTestActivity) context;
    this.pageViews = new ArrayList<>();
    this.questions = questions;
    this.progresses = progresses;

    nightMode = AppState.getInstance().isNightMode();

    // resolveAttribute with resolveRefs true follows attribute references, so resourceId names the
    // final color or drawable.
    correctColorAttr = new TypedValue();
    activity.getTheme().resolveAttribute(R.attr.color_27C2B2_27c2b2, correctColorAttr, true);

    wrongColorAttr = new TypedValue();
    activity.getTheme().resolveAttribute(R.attr.color_fd7f79_fd6060, wrongColorAttr, true);

    textColorAttr = new TypedValue();
    activity.getTheme().resolveAttribute(R.attr.color_222222_e0e0e0, textColorAttr, true);

    wrongBackgroundAttr = new TypedValue();
    activity
        .getTheme()
        .resolveAttribute(R.attr.bg_10dp_0dp_solid_ffe3e2_a0a0a0, wrongBackgroundAttr, true);

    correctBackgroundAttr = new TypedValue();
    activity
        .getTheme()
        .resolveAttribute(R.attr.bg_10dp_0dp_solid_d8f4f0_a0a0a0, correctBackgroundAttr, true);

    wrongIconAttr = new TypedValue();
    activity.getTheme().resolveAttribute(R.attr.ic_wrong_answer_default, wrongIconAttr, true);

    correctIconAttr = new TypedValue();
    activity.getTheme().resolveAttribute(R.attr.ic_answer_correct, correctIconAttr, true);

    // Slot views are inflated here, and setQuestions adds more when a larger list arrives, up to
    // min(size, 3). pageIndexes starts at -1, meaning no slot has an owner yet.
    resetPageIndexes();
    // questions must already be assigned and non-null, because both resetPageIndexes and
    // getPageCount read its size.
    for (int i = 0; i < getPageCount(); i++) {
      View pageView =
          LayoutInflater.from(context).inflate(R.layout.item_entry_challenge_test, null);
      pageViews.add(pageView);
    }
  }

  /**
   * Removes every HTML comment segment from others and turns each one into an image URL shown in a
   * list. Tapping an item opens a full-screen pager at that image. Returns the remaining text.
   * Example: "Q<!--[img]ab.png[/img]-->" yields the path "ab.png" and returns "Q".
   */
  private String setupQuestionImages(RecyclerView rvQuestionImg, String others) {
    ArrayList<String> imageUrls = new ArrayList<>();
    // 定义正则表达式匹配规则
    String regex = "<!--.*?-->";
    Pattern pattern = Pattern.compile(regex);
    // The matcher stays bound to the original string, so changing others inside the loop does not
    // affect which segments are found.
    Matcher matcher = pattern.matcher(others);

    // 提取所有匹配的字符串
    while (matcher.find()) {
      // Keeps the text after the first ']' and removes the closing "[/img]-->".
      String path =
          matcher.group().substring(matcher.group().indexOf("]") + 1).replace("[/img]-->", "");
      String imageName =
          matcher.group().substring(matcher.group().indexOf("]") + 1).replace("[/img]-->", "");
      String imgType =
          matcher.group().substring(matcher.group().indexOf("]") + 1).replace("[/img]-->", "");

      String url = buildImageUrl(path);

      String imgTag = "<img src=\"" + url + "\" />";
      String imgTagWithUrl = "<img src=\"" + url + "\" />" + "*@@*" + url;

      LogUtils2.logError("lll" + url);

      // 剔除图片标签
      others = others.replace(matcher.group(), "");

      // 将提取的地址存入数组
      imageUrls.add(url);
    }
    // 设置调用图片列表
    rvQuestionImg.setLayoutManager(
        new LinearLayoutManager(activity) {
          @Override
          public boolean canScrollVertically() {
            return false;
          }
        });
    BaseQuickAdapter<String, BaseViewHolder> imageAdapter =
        new YQEntryQuestionImgListAdapter(imageUrls);

    rvQuestionImg.setAdapter(imageAdapter);
    // 设置图片列表点击事件
    imageAdapter.setOnItemClickListener(
        new BaseQuickAdapter.OnItemClickListener() {
          @Override
          public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
            // The dialog receives the same URL list the adapter shows, so the tapped position
            // indexes the same image.
            YQImgViewPageDialog.newInstance()
                .setImageUrls(imageUrls)
                .setStartPosition(position)
                .setDimAmount(0.9f)
                .showDirect(activity.getSupportFragmentManager());
          }
        });
    return others;
  }

  /**
   * The folder is the sum of the first two character codes modulo 8. For "ab.png": 97 + 98 = 195,
   * and 195 % 8 = 3, so folder 3. The file name must have at least two characters, or charAt
   * throws.
   */
  private String buildImageUrl(String fileName) {
    // 根据文件名前两个字符计算目录编号
    char ascii1 = fileName.charAt(0);
    char ascii2 = fileName.charAt(1);
    int sum = ascii1 + ascii2;
    int folderNumber = sum % 8;

    if (AppState.getInstance().isTestMode()) {
      int type = UserPreferences.getInstance().getInt2("PREFERENCE_TYPE_OF_API_HOST", 0);
      if (type == 0 || type == 2) {
        return "https://cdn.quiz.example/questions/" + folderNumber + "/" + fileName;
      }
    }

    return "https://cdn.quiz.example/questions/" + folderNumber + "/" + fileName;
  }

  /**
   * Allocates one entry per question and marks every entry as unowned.
   */
  private void resetPageIndexes() {
    pageIndexes = new int[questions.size()];
    for (int i = 0; i < questions.size(); i++) {
      pageIndexes[i] = -1;
    }
  }

  /**
   * Numbers each item's trunk from the answer JSON, replaces each marked answer segment with a
   * blank placeholder plus an option, and binds the result to the blank view. The returned options
   * may be partial if parsing fails partway.
   */
  private List<YQDetectionChoiceOptions> bindChoiceBlank(
      YQEntryTestBlankRootView blankRootView,
      YQMapProgress question,
      YQQuestion s,
      boolean isCorrect,
      int currentIndex,
      int count) {

    List<YQDetectionChoiceOptions> mOptions = new ArrayList<>();

    try {
      StringBuilder builderFront = new StringBuilder();
      YQChoiceBlankBean blankChooser = null;

      // The answer must be a JSON array of objects. A missing "trunk" becomes an empty string
      // through optString.
      JSONArray questionJson = new JSONArray(s.getAnswer().getAnswer()); // 将答案转为JsonArray
      for (int i = 0; i < questionJson.length(); i++) {
        int num = i + 1;
        // Two trunks "A" and "B" produce "1. A<br>2. B<br>".
        builderFront
            .append(String.valueOf(num))
            .append(". ")
            .append(questionJson.getJSONObject(i).optString("trunk"))
            .append("<br>");
      }
      String strFront = builderFront.toString();
      // The first alternative matches an optional run of '<', then "red>", up to the next "red>",
      // which covers <red>…</red>. The second matches '<' lazily up to a '>' that is directly
      // followed by "/>".
      String regex = "<*red>.*?red>|<.*?>/>";
      Pattern p = Pattern.compile(regex);
      Matcher m = p.matcher(strFront);
      StringBuilder answerBuilder = new StringBuilder();
      while (m.find()) {
        // Removes the red tags and &nbsp;, then renders the rest from HTML to plain text.
        String text = m.group().replace("<red>", "").replace("</red>", "").replace("&nbsp;", "");
        String matcherText = UrlBuilder.fromHtmlCompat(text).toString();
        if (!TextUtils.isEmpty(matcherText)) {
          // Answer segments "cat" and "dog" give the answer content "cat；dog；".
          answerBuilder.append(matcherText).append("；");
        }
        StringBuilder textBuilder = new StringBuilder();
        // A segment that renders to nothing adds no option. Its textBuilder stays empty, so
        // replaceFirst simply deletes it from the question.
        if (!TextUtils.isEmpty(matcherText)) {
          YQDetectionChoiceOptions blankChoiceOptions = new YQDetectionChoiceOptions();
          blankChoiceOptions.setOptValue(matcherText);
          mOptions.add(blankChoiceOptions);
          // 拼接为“_&&&”，包括符号一起
          textBuilder.append("_").append(CHOICE_SEPARATOR);
        }
        String group = m.group();
        // Parentheses are switched to full-width in both the group and the whole text so the
        // group still matches the text.
        if (group.contains("(")) {
          group = m.group().replace("(", "（").replace(")", "）");
          strFront = strFront.replace("(", "（").replace(")", "）");
        }
        // The group is quoted so replaceFirst matches it literally. Matches are replaced in the
        // order they appear, so repeated identical segments become placeholders one at a time.
        strFront =
            strFront.replaceFirst(
                Pattern.quote(group), Matcher.quoteReplacement(textBuilder.toString()));
      }
      // Rendering happens after every placeholder is in place, so the "<br>" separators become
      // line breaks.
      CharSequence content = UrlBuilder.fromHtmlCompat(strFront);
      blankChooser = new YQChoiceBlankBean();
      blankChooser.setQuestionContent(content.toString());
      blankChooser.setAnswerContent(answerBuilder.toString());
      blankChooser.setChoiceOptions(mOptions);

      // The view is fully configured before bindQuestion is called.
      blankRootView.setChooseWord(true);
      blankRootView.setPosition(currentIndex);
      blankRootView.setQuestionSize(count);
      blankRootView.setCompleted(completed);
      blankRootView.bindQuestion(blankChooser, s, question, isCorrect);
    } catch (Exception e) {
      // On any failure the view is still bound, with a null bean, so the page is never left
      // unbound.
      e.printStackTrace();
      blankRootView.setCompleted(completed);
      blankRootView.bindQuestion(null, s, question, isCorrect);
    }

    return mOptions;
  }

  private boolean isJsonArray(String answer) {
    try {
      JSONArray jsonArray = new JSONArray(answer);
      return true;
    } catch (JSONException e) {
      return false;
    }
  }

  @SuppressLint("NewApi")
  private void bindPageContent(View pageView, int position) {

    // Out-of-range positions are ignored, which also covers a list that shrank after the page was
    // requested.
    if (questions == null || position < 0 || position >= questions.size()) {
      return;
    }

    try {
      YQQuestion question = questions.get(position);

      // This flag only records that a progress entry with a non-empty answer exists. The grading
      // itself happens in checkAnswerAndShowKeywords.
      boolean isCorrect = false;
      YQMapProgress mapProgress = null;
      // The first matching entry wins. A null progresses list throws and is caught at the end of
      // this method.
      for (YQMapProgress mp : progresses) {
        if (question.getId() == mp.getQid() && !mp.getAnswer().getText().isEmpty()) {
          isCorrect = true;
          mapProgress = mp;
          break;
        }
      }

      RelativeLayout rl_formula = pageView.findViewById(R.id.rl_formula);
      RecyclerView rvQuestionImg = pageView.findViewById(R.id.tv_formula_img);
      TextView tvQuestion = pageView.findViewById(R.id.tv_formula_content);
      if (isCorrect) {
        // Shows the result view, and the optional formula area below it.
        showAnswerResult(pageView, question, mapProgress, position, questions.size());
        if (TextUtils.isEmpty(question.getOthers())) {
          rl_formula.setVisibility(View.GONE);
        } else {
          rl_formula.setVisibility(View.VISIBLE);
          // Images are pulled out of others first. The text view is hidden when nothing but images
          // was there.
          String others = setupQuestionImages(rvQuestionImg, question.getOthers());
          if (TextUtils.isEmpty(others)) {
            tvQuestion.setVisibility(View.GONE);
          } else {
            tvQuestion.setVisibility(View.VISIBLE);
            tvQuestion.setText(others);
          }
        }
      } else {
        // No answer is recorded, so the editable blank view is shown and the answer panel stays
        // hidden.
        YQEntryTestBlankRootView blankRootView = pageView.findViewById(R.id.blank_root_view);
        LinearLayout llAnswerContent = pageView.findViewById(R.id.ll_answer_content);
        llAnswerContent.setVisibility(View.GONE);
        final ScrollView scrollView = pageView.findViewById(R.id.scroll);
        // After 200 ms, tapping a blank scrolls this page's ScrollView to the y coordinate
        // reported for the touch.
        blankRootView
            .getFillView()
            .setTouchAnswerListener(
                new YQFillTextView.OnTouchAnswerListener() {
                  @Override
                  public void onTouchAnswer(float y) {
                    new Handler()
                        .postDelayed(
                            new Runnable() {
                              public void run() {
                                scrollView.scrollTo(0, (int) y);
                              }
                            },
                            200);
                  }
                });

        // mapProgress is null and isCorrect is false on this path, because the two are only set
        // together.
        bindChoiceBlank(blankRootView, mapProgress, question, isCorrect, position, questions.size());
        rl_formula.setVisibility(View.GONE);
      }

      pageView
          .findViewById(R.id.tv_feedback)
          .setOnClickListener(
              new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                  if (feedbackListener != null) {
                    feedbackListener.onFeedbackClick();
                  }
                }
              });

      pageView
          .findViewById(R.id.tv_rules)
          .setOnClickListener(
              new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                  YQTestRulesDialog.newInstance()
                      .setDimAmount(0.6f)
                      .setCanceledOnTouchOutside2(true)
                      .setWidthMarginDp(52)
                      .showDirect(activity.getSupportFragmentManager());
                }
              });

      // Called after every bind that completes, including each instantiateItem. It is skipped if
      // an earlier step throws.
      activity.onSyncFinished();
    } catch (Exception e) {
      // Errors are swallowed, which can leave a page partly bound.
      e.printStackTrace();
    }
  }

  /**
   * If the answer is not a JSON array, the result counts as correct and no rows are added.
   * Otherwise the user's answers are used in order across every keyword slot of every item. Each
   * slot is an array of accepted variants, and the first is the canonical form.
   */
  private boolean checkAnswerAndShowKeywords(
      final YQQuestion question, YQMapProgress mp, LinearLayout llAnswer) {
    try {
      boolean isChoice = isJsonArray(question.getAnswer().getAnswer());

      if (!isChoice) {
        return true;
      }

      boolean result = true;
      int stt = 1;
      int num = 0;
      List<String> ma = null;
      boolean match = false;

      // A null mp throws here, and the catch returns false, so the page shows the wrong-answer
      // state.
      ma = new ArrayList<>(mp.getAnswer().getText());

      JSONArray jsonArray = new JSONArray(question.getAnswer().getAnswer());
      for (int i = 0; i < jsonArray.length(); i++) {
        JSONArray allKeywords = jsonArray.getJSONObject(i).getJSONArray("keywords");
        SpannableStringBuilder stringBuilder = new SpannableStringBuilder();
        TextView tvAnswer = new TextView(activity);
        tvAnswer.setTextColor(ContextCompat.getColor(activity, textColorAttr.resourceId));
        tvAnswer.setTextSize(16f);
        stringBuilder.append(String.valueOf(stt)).append(".");
        stt++;
        for (int keywordsIndex = 0; keywordsIndex < allKeywords.length(); keywordsIndex++) {
          JSONArray answerIndex = (JSONArray) allKeywords.get(keywordsIndex);
          // A slot beyond the user's answers is compared with the empty string.
          String maIndex = (num <= ma.size() - 1) ? ma.get(num) : "";
          String useranswer = "";
          match = false;
          // There is no break, so the last matching variant is the one recorded.
          for (int j = 0; j < answerIndex.length(); j++) {
            if (answerIndex.get(j).toString().equals(maIndex)) {
              useranswer = answerIndex.get(j).toString();
              match = true;
            }
          }
          if (!match) {
            stringBuilder.append(String.valueOf(answerIndex.get(0)));
            // The span covers only the canonical text just appended, not the number or the
            // separators.
            stringBuilder.setSpan(
                new ForegroundColorSpan(
                    ContextCompat.getColor(activity, R.color.color_fd6060)),
                stringBuilder.toString().length() - answerIndex.get(0).toString().length(),
                stringBuilder.toString().length(),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            result = false;
          } else {
            // If the user typed the canonical form, only that form is shown. Any other accepted
            // variant follows it in full-width parentheses.
            if (useranswer.equals(answerIndex.get(0))) {
              stringBuilder.append(String.valueOf(answerIndex.get(0)));
            } else {
              stringBuilder.append(String.valueOf(answerIndex.get(0)));
              stringBuilder.append("（").append(useranswer).append("）");
            }
          }
          stringBuilder.append("；");
          num++;
        }

        // Items are separated by newlines, with none after the last item.
        if (i < jsonArray.length() - 1) {
          stringBuilder.append("\n");
        }
        tvAnswer.setText(stringBuilder);
        // An item with no keywords adds no row, but it still uses up a number.
        if (allKeywords.length() > 0) {
          llAnswer.addView(tvAnswer);
        }
      }
      return result;
    } catch (Exception e) {
      e.printStackTrace();
    }
    return false;
  }

  private void showAnswerResult(
      View pageView, YQQuestion question, YQMapProgress mp, int position, int count)
      throws Exception {
    // Shows the recorded answer in the blank view, rebuilds the keyword rows, and styles the
    // status bar as correct or wrong.
    YQEntryTestBlankRootView blankRootView = pageView.findViewById(R.id.blank_root_view);
    LinearLayout llAnswerContent = pageView.findViewById(R.id.ll_answer_content);
    LinearLayout llAnswerStatus = pageView.findViewById(R.id.ll_answer_status);
    LinearLayout llAnswer = pageView.findViewById(R.id.ll_answer);
    ImageView ivUserAnswerStatus = pageView.findViewById(R.id.iv_user_answer_status);
    TextView tvUserAnswerStatus = pageView.findViewById(R.id.tv_user_answer_status);
    TextView tvAnswerDesc = pageView.findViewById(R.id.tv_answer_desc);

    blankRootView.setOnClickListener(null);
    llAnswerContent.setVisibility(View.VISIBLE);
    bindChoiceBlank(blankRootView, mp, question, true, position, count);

    // Clears old rows first, because a reused slot would otherwise collect rows from earlier
    // binds.
    llAnswer.removeAllViews();
    // Night mode is read from AppState at each call rather than from the field.
    CharSequence content =
        AppState.getInstance().isNightMode()
            ? UrlBuilder.fromHtmlCompat(
                activity.getResources().getString(R.string.word_correct_answer_desc_night1))
            : UrlBuilder.fromHtmlCompat(
                activity.getResources().getString(R.string.word_correct_answer_desc1));
    tvAnswerDesc.setText(content);

    // A correct result hides the explanation text. A wrong one shows it.
    if (checkAnswerAndShowKeywords(question, mp, llAnswer)) {
      llAnswerStatus.setBackgroundResource(correctBackgroundAttr.resourceId);
      ivUserAnswerStatus.setImageResource(correctIconAttr.resourceId);
      tvUserAnswerStatus.setText(activity.getString(R.string.correct_answer));
      tvUserAnswerStatus.setTextColor(
          ContextCompat.getColor(activity, correctColorAttr.resourceId));
      tvAnswerDesc.setVisibility(View.GONE);
    } else {
      llAnswerStatus.setBackgroundResource(wrongBackgroundAttr.resourceId);
      ivUserAnswerStatus.setImageResource(wrongIconAttr.resourceId);
      tvUserAnswerStatus.setText(activity.getString(R.string.error_answer));
      tvUserAnswerStatus.setTextColor(ContextCompat.getColor(activity, wrongColorAttr.resourceId));
      tvAnswerDesc.setVisibility(View.VISIBLE);
    }
  }

  /**
   * Sets every fill item on the current page back to the eight-space placeholder, then binds the
   * page again. Any exception is ignored.
   */
  public void resetCurrentBlanks() {
    try {
      if (getPageCount() > 0) {
        View pageView = pageViews.get(currentPosition % getPageCount());
        YQEntryTestBlankRootView blankRootView = pageView.findViewById(R.id.blank_root_view);
        List<List<YQAText>> orginList = blankRootView.getFillView().getmOrginList();
        for (List<YQAText> list : orginList) {
          for (YQAText yqaText : list) {
            if (yqaText.isFill()) {
              yqaText.setText("        ");
            }
          }
        }

        bindPageContent(pageView, currentPosition);
      }
    } catch (Exception e) {

    }
  }

  /**
   * Grades the current page using the same progress lookup. If no entry matches, null is passed on
   * as mp.
   */
  public void showCurrentAnswerResult() {
    if (getPageCount() > 0) {
      try {
        View pageView = pageViews.get(currentPosition % getPageCount());
        YQQuestion question = questions.get(currentPosition);

        YQMapProgress mapProgress = null;
        for (YQMapProgress mp : progresses) {
          if (question.getId() == mp.getQid() && !mp.getAnswer().getText().isEmpty()) {
            mapProgress = mp;
            break;
          }
        }

        showAnswerResult(pageView, question, mapProgress, currentPosition, questions.size());
      } catch (Exception e) {
        e.printStackTrace();
      }
    }
  }

  /**
   * Removes the view only if this position still owns the slot. Example: with five questions,
   * instantiating position 3 sets pageIndexes[0] to 3. Destroying position 0 later then leaves the
   * view attached.
   */
  @Override
  public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
    if (getPageCount() > 0
        && pageIndexes[position % getPageCount()] == position) {
      container.removeView((View) object);
    }
  }

  /**
   * Two questions give two slots. Ten questions give three.
   */
  public int getPageCount() {
    if (questions != null) return Math.min(questions.size(), MAX_VISIBLE_PAGES);
    else return 0;
  }

  @Override
  public int getCount() {
    return questions == null ? 0 : questions.size();
  }

  @Override
  public Object instantiateItem(@NonNull ViewGroup container, int position) {
    try {
      // Claims the slot and detaches the view from any earlier parent before adding it again,
      // because a view can have only one parent. Returns null if anything fails.
      View pv = pageViews.get(position % getPageCount());
      pageIndexes[position % getPageCount()] = position;
      if (pv.getParent() != null) {
        container.removeView(pv);
      }
      container.addView(pv);
      loadPageAt(position);
      return pv;
    } catch (Exception e) {
      e.printStackTrace();
      return null;
    }
  }

  /**
   * Returns false as soon as any blank still holds the eight-space placeholder, so true means no
   * blank is left unfilled. It is also true when there are no pages or an error occurs.
   */
  public boolean isAllBlanksEmpty() {
    if (getPageCount() > 0) {
      try {
        View pageView = pageViews.get(currentPosition % getPageCount());
        YQEntryTestBlankRootView blankRootView = pageView.findViewById(R.id.blank_root_view);
        List<String> fillTexts = blankRootView.getFillView().getFillTexts();
        for (String fillText : fillTexts) {
          if (fillText.equals("        ")) {
            return false;
          }
        }
      } catch (Exception e) {
        e.printStackTrace();
      }
    }
    return true;
  }

  /**
   * True when at least one blank differs from the placeholder. False when there are no pages or an
   * error occurs.
   */
  public boolean hasAnyFilledBlank() {
    if (getPageCount() > 0) {
      try {
        View pageView = pageViews.get(currentPosition % getPageCount());
        YQEntryTestBlankRootView blankRootView = pageView.findViewById(R.id.blank_root_view);
        List<String> fillTexts = blankRootView.getFillView().getFillTexts();
        for (String fillText : fillTexts) {
          if (!fillText.equals("        ")) {
            return true;
          }
        }
      } catch (Exception e) {
        e.printStackTrace();
      }
    }
    return false;
  }

  /**
   * Scrolls the current page so the offset reported by the fill view for its blank sits at the
   * top.
   */
  public void scrollToBlank() {
    if (getPageCount() > 0) {
      try {
        View pageView = pageViews.get(currentPosition % getPageCount());
        YQQuestion question = questions.get(currentPosition);
        ScrollView scrollView = pageView.findViewById(R.id.scroll);
        YQEntryTestBlankRootView blankRootView = pageView.findViewById(R.id.blank_root_view);
        scrollView.scrollTo(
            0, (int) blankRootView.getFillView().getBlankOffsetY());
      } catch (Exception e) {
        e.printStackTrace();
      }
    }
  }

  /**
   * Makes ViewPager treat every page as changed on notifyDataSetChanged, so visible pages are
   * rebuilt through instantiateItem.
   */
  @Override
  public int getItemPosition(@NonNull Object object) {
    return POSITION_NONE;
  }

  @Override
  public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
    // instantiateItem returns the page view itself as the key.
    return view == object;
  }

  public void setCompleted(boolean completed) {
    this.completed = completed;
  }

  public void setCurrentPosition(int currentPosition) {
    this.currentPosition = currentPosition;
  }

  /**
   * A null list stores null and leaves the slots alone. Otherwise slot ownership is kept for
   * surviving indices and slots are added up to the new cap. Example: going from 2 to 6 questions
   * copies two entries into a length-6 array and inflates one more slot.
   */
  public void setQuestions(ArrayList<YQQuestion> questions) {
    this.questions = questions;
    if (questions == null) {
      return;
    }
    int[] oldIndexes = pageIndexes;
    resetPageIndexes();
    System.arraycopy(
        oldIndexes, 0, pageIndexes, 0, Math.min(oldIndexes.length, pageIndexes.length));
    while (pageViews.size() < getPageCount()) {
      pageViews.add(
          LayoutInflater.from(activity).inflate(R.layout.item_entry_challenge_test, null));
    }
  }

  /**
   * Pages already bound keep their state until they are bound again.
   */
  public void setProgresses(ArrayList<YQMapProgress> progresses) {
    this.progresses = progresses;
  }

  public void setPageListener(PageListener pageListener) {
    this.pageListener = pageListener;
  }

  public void setFeedbackListener(FeedbackListener feedbackListener) {
    this.feedbackListener = feedbackListener;
  }

  /**
   * Read straight from the question list, with no view lookup.
   */
  public String getCurrentOthers() {
    if (getPageCount() > 0) {
      View pageView = pageViews.get(currentPosition % getPageCount());
      YQQuestion question = questions.get(currentPosition);
      return question.getOthers();
    }
    return "";
  }

  /**
   * Returns null when there are no pages or the lookup fails.
   */
  public List<String> getCurrentFillTexts() {
    if (getPageCount() > 0) {
      try {
        View pageView = pageViews.get(currentPosition % getPageCount());
        YQEntryTestBlankRootView blankRootView = pageView.findViewById(R.id.blank_root_view);
        List<String> fillTexts = blankRootView.getFillView().getFillTexts();
        return fillTexts;
      } catch (Exception e) {
        e.printStackTrace();
      }
    }
    return null;
  }

  /**
   * Binds whichever slot the position maps to. It does nothing for an invalid position or an empty
   * list.
   */
  public void loadPageAt(int position) {
    if (questions == null || position >= questions.size() || position < 0 || getPageCount() == 0) {
      return;
    }

    View pageView = pageViews.get(position % getPageCount());
    bindPageContent(pageView, position);
  }

  public interface PageListener {
    void onChange();

    void onPageAction();
  }

  /**
   * Called when the feedback button on any page is tapped.
   */
  public interface FeedbackListener {
    void onFeedbackClick();
  }
}
