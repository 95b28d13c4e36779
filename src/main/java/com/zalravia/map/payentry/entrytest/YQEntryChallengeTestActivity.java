/*
 * Loads a level's questions and stored answers from YQQuestionSceneRepository, then drives a
 * ViewPager of fill-in pages through YQEntryChallengeTestPagerAdapter. The questions and
 * progresses lists are shared with the adapter, and findProgress counts a question as answered
 * only when its entry has answer text. The submit button works in steps on each page: it submits
 * an unanswered page, moves on to the next page once the page is answered, and leaves on the last
 * page. Each submission is graded locally by isRight, replaces that question's entries and sends
 * the whole answer list again with a finished flag.
 */
package com.zalravia.map.payentry.entrytest;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.zalravia.R;
import com.zalravia.base.YQBaseActivity;
import com.zalravia.base.analytics2.EventPublisher;
import com.zalravia.extensible.request.ApiException;
import com.zalravia.logicprocessor.model.YQResponseCallback;
import com.zalravia.logicprocessor.model.mission.YQIMapCallback;
import com.zalravia.logicprocessor.model.mission.YQQuestion;
import com.zalravia.logicprocessor.model.mission.YQQuestionSceneRepository;
import com.zalravia.logicprocessor.model.mission.api.YQGetReciteLevel;
import com.zalravia.logicprocessor.model.mission.api.YQMapProgress;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 填空测试: the word-filling test of a recite task. Each page is one question whose red-marked
 * keys are blanks; the blanks filled are checked against the keywords, the result is shown on the
 * page, and every answer is submitted with the level's progress. Answered pages open showing their
 * result.
 */
@Route(path = "/entry/test")
public class YQEntryChallengeTestActivity extends YQBaseActivity implements View.OnClickListener, ViewPager.OnPageChangeListener {
    /** What a blank holds while nothing is filled in. */
    private static final String EMPTY_BLANK = "        ";

    /**
     * Filled once by the load and handed to the adapter; a page index is the index into this list.
     */
    private final ArrayList<YQQuestion> questions = new ArrayList<>();
    /**
     * The level's answers, loaded from the server and then edited in place by submitCurrent; the
     * adapter holds the same list.
     */
    private final ArrayList<YQMapProgress> progresses = new ArrayList<>();
    private int missionId;
    private int realLevelId;
    /**
     * Set by the first submission; it picks the result code on leaving.
     */
    private boolean hasSubmitted;
    /**
     * Reset at each page selection; a submission's elapsed time is measured from it.
     */
    private long pageStartTime;
    private ViewPager viewPager;
    private YQEntryChallengeTestPagerAdapter pagerAdapter;
    private TextView pageText;
    private TextView submitView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_entry_challenge_test);
        missionId = getIntent().getIntExtra("MISSION_ID", 0);
        realLevelId = getIntent().getIntExtra("REAL_LEVEL_ID", 0);
        viewPager = findViewById(com.alsavik.questionbank.R.id.view_pager);
        pageText = findViewById(R.id.tv_page);
        submitView = findViewById(R.id.tv_submit);
        submitView.setOnClickListener(this);
        findViewById(R.id.iv_back).setOnClickListener(this);
        // Questions arrive asynchronously; the pager is built only when they do.
        loadQuestions();
    }

    private void loadQuestions() {
        showLoading();
        YQQuestionSceneRepository.getInstance().getUserGetReciteLevel(missionId, realLevelId, new YQIMapCallback() {
            @Override
            public void onSuccess(YQGetReciteLevel level) {
                hideLoading();
                // A level with no questions closes the screen after an error toast.
                if (level.getQuestions() == null || level.getQuestions().isEmpty()) {
                    showToast(R.string.unknown_error);
                    finish();
                    return;
                }
                questions.addAll(level.getQuestions());
                if (level.getProgress() != null) {
                    // A null progress list means nothing has been answered yet.
                    progresses.addAll(level.getProgress());
                }
                // Answers to questions no longer in the level are dropped.
                Iterator<YQMapProgress> iterator = progresses.iterator();
                while (iterator.hasNext()) {
                    // An answer for question id 7, when the level has no question 7, is removed,
                    // so it neither shows nor counts toward completion in setupPager.
                    if (findQuestion(iterator.next().getQid()) == null) {
                        iterator.remove();
                    }
                }
                setupPager();
            }

            @Override
            public void onFailure(ApiException exception) {
                hideLoading();
                showNoNetworkToast();
                finish();
            }
        });
    }

    private void setupPager() {
        pagerAdapter = new YQEntryChallengeTestPagerAdapter(this, questions, progresses);
        // Compares the count of kept entries, including entries with empty answer text, with the
        // question count; for example, 10 entries for 10 questions mark the test completed.
        pagerAdapter.setCompleted(progresses.size() >= questions.size());
        viewPager.setAdapter(pagerAdapter);
        viewPager.addOnPageChangeListener(this);
        // The test opens on the first question not answered yet.
        int start = 0;
        // The loop stops at the last index even when every question is answered, so with 3
        // questions all answered the test opens on index 2.
        while (start < questions.size() - 1 && findProgress(questions.get(start).getId()) != null) {
            start++;
        }
        viewPager.setCurrentItem(start, false);
        // Called directly, so the opening page gets its start time, adapter position, label and
        // button text the same way a swipe gives them.
        onPageSelected(start);
    }

    /** Called by the adapter once a page is bound: the button follows the page's state. */
    public void onSyncFinished() {
        // Nothing to sync before setupPager has run or when there are no questions.
        if (pagerAdapter == null || questions.isEmpty()) {
            return;
        }
        boolean answered = findProgress(questions.get(viewPager.getCurrentItem()).getId()) != null;
        boolean last = viewPager.getCurrentItem() == questions.size() - 1;
        // Unanswered shows submit; answered on the last page shows complete; answered elsewhere
        // shows next.
        submitView.setText(!answered ? R.string.work_submit_answer : last ? R.string.complete : R.string.next_one);
    }

    private YQQuestion findQuestion(int questionId) {
        for (YQQuestion question : questions) {
            if (question.getId() == questionId) {
                return question;
            }
        }
        return null;
    }

    private YQMapProgress findProgress(int questionId) {
        for (YQMapProgress progress : progresses) {
            // An entry whose answer text list is empty counts as unanswered, so its page can be
            // submitted again.
            if (progress.getQid() == questionId && !progress.getAnswer().getText().isEmpty()) {
                return progress;
            }
        }
        return null;
    }

    /**
     * Right when each blank, in order, holds one of its keyword group's accepted answers. The
     * answer is a JSON array of items whose "keywords" are groups of accepted alternatives.
     */
    static boolean isRight(YQQuestion question, List<String> fills) {
        try {
            JSONArray items = new JSONArray(question.getAnswer().getAnswer());
            int blank = 0;
            for (int i = 0; i < items.length(); i++) {
                JSONArray groups = items.getJSONObject(i).optJSONArray("keywords");
                // Blanks are numbered across all items: if the items hold 2 groups and 1 group,
                // the third fill is checked against the second item's only group.
                for (int g = 0; groups != null && g < groups.length(); g++) {
                    // A missing fill compares as an empty string, so fewer fills than blanks fail
                    // unless an accepted answer is empty.
                    String fill = blank < fills.size() ? fills.get(blank).trim() : "";
                    blank++;
                    JSONArray accepted = groups.getJSONArray(g);
                    boolean match = false;
                    for (int a = 0; a < accepted.length(); a++) {
                        // An exact, case-sensitive match; the fill is trimmed, the accepted
                        // strings are not.
                        match |= accepted.getString(a).equals(fill);
                    }
                    if (!match) {
                        return false;
                    }
                }
            }
            // Fills beyond the last blank are ignored; an answer with no keyword groups grades
            // right.
            return true;
        } catch (JSONException e) {
            // An answer that is not a valid JSON array grades wrong.
            return false;
        }
    }

    private void submitCurrent() {
        YQQuestion question = questions.get(viewPager.getCurrentItem());
        List<String> fills = pagerAdapter.getCurrentFillTexts();
        // Submitting is blocked unless at least one blank holds something.
        if (fills == null || !pagerAdapter.hasAnyFilledBlank()) {
            showToast(R.string.gap_write_answer);
            return;
        }
        List<String> answers = new ArrayList<>();
        for (String fill : fills) {
            // Untouched blanks are stored as empty strings and the others trimmed, the same form
            // that isRight checks.
            answers.add(EMPTY_BLANK.equals(fill) ? "" : fill.trim());
        }
        YQMapProgress progress = new YQMapProgress();
        progress.setQid(question.getId());
        progress.getAnswer();
        progress.getAnswer().setText(answers);
        progress.setCorrect(isRight(question, answers) ? "1" : "0");
        // Whole seconds, at least 1: a submit 400 ms after the page opened records 1.
        progress.setElapsedTime(Math.max(1, (System.currentTimeMillis() - pageStartTime) / 1000));
        progress.setSubmitAnswer(true);
        // Earlier entries of the same question, loaded or submitted, are replaced rather than kept
        // alongside the new one.
        Iterator<YQMapProgress> iterator = progresses.iterator();
        while (iterator.hasNext()) {
            if (iterator.next().getQid() == question.getId()) {
                iterator.remove();
            }
        }
        progresses.add(progress);
        hasSubmitted = true;
        // The result and button change before the request, so a failed send leaves the local
        // answer in place.
        pagerAdapter.showCurrentAnswerResult();
        onSyncFinished();
        // True only when every question has an entry with answer text.
        boolean finished = true;
        for (YQQuestion item : questions) {
            finished &= findProgress(item.getId()) != null;
        }
        submitProgress(finished);
    }

    /** Sends every answer of the level; finished when each question has one. */
    private void submitProgress(boolean finished) {
        // Every kept entry is sent each time, not only the new one.
        JSONArray array = new JSONArray();
        try {
            for (YQMapProgress progress : progresses) {
                JSONObject item = new JSONObject();
                item.put("id", progress.getQid());
                item.put("correct", progress.getCorrect());
                item.put("elapsed_time", progress.getElapsedTime());
                JSONObject answer = new JSONObject();
                answer.put("text", new JSONArray(progress.getAnswer().getText()));
                item.put("answer", answer);
                array.put(item);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The finished flag is sent as 1 or 0.
        YQQuestionSceneRepository.getInstance().getUserReciteSubmit(missionId, realLevelId, array, finished ? 1 : 0, new YQResponseCallback() {
            @Override
            public void onSuccess() {
                // On success the recite plan is told to refresh.
                EventPublisher.getInstance().postRecitePlanRefresh();
            }

            @Override
            public void onFailure(ApiException exception) {
                handleApiError(YQEntryChallengeTestActivity.this, exception);
            }
        });
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.iv_back) {
            onBackPressed();
        } else if (id == R.id.tv_submit && pagerAdapter != null) {
            int current = viewPager.getCurrentItem();
            if (findProgress(questions.get(current).getId()) == null) {
                submitCurrent();
            } else if (current < questions.size() - 1) {
                viewPager.setCurrentItem(current + 1);
            } else {
                // The answered last page leaves the way back does, with the same result code.
                onBackPressed();
            }
        }
    }

    @Override
    public void onBackPressed() {
        // The recite plan refreshes its task when an answer was given here.
        setResult(hasSubmitted ? RESULT_OK : RESULT_CANCELED);
        finish();
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        // The timer restarts at each selection, so a revisited page counts its time only from the
        // return.
        pageStartTime = System.currentTimeMillis();
        pagerAdapter.setCurrentPosition(position);
        // The adapter gets the position before the page loads.
        pagerAdapter.loadPageAt(position);
        pageText.setText(getString(R.string.entry_page_num, position + 1, questions.size()));
        onSyncFinished();
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
