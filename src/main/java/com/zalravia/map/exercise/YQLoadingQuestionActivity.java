/*
 * Fetches a level's unanswered questions in pages of 100 ids and shows a circular progress of how
 * many have arrived. initViews picks the first page index that StudyDataManager's level ids do not
 * contain, and calls loadQuestions for it. Each successful response is reordered against the id
 * list, cached in PracticeCache, spliced into the shared filtered list and counted. The next
 * unloaded page is then requested, until the count reaches the unanswered total and the activity
 * finishes. When the network is gone, the progress panel is swapped for a reload panel, and its
 * button retries the same page.
 */
package com.zalravia.map.exercise;

import android.graphics.Paint;
import android.os.Bundle;
import android.text.Spanned;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.zalravia.R;
import com.zalravia.base.YQBaseActivity;
import com.zalravia.base.utils.AttrResolver;
import com.zalravia.base.utils.NetworkUtils;
import com.zalravia.base.utils.StudyDataManager;
import com.zalravia.base.utils.UrlBuilder;
import com.zalravia.base.view.YQCircleProgressBar;
import com.zalravia.cache.PracticeCache;
import com.zalravia.extensible.request.ApiException;
import com.zalravia.logicprocessor.model.Injection;
import com.zalravia.logicprocessor.model.mission.YQMapLevelDataSource;
import com.zalravia.logicprocessor.model.mission.YQQuestion;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;

@Route(path = "/exercise/loading_question")
public class YQLoadingQuestionActivity extends YQBaseActivity implements View.OnClickListener {
    private YQCircleProgressBar mProgressComplete;
    private TextView mTvProgressCourse;
    /**
     * Total number of questions expected, taken from the intent; it is the progress denominator,
     * the number in the total label and the stop condition for paging.
     */
    private int mUnansweredCount;
    private TextView mTvTotal;
    /**
     * Index of the page being requested; the first question of page p belongs at index p *
     * PAGE_SIZE of the shared filtered list.
     */
    private int mPage = 0;
    private static final int PAGE_SIZE = 100;
    private int mMissionId;
    private int mRealLevelId;
    /**
     * Starts from the intent value, so a resumed load shows the progress already made; each batch
     * adds its filtered size.
     */
    private int mCurrentCount;
    private LinearLayout mLlProgress;
    private RelativeLayout mRlNotNet;
    private boolean mAllQuestion;
    private String mType;
    /**
     * Set in onCreate and cleared in onDestroy while it still points at the destroyed instance.
     */
    public static YQLoadingQuestionActivity instance;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_loading_question);
        overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
        instance = this;
        readIntentExtras();
        initViews();
    }

    private void updateProgress() {
        try {
            int progress;
            // With nothing loaded yet, the division is skipped, so an unanswered count of 0 does
            // not reach it. A zero total with a nonzero count throws ArithmeticException, which
            // the catch below absorbs.
            if (mCurrentCount == 0) {
                progress = 0;
            } else {
                progress = calculatePercent(mCurrentCount, mUnansweredCount);
            }

            mProgressComplete.setProgress(progress, true);
            mProgressComplete.setIsStartBottom(true);
            // Only the loaded count is written here; the total label is set once in initViews.
            mTvProgressCourse.setText(String.valueOf(mCurrentCount));
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private void readIntentExtras() {
        // Missing extras fall back to false, 0 or null, so a missing UNANSWERED_COUNT gives a zero
        // total and a single page scan.
        mAllQuestion = getIntent().getBooleanExtra("INTENT_ALL_QUESTION", false);
        mMissionId = getIntent().getIntExtra("MISSION_ID", 0);
        mRealLevelId = getIntent().getIntExtra("REAL_LEVEL_ID", 0);
        mUnansweredCount = getIntent().getIntExtra("UNANSWERED_COUNT", 0);
        mCurrentCount = getIntent().getIntExtra("INTENT_CURRENT_COUNT", 0);
        mType = getIntent().getStringExtra("TYPE");
    }

    private void initViews() {
        initToolbarTitle();
        initActionBar();
        TypedValue typedValue = new TypedValue();
        getTheme().resolveAttribute(R.attr.color_222222_e0e0e0, typedValue, true);
        setTitleColor(typedValue.resourceId);
        mProgressComplete = (YQCircleProgressBar) findViewById(R.id.progress_complete);
        mTvProgressCourse = (TextView) findViewById(R.id.tv_practice_progress_course);
        mTvTotal = (TextView) findViewById(R.id.tv_practice_progress_total_course);
        mLlProgress = (LinearLayout) findViewById(R.id.ll_progress);
        mRlNotNet = (RelativeLayout) findViewById(R.id.rl_no_net);
        findViewById(R.id.button_reload).setOnClickListener(this);
        // The total label is built from an HTML-formatted string resource with the unanswered
        // count inserted.
        Spanned spanned = UrlBuilder.fromHtmlCompat(getResources().getString(R.string.loading_total, String.valueOf(mUnansweredCount)));
        mTvTotal.setText(spanned);
        mProgressComplete.setProgressSpeed(10);
        TypedValue foregroundDrawable = AttrResolver.getInstance().resolveThemeValue(YQLoadingQuestionActivity.this, R.attr.color_4bcbbe_a0a0a0_44b6fe_a0a0a0);
        mProgressComplete.setForeGroundColor(ContextCompat.getColor(YQLoadingQuestionActivity.this, foregroundDrawable.resourceId));

        TypedValue backgroundDrawable = AttrResolver.getInstance().resolveThemeValue(YQLoadingQuestionActivity.this, R.attr.color_eff1f4_242424);
        mProgressComplete.setBgProgressBarColor(ContextCompat.getColor(YQLoadingQuestionActivity.this, backgroundDrawable.resourceId));
        mProgressComplete.setIsStartTop(true);
        mProgressComplete.setProgressStrokeCap(Paint.Cap.ROUND);
        updateProgress();

        // load the first page that has not been loaded yet
        for (int i = 0; i <= mUnansweredCount / PAGE_SIZE; i++) {
            // The loop runs unanswered / 100 + 1 times; for 250 it checks pages 0, 1 and 2. If all
            // of them are in the level ids, no request is made and the progress panel just stays
            // up.
            if (!StudyDataManager.getInstance().getLevelIds().contains(mPage)) {
                loadQuestions();
                break;
            } else {
                mPage = mPage + 1;
            }
        }
        // Runs whether or not a page was requested, and picks the panel from the connectivity at
        // this moment.
        showLoadingState();
    }

    private void loadQuestions() {
        // The page size passed here is a literal 100 that must stay equal to PAGE_SIZE, because
        // results are placed at mPage * PAGE_SIZE.
        JSONArray jsonArray = StudyDataManager.getInstance().getIdPage(mPage, 100);
        Injection.provideMapLevelRepository().getQuestionByIds(jsonArray, new YQMapLevelDataSource.GetQuestionByIdsCallback() {
            @Override
            public void onDataNotAvailable(ApiException exception) {
                // Results that arrive while the activity is finishing are dropped, so no error UI
                // is shown for a closing screen.
                if (isFinishing()) {
                    return;
                }
                handleRequestError(YQLoadingQuestionActivity.this, exception);
            }

            @Override
            public void onQuestionByIdsLoaded(ArrayList<YQQuestion> questions) {
                try {
                    if (isFinishing()) {
                        return;
                    }
                    // Connectivity is checked again after a successful response; when offline, the
                    // batch is discarded instead of being counted.
                    if (NetworkUtils.isNetworkConnected()) {

                        List<YQQuestion> filteredQuestions = filterAnsweredQuestions(questions);
                        hideLoading();
                        mCurrentCount = mCurrentCount + filteredQuestions.size();
                        // Records the page now being handled, so the offline branch can roll mPage
                        // back to it.
                        StudyDataManager.getInstance().setSelectedId(mPage);
                        PracticeCache.getInstance().saveQuestions(mMissionId, mRealLevelId, filteredQuestions);
                        // addAll with an index needs the shared list to already hold at least
                        // mPage * 100 items; otherwise it throws, and the catch below swallows the
                        // error, leaving the count and cache already updated.
                        StudyDataManager.getInstance().getFilteredQuestions().addAll(mPage * PAGE_SIZE, filteredQuestions);
                        updateProgress();
                        // For example, with 250 expected and 200 loaded, 50 remain, so the scan
                        // for the next page runs; at 250 the activity finishes.
                        if (mUnansweredCount - mCurrentCount > 0) {
                            for (int i = 0; i <= mUnansweredCount / PAGE_SIZE; i++) {
                                // The scan starts at the page just handled and moves past a page
                                // only when getLevelIds contains its index.
                                if (!StudyDataManager.getInstance().getLevelIds().contains(mPage)) {
                                    StudyDataManager.getInstance().setSelectedId(mPage);
                                    loadQuestions();
                                    break;
                                } else {
                                    mPage = mPage + 1;
                                }
                            }
                        } else {
                            finish();
                        }
                    } else {
                        showNoNetworkToast();
                        // Restores the page recorded by setSelectedId, so a reload retries from
                        // there.
                        mPage = StudyDataManager.getInstance().getSelectedId();
                        showLoadingState();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    private void showLoadingState() {
        if (NetworkUtils.isNetworkConnected()) {
            mRlNotNet.setVisibility(View.GONE);
            mLlProgress.setVisibility(View.VISIBLE);
            setTitleRes(R.string.loading1);
        } else {
            mRlNotNet.setVisibility(View.VISIBLE);
            mLlProgress.setVisibility(View.GONE);
            setTitleRes(R.string.load_net);
        }
    }

    // keeps the questions in the order of the id list
    private List<YQQuestion> filterAnsweredQuestions(List<YQQuestion> questions) {
        // The order of this id list decides the order of the returned questions.
        List<Integer> questionIDs = StudyDataManager.getInstance().getIdList();

        ArrayList<YQQuestion> filteredQuestions = new ArrayList<>();
        // Each id takes the first question with a matching id and removes it from the caller's
        // list. Ids with no match are skipped, and questions whose ids are not listed are left
        // out. For example, ids [7, 3] and questions [3, 7, 9] give [7, 3], with 9 left in the
        // input.
        for (Integer id : questionIDs) {
            Iterator<YQQuestion> iterator = questions.iterator();
            while (iterator.hasNext()) {
                YQQuestion question = iterator.next();
                if (id == question.getId()) {
                    filteredQuestions.add(question);
                    iterator.remove();
                    break;
                }

            }
        }


        return filteredQuestions;
    }

    /**
     * Rounds remainder / total to two decimals with HALF_UP and then rounds the result after
     * scaling. For example, 1 / 3 gives 0.33, so 33, and 1 / 2 gives 50. A total of 0 throws
     * ArithmeticException, and a remainder above total gives more than 100.
     */
    public int calculatePercent(int remainder, int total) {
        BigDecimal remainderBigDecimal = new BigDecimal(Integer.toString(remainder));
        BigDecimal totalBigDecimal = new BigDecimal(Integer.toString(total));
        // Rounding to two decimals happens before scaling, so 2 / 3 becomes 0.67 and then 67.
        BigDecimal divide = remainderBigDecimal.divide(totalBigDecimal, 2, BigDecimal.ROUND_HALF_UP);
        double proportion = divide.doubleValue();
        return (int) Math.round(proportion * 100);
    }

    @Override
    public void finish() {
        super.finish();
        // Every finish, including the one after the last page, plays the fade-out pair of
        // animations.
        overridePendingTransition(R.anim.fade_in_disappear, R.anim.fade_out_disappear);

    }

    @Override
    protected void onDestroy() {
        if (instance == this) {
            instance = null;
        }
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        // Only the reload button has this listener; it re-picks the panel and requests the current
        // mPage again.
        showLoadingState();
        loadQuestions();
    }
}
