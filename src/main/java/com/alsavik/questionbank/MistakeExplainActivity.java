/*
 * Shows answered questions one per page in a ViewPager for reviewing their explanations, reading
 * the list from the AppSettings singleton and keeping displayList pointed at either the full list
 * or its wrong-answer subset. Whenever the displayed list changes, the adapter, totalCount, the
 * title and, for fromType 1, the page SeekBar and its floating number label are re-synced to it.
 * Removing a question deletes it from ErrorLogDatabase and from both lists, either after a server
 * reply with code 24 or at once when offline. A reply with code 304 supplies an ad that is handed
 * to the adapter, and the pages around the current one are redrawn.
 */
package com.alsavik.questionbank;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.android.volley.Request;
import com.alsavik.questionbank.adapters.QuestionPagerAdapter2;
import com.alsavik.questionbank.common.AppSettings;
import com.alsavik.questionbank.common.NetworkUtils;
import com.alsavik.questionbank.database.ErrorLogDatabase;
import com.alsavik.questionbank.guide.GuideDialog;
import com.alsavik.questionbank.guide.GuideOverlayView;
import com.alsavik.questionbank.guide.PreferenceUtils;
import com.alsavik.questionbank.model.Question;
import com.alsavik.questionbank.model.UserInfo;
import com.alsavik.questionbank.view.QViewPager;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class MistakeExplainActivity extends QuestionBaseActivity implements ViewPager.OnPageChangeListener,
        SeekBar.OnSeekBarChangeListener {
    // Seekbar相关
    private SeekBar seekBar;

    /**
     * Reused for theme attribute lookups when the option panel is toggled; it is only created in
     * the fromType 1 branch of onCreate, which is also the only branch that shows btn_toggle.
     */
    private TypedValue typedValue;
    // SeekBar滑动过程中记录最后一次选择的页码
    private int lastSeekProgress;

    private QuestionPagerAdapter2 adapter;

    /**
     * Read from the FROM_TYPE extra with default 7: 1 enables the seek bar, the option toggle and
     * the back-press count task, 2 shows the remove button, 3 switches to the variety answer
     * sheet, and 10 can trigger the swipe guide.
     */
    private int fromType;

    /**
     * Full question list taken from AppSettings in onCreate; removeCurrentQuestion removes entries
     * from this list object itself.
     */
    List<Question> questions;
    /**
     * Holds the same Question objects as questions, so remove(question) on both lists drops the
     * same entry from each.
     */
    private List<Question> wrongQuestions;

    /**
     * Always either questions or wrongQuestions; every current-question lookup goes through it so
     * it matches the adapter.
     */
    private List<Question> displayList;

    private TextView toggleView;
    private boolean showingWrongOnly = false;

    private View optionPanel;

    // SeekBar上方的数字的位置矫正参数
    private LinearLayout.LayoutParams labelParams;
    /**
     * The label's left margin is labelBaseMargin + labelStep * progress, keeping the number above
     * the thumb.
     */
    private int labelBaseMargin;
    private int labelStep;
    private int thumbWidth;
    private TextView seekLabel;

    /**
     * A value of 0 hides the answer sheet, filter and detail buttons unless the screen was opened
     * as a random challenge.
     */
    private int levelId;
    private int currentIndex;
    /**
     * Remembers the page being left so onPageSelected can refresh it.
     */
    private int previousPage = 0;

    Intent resultIntent;

    /**
     * For example, currentIndex 4 and totalCount 12 give "5/12".
     */
    @Override
    protected final void updateTitle() {
        setTitleText((currentIndex + 1) + "/" + totalCount);
    }

    /**
     * Indexes the full questions list, not displayList; an out-of-range position or any other
     * exception is printed and 0 is returned.
     */
    protected final long getQuestionId(int position) {
        long mistakeId = 0;
        try {
            mistakeId = questions.get(position).getId();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return mistakeId;
    }

    /**
     * Redraws the pages on either side of the current one; any exception from refreshPage is
     * printed and ignored.
     */
    @Override
    public final void refreshAdjacentPages() {
        try {
            adapter.refreshPage(viewPager.getCurrentItem() - 1);
            adapter.refreshPage(viewPager.getCurrentItem() + 1);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Example: base 40, step 10, progress 3 gives a left margin of 70 and the text "4", since the
     * label is 1-based.
     */
    private void updateSeekLabel(int progress) {
        labelParams.leftMargin = labelBaseMargin + labelStep * progress;
        seekLabel.setLayoutParams(labelParams);
        seekLabel.setText(progress + 1 + "");
    }

    /**
     * Only fromType 1 has a configured seek bar. The divisor is clamped to 1 so a single question
     * cannot divide by zero. For example, if the width minus 32dp minus the thumb leaves 894 px
     * and there are 7 questions, each step is 894 / 6 = 149 px.
     */
    private void updateSeekRange() {
        if (fromType != 1) {
            return;
        }
        seekBar.setMax(totalCount - 1);
        labelStep = (AppSettings.getInstance().getScreenWidth() - AppSettings.getInstance().dpToPx(32.0f) - thumbWidth) / (totalCount - 1 > 0 ? totalCount - 1 : 1);
        updateSeekLabel(seekBar.getProgress());
    }

    /**
     * A subjective question counts as wrong when its user answer is empty or "0"; any other
     * question is wrong when its answer differs from the user answer, ignoring case. A null answer
     * throws inside the try, so the loop stops and wrongQuestions keeps only the entries found
     * before it.
     */
    private void filterWrongQuestions() {
        try {
            wrongQuestions = new ArrayList<>();
            for (int i = 0; i < questions.size(); i++) {
                Question question = questions.get(i);
                if (question.isSubjective()) {
                    if (TextUtils.isEmpty(question.getUserAnswer()) || question.getUserAnswer().equals("0")) {
                        wrongQuestions.add(question);
                    }
                } else {
                    if (!question.getAnswer().equalsIgnoreCase(question.getUserAnswer())) {
                        wrongQuestions.add(question);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void toggleWrongFilter() {
        TextView filterView = (TextView) findViewById(R.id.action_filter);
        // Local value that shadows the field, so the filter works even when the field was never
        // created.
        TypedValue typedValue = new TypedValue();

        if (!showingWrongOnly) {
            // With no wrong questions, a toast is shown and the filter state, list and page stay
            // unchanged.
            if (wrongQuestions.size() == 0) {
                showToast(R.string.msg_no_wrong_question);
                return;
            } else {
                adapter.setQuestions(wrongQuestions);
                displayList = wrongQuestions;
                totalCount = displayList.size();
                updateCollectState(currentQuestionId(displayList));

                getTheme().resolveAttribute(R.attr.icon_wrong_only_enable, typedValue, true);
                filterView.setCompoundDrawablesWithIntrinsicBounds(0, typedValue.resourceId, 0, 0);

                getTheme().resolveAttribute(R.attr.text_color_warning, typedValue, true);
                filterView.setTextColor(ContextCompat.getColor(this, typedValue.resourceId));

                showingWrongOnly = true;
            }
        } else {
            adapter.setQuestions(questions);
            displayList = questions;
            totalCount = displayList.size();
            updateCollectState(currentQuestionId(displayList));

            getTheme().resolveAttribute(R.attr.icon_wrong_only, typedValue, true);
            filterView.setCompoundDrawablesWithIntrinsicBounds(0, typedValue.resourceId, 0, 0);

            getTheme().resolveAttribute(R.attr.text_color_content, typedValue, true);
            filterView.setTextColor(ContextCompat.getColor(this, typedValue.resourceId));

            showingWrongOnly = false;
        }
        // Stores the chosen list in the shared settings singleton so it matches what the pager is
        // showing.
        AppSettings.getInstance().setDisplayQuestions(displayList);
        adapter.notifyDataSetChanged();
        // The old index may not exist in the new list, so both filter directions return to the
        // first page.
        viewPager.setCurrentItem(0);
        setCurrentPage(1);
        updateSeekRange();
    }
    /**
     * Only sends the request when a network is available; request code 304 is the one
     * handleResponse treats as the ad reply.
     */
    private void loadAds() {
        if (NetworkUtils.isNetworkAvailable()) {
            try {
                JSONObject requestData = new JSONObject();
                requestData.put("target", "question");
                requestData.put("token", UserInfo.getInstance().getToken());
                sendRequest(requestData, 304);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Deletes the current question from the local error log, removes the same object from both
     * lists and sets result 1 for the caller. With no questions left, the screen closes. If the
     * wrong-only view has just emptied, it switches back to the full list. Otherwise the count,
     * seek range and pager are refreshed in place.
     */
    private void removeCurrentQuestion() {
        ErrorLogDatabase.getInstance().deleteQuestion(currentQuestionId(displayList));
        // Local variable that shadows the currentIndex field; the field is not updated here.
        int currentIndex = viewPager.getCurrentItem();
        Question question = displayList.get(currentIndex);
        questions.remove(question);
        wrongQuestions.remove(question);
        setResult(1);
        if (questions.size() == 0){
            adapter.notifyDataSetChanged();
            finish();
        } else {
            // toggleWrongFilter takes its else branch here because showingWrongOnly is true,
            // switching back to the full list and page 1.
            if (wrongQuestions.size() == 0 && showingWrongOnly) {
                toggleWrongFilter();
            } else {
                totalCount = displayList.size();
                updateSeekRange();
                // The position is read before notifyDataSetChanged, and setCurrentPage takes the
                // 1-based form of it.
                int cur = viewPager.getCurrentItem();
                adapter.notifyDataSetChanged();
                setCurrentPage(cur + 1);
                updateCollectState(currentQuestionId(displayList));
            }
        }
    }

    /**
     * Code 24 is the server's confirmation of a removal, and code 304 carries the ad list, of
     * which only the first entry is used.
     */
    @Override
    public final void handleResponse(Request task, JSONObject response) {
        super.handleResponse(task, response);
        switch (task.getCode()) {
            case 24:
                removeCurrentQuestion();
                break;
            case 304:
                JSONArray adList = response.optJSONArray("ads");
                if (adList != null && adList.length() > 0) {
                    JSONObject ad = adList.optJSONObject(0);
                    adapter.setAd(ad);
                    // The previous, current and next pages are redrawn so that already built
                    // neighbouring pages also pick up the ad.
                    adapter.refreshPage(viewPager.getCurrentItem() - 1);
                    adapter.refreshPage(viewPager.getCurrentItem());
                    adapter.refreshPage(viewPager.getCurrentItem() + 1);
                }
                break;
            default:
                break;
        }
    }

    /**
     * For fromType 1 with a loaded list, stores the update time of the question on screen under a
     * key built from missionId and starts MistakeCountTask behind a progress indicator;
     * super.onBackPressed is not called in that branch.
     */
    @Override
    public void onBackPressed() {
        if (resultIntent == null) {
            resultIntent = new Intent();
        }
        if (questions != null && fromType == 1) {
            long updateTime = displayList.get(viewPager.getCurrentItem()).getUpdateTime();
            AppSettings.getInstance().putLong("PREFERENCE_FAVORITE_UPDATE_TIME_" + missionId, updateTime);
            showProgress(null);
            new MistakeCountTask(this).execute();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * The remove button sends a body shaped like
     * {"error_logs":[{"question_ids":[id],"map_id":missionId}],"token":...} with code 24, and the
     * local removal waits for that reply. Offline, the id is recorded with addRemovedQuestion and
     * removed locally at once.
     */
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_remove:
                if (NetworkUtils.isNetworkAvailable()) {
                    JSONObject jsonObject = new JSONObject();
                    try {
                        JSONArray jsonArray = new JSONArray();
                        JSONObject logs = new JSONObject();
                        JSONArray jsons = new JSONArray();
                        jsons.put(currentQuestionId(displayList));
                        logs.put("question_ids", jsons);
                        logs.put("map_id", missionId);
                        jsonArray.put(logs);
                        jsonObject.put("error_logs", jsonArray);
                        jsonObject.put("token", UserInfo.getInstance().getToken());
                        sendRequest(jsonObject, 24, this, this);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    ErrorLogDatabase.getInstance().addRemovedQuestion(missionId, currentQuestionId(displayList));
                    removeCurrentQuestion();
                }
                break;
            case R.id.action_filter:
                toggleWrongFilter();
                break;
            case R.id.btn_collect:
                toggleCollect(currentQuestionId(displayList));
                break;
            case R.id.btn_question_detail:
                openQuestionDetail(currentQuestionId(displayList));
                break;
            // Request code 9 is handled in onActivityResult to jump to the question picked on the
            // answer sheet.
            case R.id.action_answer_sheet:
                Intent intent;
                if (fromType != 3) {
                    intent = new Intent(this, AnswerSheetActivity.class);
                    intent.putExtra("MISSION_ID", missionId);
                    intent.putExtra("LEVEL_ID", levelId);
                    // 是从错题过滤还是全部过滤进入了答题卡
                    intent.putExtra("FROM_MISTAKE_ONLY", showingWrongOnly);
                    // 是否是快速测验
                    intent.putExtra("INTENT_IS_RANDOM_CHALLENGE",
                            getIntent().getBooleanExtra("INTENT_IS_RANDOM_CHALLENGE", false));
                } else {
                    intent = new Intent(this, AnswerSheetVarietyActivity.class);
                    intent.putExtra("IS_ANSWER_FINISHED", true);
                }
                startActivityForResult(intent, 9);
                break;
            // Relies on optionPanel, toggleView and the typedValue field, which are only set in
            // the fromType 1 setup where this button is made visible.
            case R.id.btn_toggle:
                if (optionPanel.getVisibility() == View.VISIBLE) {
                    optionPanel.setVisibility(View.GONE);

                    getTheme().resolveAttribute(R.attr.icon_toggle_gray_up, typedValue, true);
                    toggleView.setCompoundDrawablesWithIntrinsicBounds(0, typedValue.resourceId, 0, 0);

                    getTheme().resolveAttribute(R.attr.text_color_content, typedValue, true);
                    toggleView.setTextColor(ContextCompat.getColor(this, typedValue.resourceId));
                } else {
                    optionPanel.setVisibility(View.VISIBLE);

                    getTheme().resolveAttribute(R.attr.icon_toggle_system_red_down, typedValue, true);
                    toggleView.setCompoundDrawablesWithIntrinsicBounds(0, typedValue.resourceId, 0, 0);

                    getTheme().resolveAttribute(R.attr.text_color_warning, typedValue, true);
                    toggleView.setTextColor(ContextCompat.getColor(this, typedValue.resourceId));
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mistake_explain);
        initToolbar();
        initNavigation();
        questions = AppSettings.getInstance().getQuestions();
        displayList = questions;
        // A null or empty shared list closes the screen before any view or adapter is set up.
        if (questions == null || questions.size() == 0) {
            finish();
        } else {
            totalCount = displayList.size();
            currentIndex = getIntent().getIntExtra("CURRENT_INDEX", 0);
            // Runs before the pager is set up, so wrongQuestions exists before the filter can be
            // toggled.
            filterWrongQuestions();
            missionId = getIntent().getIntExtra("MISSION_ID", 0);
            levelId = getIntent().getIntExtra("LEVEL_ID", 0);
            fromType = getIntent().getIntExtra("FROM_TYPE", 7);
            collectView = (TextView) findViewById(R.id.btn_collect);
            seekBar = (SeekBar) findViewById(R.id.seek_page);
            viewPager = (QViewPager) findViewById(R.id.viewpager_question);
            viewPager.addOnPageChangeListener(this);
            // The adapter always starts on the full list; only toggleWrongFilter swaps it.
            adapter = new QuestionPagerAdapter2(this, questions, fromType);
            viewPager.setAdapter(adapter);
            viewPager.setCurrentItem(currentIndex);
            updateCollectState(currentQuestionId(displayList));
            if (fromType != 3) {
                findViewById(R.id.action_answer_sheet).setVisibility(levelId == 0 ? View.GONE : View.VISIBLE);
                findViewById(R.id.action_filter).setVisibility(levelId == 0 ? View.GONE : View.VISIBLE);
                findViewById(R.id.btn_question_detail).setVisibility(levelId == 0 ? View.GONE : View.VISIBLE);
            }
            // A random challenge re-shows these buttons even when the levelId check above hid
            // them.
            if (getIntent().getBooleanExtra("INTENT_IS_RANDOM_CHALLENGE", false)) {
                findViewById(R.id.action_answer_sheet).setVisibility(View.VISIBLE);
                findViewById(R.id.action_filter).setVisibility(View.VISIBLE);
                findViewById(R.id.btn_question_detail).setVisibility(View.VISIBLE);
            }
            if (fromType == 2) {
                findViewById(R.id.btn_remove).setVisibility(View.VISIBLE);
            }
            if (fromType == 1) {
                optionPanel = findViewById(R.id.layout_filter_bar);
                findViewById(R.id.btn_toggle).setVisibility(View.VISIBLE);
                seekLabel = (TextView) findViewById(R.id.progress_label);
                toggleView = (TextView) findViewById(R.id.btn_toggle);
                typedValue = new TypedValue();
                getTheme().resolveAttribute(R.attr.bg_slider, typedValue, true);
                int questionCount = questions.size();
                // 将SeekBar上的滑块改造成按问题数分布的样式
                int h = AppSettings.getInstance().dpToPx(20.0f);
                // Splits the track width among the questions with a 30dp minimum. For example, if
                // the track is 984 px wide and holds 12 questions, each gets 82 px; if 30dp is 90
                // px, the width is raised to 90.
                int w = (AppSettings.getInstance().getScreenWidth() - AppSettings.getInstance().dpToPx(32.0f)) / questionCount;
                if (w <= AppSettings.getInstance().dpToPx(30.0f)) {
                    w = AppSettings.getInstance().dpToPx(30.0f);
                }
                GradientDrawable thumbDrawable = new GradientDrawable();
                thumbDrawable.setShape(GradientDrawable.RECTANGLE);
                thumbDrawable.setColor(ContextCompat.getColor(this, typedValue.resourceId));
                thumbDrawable.setCornerRadius(AppSettings.getInstance().dpToPx(10.0f));
                thumbDrawable.setSize(w, h);
                thumbWidth = w;

                seekBar.setThumb(thumbDrawable);
                // An offset of 0 keeps the wide thumb inside the track, which the label arithmetic
                // below depends on.
                seekBar.setThumbOffset(0);
                seekBar.setMax(questionCount - 1);
                seekBar.setOnSeekBarChangeListener(this);
                seekBar.setProgress(currentIndex);
                labelParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                // 16dp plus half the thumb width minus half of 35dp places a label of that width
                // centred over the thumb at progress 0.
                labelBaseMargin = AppSettings.getInstance().dpToPx(16.0f) + w / 2 - AppSettings.getInstance().dpToPx(35.0f) / 2;
                labelStep = (AppSettings.getInstance().getScreenWidth() - AppSettings.getInstance().dpToPx(32.0f) - w) / (questionCount - 1 > 0 ? questionCount - 1 : 1);
                updateSeekLabel(currentIndex);
            }
            if (missionId == 0) {
                collectView.setVisibility(View.GONE);
            }
            loadAds();
        }
        // The swipe guide is considered for fromType 10, or for fromType 3 with an exam id and a
        // non-zero missionId, and is skipped once the guide preference is true.
        boolean flag1 = fromType == 10;
        boolean flag2 = fromType == 3
                && getIntent().getIntExtra("INTENT_EXAM_ID", -1) != -1 && missionId != 0;
        if (flag1 || flag2) {
            if (!PreferenceUtils.getBoolean("PREFERENCE_USER_GUIDE_SWITCH_MISSION_QUESTION")) {
                GuideDialog overlayView = new GuideOverlayView();

                // Area 0 is given zero size, so only area 1 is highlighted.
                overlayView.setHighlightArea(0, 0, 0, 0, 0);

                Bitmap rightArrow = BitmapFactory.decodeResource(getResources(), R.drawable.icon_swipe_right);
                // Both arrow offsets are 364dp minus 20dp minus the decoded arrow height; both
                // arrows use the same drawable.
                int moveRight = AppSettings.getInstance().dpToPx(364.0f) - AppSettings.getInstance().dpToPx(20.0f) - rightArrow.getHeight();
                overlayView.setGuideOffset(0, moveRight);

                // The top of the highlight lies below three 5dp gaps, 12dp and the checked-icon
                // height, less 2dp.
                int startY = AppSettings.getInstance().dpToPx(5.0f) * 3 + AppSettings.getInstance().dpToPx(12.0f)
                        + BitmapFactory.decodeResource(getResources(), R.drawable.ic_item_checked).getHeight()
                        - AppSettings.getInstance().dpToPx(2.0f);
                // Twice the width over four is half the screen; starting at a quarter of the width
                // centres the area horizontally.
                int w = (AppSettings.getInstance().getScreenWidth() << 1) / 4;
                // Runs from startY to the bottom, less 2dp and the status bar height.
                int h = AppSettings.getInstance().getScreenHeight() - startY - AppSettings.getInstance().dpToPx(2.0f) - AppSettings.getInstance().getStatusBarHeight();
                overlayView.setHighlightArea(1, AppSettings.getInstance().getScreenWidth() / 4, startY, w, h);

                Bitmap leftArrow = BitmapFactory.decodeResource(getResources(), R.drawable.icon_swipe_right);
                int moveLeft = AppSettings.getInstance().dpToPx(364.0f) - AppSettings.getInstance().dpToPx(20.0f) - leftArrow.getHeight();
                overlayView.setGuideOffset(1, moveLeft);

                overlayView.showGuide(getFragmentManager());
            }
        }

    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    // 向左右滑动页面的时候会不断调用到
    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case 9:
                // 答题卡页面跳回
                if (resultCode == RESULT_OK && data != null) {
                    // Only an index inside the adapter's count is used; the jump skips animation
                    // and the pages are rebuilt.
                    int position = data.getIntExtra("QUESTION_INDEX", -1);
                    if (position >= 0 && position < adapter.getCount()) {
                        viewPager.setCurrentItem(position, false);
                        adapter.notifyDataSetChanged();
                    }
                }
        }
    }

    /**
     * setProgress below also triggers onProgressChanged, so the seek label follows swipes as well
     * as drags.
     */
    @Override
    public void onPageSelected(int page) {
        // 向左右滑动页面的时候会调用到
        currentIndex = page;
        setCurrentPage(page + 1);
        updateCollectState(currentQuestionId(displayList));
        // Redraws the page that was just left before previousPage moves to the new one.
        adapter.refreshPage(previousPage);
        previousPage = page;
        if (fromType == 1) {
            seekBar.setProgress(page);
        }
    }

    /**
     * Fires for both user drags and programmatic setProgress, so the label moves in both cases.
     */
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        updateSeekLabel(progress);
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    /**
     * The pager follows the seek bar only when the touch is released. The pages are rebuilt only
     * when the release is at or past the previous release position; lastSeekProgress starts at 0.
     */
    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // 跳转到指定页码
        viewPager.setCurrentItem(seekBar.getProgress());
        if (lastSeekProgress <= seekBar.getProgress()) {
            // 刷新页面
            adapter.notifyDataSetChanged();
        }
        lastSeekProgress = seekBar.getProgress();
    }

    /**
     * A response that is not a JSONObject throws ClassCastException here.
     */
    @Override
    public void onResponse(Request task, Object response) {
        handleResponse(task, (JSONObject) response);
    }

}
