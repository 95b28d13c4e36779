/*
 * Turns an entry's marked content into a fill-in-the-blank recitation check and reports the
 * outcome to the calling screen. The mission id, entry and last-entry flag come from the intent,
 * and the check mode comes from preferences. Marked spans become blanks plus answer options, which
 * go to the choice view or the typed-input view depending on the mode. Submitting asks the active
 * view for wrong answers, styles the result, logs an event and persists the learnt state only when
 * it changes. Every exit path sets result extras, and changing the method through the bottom
 * dialog recreates the activity.
 */
package com.zalravia.map.entry.detection;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.zalravia.R;
import com.zalravia.base.ShareBaseActivity;
import com.zalravia.base.analytics.ActiveLogHelper;
import com.zalravia.base.analytics2.EventPublisher;
import com.zalravia.base.utils.PermissionPreferences;
import com.zalravia.base.utils.UrlBuilder;
import com.zalravia.base.view.KeyboardObserver;
import com.zalravia.base.view.detection.BlankInputRootView;
import com.zalravia.base.view.detection.BlankRootView;
import com.zalravia.extensible.request.ApiException;
import com.zalravia.logicprocessor.model.Injection;
import com.zalravia.logicprocessor.model.YQResponseCallback;
import com.zalravia.logicprocessor.model.detection.YQChoiceBlankBean;
import com.zalravia.logicprocessor.model.detection.YQDetectionChoiceOptions;
import com.zalravia.logicprocessor.model.mission.YQEntry;
import com.zalravia.map.entry.YQBottomChooseDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

@Route(path = "/entry/challenge_detection")
public class YQEntryDetectionActivity extends ShareBaseActivity implements View.OnClickListener{

    /**
     * Appended after every "_" blank placed in the question text, so each blank is followed by
     * this marker.
     */
    private static final String SEPARATOR="&&&";
    /**
     * Read from preferences with a default of -1; any value other than 1 or 2, including -1, takes
     * the letter-choice branches everywhere.
     */
    private int checkType;
    private YQChoiceBlankBean questionBean;
    private TextView submitView;
    private BlankRootView blankRootView;
    private BlankInputRootView blankInputRootView;
    private TextView answerResultView;
    private LinearLayout answerResultButtons;
    private TextView nextOrAgainView;
    private TextView againReciteView;
    /**
     * Also decides which submit label refreshPage restores in input mode.
     */
    private boolean isSubmitted;//软键盘是否弹出
    private YQEntry entry;
    private int missionId;
    /**
     * Last learnt state known to be stored; submitAnswer compares against it so the repository is
     * only called when the state flips.
     */
    private boolean wasLearnt;
    /**
     * Starts as the negation of the stored state, so leaving before any submit reports the entry's
     * original learnt state.
     */
    private boolean isIncorrect;
    private boolean isLastEntry;
    /**
     * A single list that is cleared and refilled on every rebuild and handed to questionBean, so
     * the bean and this field share the same instance.
     */
    private final List<YQDetectionChoiceOptions> choiceOptions = new ArrayList<>();
    private static final int MODE_CHOOSE_LETTER = 0;//选字
    private static final int MODE_CHOOSE_WORD = 1;//选词
    private static final int MODE_INPUT=2;//手动输入
    /**
     * Set on the first accepted submit and never cleared by a retry, so it tells the caller
     * whether any answer was submitted during this visit.
     */
    private boolean hasSubmitted = false;

    /**
     * initViews reads views from the content view and uses questionBean, so this must run after
     * setContentView and builds the question before the views.
     */
    private void loadIntentData() {
        missionId = getIntent().getIntExtra("MISSION_ID", 0);
        checkType = PermissionPreferences.getInstance().getInt("KEY_ENTRY_CHECK_TYPE", -1);
        isLastEntry = getIntent().getBooleanExtra("INTENT_IS_LAST", false);

        entry = getIntent().getParcelableExtra("LIST_ENTRY_TYPE");
        // With no entry, the method returns before the question or views are built, leaving only
        // the toast.
        if (entry == null) {
            showToastById(R.string.exception_data);
            return;
        }

        wasLearnt = entry.isLearnt();
        isIncorrect = !entry.isLearnt();

        buildChoiceBlanks();
        initViews();
    }

    /**
     * Builds the question text, the answer string and the options from the entry content, after
     * wrapSplitTokens has split symbols out of the spans.
     */
    private void buildChoiceBlanks() {
        questionBean = new YQChoiceBlankBean();
        String contentStr = wrapSplitTokens(entry.getContent());
        questionBean.setOriginQuestionContent(contentStr);
        String question;
        choiceOptions.clear();

        // Matches either an lkey span, with any number of leading "<" and a lazy body up to the
        // next "lkey>", or a lazy "<...>/>" span.
        Pattern p = Pattern.compile("<*lkey>.*?lkey>|<.*?>/>");
        Matcher m = p.matcher(contentStr);
        StringBuilder answer = new StringBuilder();

        while (m.find()) {
            // Tags and &nbsp; are stripped before HTML decoding, so only the visible text of the
            // span counts as the answer.
            String matcherTest = UrlBuilder.fromHtmlCompat(m.group()
                    .replace("<lkey>", "").replace("</lkey>", "").replace("&nbsp;", "")).toString();
            StringBuilder questionString = new StringBuilder();
            if(checkType!=MODE_CHOOSE_WORD && checkType!=MODE_INPUT){
                // Letter mode gives one option and one blank per character, so "abc" yields three
                // options, "_&&&_&&&_&&&" and the answers "a；b；c；". Any empty piece from split("")
                // is skipped.
                String[] str = matcherTest.split("");
                for (String aStr : str) {
                    if (!TextUtils.isEmpty(aStr)) {
                        YQDetectionChoiceOptions choiceOpt = new YQDetectionChoiceOptions();
                        choiceOpt.setOptValue(aStr);
                        choiceOptions.add(choiceOpt);
                        questionString.append("_").append(SEPARATOR);
                        answer.append(aStr).append("；");
                    }
                }
            }else {
                // Word and input modes make the whole span one option and one blank. An empty span
                // adds nothing and is replaced by an empty string, so it disappears from the
                // question.
                if (!TextUtils.isEmpty(matcherTest)) {
                    answer.append(matcherTest).append("；");
                    YQDetectionChoiceOptions choiceOpt = new YQDetectionChoiceOptions();
                    choiceOpt.setOptValue(matcherTest);
                    choiceOptions.add(choiceOpt);
                    questionString.append("_").append(SEPARATOR);
                }
            }
            // The matcher still scans the unmodified text, while replaceFirst edits the working
            // copy. Because earlier spans are already replaced, the first remaining occurrence is
            // the current one, so two identical spans are replaced in order. Quoting stops regex
            // characters in the markup or "$" in the replacement from being interpreted.
            contentStr = contentStr.replaceFirst(Pattern.quote(m.group()),
                    Matcher.quoteReplacement(questionString.toString()));
        }

        // Decoding runs after the blanks are inserted, so the blank markers become part of the
        // plain question text.
        question = UrlBuilder.fromHtmlCompat(contentStr).toString();

        // Also reached from resetForNextQuestion in input mode, where an empty result finishes the
        // activity.
        if (TextUtils.isEmpty(answer) || TextUtils.isEmpty(question)) {
            showToastById(R.string.exception_data);
            finish();
            return;
        }

        questionBean.setQuestionContent(question);
        questionBean.setAnswerContent(answer.toString());
        questionBean.setChoiceOptions(choiceOptions);
    }



    // 把答案中的非汉字、字母、数字的字符移到填空之外
    private String wrapSplitTokens(String contentStr) {
        Pattern p = Pattern.compile("<*lkey>.*?lkey>|<.*?>/>");
        Matcher m = p.matcher(contentStr);

        while (m.find()) {
            String matcherTest = UrlBuilder.fromHtmlCompat(m.group()
                    .replace("<lkey>", "").replace("</lkey>", "").replace("&nbsp;", "")).toString();

            // Spans made only of Chinese characters, letters and digits are left untouched.
            if (!isSymbolText(matcherTest)) continue;
            List<String> strings = new ArrayList<>();
            String[] str = matcherTest.split("");
            List<String> strs = new ArrayList<>();

            for (String aStr : str) {
                if (!TextUtils.isEmpty(aStr)) {
                    strs.add(aStr);
                }
            }

            for (int j = 0; j < strs.size(); j++) {
                String cStr = strs.get(j);
                if (!TextUtils.isEmpty(strs.get(j)) && isSymbolText(strs.get(j))) {
                    cStr = "</lkey>" + strs.get(j) + "<lkey>";
                }
                if (!TextUtils.isEmpty(strs.get(j))) {
                    strings.add(cStr);
                }
            }

            StringBuilder optString = new StringBuilder();
            optString.append("<lkey>");
            for (String s : strings) {
                optString.append(s);
            }
            optString.append("</lkey>");
            contentStr = contentStr.replaceFirst(Pattern.quote(m.group()),
                    Matcher.quoteReplacement(optString.toString()));
        }

        return contentStr;
    }

    /**
     * While the keyboard is up, the button always stays selected, and its label reads "next one"
     * until every blank is filled, so a tap moves focus through handleInputSubmit. Once the
     * keyboard hides, the label returns to submit and is selectable only when all blanks are
     * filled.
     */
    private void registerKeyboardListener() {
        KeyboardObserver.setKeyboardListener(this, new KeyboardObserver.KeyboardListener() {
            @Override
            public void onKeyboardHidden(int keyboardHeight) {
                isSubmitted = false;
                submitView.setText(getString(R.string.work_submit_answer));
                submitView.setSelected(blankInputRootView.isAllFilled());
            }

            @Override
            public void onKeyboardShown(int keyboardHeight) {
                isSubmitted = true;
                if (blankInputRootView.isAllFilled()) {
                    submitView.setText(getString(R.string.work_submit_answer));
                } else {
                    submitView.setText(getString(R.string.next_one));
                }
                submitView.setSelected(true);
            }
        });
    }

    private void initViews() {
        TextView detectionTitleView = findViewById(R.id.tv_title);
        submitView = findViewById(R.id.tv_submit);
        answerResultView = findViewById(R.id.tv_answer_result);
        answerResultButtons = findViewById(R.id.ll_answer_result_btn);
        nextOrAgainView = findViewById(R.id.tv_next_or_again);
        againReciteView = findViewById(R.id.tv_again_recite);
        TextView entryMethodView = findViewById(R.id.side_entry_method);
        nextOrAgainView.setSelected(true);
        blankRootView = findViewById(R.id.blank_root_view);
        blankInputRootView = findViewById(R.id.blank_input_root_view);

        // Input mode shows the typed-blank view and listens to the keyboard; the other modes show
        // the choice view and clear any keyboard listener.
        if(checkType == MODE_INPUT) {
            blankRootView.setVisibility(View.GONE);
            blankInputRootView.setVisibility(View.VISIBLE);
            blankInputRootView.setChooseWord(true);
            blankInputRootView.setText(questionBean);
            // The view reports whether submitting is allowed, and submitAnswer treats the button's
            // selected state as its gate.
            blankInputRootView.setonSelectedListener(this::setInputSubmitSelected);
            registerKeyboardListener();
        } else {
            blankInputRootView.setVisibility(View.GONE);
            blankRootView.setVisibility(View.VISIBLE);
            blankRootView.setChooseWord(checkType == MODE_CHOOSE_WORD);
            blankRootView.setText(questionBean);
            blankRootView.setonSelectedListener(this::setChooseSubmitSelected);
            unregisterKeyboardListener();
        }

        if(checkType==MODE_INPUT){
            entryMethodView.setText("手动");
        }else if(checkType==MODE_CHOOSE_WORD){
            entryMethodView.setText("选词");
        }else{
            entryMethodView.setText("选字");
        }

        detectionTitleView.setText(entry.getTitle());
        findViewById(R.id.tv_back).setOnClickListener(this);
        findViewById(R.id.side_text_title).setOnClickListener(this);
        entryMethodView.setOnClickListener(this);
        submitView.setOnClickListener(this);
        nextOrAgainView.setOnClickListener(this);
        againReciteView.setOnClickListener(this);
    }

    private void setInputSubmitSelected(boolean canSubmit) {
        submitView.setSelected(canSubmit);
    }

    private void setChooseSubmitSelected(boolean selected) {
        submitView.setSelected(selected);
    }

    /**
     * Re-reads the stored mode after the dialog reports a choice. If the mode is unchanged nothing
     * happens; otherwise it shows a toast for the new mode and calls recreate, which runs onCreate
     * again so every branch picks up the new mode.
     */
    private void onChooseMethodChanged() {
        int changedCheckType = PermissionPreferences.getInstance().getInt("KEY_ENTRY_CHECK_TYPE", -1);
        if(changedCheckType == checkType) return;
        if(changedCheckType==MODE_INPUT){
            showToastMessage(getString(R.string.click_input_method));
        }else if(changedCheckType==MODE_CHOOSE_WORD){
            showToastMessage(getString(R.string.click_word_title_method));
        }else{
            showToastMessage(getString(R.string.click_word_method));
        }
        recreate();
    }

    private void unregisterKeyboardListener() {
        KeyboardObserver.setKeyboardListener(this, null);
    }

    /**
     * The parameter shadows the field of the same name. On success the loading state is hidden,
     * and failures go to the shared request-failure handler.
     */
    private void saveLearntState(boolean wasLearnt) {
        Injection.provideMapEntryRepository().setEntryLearnt(missionId, entry, wasLearnt, new YQResponseCallback() {
            @Override
            public void onFailure(ApiException apiException) {
                handleRequestFailure(YQEntryDetectionActivity.this, apiException);
            }

            @Override
            public void onSuccess() {
                hideLoading();
            }
        });
    }

    private void trackSubmitEvent() {
        Map<String, String> params = getPageParams();
        params.put("entry_id", String.valueOf(entry.getId()));
        // 1 when the last submit was correct, 0 when it was wrong.
        params.put("is_learn", String.valueOf(isIncorrect ? 0 : 1));
        params.put("type", String.valueOf(checkType));
        ActiveLogHelper.logWithParams(4801, params);
    }

    private void submitAnswer() {
        // A tap while the button is not selected does nothing, which is how unfinished answers are
        // blocked.
        if (submitView.isSelected()) {
            hasSubmitted = true;
            if(checkType == MODE_INPUT) {
                isIncorrect = blankInputRootView.hasWrongAnswer();
            } else {
                isIncorrect = blankRootView.hasWrongAnswer();
            }
            answerResultButtons.setVisibility(View.VISIBLE);
            answerResultView.setVisibility(View.VISIBLE);
            submitView.setVisibility(View.GONE);

            TypedValue textColor = new TypedValue();
            TypedValue icon = new TypedValue();
            TypedValue background = new TypedValue();
            TypedValue buttonColor = new TypedValue();

            // Colours, icon and background are resolved from theme attributes, so both outcomes
            // follow the active theme.
            if (isIncorrect) {
                answerResultView.setText(R.string.answer_result_error_submit_desc);
                nextOrAgainView.setText(R.string.try_again_test);
                againReciteView.setVisibility(View.VISIBLE);

                getTheme().resolveAttribute(R.attr.color_fd7f79_fd6060, textColor, true);
                getTheme().resolveAttribute(R.attr.ic_topic_entry_answer_fail, icon, true);
                getTheme().resolveAttribute(R.attr.bg_23dp_solid_00000000_stroke_fd7f79_fd6060, background, true);
                getTheme().resolveAttribute(R.attr.color_fd7f79_fd6060, buttonColor, true);
            } else {
                answerResultView.setText(R.string.answer_result_correct_submit_desc);
                // onClick tells these outcomes apart by comparing the displayed text, so this
                // label choice also picks the navigation taken next.
                nextOrAgainView.setText(isLastEntry ? R.string.back_detection : R.string.next_test);
                againReciteView.setVisibility(View.GONE);

                getTheme().resolveAttribute(R.attr.color_27c2b2_e0e0e0_38b0fb_e0e0e0, textColor, true);
                getTheme().resolveAttribute(R.attr.ic_topic_entry_answer_fantastic, icon, true);
                getTheme().resolveAttribute(R.attr.bg_12dp_submit_selected, background, true);
                getTheme().resolveAttribute(R.attr.submit_button_selected, buttonColor, true);
            }

            trackSubmitEvent();

            // Equal values mean the stored state is now wrong. For example, if the entry was
            // stored as learnt and the answer is wrong (true == true), false is saved; if it was
            // stored as unlearnt and the answer is right (false == false), true is saved.
            if (isIncorrect == wasLearnt) {
                saveLearntState(!isIncorrect);
                wasLearnt = !isIncorrect;
            }

            Drawable drawable = ContextCompat.getDrawable(this, icon.resourceId);
            answerResultView.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
            answerResultView.setTextColor(ContextCompat.getColor(this, textColor.resourceId));
            nextOrAgainView.setBackgroundResource(background.resourceId);
            nextOrAgainView.setTextColor(ContextCompat.getColor(this, buttonColor.resourceId));

            // Posted on every accepted submit, including retries.
            EventPublisher.getInstance().postIfLoggedIn("MAP_FINISH_ONE_RECITE");
        }
    }

    /**
     * Works with the keyboard-shown label: until all blanks are filled, the button steps focus to
     * the next blank instead of submitting.
     */
    private void handleInputSubmit() {
        if (blankInputRootView.isAllFilled()) {
            blankInputRootView.finishInput();
            submitAnswer();
        } else {
            blankInputRootView.focusNextBlank();
        }
    }

    /**
     * hasSubmitted and isIncorrect keep their values, so leaving after a retry without
     * resubmitting reports the last submit.
     */
    private void resetForNextQuestion() {
        answerResultButtons.setVisibility(View.GONE);
        answerResultView.setVisibility(View.GONE);
        submitView.setVisibility(View.VISIBLE);
        submitView.setSelected(false);

        if(checkType == MODE_INPUT) {
            // Input mode rebuilds questionBean from the entry and sets it again, while choice mode
            // only resets its view.
            blankInputRootView.reset();
            buildChoiceBlanks();
            blankInputRootView.setChooseWord(true);
            blankInputRootView.setText(questionBean);
        } else {
            blankRootView.reset();
        }
    }


    @Override
    public void refreshPage() {
        super.refreshPage();
        // 2 is the input mode; the other modes have no keyboard-driven label to restore.
        if(checkType!=2){
            return;
        }
        if (isSubmitted) {
            if (blankInputRootView.isAllFilled()) {
                submitView.setText(getString(R.string.work_submit_answer));
            } else {
                submitView.setText(getString(R.string.next_one));
            }
            submitView.setSelected(true);
        } else {
            submitView.setText(getString(R.string.work_submit_answer));
            // With the keyboard hidden, selection here follows isSubmitEnabled, whereas the
            // keyboard-hidden callback uses isAllFilled.
            submitView.setSelected(blankInputRootView.isSubmitEnabled());
        }
    }


    /**
     * Returns true when the text is empty or holds any character outside the CJK range U+4E00 to
     * U+9FA5, ASCII letters and digits. For example, "ab" gives false and "a," gives true.
     */
    public boolean isSymbolText(String text) {
        Pattern p = Pattern.compile("^[\\u4E00-\\u9FA5A-Za-z0-9]+$");
        Matcher matcher = p.matcher(text);
        return !matcher.matches();
    }

    /**
     * Returns the same extras as the back button, so the caller sees the same result either way.
     */
    @Override
    public void onBackPressed() {
        Intent intent = new Intent();
        intent.putExtra("ENTRY_LEARNED", !isIncorrect);
        intent.putExtra("ENTRY_IS_SUBMIT", hasSubmitted);
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        if (viewId == R.id.tv_back) {
            Intent intent = new Intent();
            intent.putExtra("ENTRY_LEARNED", !isIncorrect);
            intent.putExtra("ENTRY_IS_SUBMIT", hasSubmitted);
            setResult(RESULT_OK, intent);
            finish();
        } else if (viewId == R.id.tv_submit) {
            if (checkType == MODE_INPUT) {
                handleInputSubmit();
            } else {
                submitAnswer();
            }
        } else if (viewId == R.id.tv_next_or_again) {
            // Guards against a second tap while the activity is already finishing.
            if (this.isFinishing()) {
                return;
            }
            // Only the "next" label asks the caller to open the next entry. The back label returns
            // without that flag, and the retry label falls through to a reset on the same entry.
            if (nextOrAgainView.getText().toString().equals(getResources().getString(R.string.next_test))) {
                Intent intent = new Intent();
                intent.putExtra("ENTRY_LEARNED", !isIncorrect);
                intent.putExtra("ENTRY_IS_SUBMIT", hasSubmitted);
                intent.putExtra("NEXT_ENTRY_TEST", true);
                setResult(RESULT_OK, intent);
                finish();
            }else if(nextOrAgainView.getText().toString().equals(getResources().getString(R.string.back_detection))){
                Intent intent = new Intent();
                intent.putExtra("ENTRY_LEARNED", !isIncorrect);
                intent.putExtra("ENTRY_IS_SUBMIT", hasSubmitted);
                setResult(RESULT_OK, intent);
                finish();
            }else {
                resetForNextQuestion();
            }
        } else if (viewId == R.id.tv_again_recite) {
            Intent intent = new Intent();
            intent.putExtra("ENTRY_LEARNED", !isIncorrect);
            intent.putExtra("ENTRY_IS_SUBMIT", hasSubmitted);
            setResult(RESULT_OK, intent);
            finish();
        } else if (viewId == R.id.side_text_title) {
            // Opens the help center in a new task and clears any copy above it on the stack.
            ARouter.getInstance().build("/mine/help_center")
                    .withFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP)
                    .withString("INTENT_FORWARD_TAG", "YQRoastDetailsActivity")
                    .navigation();
        } else if (viewId == R.id.side_entry_method) {
            // Ignores rapid repeat taps so the dialog is not added twice.
            if(checkFastClick()) return;
            showChooseMethodDialog();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_entry_detection);
        // The page event is tracked before any intent data is read, so it is logged even when the
        // entry is missing.
        trackPageEvent("page_id", 4800);

        loadIntentData();
    }

    /**
     * The dialog calls back into onChooseMethodChanged. commitAllowingStateLoss lets the add go
     * through even after the state has been saved, at the risk of losing it if the activity is
     * restored.
     */
    public void showChooseMethodDialog() {
        FragmentManager fragmentManager = getSupportFragmentManager();
        YQBottomChooseDialog chooseDialog = new YQBottomChooseDialog();
        chooseDialog.setChooseListener(this::onChooseMethodChanged);
        FragmentTransaction ft = fragmentManager.beginTransaction();
        ft.add(chooseDialog, "chooseDialog");
        ft.commitAllowingStateLoss();
    }
}
